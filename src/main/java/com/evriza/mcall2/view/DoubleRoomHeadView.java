/*
 * Shows the caller ("from") and the callee ("to") side by side, each with an avatar, a name, a
 * follow button and a wave view behind the avatar. initData binds a NetWorkUserInfo and shows at
 * most one follow button, on the other party's side, and only when the current side does not
 * follow them yet. Clicks are routed by view id: an avatar opens a user card popup for that side's
 * user number, and a follow button goes to onAttentionClick. The wave methods set up and start or
 * stop the ripple behind either avatar.
 */
package com.evriza.mcall2.view;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evriza.mcall2.entity.NetWorkUserInfo;
import com.evriza.mcall2.popupWindow.LiveUserCardPopupWindow;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.ScreenUtils;
import com.evriza.mcall2.view.roundimage.RoundedImageView;
import com.evriza.mh.R;

/**
 * 功能描述: 双房间头像音频动画
 */

public class DoubleRoomHeadView extends RelativeLayout implements View.OnClickListener {

    /**
     * Kept for image loading, the popup, the color lookup and the dp-to-pixel conversion.
     */
    private Context context;

    // 头像控件
    private RoundedImageView fromAvatarView;
    private RoundedImageView toAvatarView;
    private ImageView avatarLineView;
    private TextView fromAttentionView;
    private TextView fromNameView;
    private TextView toAttentionView;
    private TextView toNameView;

    /**
     * True when the current user is the "from" party; it decides which follow button initData may
     * show.
     */
    private boolean isFromSide;
    private ExtendWaveView fromWaveView;
    private ExtendWaveView toWaveView;

    private NetWorkUserInfo userInfo;
    public DoubleRoomHeadView(Context context) {
        super(context);
        initViews(context);
    }

    public DoubleRoomHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Both constructors run this. The four views given this view as listener are the only
     * clickable parts; names and the line image take no clicks.
     */
    private void initViews(Context context) {

        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.double_room_head_view, this);
        fromAttentionView = (TextView) findViewById(R.id.tv_fromAttention);
        fromNameView = (TextView) findViewById(R.id.tv_fromName);
        toAttentionView = (TextView) findViewById(R.id.tv_toAttention);
        toNameView = (TextView) findViewById(R.id.tv_toName);

        fromAvatarView = (RoundedImageView) findViewById(R.id.iv_fromAvatar);
        toAvatarView = (RoundedImageView) findViewById(R.id.iv_toAvatar);
        avatarLineView = (ImageView) findViewById(R.id.iv_avatarLine);

        fromWaveView = (ExtendWaveView) findViewById(R.id.fromWaveView);
        toWaveView = (ExtendWaveView) findViewById(R.id.toWaveView);

        fromAvatarView.setOnClickListener(this);
        toAvatarView.setOnClickListener(this);
        toAttentionView.setOnClickListener(this);
        fromAttentionView.setOnClickListener(this);
    }

    private void showUserCard(String userId) {
        // Each click builds a new popup anchored to this view.
        final LiveUserCardPopupWindow cardPopupWindow = new LiveUserCardPopupWindow(context);
        cardPopupWindow.setOnDismissListener(() -> onCardDismissed(cardPopupWindow));
        cardPopupWindow.showPop(this, userId);
    }

    private static void onCardDismissed(LiveUserCardPopupWindow cardPopupWindow) {
        cardPopupWindow.getDissType();
    }

    public void initData(NetWorkUserInfo userInfo, boolean isFromSide) {

        // A null argument leaves any earlier bound data and visibility as they were.
        if (userInfo == null) return;
        this.userInfo = userInfo;

        this.isFromSide = isFromSide;
        ImageLoader.getInstance().loadImage(context, fromAvatarView, userInfo.getFromImg());
        ImageLoader.getInstance().loadImage(context, toAvatarView, userInfo.getToImg());
        fromNameView.setText(userInfo.getFromNick());
        toNameView.setText(userInfo.getToNick());

        // For example, with isFromSide true and isFromAttentionTo false, the "to" follow button is
        // visible and the "from" one is gone.
        if (isFromSide) {
            toAttentionView.setVisibility(userInfo.isFromAttentionTo() ? View.GONE : VISIBLE);
            fromAttentionView.setVisibility(View.GONE);
        } else {
            fromAttentionView.setVisibility(userInfo.isToAttentionFrom() ? View.GONE : VISIBLE);
            toAttentionView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

        // Clicks before the first initData are ignored.
        if (userInfo == null) return;

        switch (v.getId()) {
            case R.id.tv_fromAttention:
                onAttentionClick(userInfo.getFromNum());
                break;
            case R.id.tv_toAttention:
                onAttentionClick(userInfo.getToNum());
                break;
            case R.id.iv_fromAvatar:
                showUserCard(userInfo.getFromNum());
                break;
            case R.id.iv_toAvatar:
                showUserCard(userInfo.getToNum());
                break;

        }

    }

    private void onAttentionClick(String userId) {

    }

    public void setAvatarLineResource(int resId) {
        avatarLineView.setImageResource(resId);
    }


    /**
     * 播放波纹动画
     */
    public void starFromWaveViewAnimation() {
        waveViewAnimation(fromWaveView);
    }

    public void starToWaveViewAnimation() {
        waveViewAnimation(toWaveView);
    }

    /**
     * 停止
     */
    public void stopFromWaveViewAnimation() {
        fromWaveView.stop();
    }

    public void stopToWaveViewAnimation() {
        toWaveView.stopImmediately();
    }

    /**
     * The values are set again on every call, so both sides share one look: a white filled ripple
     * growing from 35 dp to 100 dp, with both sizes converted to pixels for this screen.
     */
    public void waveViewAnimation(ExtendWaveView waveView) {
        //持续时间
        waveView.setDuration(10000);
        //样式 stroke or fill
        waveView.setStyle(Paint.Style.FILL);
        waveView.setColor(ContextCompat.getColor(context, R.color.white));
        //插值器
        waveView.setInterpolator(new LinearOutSlowInInterpolator());
        //初始半径
        waveView.setInitialRadius(ScreenUtils.dip2px(context, 35.0F));
        //最大半径
        waveView.setMaxRadius(ScreenUtils.dip2px(context, 100.0F));
        //传播速度
        waveView.setSpeed(1500);
        //开始动画
        waveView.start();

    }
}
