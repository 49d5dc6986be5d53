/*
 * Shows a paid-message notice with cancel and send buttons. Each button records a dismiss type
 * before it closes the dialog, and show resets that type, so a dismiss listener can read why the
 * dialog closed. Only the send button stores the "不再提示" choice, as a JSON string under a single
 * preference key.
 */
package com.evriza.mcall2.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.util.SpUtils;
import com.evriza.mh.R;
import com.google.gson.JsonObject;

/**
 * Tells what sending a paid private message costs. After dismissal getDismissType says how it
 * closed: SURE_TYPE (send), CANCEL_TYPE (don't send), or 0 (back key / outside). "不再提示" with
 * send stores the choice for the current user under "single_chat_notice_dialog".
 */
public class ChatNoticeDialog extends Dialog {

    public static final int SURE_TYPE = 1;
    public static final int CANCEL_TYPE = 2;

    private final TextView txtTitle;
    private final TextView txtMsg;
    private final CheckBox checkNotRemind;
    /**
     * Stays 0 unless a button sets it, which is the case for the back key or a tap outside.
     */
    private int dismissType;

    public ChatNoticeDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_chat_notice);
        txtTitle = findViewById(R.id.tv_title);
        txtMsg = findViewById(R.id.tv_msg);
        checkNotRemind = findViewById(R.id.cb_notRemind);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> close(CANCEL_TYPE));
        findViewById(R.id.tv_sure).setOnClickListener(v -> {
            // The checkbox counts only with send; cancel ignores it. The stored value looks like
            // {"userId":…,"notRemind":true} and overwrites the choice saved before it under the
            // same key.
            if (checkNotRemind.isChecked()) {
                JsonObject choice = new JsonObject();
                choice.addProperty("userId", User.getInstance().getUserId());
                choice.addProperty("notRemind", true);
                SpUtils.putString(getContext(), "single_chat_notice_dialog", choice.toString());
            }
            close(SURE_TYPE);
        });
    }

    private void close(int type) {
        // Set before dismiss, so a dismiss listener already sees the type.
        dismissType = type;
        dismiss();
    }

    @Override
    public void show() {
        // Without this reset, a dialog closed by the back key after an earlier send would still
        // report SURE_TYPE.
        dismissType = 0;
        super.show();
    }

    public void setTitle(String title) {
        txtTitle.setText(title);
    }

    public void setMsg(String msg) {
        txtMsg.setText(msg);
    }

    public int getDismissType() {
        return dismissType;
    }
}
