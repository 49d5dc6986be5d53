package com.evriza.mcall2.dialog;

import android.app.Dialog;
import android.content.Context;

import com.evriza.mcall2.util.LoadingDialogUtils;

/**
 * Base of the app's plain dialogs. The request id tells a shared dismiss listener which dialog
 * closed; showText is the message a dialog shows.
 */
public class BaseDialog extends Dialog {

    protected Context context;

    protected String showText;

    private final int requestId;

    public BaseDialog(Context context, int themeResId, int requestId) {
        super(context, themeResId);
        this.context = context;
        this.requestId = requestId;
    }

    public int getRequestId() {
        return requestId;
    }

    /** Replaces the message; sec is how long a timed dialog stays (subclasses use it). */
    public void update(String text, int sec) {
        showText = text;
    }

    public void showLoadingDialog(boolean cancelable) {
        LoadingDialogUtils.showLoadingDialog(context, "", cancelable);
    }

    public void hideLoadingDialog() {
        LoadingDialogUtils.hideLoadingDialog(context);
    }
}
