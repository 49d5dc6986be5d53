/*
 * The constructor builds the avatar and text in code and starts hidden. setLivePushView fills the
 * banner, slides it in and schedules the shared hide Runnable. A click cancels that Runnable,
 * hides the banner and joins the room by the stored id, and unInit cancels everything. Because
 * only one hide Runnable exists, each new push restarts the timer.
 */
package com.evriza.mcall2.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evriza.mcall2.entity.LivePushInfo;
import com.evriza.mcall2.util.MCallHelper;

/**
 * Home-screen banner announcing that a host has started a live room: avatar and "name 正在直播";
 * tapping it enters the room. It drops in, stays {@link #SHOW_MS} ms and hides again.
 */
public class LivePushView extends LinearLayout {

    private static final long SHOW_MS = 5000;
    private final ImageView avatarView;
    private final TextView contentView;
    /**
     * A single instance, so removeCallbacks can cancel exactly the pending hide.
     */
    private final Runnable hide = () -> setVisibility(GONE);
    /**
     * Set by setLivePushView. Before the first push it is null, and a click only hides the banner.
     */
    private String liveId;

    public LivePushView(Context context) {
        this(context, null);
    }

    public LivePushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(8);
        setPadding(pad, pad, dp(14), pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#E6333333"));
        bg.setCornerRadius(dp(24));
        setBackground(bg);
        avatarView = new ImageView(context);
        addView(avatarView, new LayoutParams(dp(32), dp(32)));
        contentView = new TextView(context);
        contentView.setTextColor(Color.WHITE);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        contentView.setSingleLine(true);
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = dp(8);
        addView(contentView, lp);
        // Hidden until the first push arrives.
        setVisibility(GONE);
        setOnClickListener(v -> {
            // The pending hide is dropped because the banner is hidden right away.
            removeCallbacks(hide);
            setVisibility(GONE);
            if (!TextUtils.isEmpty(liveId)) {
                MCallHelper.joinLiveRoom(getContext(), liveId);
            }
        });
    }

    public void setLivePushView(LivePushInfo info) {
        // Null info is ignored, and the banner keeps its current state.
        if (info == null) {
            return;
        }
        liveId = String.valueOf(info.getLiveID());
        contentView.setText(info.getNickName() + " 正在直播，快来围观");
        Glide.with(getContext()).load(info.getDataUrl()).apply(RequestOptions.circleCropTransform()).into(avatarView);
        // The earlier timer is cancelled so that a second push within 5 s gets its full 5 s
        // instead of being hidden early.
        removeCallbacks(hide);
        setVisibility(VISIBLE);
        // Starts 60 dp above its laid-out position and slides to it over 300 ms.
        setTranslationY(-dp(60));
        animate().translationY(0).setDuration(300).start();
        // The delay counts from the start of the slide, so the banner rests in place for about 4.7
        // s.
        postDelayed(hide, SHOW_MS);
    }

    /** Stops the pending hide and clears the banner (screen going away). */
    public void unInit() {
        removeCallbacks(hide);
        // Stops a running slide so it does not keep animating after the banner is cleared.
        animate().cancel();
        setVisibility(GONE);
    }

    private int dp(float value) {
        // Adding 0.5 rounds to the nearest pixel; 14 dp at density 2.75 gives 38.5 + 0.5, which
        // becomes 39.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
