/*
 * Tells the user the balance is too low. The sure button opens the recharge screen, and either
 * button closes the dialog.
 */
package com.evriza.mcall2.dialog;

import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evriza.mcall2.activity.MyBalanceActivity;
import com.evriza.mh.R;

public class NoMoneyTipsDialog extends BaseDialog {
    public NoMoneyTipsDialog(Context context) {
        super(context, R.style.DialogStyle,-1);
        setContentView(R.layout.dialog_no_money);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.btn_cancel, R.id.btn_sure})
    public void onClick(View view) {
        if (view.getId() == R.id.btn_sure) {
            MyBalanceActivity.openRechargeActivity(context);
        }
        // Runs after the recharge screen is opened, and is the only action for cancel.
        dismiss();
    }
}
