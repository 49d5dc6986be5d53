/*
 * Shows a small two-option menu, an action whose label is supplied and a cancel, centred
 * horizontally at a height derived from the view it belongs to. While open, that view is tinted
 * grey and the activity dimmed to 0.8; dismiss restores both.
 */
package com.evriza.mcall2.popupWindow;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evriza.mcall2.util.ScreenUtils;
import com.evriza.mh.R;

/**
 * PopupWindow弹窗封装
 */
public class ListOptionPopWindow extends PopupWindow implements View.OnClickListener {


    private Activity activity;

    private View contentView, anchorView;

    private String labelText;

    /**
     * Receives taps on the labelled action; without a listener those taps do nothing.
     */
    private OnOptionClickListener clickListener;

    public ListOptionPopWindow(Activity context, String labelText) {
        super(context);
        this.labelText = labelText;
        this.activity = context;
        if (contentView == null) {
            contentView = View.inflate(context, R.layout.item_list_option_pop, null);
        }
        setContentView(contentView);
        initViews();
        this.setBackgroundDrawable(new ColorDrawable(0));
        // 160 dp wide, converted to pixels for this activity's display.
        this.setWidth(ScreenUtils.dip2px(activity, 160));// 设置宽度
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setAnimationStyle(R.style.pop_anim_left_top);//设置动画显示样式
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setOutsideTouchable(false);
        this.update();
    }

    private void initViews() {
        TextView delView = (TextView) contentView.findViewById(R.id.tv_del);
        TextView cancelView = (TextView) contentView.findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(this);
        delView.setOnClickListener(this);
        delView.setText(labelText);
    }

    private void setWindowAlpha(float alpha) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        window.setAttributes(params);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Relies on show having set anchorView, because the anchor's background is reset to white
        // here.
        anchorView.setBackgroundColor(activity.getResources().getColor(R.color.white));
        setWindowAlpha(1f);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch (id) {
            case R.id.tv_del:
                // The action tap is only forwarded and does not close the menu, so the listener
                // must call dismiss itself.
                if (clickListener!=null)
                    clickListener.onClick(v);
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    public void setOnClickClickListener(OnOptionClickListener listener) {
        clickListener = listener;
    }

    /**
     * 显示该PopWindow
     *
     * @param anchorView 被锚定的view
     */
    public void show(View anchorView) {
        // Dismissing first restores the previous anchor's colour and the window alpha before the
        // new anchor is stored.
        if (isShowing())
            this.dismiss();
        this.anchorView = anchorView;
        int[] pos = ScreenUtils.calculatePopWindowPos(anchorView, contentView);
        // x centres the menu: on a 1080 px wide screen with a 480 px wide menu it is 540 − 240 =
        // 300. y comes from the position ScreenUtils calculates for the anchor.
        this.showAtLocation(anchorView, Gravity.TOP | Gravity.START, ScreenUtils.getScreenWidth(activity) / 2 - this.getWidth() / 2, pos[1]);
        setWindowAlpha(0.8f);
        anchorView.setBackgroundColor(activity.getResources().getColor(R.color.line_gray));
    }

    public interface OnOptionClickListener {
        void onClick(View v);
    }

}
