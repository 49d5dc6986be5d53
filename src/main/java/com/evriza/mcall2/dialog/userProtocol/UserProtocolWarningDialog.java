/*
 * Warning dialog shown after the protocol is declined. Check again opens a new UserProtocolDialog
 * and closes this one. Exit app closes this dialog and finishes every activity in ActivityStack.
 * The layout needs no setup, so initView is empty.
 */
package com.evriza.mcall2.dialog.userProtocol;

import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;

import butterknife.OnClick;

import com.evriza.mcall2.activity.ActivityStack;
import com.evriza.mcall2.dialog.base.BaseDialogFragment;
import com.evriza.mh.R;

/**
 * @description : 再次确认隐私协议弹窗--
 */
public class UserProtocolWarningDialog extends BaseDialogFragment {

    @Override
    public int setUpLayoutId() {
        return R.layout.dialog_user_protocol_warning;
    }

    @Override
    public void initView() {

    }

    @OnClick({R.id.btn_checkAgain, R.id.btn_exitApp})
    public void onClick(View view) {
        switch (view.getId()) {
            // A new instance is built, so its agreed flag starts false again; it is shown before
            // this dialog is dismissed.
            case R.id.btn_checkAgain:
                //再次查看隐私协议

                //显示协议弹窗
                new UserProtocolDialog()
                        .setSize(326, 0)
                        .setOutCancel(false)
                        .showGravity(Gravity.CENTER)
                        .show(((FragmentActivity)this.context).getSupportFragmentManager());
                this.dismiss();
                break;
            case R.id.btn_exitApp:
                // The dialog is dismissed before ActivityStack closes all activities.
                this.dismiss();
                //退出app
                ActivityStack.getInstance().finishAll();
                break;
        }
    }
}
