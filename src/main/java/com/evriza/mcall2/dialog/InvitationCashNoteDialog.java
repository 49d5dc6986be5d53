/*
 * Fills the same shared note layout as the activity rules, here with the fixed title and text on
 * withdrawing invitation income; its only button closes the dialog.
 */
package com.evriza.mcall2.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.evriza.mh.R;

/**
 * The rules for withdrawing invitation income.
 */
public class InvitationCashNoteDialog extends Dialog {

    public InvitationCashNoteDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_invitation_note);
        ((TextView) findViewById(R.id.tv_title)).setText("提现说明");
        ((TextView) findViewById(R.id.tv_content)).setText(
                "1. 邀请收益可在账户余额大于0时申请提现；\n2. 仅主播身份可以提现，请先申请成为主播；\n3. 提现需绑定本人银行卡，到账时间以银行为准。");
        findViewById(R.id.tv_sure).setOnClickListener(v -> dismiss());
    }
}
