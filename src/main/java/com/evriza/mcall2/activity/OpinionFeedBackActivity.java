/*
 * Collects feedback text and an optional contact and posts them to the server with the
 * "AddFeedBack" method. A live counter under the text box shows characters typed out of 200. On
 * submit, the trimmed text is checked, a loading dialog covers the request, and the screen closes
 * only on a successful reply.
 */
package com.evriza.mcall2.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mh.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the user's feedback (up to 200 characters, with an optional contact) to the server.
 */
public class OpinionFeedBackActivity extends MCallFragmentActivity {

    /**
     * Drives both the counter text and the length check in submit.
     */
    private static final int MAX_LENGTH = 200;

    private EditText editContent;
    private EditText editContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.opinion_feedback_activity);
        txtTitle = findViewById(R.id.txt_title);
        txtTitle.setText("意见反馈");
        imgLeft = findViewById(R.id.img_left);
        imgLeft.setOnClickListener(v -> finish());
        immersionBar.statusBarDarkFont(true).init();
        editContent = findViewById(R.id.edit_content);
        editContact = findViewById(R.id.edit_contact);
        TextView txtCount = findViewById(R.id.txt_count);
        txtCount.setText("0/" + MAX_LENGTH);
        editContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter counts raw input, spaces included, while submit checks the trimmed
                // text, so the two can differ by the surrounding whitespace.
                txtCount.setText(s.length() + "/" + MAX_LENGTH);
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        // Trimming first means input made only of spaces counts as empty and is refused.
        String content = editContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast("请输入反馈内容");
            return;
        }
        // Length is counted after trimming; for example, 201 characters are refused, while 200
        // plus surrounding spaces are accepted.
        if (content.length() > MAX_LENGTH) {
            ToastUtils.showToast("反馈内容不能超过" + MAX_LENGTH + "字");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "AddFeedBack");
        params.put("Content", content);
        // The contact is always sent, as an empty string when left blank.
        params.put("Contact", editContact.getText().toString().trim());
        // The dialog is hidden in both onError and onNext, so a failed request does not leave it
        // up.
        showLoadingDialog(false);
        ApiClient.getInstance().addFeedBack(params, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoadingDialog();
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                hideLoadingDialog();
                // On failure the screen stays open with the text kept; on success the server's
                // message, or a default thanks, is shown before closing.
                if (!isFinishing() && response.isReturnStatus()) {
                    ToastUtils.showToast(TextUtils.isEmpty(response.getMessageCN()) ? "感谢您的反馈" : response.getMessageCN());
                    finish();
                }
            }
        });
    }
}
