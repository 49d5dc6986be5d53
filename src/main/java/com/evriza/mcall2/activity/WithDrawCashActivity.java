/*
 * Reads the withdrawable balance, the minimum and the card from the extras and shows them. The
 * user can enter an amount or fill in the whole balance. submit parses the amount and checks it,
 * in order, against zero, the minimum and the balance, then sends the trimmed text as typed. On a
 * success status it shows WithdrawCashDialog; on failure or error only the loading dialog closes.
 */
package com.evriza.mcall2.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.dialog.WithdrawCashDialog;
import com.evriza.mcall2.entity.bean.MyAccount;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mh.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Withdraws income to the bound card. Extras: myBalance (the withdrawable amount), minMoney (the
 * smallest single withdrawal) and bankInfo (the card). The amount is checked against both before
 * the request; the server checks the balance again.
 */
public class WithDrawCashActivity extends MCallFragmentActivity {

    private EditText editMoney;
    /**
     * Parsed from myBalance. It is 0 when that extra is missing or not a number, so any amount
     * then fails the balance check.
     */
    private double balance;
    /**
     * 0 when not given, which lets any positive amount pass the minimum check.
     */
    private int minMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdraw_cash_activity);
        txtTitle = findViewById(R.id.txt_title);
        txtTitle.setText("提现");
        imgLeft = findViewById(R.id.img_left);
        imgLeft.setOnClickListener(v -> finish());
        immersionBar.statusBarDarkFont(true).init();
        balance = parse(getIntent().getStringExtra("myBalance"));
        minMoney = getIntent().getIntExtra("minMoney", 0);
        MyAccount.BankInfoBean bankInfo = (MyAccount.BankInfoBean) getIntent().getSerializableExtra("bankInfo");
        if (bankInfo != null) {
            ((TextView) findViewById(R.id.txt_bank)).setText(bankInfo.getBankName() + "  "
                    + BankBoundChangeActivity.maskCard(bankInfo.getAccountCard()));
        }
        ((TextView) findViewById(R.id.txt_balance)).setText("可提现金额：" + getIntent().getStringExtra("myBalance")
                + "元" + (minMoney > 0 ? "，单笔最少" + minMoney + "元" : ""));
        editMoney = findViewById(R.id.edit_money);
        // Fills in the exact myBalance text, so withdrawing everything passes the balance check
        // with money equal to balance.
        findViewById(R.id.txt_all).setOnClickListener(v -> editMoney.setText(getIntent().getStringExtra("myBalance")));
        findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
    }

    /**
     * Empty, null or non-numeric text all give 0, which submit treats as no amount.
     */
    private static double parse(String text) {
        try {
            return TextUtils.isEmpty(text) ? 0 : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void submit() {
        String text = editMoney.getText().toString().trim();
        double money = parse(text);
        // Checks run in this order. With balance 50 and minimum 10: 0 or "abc" asks for an amount,
        // 5 fails the minimum, 60 fails the balance, and 20 is sent.
        if (money <= 0) {
            ToastUtils.showToast("请输入提现金额");
            return;
        }
        if (money < minMoney) {
            ToastUtils.showToast("单笔提现金额不能少于" + minMoney + "元");
            return;
        }
        if (money > balance) {
            ToastUtils.showToast("可提现金额不足");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "WithDrawCash");
        // The trimmed text is sent rather than the parsed double, so "20.50" goes out as "20.50".
        params.put("Money", text);
        showLoadingDialog(false);
        ApiClient.getInstance().withDrawCash(params, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoadingDialog();
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                hideLoadingDialog();
                if (!isFinishing() && response.isReturnStatus()) {
                    // The dialog closes this screen when dismissed.
                    new WithdrawCashDialog(WithDrawCashActivity.this, 0).show();
                }
            }
        });
    }
}
