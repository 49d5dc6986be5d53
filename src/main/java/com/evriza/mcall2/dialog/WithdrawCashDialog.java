/*
 * Shows a withdraw-cash dialog in which the close icon and the confirm button both dismiss it and
 * also finish the Activity passed to the constructor.
 */
package com.evriza.mcall2.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.evriza.mh.R;

/***提现
 */
public class WithdrawCashDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Kept so that either button can finish the Activity that owns this dialog.
     */
    private Activity mActivity;
    private View mView;
    private ImageView img_close;
    private Button btnSure;

    public WithdrawCashDialog(Activity mActivity, int defaultStyleId) {
        super(mActivity, R.style.DialogStyle, defaultStyleId);
        this.mActivity = mActivity;
        mView = LayoutInflater.from(mActivity).inflate(R.layout.withdraw_cash_dialog,
                null);
        setContentView(mView);
        img_close = (ImageView) mView.findViewById(R.id.img_close);
        btnSure = (Button) mView.findViewById(R.id.btn_sure);
        img_close.setOnClickListener(this);
        btnSure.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The two branches call dismiss and finish in opposite order, but both end with the dialog
        // closed and the Activity finishing.
        switch (v.getId()) {
            case R.id.img_close:
                dismiss();
                mActivity.finish();
                break;
            case R.id.btn_sure:
                mActivity.finish();
                dismiss();
                break;

            default:
                break;
        }
    }

}
