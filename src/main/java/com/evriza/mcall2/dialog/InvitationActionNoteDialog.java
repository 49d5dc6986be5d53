/*
 * Fills the shared note layout with the fixed title and the rules text of the invite-with-reward
 * activity; its single button only closes the dialog.
 */
package com.evriza.mcall2.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.evriza.mh.R;

/**
 * The rules of the invite-with-reward activity.
 */
public class InvitationActionNoteDialog extends Dialog {

    public InvitationActionNoteDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_invitation_note);
        ((TextView) findViewById(R.id.tv_title)).setText("活动说明");
        ((TextView) findViewById(R.id.tv_content)).setText(
                "1. 将邀请码分享给好友，好友注册时填写即成为您邀请的用户；\n2. 好友在平台消费，您可按比例获得邀请收益；\n3. 邀请人数达到对应档位可领取额外奖励；\n4. 如有作弊行为，平台有权取消奖励。");
        findViewById(R.id.tv_sure).setOnClickListener(v -> dismiss());
    }
}
