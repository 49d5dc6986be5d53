/*
 * Shows a centred reminder as soon as it is constructed. Back and outside touches cannot close it;
 * only the next button does. That button sends message 1001 to the given handler, dismisses the
 * dialog and stores the first-show flag in SpUtils.
 */
package com.evriza.mcall2.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.evriza.mcall2.util.SpUtils;
import com.evriza.mh.R;

public class OfferRemindDialog {

    public OfferRemindDialog(Context context, Handler handler) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_offer_remined, null);
        Dialog dialog = new Dialog(context, R.style.DialogStyle);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) window.setGravity(Gravity.CENTER);
        // The dialog is shown only when the context is an Activity that is not finishing. Any
        // other context builds it but never shows it.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog.show();
        }
        view.findViewById(R.id.tvNext).setOnClickListener(v -> {
            onRemindNext(handler, dialog, context, v);
        });
    }

    private static void onRemindNext(Handler handler, Dialog dialog, Context context, View v) {
        // The handler is messaged before the flag is saved, so whatever it runs cannot rely on the
        // flag already being written.
        handler.sendEmptyMessage(1001);
        dialog.dismiss();
        SpUtils.putBoolean(context
                , "is_first_show_offered_guide"
                , true);
    }
}
