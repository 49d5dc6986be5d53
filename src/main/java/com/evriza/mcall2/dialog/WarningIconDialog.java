/*
 * Shows a centred dialog with an icon, title, description, warning text and a confirm button,
 * sized to R.dimen.photo_dialog_width. The show overloads fill different subsets of the views, and
 * each one resets isConfirm before showing; isConfirm turns true only when btn_sure closes the
 * dialog. Views set VISIBLE by one call stay visible in later calls that pass empty text, and
 * inconId keeps the last positive id given, so one instance carries state from one show to the
 * next.
 */
package com.evriza.mcall2.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evriza.mh.R;

/***带图标提示框
 */
public class WarningIconDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Icon used when no positive id has been passed; it is replaced only by ids greater than 0.
     */
    private int inconId = R.drawable.withdraw_cash_finish_icon;
    private Activity mActivity;
    private View mView;
    private ImageView img_close;
    private ImageView img_icon;
    private TextView txt_title;
    private TextView txt_des;

    private Button btn_sure;
    private boolean isConfirm = false;
    private String mTitle;
    private TextView txt_warning;
    private RelativeLayout rl_bg;
    public WarningIconDialog(Activity mActivity, int defaultStyleId) {
        super(mActivity, R.style.DialogStyle, defaultStyleId);
        this.mActivity = mActivity;
        mView = LayoutInflater.from(mActivity).inflate(R.layout.warning_icon_dialog,
                null);
        setContentView(mView);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // getDimension returns pixels as a float, and the cast drops the fraction.
        lp.width = (int) this.mActivity.getResources().getDimension(
                R.dimen.photo_dialog_width);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        img_close = (ImageView) mView.findViewById(R.id.img_close);
        img_icon = (ImageView) mView.findViewById(R.id.img_icon);
        txt_title = (TextView) mView.findViewById(R.id.txt_title);
        txt_des = (TextView) mView.findViewById(R.id.txt_des);
        btn_sure = (Button) mView.findViewById(R.id.btn_sure);
        txt_warning = (TextView) mView.findViewById(R.id.txt_warning);
        rl_bg=(RelativeLayout) mView.findViewById(R.id.rl_bg);
        img_close.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
    }

    /**
     * Returns the title from the most recent show call, or null before the first one.
     */
    public String getTitle() {
        return mTitle;
    }


    public boolean isConfirm() {
        return isConfirm;
    }

    @Override
    public void onClick(View v) {
        // Both branches dismiss; only btn_sure sets isConfirm to true.
        switch (v.getId()) {
            case R.id.img_close:
                isConfirm = false;
                dismiss();
                break;
            case R.id.btn_sure:
                isConfirm = true;
                dismiss();
                break;

            default:
                break;
        }
    }

    public void show(int inconId,String title, String des, String textOk,String wanning) {
        mTitle = title;
        if (!TextUtils.isEmpty(des)) {
            txt_des.setVisibility(View.VISIBLE);
            txt_des.setText(des);
        }
        // An id of 0 or less keeps the previous icon, e.g. show(0, ...) after a call with a real
        // drawable still shows that drawable.
        if (inconId > 0) {
            this.inconId = inconId;
        }
        img_icon.setImageResource(this.inconId);
        if(!TextUtils.isEmpty(wanning)){
            txt_warning.setVisibility(View.VISIBLE);
            txt_warning.setText(wanning);
        }
        txt_title.setText(title);
        btn_sure.setText(textOk);
        isConfirm=false;
        super.show();
    }

    /**
     * Sets only the title and the button text; the icon, description and warning keep whatever an
     * earlier call left.
     */
    public void show(String title,String txtOk) {
        mTitle = title;
        txt_title.setText(title);
        btn_sure.setText(txtOk);
        isConfirm=false;
        super.show();
    }




    public void show(String title, String des, String txtOK) {
        mTitle = title;
        // An empty description leaves txt_des as an earlier call left it, including its
        // visibility.
        if (!TextUtils.isEmpty(des)) {
            txt_des.setVisibility(View.VISIBLE);
            txt_des.setText(des);
        }
        txt_title.setText(title);
        btn_sure.setText(txtOK);
        isConfirm=false;
        super.show();
    }
    
    /**
     * Works like the five-argument show but sets btn_sure and rl_bg to GONE; no method here makes
     * them visible again, so later shows on this instance keep them hidden and leave img_close as
     * the dialog's own close control.
     */
    public void showHidesure(int inconId, String title, String des, String textOk,String wanning) {
    	 mTitle = title;
         if (!TextUtils.isEmpty(des)) {
             txt_des.setVisibility(View.VISIBLE);
             txt_des.setText(des);
         }
         if (inconId > 0) {
             this.inconId = inconId;
         }
         img_icon.setImageResource(this.inconId);
         if(!TextUtils.isEmpty(wanning)){
             txt_warning.setVisibility(View.VISIBLE);
             txt_warning.setText(wanning);
         }
         txt_title.setText(title);
         btn_sure.setText(textOk);
         btn_sure.setVisibility(View.GONE);
         rl_bg.setVisibility(View.GONE);
         isConfirm=false;
         super.show();
	}


}
