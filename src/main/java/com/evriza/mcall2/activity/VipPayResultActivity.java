/*
 * Result page after a VIP purchase: the title shows success or failure from the "payResultCode"
 * extra, and the confirm button closes the page.
 */
package com.evriza.mcall2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mh.R;

/**
 * vip支付结果页
 */
public class VipPayResultActivity extends MCallFragmentActivity {
    @BindView(R.id.img_payResult)
    ImageView img_payResult;

    private int payResultCode;

    @BindView(R.id.txt_payResult)
    TextView txt_payResult;

    private void initPage() {
        initViews();
    }

    private void initViews() {
        immersionBar.statusBarDarkFont(true).init();
        payResultCode = getIntent().getIntExtra("payResultCode", 0);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        // Only code 1 counts as success; any other value, including the default 0 when the extra
        // is missing, shows the failure title.
        txtTitle.setText(payResultCode == 1 ?
                R.string.paySuccess : R.string.payFailed);
    }

    @OnClick({R.id.btn_sure})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_pay_result_activity);
        ButterKnife.bind(this);
        initPage();
    }
}
