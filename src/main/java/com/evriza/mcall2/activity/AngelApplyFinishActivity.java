/*
 * Confirmation screen shown after a counselor application is sent. It sets the shared title bar
 * and dark status-bar text, and both the back arrow and the finish button just close it without
 * returning a result.
 */
package com.evriza.mcall2.activity;

import android.os.Bundle;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mh.R;

/**
 * Shown once a counselor application was sent: it is now being reviewed.
 */
public class AngelApplyFinishActivity extends MCallFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.angel_apply_finish_activity);
        txtTitle = findViewById(R.id.txt_title);
        txtTitle.setText("提交成功");
        imgLeft = findViewById(R.id.img_left);
        imgLeft.setOnClickListener(v -> finish());
        immersionBar.statusBarDarkFont(true).init();
        findViewById(R.id.btn_finish).setOnClickListener(v -> finish());
    }
}
