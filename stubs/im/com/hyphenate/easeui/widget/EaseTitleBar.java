// Stand-in for the EaseUI chat kit: the chat title bar, built in code: back (left) and cancel on the left, the
// title in the middle, a right image and a finish button (used when picking messages to report) on the right.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EaseTitleBar extends LinearLayout {
    private final ImageView leftImage;
    private final TextView cancelView;
    private final TextView titleView;
    private final ImageView rightImage;
    private final TextView finishView;

    public EaseTitleBar(Context context) {
        this(context, null);
    }

    public EaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        leftImage = new ImageView(context);
        // The default back icon here is the platform's media-previous drawable, not the kit's own
        // back-arrow image.
        leftImage.setImageResource(android.R.drawable.ic_media_previous);
        cancelView = new TextView(context);
        cancelView.setText("取消");
        cancelView.setVisibility(GONE);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(17);
        rightImage = new ImageView(context);
        rightImage.setVisibility(GONE);
        finishView = new TextView(context);
        finishView.setText("完成");
        finishView.setVisibility(GONE);
        addView(leftImage);
        addView(cancelView);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(rightImage);
        addView(finishView);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setTitleClickListener(OnClickListener l) {
        titleView.setOnClickListener(l);
    }

    public void setLeftLayoutVisibility(int visibility) {
        leftImage.setVisibility(visibility);
    }

    public void setLeftImageResource(int resId) {
        leftImage.setImageResource(resId);
    }

    public void setLeftLayoutClickListener(OnClickListener l) {
        leftImage.setOnClickListener(l);
    }

    public void setRightLayoutVisibility(int visibility) {
        rightImage.setVisibility(visibility);
    }

    public void setRightImageResource(int resId) {
        rightImage.setImageResource(resId);
    }

    public void setRightLayoutClickListener(OnClickListener l) {
        rightImage.setOnClickListener(l);
    }

    public void setCancelLayoutVisibility(int visibility) {
        cancelView.setVisibility(visibility);
        if (visibility == View.VISIBLE) leftImage.setVisibility(GONE);
    }

    public void setCancleLayoutClickListener(OnClickListener l) {
        cancelView.setOnClickListener(l);
    }

    public void setFinishLayoutVisibility(int visibility) {
        finishView.setVisibility(visibility);
    }

    public void setFinishLayoutClickListener(OnClickListener l) {
        finishView.setOnClickListener(l);
    }

    public void setFinishText(String text) {
        finishView.setText(text);
    }
}
