/*
 * Shows a centred result dialog whose layout depends on the success argument. A success shows the
 * gift image and the content in one text view under a result title. A failure hides the image and
 * shows the content in a second text view under a notice title. The confirm button dismisses the
 * dialog, and every dismissal calls the optional DismissListener.
 */
package com.evriza.mcall2.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evriza.mh.R;

public class OpenBoxResultDialog implements View.OnClickListener {

    private Dialog dialog;
    private View view;
    private Context context;
    private DismissListener dismissListener;

    public OpenBoxResultDialog(Context context, boolean success, String content) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.dialog_open_box_result, null);
        dialog = new Dialog(context, R.style.DialogStyle);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.CENTER);


        ImageView imageView = (ImageView) view.findViewById(R.id.iv_gift_bg);
        TextView tipsView = (TextView) view.findViewById(R.id.tv_tips);
        TextView tipsViewNo = (TextView) view.findViewById(R.id.tv_tips_no);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);

        view.findViewById(R.id.tv_sure_pay).setOnClickListener(this);

        // The two outcomes use separate text views, so each branch hides the one it does not fill.
        if (success) {
            imageView.setVisibility(View.VISIBLE);
            tvTitle.setText("开奖结果");
            tipsView.setText(content);
            tipsView.setVisibility(View.VISIBLE);
            tipsViewNo.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.GONE);
            tvTitle.setText("温馨提示");
            tipsViewNo.setText(content);
            tipsView.setVisibility(View.GONE);
            tipsViewNo.setVisibility(View.VISIBLE);
        }

        // Registered on the Dialog, so it fires for every way of closing, including outside touch.
        // It reads dismissListener at dismiss time, so setOnDismissListener can be called after
        // construction.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.dismiss();
                }
            }
        });
    }


    public void show() {
        dialog.show();
    }

    public void setOnDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface DismissListener {
        void dismiss();


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tv_sure_pay:
                dialog.dismiss();
                break;
        }

    }

}
