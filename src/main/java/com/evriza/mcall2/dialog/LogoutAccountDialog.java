/*
 * Asks the user to confirm deleting their account and shows the current account number in the
 * prompt. Both buttons close the dialog, and isConfirm tells the caller afterwards whether confirm
 * was pressed.
 */
package com.evriza.mcall2.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evriza.mcall2.dialog.base.BaseDialogFragment;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mh.R;

/**
 * Description:注销账号提示对话框
 */

public class LogoutAccountDialog extends BaseDialogFragment {

    @BindView(R.id.tv_account)
    TextView tvAccount;
    /**
     * Set only by tv_sure and never cleared.
     */
    private boolean confirmed;

    public static LogoutAccountDialog newInstance() {
        return new LogoutAccountDialog();
    }


    @Override
    public void initView() {
        // The account number is read again each time the view is built.
        tvAccount.setText("确定注销账号\n（ID："+ MCallHelper.getCurrentMeterNo()+"）吗？");
    }

    @Override
    public int setUpLayoutId() {
        return R.layout.dialog_logout_account;
    }

    @OnClick({R.id.tv_sure, R.id.tv_cancel})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_sure:
                confirmed = true;
                // 确认后同样关闭对话框
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    public boolean isConfirm() {
        return confirmed;
    }
}
