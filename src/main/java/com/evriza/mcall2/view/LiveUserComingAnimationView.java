/*
 * Builds a rounded gradient pill holding a circular avatar and one line of text. It then plays one
 * AnimatorSet on the whole view: a 600 ms slide on translationX from the screen width to 0, then,
 * after 1800 ms, a 400 ms fade to alpha 0. Each call cancels the previous set, so only the latest
 * entrance is shown.
 */
package com.evriza.mcall2.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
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
import com.hyphenate.easeui.domain.EaseUserEnterLiveInfo;

/**
 * Entrance banner of the live room: the avatar and "[level] name 进入直播间" (or "骑着【mount】进入直播间"),
 * sliding in from the right, staying a moment and fading out. The caller's listener follows the
 * whole animation.
 */
public class LiveUserComingAnimationView extends LinearLayout {

    private final ImageView avatarView;
    private final TextView contentView;
    private AnimatorSet animatorSet;

    public LiveUserComingAnimationView(Context context) {
        this(context, null);
    }

    public LiveUserComingAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Uses 4 dp on three sides and 12 dp on the right, which leaves room after the ellipsized
        // text.
        int padding = dp(4);
        setPadding(padding, padding, dp(12), padding);
        GradientDrawable bg = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{Color.parseColor("#CCFF7591"), Color.parseColor("#33FF7591")});
        bg.setCornerRadius(dp(16));
        setBackground(bg);
        avatarView = new ImageView(context);
        addView(avatarView, new LayoutParams(dp(24), dp(24)));
        contentView = new TextView(context);
        contentView.setTextColor(Color.WHITE);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        contentView.setSingleLine(true);
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = dp(6);
        addView(contentView, lp);
    }

    public void playComingAnimation(EaseUserEnterLiveInfo info, Animator.AnimatorListener listener) {
        // Listeners are removed before cancel, so the previous caller's listener gets neither
        // cancel nor end for the interrupted banner.
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }
        // Example: a guard with wealth level name "V3", nickname "abc" and mount 5 named "X" gives
        // "[守护] V3 abc 骑着【X】进入直播间".
        StringBuilder text = new StringBuilder();
        if (info.isUserGurad()) {
            text.append("[守护] ");
        }
        if (!TextUtils.isEmpty(info.getWealthLevelName())) {
            text.append(info.getWealthLevelName()).append(' ');
        }
        text.append(info.getNickName() == null ? "" : info.getNickName());
        // The mount wording needs both a positive id and a non-empty name; otherwise the plain
        // wording is used.
        if (info.getHorseID() > 0 && !TextUtils.isEmpty(info.getHorseName())) {
            text.append(" 骑着【").append(info.getHorseName()).append("】进入直播间");
        } else {
            text.append(" 进入直播间");
        }
        contentView.setText(text);
        Glide.with(getContext()).load(info.getDataUrl()).apply(RequestOptions.circleCropTransform()).into(avatarView);
        setVisibility(VISIBLE);
        // Alpha is reset because the previous run's fade left it at 0 or partway.
        setAlpha(1f);
        // Starts one screen width to the right, whatever the view's own width or position.
        float from = getResources().getDisplayMetrics().widthPixels;
        ObjectAnimator slideIn = ObjectAnimator.ofFloat(this, "translationX", from, 0f);
        slideIn.setDuration(600);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        fadeOut.setDuration(400);
        // The delay counts from the end of the slide, so the banner rests for 1800 ms and is fully
        // faded 2800 ms after the start.
        fadeOut.setStartDelay(1800);
        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(slideIn, fadeOut);
        if (listener != null) {
            // The listener sees the start and end of the whole set; nothing here hides the view,
            // which stays VISIBLE at alpha 0.
            animatorSet.addListener(listener);
        }
        animatorSet.start();
    }

    private int dp(float value) {
        // Adding 0.5 rounds to the nearest pixel: 6 dp at density 2.75 is 16.5, which becomes 17.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
