// Stand-in for the liangmutian date-picker dialog (not served by the registry): year, month and day
// pickers kept within the builder's minimum and maximum dates, with Cancel and OK.
package com.example.liangmutian.mypicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DatePickerDialog extends Dialog {

    public interface OnDateSelectedListener {
        /** dates: {year, month (1-12), day}. */
        void onDateSelected(int[] dates);

        void onCancel();
    }

    private final Params p;
    private final NumberPicker year, month, day;

    private DatePickerDialog(Context context, Params params) {
        super(context);
        p = params;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout pickers = new LinearLayout(context);
        year = addPicker(pickers);
        month = addPicker(pickers);
        day = addPicker(pickers);
        root.addView(pickers);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> cancel());
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(v -> {
            dismiss();
            if (p.listener != null) p.listener.onDateSelected(new int[]{year.getValue(), month.getValue(), day.getValue()});
        });
        buttons.addView(cancel);
        buttons.addView(ok);
        root.addView(buttons);
        setContentView(root);
        setOnCancelListener(d -> {
            if (p.listener != null) p.listener.onCancel();
        });

        setRange(year, p.minYear, p.maxYear);
        year.setValue(Math.max(p.minYear, Math.min(p.maxYear, p.selectYear)));
        updateMonths();
        month.setValue(Math.max(month.getMinValue(), Math.min(month.getMaxValue(), p.selectMonth + 1)));
        updateDays();
        day.setValue(Math.max(day.getMinValue(), Math.min(day.getMaxValue(), p.selectDay + 1)));
        year.setOnValueChangedListener((picker, oldVal, newVal) -> {
            updateMonths();
            updateDays();
        });
        month.setOnValueChangedListener((picker, oldVal, newVal) -> updateDays());
    }

    private static NumberPicker addPicker(LinearLayout row) {
        NumberPicker picker = new NumberPicker(row.getContext());
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        row.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    private static void setRange(NumberPicker picker, int min, int max) {
        if (min > picker.getMaxValue()) {
            picker.setMaxValue(max);
            picker.setMinValue(min);
        } else {
            picker.setMinValue(min);
            picker.setMaxValue(max);
        }
    }

    private void updateMonths() {
        int y = year.getValue();
        setRange(month, y == p.minYear ? p.minMonth : 1, y == p.maxYear ? p.maxMonth : 12);
    }

    private void updateDays() {
        int y = year.getValue(), m = month.getValue();
        int last = new GregorianCalendar(y, m - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        int min = y == p.minYear && m == p.minMonth ? p.minDay : 1;
        int max = y == p.maxYear && m == p.maxMonth ? Math.min(p.maxDay, last) : last;
        setRange(day, Math.min(min, max), max);
    }

    private static class Params {
        int minYear = 1900, minMonth = 1, minDay = 1, maxYear = 2100, maxMonth = 12, maxDay = 31;
        int selectYear = Calendar.getInstance().get(Calendar.YEAR), selectMonth, selectDay;
        OnDateSelectedListener listener;
    }

    public static class Builder {
        private final Context context;
        private final Params params = new Params();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMinYear(int year) {
            params.minYear = year;
            return this;
        }

        public Builder setMinMonth(int month) {
            params.minMonth = month;
            return this;
        }

        public Builder setMinDay(int day) {
            params.minDay = day;
            return this;
        }

        public Builder setMaxYear(int year) {
            params.maxYear = year;
            return this;
        }

        public Builder setMaxMonth(int month) {
            params.maxMonth = month;
            return this;
        }

        public Builder setMaxDay(int day) {
            params.maxDay = day;
            return this;
        }

        public Builder setSelectYear(int year) {
            params.selectYear = year;
            return this;
        }

        /** Index of the month among 1-12 (0 = January). */
        public Builder setSelectMonth(int monthIndex) {
            params.selectMonth = monthIndex;
            return this;
        }

        /** Index of the day in the month (0 = the 1st). */
        public Builder setSelectDay(int dayIndex) {
            params.selectDay = dayIndex;
            return this;
        }

        public Builder setOnDateSelectedListener(OnDateSelectedListener listener) {
            params.listener = listener;
            return this;
        }

        public DatePickerDialog create() {
            return new DatePickerDialog(context, params);
        }
    }
}
