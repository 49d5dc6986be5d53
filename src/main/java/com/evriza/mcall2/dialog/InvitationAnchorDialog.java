package com.evriza.mcall2.dialog;

import android.app.Dialog;
import android.content.Context;

import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mh.R;

/**
 * Tells a user who is not a host that only hosts can withdraw the invitation income, and leads to
 * the host application.
 */
public class InvitationAnchorDialog extends Dialog {

    public InvitationAnchorDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_invitation_anchor);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_sure).setOnClickListener(v -> {
            MCallHelper.toApplyAnchorActivity(context);
            dismiss();
        });
    }
}
