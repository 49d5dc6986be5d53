/*
 * Full-width bottom menu for a live room. showPop records whether the room is live and locked,
 * relabels and hides buttons to match, and shows the menu. Each button stores an action code in
 * dismissType and dismisses the popup, and the caller reads getDismissType afterwards. The codes
 * are 100 leave, 101 retract, 102 lock, 103 unlock, 104 report, 105 change theme and 106 for the
 * lock-next button. Cancel dismisses without changing the code.
 */
package com.evriza.mcall2.popupWindow;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evriza.mcall2.entity.bean.LiveDetailBean;
import com.evriza.mh.R;

public class CloseLivePopupWindow extends BasePopupWindow{
    @BindView(R.id.line_closeRoom) View lineCloseRoom;
    @BindView(R.id.tv_lockLive) TextView tvLockLive;
    @BindView(R.id.tv_closeLive) TextView tvCloseLive;
    @BindView(R.id.tv_lock_next)TextView tv_lock_next;
    @BindView(R.id.view_line)View view_line;
    @BindView(R.id.tv_change_theme) TextView tvChangeTheme;

    private boolean locked;
    private boolean inLive;
    private LiveDetailBean.OnlyOneDataBean liveData;

    /**
     * Starts at 0 and is never reset, so after a cancel it still holds any code from an earlier
     * click on the same instance.
     */
    private int dismissType;
    public int getDismissType(){return dismissType;}

    public CloseLivePopupWindow(Context context) {
        super(context);
        View inflate = LayoutInflater.from(context).inflate(R.layout.close_live_pop, null);
        this.setContentView(inflate);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(null);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setAnimationStyle(R.style.PopupWindow);
        ButterKnife.bind(this,inflate);
    }

    @OnClick({R.id.tv_change_theme, R.id.tv_retractLive, R.id.tv_closeLive,R.id.tv_cancel,R.id.tv_lock_next,R.id.tv_lockLive})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                break;
            case R.id.tv_change_theme:
                dismissType = 105;
                break;
            case R.id.tv_retractLive:
                dismissType = 101;
                break;
            case R.id.tv_closeLive://退出直播间
                dismissType = 100;
                break;
            case R.id.tv_lockLive:
                // Before going live, this button reports the room. While live, it asks for the
                // opposite of the current lock state: 103 when locked, 102 when unlocked.
                if(!inLive){//未开播时，按钮为"举报房间"，104表示举报回调
                    dismissType = 104;
                }else{//直播中时，加锁/解锁
                    dismissType = locked?103:102;
                }
                break;
            case R.id.tv_lock_next:
                dismissType = 106;
                break;
            // Clicks from any other view return without dismissing.
            default://其它控件不处理
                return;
        }
        this.dismiss();
    }

    public void showPop(View view,boolean inLive,LiveDetailBean.OnlyOneDataBean liveData,boolean isLocked) {
        locked = isLocked;
        this.inLive = inLive;
        this.liveData = liveData;
        // State must be stored before updateButtons reads it.
        updateButtons();
        int[] arr = new int[2];
        view.getLocationOnScreen(arr);
        // The menu is anchored bottom-left across the full width, and its y offset is the negated
        // on-screen top of the anchor.
        this.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, 0, -arr[1]);
    }

    /**
     * Visibility changes here are not undone by later calls, except view_line in the locked
     * branch. A lock-next button hidden while unlocked therefore stays hidden on this instance.
     */
    private void updateButtons(){
        //未开播
        if(!inLive){
            tvLockLive.setText("举报房间");
            tvCloseLive.setText("离开房间");
        }else{//已开播
            if(locked){
                tvLockLive.setText("解锁房间");
                view_line.setVisibility(View.VISIBLE);
            }else{
                tvLockLive.setText("房间加锁");
                tv_lock_next.setVisibility(View.GONE);
                view_line.setVisibility(View.GONE);
            }
        }

        //是否显示修改主题按钮
        if(!inLive){
            tvChangeTheme.setVisibility(View.GONE);
        }else{
            tvChangeTheme.setVisibility(View.VISIBLE);
        }
    }
}
