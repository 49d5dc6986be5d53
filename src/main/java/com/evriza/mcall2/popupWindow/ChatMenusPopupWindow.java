/*
 * Small chat-message menu shown above an anchor view. showPopupWindow stores the message and
 * labels the first item 复制 for text or 保存 for images. A click records a code in the public
 * clickType and dismisses the popup, so the caller reads clickType from its dismiss handling.
 */
package com.evriza.mcall2.popupWindow;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evriza.mcall2.util.ScreenUtils;
import com.evriza.mh.R;
import com.hyphenate.chat.EMMessage;

public class ChatMenusPopupWindow extends PopupWindow {
    /**
     * Codes: 1 for the first item on text, 4 for the first item on an image, 2 for the second
     * item. It is never reset, so a dismissal without a click leaves the earlier value in place.
     */
    public int clickType;
    @BindView(R.id.tv_first)
    TextView tvFirst;
    private Context context;
    private int popupHeight;
    private int popupWidth;
    private EMMessage message;

    public ChatMenusPopupWindow(Context context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_chat_menus, null);
        // 设置弹出窗体的View
        this.setContentView(view);
        // 设置弹出窗体的宽
        this.setWidth(ScreenUtils.dip2px(context,112));
        // 设置弹出窗体的高
        this.setHeight(ScreenUtils.dip2px(context,40));

        // Binding must follow inflation so that tvFirst refers to the inflated view.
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
        // The height measured with unconstrained specs is the value showPopupWindow subtracts to
        // place the popup above the anchor.
        popupWidth = view.getMeasuredWidth();
    }


    @OnClick({R.id.tv_first, R.id.tv_second})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_first:
                // Relies on showPopupWindow having set message. Message types other than text and
                // image leave clickType unchanged.
                if(message.getType()== EMMessage.Type.TXT){
                    clickType =1;
                }else if (message.getType()== EMMessage.Type.IMAGE){
                    clickType =4;
                }
                break;
            case R.id.tv_second:
                clickType =2;
                break;
        }
        this.dismiss();
    }

    public void showPopupWindow(View parent, EMMessage message) {
        this.message = message;
        if(message.getType()== EMMessage.Type.TXT){
            tvFirst.setText("复制");
        }else if (message.getType()== EMMessage.Type.IMAGE){
            tvFirst.setText("保存");
        }
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        // The x position matches the anchor's left edge. The y position is the anchor's top minus
        // the popup height minus a further 30dp gap, so the popup sits above the anchor.
        this.showAtLocation(parent, Gravity.NO_GRAVITY, location[0],
                location[1] - popupHeight - ScreenUtils.dip2px(context,30));
    }
}
