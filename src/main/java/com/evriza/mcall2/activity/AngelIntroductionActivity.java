package com.evriza.mcall2.activity;

import android.os.Bundle;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mh.R;

/**
 * What a counselor is and earns; "apply" leads on to the counselor agreement. The application
 * flow closes this screen by name once the application is sent.
 */
public class AngelIntroductionActivity extends MCallFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.angel_introduction_activity);
        txtTitle = findViewById(R.id.txt_title);
        txtTitle.setText("成为咨询师");
        imgLeft = findViewById(R.id.img_left);
        imgLeft.setOnClickListener(v -> finish());
        immersionBar.statusBarDarkFont(true).init();
        // Protocol type 0 is the counselor agreement, which continues to SpecialAngelDataActivity.
        findViewById(R.id.btn_apply).setOnClickListener(v -> AgreeProtocolActivity.openLiveProtocolActivity(this, 0));
    }
}
