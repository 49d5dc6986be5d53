package com.evriza.mcall2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mh.R;

/**
 * Lists what a counselor application needs (isSpecial: the invited-counselor variant) and leads
 * on to the application form, which closes this screen by name when it is sent.
 */
public class SpecialAngelDataActivity extends MCallFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.special_angel_data_activity);
        boolean special = getIntent().getBooleanExtra("isSpecial", false);
        txtTitle = findViewById(R.id.txt_title);
        txtTitle.setText(special ? "申请特约咨询师" : "申请咨询师");
        imgLeft = findViewById(R.id.img_left);
        imgLeft.setOnClickListener(v -> finish());
        immersionBar.statusBarDarkFont(true).init();
        String needs = "申请需要准备以下资料：\n1. 真实姓名及身份证号码\n2. 身份证正面照片\n3. 手持身份证照片\n4. 所在地区及擅长领域\n5. 申请理由";
        if (special) {
            needs += "\n6. 特约咨询师需由平台邀请，审核通过后享有专属标识";
        }
        ((TextView) findViewById(R.id.txt_needs)).setText(needs);
        findViewById(R.id.btn_next).setOnClickListener(v -> startActivity(new Intent(this, FillInformationActivity.class)));
    }
}
