package com.evriza.mcall2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView that fills the whole area it is given instead of keeping the video's aspect ratio,
 * so a guide video covers the page.
 */
public class LeeVideoView extends VideoView {

    public LeeVideoView(Context context) {
        super(context);
    }

    public LeeVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeeVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
