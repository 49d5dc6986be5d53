/*
 * Small copy bubble shown centered above an anchor view. Tapping it sets a confirmed flag and
 * dismisses. The caller checks isConfirm when the popup closes, and it stays false if the popup
 * was dismissed by an outside touch.
 */
package com.evriza.mcall2.popupWindow;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evriza.mcall2.util.ScreenUtils;
import com.evriza.mh.R;

/**
 * 复制文本框，点击复制功能
 */
public class CopyTxTPopupWindow extends PopupWindow {
    private Context context;
    private int popupHeight;
    private int popupWidth;
    /**
     * Never reset, so once the copy item has been tapped this instance reports true on every later
     * showing.
     */
    private boolean confirmed;
    public boolean isConfirm(){
        return confirmed;
    }
    public CopyTxTPopupWindow(Context context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_copy_txt, null);
        // 设置弹出窗体的View
        this.setContentView(view);
        // 设置弹出窗体的宽
        this.setWidth(ScreenUtils.dip2px(context, 56));
        // 设置弹出窗体的高
        this.setHeight(ScreenUtils.dip2px(context, 40));

        ButterKnife.bind(this, view);
        // 设置弹出窗体可点击
        this.setBackgroundDrawable(null);
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        // 测量内容视图
        view.measure(0, 0);
        // 获取自定义view的宽高给宽高赋值
        popupHeight = view.getMeasuredHeight();
        // These measured sizes, not the fixed 56dp by 40dp window size, drive the centering
        // offsets.
        popupWidth = view.getMeasuredWidth();
    }

    @OnClick({R.id.tv_copy})
    public void onClick(View v) {
        switch (v.getId()) {
            // Only this item sets confirmed, so every other way of dismissing leaves it false.
            case R.id.tv_copy:
                confirmed = true;
                this.dismiss();
                break;
        }
    }

    public void showPopupWindow(View parent) {
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        // Centers the bubble over the anchor. For an anchor at x 100 that is 200 wide and a popup
        // 112 wide, x = 100 + 100 − 56 = 144. The y value places the bubble its own height plus
        // 30dp above the anchor's top.
        this.showAtLocation(parent, Gravity.NO_GRAVITY, location[0]+parent.getWidth()/2-popupWidth/2,
                location[1] - popupHeight - ScreenUtils.dip2px(context,30));
    }
}
