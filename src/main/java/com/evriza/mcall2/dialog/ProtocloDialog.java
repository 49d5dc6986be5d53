package com.evriza.mcall2.dialog;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evriza.mh.R;

/**
 * Shows a service agreement page and asks to agree. After dismissal isAgree tells whether "同意"
 * was tapped; the caller records the agreement.
 */
public class ProtocloDialog extends BaseDialog {

    private final WebView webView;
    private boolean isAgree;

    public ProtocloDialog(Context context, int requestId) {
        super(context, R.style.MyDialog, requestId);
        setContentView(R.layout.dialog_protocol);
        setCanceledOnTouchOutside(false);
        webView = findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient());
        findViewById(R.id.tv_disagree).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_agree).setOnClickListener(v -> {
            isAgree = true;
            dismiss();
        });
    }

    public void showDialog(String url) {
        isAgree = false;
        webView.loadUrl(url);
        show();
    }

    public boolean isAgree() {
        return isAgree;
    }
}
