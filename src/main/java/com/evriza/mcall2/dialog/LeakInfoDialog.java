/*
 * Wraps a plain Dialog that shows a centred notice about leaked personal information. The confirm
 * text and the dismiss icon both just close it. Every dismissal, including an outside tap, is
 * forwarded through the dialog's dismiss listener to the DismissListener given to
 * setDismissListener.
 */
package com.evriza.mcall2.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evriza.mh.R;

/**
 * 个人信息泄露提示框
 */

public class LeakInfoDialog implements View.OnClickListener {
    public LeakInfoDialog(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_user_info_leak, null);
        dialog = new Dialog(context, R.style.DialogStyle);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets this window interact with the input method.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.CENTER);

        confirmText = (TextView) rootView.findViewById(R.id.tv_sure);
        confirmText.setOnClickListener(this);

        rootView.findViewById(R.id.ivDismiss).setOnClickListener(this);

        // Hands the dismiss event on to the field set by setDismissListener; the field is read
        // when the dialog closes, not when the dialog is built.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissListener.onDismiss(dialog);
            }
        });
    }

    private View rootView;
    private Dialog dialog;
    private TextView confirmText;

    public void show() {
        dialog.show();
    }

    /**
     * Shared by the confirm text and the dismiss icon, so either one just closes the dialog.
     */
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

    private DismissListener dismissListener;

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface DismissListener {
        void onDismiss(DialogInterface dialog);
    }
}
