package com.evriza.mcall2.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evriza.mh.R;

/**
 * The host's confirmation before muting (type 102) or kicking a listener. After dismissal
 * isConfirm tells whether "确定" was tapped.
 */
public class LiveConfirmDialog extends Dialog {

    private boolean isConfirm;

    public LiveConfirmDialog(Context context, int type) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_live_confirm);
        ((TextView) findViewById(R.id.tv_sure)).setText(type == 102 ? "禁言" : "踢出");
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_sure).setOnClickListener(v -> {
            isConfirm = true;
            dismiss();
        });
    }

    /** Shows the question and, when there is one, a tip line below it. */
    public void showDialog(String content, String tip) {
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        TextView txtTip = findViewById(R.id.tv_tip);
        txtTip.setText(tip);
        txtTip.setVisibility(TextUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);
        isConfirm = false;
        show();
    }

    public boolean isConfirm() {
        return isConfirm;
    }
}
