package com.evriza.mcall2.activity.loginAndRegister;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mh.R;

/**
 * The step between signing up and the profile form. INTENT_TYPE 1: a first login through WeChat or
 * QQ, continued in ThirdLoginCompleteActivity with the third party's name and avatar; 2: a phone
 * sign-up (mobile, code = area code, verification_code, cityInfo from the SMS-code step), where the
 * user picks a nickname, continued in RegisterBaseInfoActivity. The profile screens close this one
 * by name when they finish.
 */
public class AfterRegisterActivity extends MCallFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.after_register_activity);
        immersionBar.statusBarDarkFont(true).init();
        boolean thirdParty = getIntent().getIntExtra(RequestKeys.INTENT_TYPE, 2) == 1;
        ((TextView) findViewById(R.id.txt_tips)).setText(thirdParty
                ? "登录成功！\n设置性别、生日和登录密码，完善资料后就可以开始语聊了"
                : "手机号验证成功！\n完善你的资料，让大家更快认识你");
        EditText nickEdit = findViewById(R.id.edit_nick);
        nickEdit.setVisibility(thirdParty ? View.GONE : View.VISIBLE);
        findViewById(R.id.btn_next).setOnClickListener(v -> {
            Intent intent = new Intent();
            if (thirdParty) {
                intent.setClass(this, ThirdLoginCompleteActivity.class);
                // The server already keeps the third party's avatar; head_img is only for a local picture to upload.
                intent.putExtra("nick_name", User.getInstance().getNickName());
            } else {
                intent.putExtras(getIntent());
                intent.setClass(this, RegisterBaseInfoActivity.class);
                intent.putExtra("nick_name", nickEdit.getText().toString().trim());
            }
            startActivity(intent);
        });
    }
}
