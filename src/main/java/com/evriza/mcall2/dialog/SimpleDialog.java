/*
 * Builds a message dialog from the dialog_simple layout, hiding the title when it is empty and the
 * cancel button in single-button mode. The constructor installs both click handlers once, and they
 * read the listener fields only at click time. Listeners may therefore be set before or after
 * show() and still take effect. Once a listener is set, the dialog no longer dismisses itself on
 * that button.
 */
package com.evriza.mcall2.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evriza.mh.R;

/**
 * A message with a title and one ("确定") or two buttons. The buttons call their listeners, which
 * close the dialog themselves; without a listener a button just closes it.
 */
public class SimpleDialog extends Dialog {

    private final TextView txtSure;
    private final TextView txtCancel;
    private OnSureClickListener sureListener;
    private OnCancelClickListener cancelListener;

    public SimpleDialog(Context context, boolean singleBtn, String msg, String title) {
        // The dialog takes its look from the R.style.MyDialog theme, and all views come from the
        // layout set on the next line, so findViewById must follow setContentView.
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_simple);
        TextView txtTitle = findViewById(R.id.tv_title);
        txtTitle.setText(title);
        // Both null and "" count as empty, so either hides the title row entirely instead of
        // leaving a blank line.
        txtTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.tv_msg)).setText(msg);
        txtSure = findViewById(R.id.tv_sure);
        txtCancel = findViewById(R.id.tv_cancel);
        // In single-button mode the cancel view is only hidden; its click handler is still
        // installed below but cannot be reached.
        txtCancel.setVisibility(singleBtn ? View.GONE : View.VISIBLE);
        // A set listener replaces the dismiss call rather than adding to it, so the listener must
        // close the dialog itself.
        txtSure.setOnClickListener(v -> {
            if (sureListener != null) sureListener.onSureClick();
            else dismiss();
        });
        txtCancel.setOnClickListener(v -> {
            if (cancelListener != null) cancelListener.onCancelClick();
            else dismiss();
        });
    }

    /**
     * Only the confirm label changes; the cancel label keeps the text from the layout.
     */
    public void setText(String sure) {
        txtSure.setText(sure);
    }

    public void setText(String sure, String cancel) {
        txtSure.setText(sure);
        txtCancel.setText(cancel);
    }

    public void setOnSureListener(OnSureClickListener listener) {
        this.sureListener = listener;
    }

    public void setOnCancelListener(OnCancelClickListener listener) {
        this.cancelListener = listener;
    }

    public interface OnSureClickListener {
        void onSureClick();
    }

    public interface OnCancelClickListener {
        void onCancelClick();
    }
}
