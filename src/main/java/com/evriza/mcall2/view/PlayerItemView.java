/*
 * Builds its avatar, title and close views in code and starts hidden. It shows itself when a
 * PlayerItemContentEvent reaches onEventMainThread, which also stores the user id the bar click
 * uses. Registration with the default EventBus follows attachment: it registers when attached to a
 * window and unregisters when detached, so events arrive only while it is attached.
 */
package com.evriza.mcall2.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evriza.mcall2.entity.event.PlayerItemContentEvent;
import com.evriza.mcall2.util.MCallHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * "Now playing" bar above a voice list: when a voice item starts playing (PlayerItemContentEvent)
 * it shows the owner's avatar and name; tapping the bar opens the owner's profile, the × hides
 * the bar.
 */
public class PlayerItemView extends LinearLayout {

    private final ImageView avatarView;
    private final TextView titleView;
    /**
     * Set from the latest event; the bar click does nothing while it is null or empty.
     */
    private String userId;

    public PlayerItemView(Context context) {
        this(context, null);
    }

    public PlayerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 8dp in px, the base unit for padding and for the avatar size of 4 × pad (32dp).
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        setBackgroundColor(Color.parseColor("#F2FFFFFF"));
        avatarView = new ImageView(context);
        int size = pad * 4;
        addView(avatarView, new LayoutParams(size, size));
        titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setPadding(pad, 0, pad, 0);
        // Zero width with weight 1 gives the title the room left between avatar and close button;
        // single line with end ellipsis keeps long names from pushing the close button out.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView closeView = new TextView(context);
        closeView.setText("×");
        closeView.setTextColor(Color.parseColor("#999999"));
        closeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        closeView.setPadding(pad, 0, 0, 0);
        // Hiding only changes visibility; userId and the title stay, and the next event shows the
        // bar again.
        closeView.setOnClickListener(v -> setVisibility(GONE));
        addView(closeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(v -> {
            if (!TextUtils.isEmpty(userId)) {
                // Opens the profile of the user from the most recent event, passing a fixed source
                // label string.
                MCallHelper.toUserInfoActivity(getContext(), userId, "播放条");
            }
        });
        // Hidden until the first event arrives.
        setVisibility(GONE);
    }

    /**
     * MAIN thread mode delivers on the UI thread, which the view updates below require.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlayerItemContentEvent event) {
        userId = event.userId;
        titleView.setText("正在播放 " + (event.nickName == null ? "" : event.nickName) + " 的声音");
        // circleCropTransform makes the avatar round.
        Glide.with(getContext()).load(event.img).apply(RequestOptions.circleCropTransform()).into(avatarView);
        setVisibility(VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus throws if a subscriber registers twice, so a repeated attach is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }
}
