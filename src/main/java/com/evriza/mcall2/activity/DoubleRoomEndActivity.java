/*
 * Shows the end screen of a two-person room. It reads the room info from the launch intent, styles
 * the title bar and fills the head view with the caller flag. A click on call-again opens
 * DoubleRoomAnswerCallActivity with the same room info.
 */
package com.evriza.mcall2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.entity.NetWorkUserInfo;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.view.DoubleRoomHeadView;
import com.evriza.mh.R;

/**
 * 双人房结束
 */


public class DoubleRoomEndActivity extends MCallFragmentActivity {

    /**
     * True only when the current account matches the room's from number; stays false without room
     * info.
     */
    private boolean isCaller;
    private NetWorkUserInfo roomInfo;
    @BindView(R.id.tv_second) TextView tvSecond;
    @BindView(R.id.tv_callMinutes) TextView tvCallMinutes;
    @BindView(R.id.tv_starTime) TextView tvStarTime;
    @BindView(R.id.tv_endTime) TextView tvEndTime;
    @BindView(R.id.doubleRoomHeadView) DoubleRoomHeadView headView;
    @BindView(R.id.rl_title) RelativeLayout rlTitle;
    @BindView(R.id.txt_title) TextView tvTitle;
    @BindView(R.id.tv_tips) TextView tvTips;


    private void readIntentData() {
        roomInfo = (NetWorkUserInfo) getIntent().getSerializableExtra("doubleRoomInfo");
        if (roomInfo != null) {
            isCaller = MCallHelper.getCurrentAccount().equals(roomInfo.getFromNum());
        }
    }

    /**
     * The title bar is always styled; the head view is filled only when room info was passed.
     */
    private void initViews() {
        rlTitle.setBackgroundResource(R.color.translucent);
        tvTitle.setText("双人房间");
        tvTitle.setTextColor(ContextCompat.getColor(this, R.color.white));
        headView.setAvatarLineResource(R.drawable.double_room_end_line);
        if (roomInfo != null) {
            headView.initData(roomInfo, isCaller);
        }
    }
    /**
     * FLAG_ACTIVITY_NEW_TASK allows starting this screen from a non-activity Context.
     */
    public static void openDoubleRoomEndActivity(Context activity, NetWorkUserInfo roomInfo) {
        Intent intent = new Intent(activity, DoubleRoomEndActivity.class);
        intent.putExtra("doubleRoomInfo", roomInfo);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
    @OnClick({2131298348, 2131298025})
    public void onClick(View view) {
        // Only tv_callAgain acts, and only when room info exists; every other id falls to default
        // and does nothing.
        switch (view.getId()) {
            case R.id.tv_callAgain:
                if (roomInfo != null) {
                    DoubleRoomAnswerCallActivity.openDoubleRoomAnswerCallActivity(this, roomInfo);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_double_room_end);
        ButterKnife.bind(this);
        readIntentData();
        initViews();
    }
}
