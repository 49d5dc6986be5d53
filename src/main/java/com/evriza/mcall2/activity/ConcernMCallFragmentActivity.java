/*
 * Fills the title bar and the version line, and sends two rows to H5Rules.getWebViewUrl, each with
 * a rule key and a page title.
 */
package com.evriza.mcall2.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.api.H5Rules;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mh.R;

/**
 * "About": the app's name and version, and its service agreement and privacy policy.
 */
public class ConcernMCallFragmentActivity extends MCallFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.concern_mcall_activity);
        txtTitle = findViewById(R.id.txt_title);
        txtTitle.setText("关于我们");
        imgLeft = findViewById(R.id.img_left);
        imgLeft.setOnClickListener(v -> finish());
        immersionBar.statusBarDarkFont(true).init();
        TextView txtVersion = findViewById(R.id.txt_version);
        // Built as the app name, " V", then the version string with nothing in between, so the
        // version should not carry its own leading V.
        txtVersion.setText(AppUtils.getAppName(this) + " V" + AppUtils.getAppVersion(this));
        // The first argument after the context is the rule key that picks the page; the second is
        // the title shown on it.
        findViewById(R.id.rl_userProtocol).setOnClickListener(v -> H5Rules.getWebViewUrl(this, "ServiceRule", "用户服务协议"));
        findViewById(R.id.rl_userPrivacyProtocol).setOnClickListener(v -> H5Rules.getWebViewUrl(this, "SecretRule", "用户隐私政策"));
    }
}
