/*
 * Wraps a plain centred Dialog that shows the title and info text passed to show, and closes on
 * the close icon or an outside tap. The views are looked up once in the constructor, so each show
 * call only replaces the two texts before displaying them.
 */
package com.evriza.mcall2.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evriza.mh.R;

/**
 * VIP提示框
 */

public class VipMessageDialog implements View.OnClickListener {

    public VipMessageDialog(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_vip_message, null);
        dialog = new Dialog(context, R.style.DialogStyle);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets this window interact with the input method.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.CENTER);

        ImageView IVClose = (ImageView) rootView.findViewById(R.id.iv_close);
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        infoText = (TextView) rootView.findViewById(R.id.tv_info);

        IVClose.setOnClickListener(this);
    }

    private View rootView;
    private Dialog dialog;
    private TextView titleText;
    private TextView infoText;

    public void show(String title, String info) {
        titleText.setText(title);
        infoText.setText(info);

        dialog.show();
    }

    /**
     * Registered only on the close icon.
     */
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
