/*
 * Shows the offer and sound notification screen by hosting OfferMessageFragment, and logs how long
 * the screen stayed open. onResume stores the entry time in seconds in pageStartTime. onDestroy
 * subtracts it from the current time and passes the duration to StatisticsUtils.savePV.
 */
package com.evriza.mcall2.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.fragment.OfferMessageFragment;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.StatisticsUtils;
import com.evriza.mh.R;

/**
 * 悬赏&赏声通知
 */

public class OfferMsgRemindActivity extends MCallFragmentActivity {

    /**
     * Entry time in whole seconds, set again on each resume.
     */
    private long pageStartTime;

    private void initViews() {
        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText("悬赏&赏声通知");
        imgLeft = (ImageView) findViewById(R.id.img_left);
        imgLeft.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.img_left})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offer_msg_activity);
        ButterKnife.bind(this);
        initViews();

        immersionBar.statusBarDarkFont(true)
                .init();

        FragmentManager fm = getFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        // The fragment is added only on first creation. After a recreation the restored fragment
        // is kept, and adding again would place a second copy in the container.
        if (savedInstanceState == null) {
            tx.add(R.id.messages_fragment, OfferMessageFragment.newInstance());
        }
        tx.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The duration is in whole seconds since the last resume. For example, entering at 1000
        // and leaving at 1042 records 42.
        long stopTime = System.currentTimeMillis() / 1000;
        long duration = stopTime - pageStartTime;

        StatisticsUtils.savePV(MCallHelper.getCurrentAccount(), "", 34
                , 0, 20
                , duration, 0, 0, "退出悬赏消息通知页面", "");

        pageStartTime = stopTime;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 记录进入页面的时间
        pageStartTime = System.currentTimeMillis() / 1000;
    }
}
