/*
 * Wraps a centred tips dialog that the caller opens with show. Tapping the confirm text closes it
 * and stores a boolean flag in SpUtils through the application context. Closing it by touching
 * outside does neither.
 */
package com.evriza.mcall2.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evriza.mcall2.MCallApplication;
import com.evriza.mcall2.util.SpUtils;
import com.evriza.mh.R;

public class OfferTipsDialog implements View.OnClickListener {

    private Dialog dialog;
    private View view;
    private Context context;
    private TextView sureButton;

    public OfferTipsDialog(Context context) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.dialog_offer_tips, null);
        dialog = new Dialog(context, R.style.DialogStyle);
        // Clears FLAG_ALT_FOCUSABLE_IM so that the window's input-method behaviour follows its own
        // focusability.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        sureButton = (TextView) view.findViewById(R.id.tv_sure_pay);
        sureButton.setOnClickListener(this);
    }


    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure_pay:
                dialog.dismiss();
                // The flag is written only from this button, so a dismissal by outside touch
                // leaves it unset.
                SpUtils.putBoolean(MCallApplication
                                .getInstance().getContext()
                        , "is_first_come_sound_offer"
                        , true);
                break;
        }
    }
}
