/*
 * Builds the menu in code: onCreateDialog reads the three lists that newInstance put in the
 * arguments, adds one row per text through addRow, then a cancel row, and pins the window to the
 * bottom at full width. A tapped row stores its code in resultCode and dismisses. onDismiss then
 * hands the dialog to the listener set through setOnDismissListener, which is where
 * getResultCode() is meant to be read.
 */
package com.evriza.mcall2.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A menu sliding up from the bottom: one row per text (in its colour, if given) and a cancel
 * row. The code of the chosen row ({@link #getResultCode()}, 0 for none) is read when it closes.
 * Shown with the framework fragment manager.
 */
public class BottomMenuDialogFragment extends DialogFragment {

    /**
     * Stays 0 until a row is tapped, and the cancel row also writes 0, so a real code of 0 cannot
     * be told apart from no choice.
     */
    private int resultCode;
    private DialogInterface.OnDismissListener onDismissListener;

    public static BottomMenuDialogFragment newInstance(ArrayList<String> texts, ArrayList<Integer> types) {
        return newInstance(texts, types, null);
    }

    /** textColors are colour resources, parallel to texts and types. */
    public static BottomMenuDialogFragment newInstance(ArrayList<String> texts, ArrayList<Integer> types, ArrayList<Integer> textColors) {
        Bundle args = new Bundle();
        args.putStringArrayList("texts", texts);
        args.putIntegerArrayList("types", types);
        args.putIntegerArrayList("textColors", textColors);
        BottomMenuDialogFragment fragment = new BottomMenuDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    public int getResultCode() {
        return resultCode;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        ArrayList<String> texts = args.getStringArrayList("texts");
        ArrayList<Integer> types = args.getIntegerArrayList("types");
        ArrayList<Integer> colors = args.getIntegerArrayList("textColors");
        LinearLayout menu = new LinearLayout(getActivity());
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(0xFFF5F5F5);
        int rowHeight = (int) (50 * getResources().getDisplayMetrics().density);
        for (int i = 0; texts != null && i < texts.size(); i++) {
            // A missing or short types list falls back to the row index: with texts [A, B] and
            // types [7], A gets code 7 and B gets 1, and a first row without a type gets 0, the
            // same as cancel.
            final int code = types != null && i < types.size() ? types.get(i) : i;
            // Colours are read as resource ids here; a missing or short colour list leaves those
            // rows dark grey.
            int color = colors != null && i < colors.size() ? getResources().getColor(colors.get(i)) : 0xFF333333;
            addRow(menu, texts.get(i), color, rowHeight, code);
        }
        // The cancel row is always last and always carries 0.
        addRow(menu, "取消", 0xFF999999, rowHeight, 0);
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(menu);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    private void addRow(LinearLayout menu, String text, int color, int height, int code) {
        TextView row = new TextView(getActivity());
        row.setText(text);
        row.setTextColor(color);
        row.setTextSize(16);
        row.setGravity(Gravity.CENTER);
        row.setBackgroundColor(0xFFFFFFFF);
        row.setOnClickListener(v -> {
            resultCode = code;
            dismiss();
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        // A 1-pixel top margin lets the grey menu background show between the white rows as a
        // divider line.
        params.topMargin = 1;
        menu.addView(row, params);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // resultCode is already set by this point, because the row's click stores it before
        // calling dismiss().
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }
}
