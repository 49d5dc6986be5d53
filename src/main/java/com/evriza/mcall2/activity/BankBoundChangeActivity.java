/*
 * Displays the bank card passed in the BankInfo extra and offers a change button. The button opens
 * the binding form and closes this screen, so going back from the form does not return to old card
 * details.
 */
package com.evriza.mcall2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.entity.bean.MyAccount;
import com.evriza.mh.R;

/**
 * The bound bank card (bundle "BankInfo"), with the card number masked, and the way to bind a
 * different card.
 */
public class BankBoundChangeActivity extends MCallFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_bound_change_activity);
        txtTitle = findViewById(R.id.txt_title);
        txtTitle.setText("我的银行卡");
        imgLeft = findViewById(R.id.img_left);
        imgLeft.setOnClickListener(v -> finish());
        immersionBar.statusBarDarkFont(true).init();
        MyAccount.BankInfoBean bankInfo = (MyAccount.BankInfoBean) getIntent().getSerializableExtra("BankInfo");
        // Without the extra, the three labels keep their layout defaults.
        if (bankInfo != null) {
            ((TextView) findViewById(R.id.txt_bank)).setText(bankInfo.getBankName() + " " + bankInfo.getBranchInfo());
            ((TextView) findViewById(R.id.txt_name)).setText(bankInfo.getAccountName());
            ((TextView) findViewById(R.id.txt_card)).setText(maskCard(bankInfo.getAccountCard()));
        }
        findViewById(R.id.btn_change).setOnClickListener(v -> {
            startActivity(new Intent(this, BankBoundActivity.class));
            finish();
        });
    }

    /** Only the last four digits show, e.g. "**** **** **** 1234". */
    static String maskCard(String card) {
        // Strings of four characters or fewer are returned whole, since nothing would be hidden,
        // and null becomes an empty string that setText can show.
        if (card == null || card.length() <= 4) {
            return card == null ? "" : card;
        }
        return "**** **** **** " + card.substring(card.length() - 4);
    }
}
