/*
 * Builds the call summary from intent extras: the NetWorkUserInfo and calling_time in minutes.
 * Evaluate opens CallEvaluateActivity with the order ID and the partner's sex, nickname and image,
 * then closes this screen. The button is disabled when there is no order ID.
 */
package com.evriza.mcall2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.entity.NetWorkUserInfo;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mh.R;

/**
 * The end of a network call: the partner (callingToUserInfo "to" side), the talk time in minutes
 * (calling_time) and the way to evaluate the call.
 */
public class NetWorkCallingEndActivity extends MCallFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.network_calling_end_activity);
        immersionBar.statusBarDarkFont(false).init();
        NetWorkUserInfo userInfo = (NetWorkUserInfo) getIntent().getSerializableExtra("callingToUserInfo");
        // Without user info nothing can be shown, so the screen closes at once.
        if (userInfo == null) {
            finish();
            return;
        }
        ImageLoader.getInstance().loadCircleImage(this, (ImageView) findViewById(R.id.img_head), userInfo.getToImg());
        ((TextView) findViewById(R.id.txt_name)).setText(userInfo.getToNick());
        // A missing calling_time extra shows 0 minutes.
        int minutes = getIntent().getIntExtra("calling_time", 0);
        ((TextView) findViewById(R.id.txt_call_time)).setText("通话时长：" + minutes + "分钟");
        findViewById(R.id.btn_close).setOnClickListener(v -> finish());
        TextView btnEvaluate = findViewById(R.id.btn_evaluate);
        // An empty or null order ID disables the button. The listener below is still attached, but
        // a disabled view does not deliver clicks.
        if (TextUtils.isEmpty(userInfo.getOrderid())) {
            btnEvaluate.setEnabled(false);
        }
        btnEvaluate.setOnClickListener(v -> {
            Intent intent = new Intent(this, CallEvaluateActivity.class);
            intent.putExtra("orderid", userInfo.getOrderid());
            intent.putExtra("sex", userInfo.getToSex());
            intent.putExtra("nick_name", userInfo.getToNick());
            intent.putExtra("data_url", userInfo.getToImg());
            startActivity(intent);
            // Finishing here means going back from the evaluation skips this summary.
            finish();
        });
    }
}
