/*
 * Collects four bank-card fields, checks them on submit and sends them as a BindBankCard request.
 * The screen closes only when the server reports success. Checks stop at the first failing field,
 * so the user sees one toast at a time. The card number is checked after its spaces are removed.
 */
package com.evriza.mcall2.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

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
 * Binds (or replaces) the bank card that withdrawals go to: bank, branch, holder name and card
 * number. The card is checked by the staff, so it starts "under review".
 */
public class BankBoundActivity extends MCallFragmentActivity {

    private EditText editBank;
    private EditText editBranch;
    private EditText editName;
    private EditText editCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_bound_activity);
        txtTitle = findViewById(R.id.txt_title);
        txtTitle.setText("绑定银行卡");
        imgLeft = findViewById(R.id.img_left);
        imgLeft.setOnClickListener(v -> finish());
        immersionBar.statusBarDarkFont(true).init();
        editBank = findViewById(R.id.edit_bank);
        editBranch = findViewById(R.id.edit_branch);
        editName = findViewById(R.id.edit_name);
        editCard = findViewById(R.id.edit_card);
        findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        String bank = editBank.getText().toString().trim();
        String branch = editBranch.getText().toString().trim();
        String name = editName.getText().toString().trim();
        // Spaces are removed rather than trimmed, so a number typed in groups becomes one run of
        // digits: "6222 0200 1234 5678" gives 16 digits and passes the check below. Other
        // separators such as dashes still fail it.
        String card = editCard.getText().toString().replace(" ", "");
        if (TextUtils.isEmpty(bank)) {
            ToastUtils.showToast("请填写开户银行");
            return;
        }
        if (TextUtils.isEmpty(branch)) {
            ToastUtils.showToast("请填写开户支行");
            return;
        }
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast("请填写持卡人姓名");
            return;
        }
        // matches() tests the whole string, so any letter or a length outside 12 to 19 digits
        // rejects the number.
        if (!card.matches("\\d{12,19}")) {
            ToastUtils.showToast("请填写正确的银行卡号");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "BindBankCard");
        params.put("BankName", bank);
        params.put("BranchInfo", branch);
        params.put("AccountName", name);
        params.put("AccountCard", card);
        showLoadingDialog(false);
        ApiClient.getInstance().bindBankCard(params, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                // The loading dialog is hidden on both the error path and the response path, so it
                // cannot stay on screen after the request ends.
                super.onError(e);
                hideLoadingDialog();
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                hideLoadingDialog();
                // A failed status leaves the form filled in for another try, and isFinishing keeps
                // the code from acting on a screen the user already left. The server's own message
                // is preferred, with a fixed fallback when it is empty.
                if (!isFinishing() && response.isReturnStatus()) {
                    ToastUtils.showToast(TextUtils.isEmpty(response.getMessageCN()) ? "提交成功，请等待审核" : response.getMessageCN());
                    finish();
                }
            }
        });
    }
}
