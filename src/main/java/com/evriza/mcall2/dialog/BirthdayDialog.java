/*
 * Shows a date picker limited to today and earlier, which opens at 1 January twenty years back.
 * The confirm button sets a flag and closes the dialog; show clears the flag, so callers read the
 * result after each dismissal.
 */
package com.evriza.mcall2.dialog;

import android.content.Context;
import android.widget.DatePicker;

import com.evriza.mh.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a birthday (not in the future). After dismissal, getIsConfirm tells whether "确定" was
 * tapped and getBirthDay gives the date as yyyy-MM-dd.
 */
public class BirthdayDialog extends BaseDialog {

    private final DatePicker datePicker;
    private boolean isConfirm;

    public BirthdayDialog(Context context, int requestId) {
        super(context, R.style.DialogStyle, requestId);
        setContentView(R.layout.dialog_birthday);
        datePicker = findViewById(R.id.datePicker);
        datePicker.setMaxDate(System.currentTimeMillis());
        Calendar start = Calendar.getInstance();
        // Months are 0-based, so 0 means January.
        datePicker.updateDate(start.get(Calendar.YEAR) - 20, 0, 1);
        findViewById(R.id.btn_sure).setOnClickListener(v -> {
            isConfirm = true;
            dismiss();
        });
        findViewById(R.id.img_close).setOnClickListener(v -> dismiss());
    }

    @Override
    public void show() {
        // Reset on every show, so a reused dialog closed with the close icon or the back key
        // reports false.
        isConfirm = false;
        super.show();
    }

    public boolean getIsConfirm() {
        return isConfirm;
    }

    public String getBirthDay() {
        // getMonth is 0-based, hence the +1; for example, year 2004, month 0, day 1 gives
        // "2004-01-01".
        return String.format(Locale.CHINA, "%04d-%02d-%02d",
                datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
    }
}
