package com.evriza.mcall2.activity;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.evriza.mcall2.MCallApplication;
import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.adapter.LiveContributionAdapter;
import com.evriza.mcall2.dialog.MessageDialog;
import com.evriza.mcall2.entity.bean.GiftListBean;
import com.evriza.mcall2.entity.bean.LiveRankingBean;
import com.evriza.mcall2.entity.event.ZegoEvent;
import com.evriza.mcall2.fragment.LiveRoomChatFragment;
import com.evriza.mcall2.manager.LiveLoginManager;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.popupWindow.liveBoard.LiveBoardSettingFragment;
import com.evriza.mcall2.view.LiveSvgaGiftView;
import com.evriza.mcall2.view.SoftKeyboardHelper;
import com.evriza.mh.R;
import com.orhanobut.logger.Logger;
import com.hyphenate.easeui.domain.ChatRoomMsgRemind;
import com.hyphenate.easeui.domain.EaseRoomInfo;
import com.hyphenate.easeui.domain.EaseUserEnterLiveInfo;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Live room screen; its EventBus handlers run on the main thread, so they update views directly.
 */
public class LiveActivity extends MCallFragmentActivity {

    @BindView(R.id.ll_new_msg_tips)
    LinearLayout llNewMsgTips;
    @BindView(R.id.svgaView)
    LiveSvgaGiftView mSVGAView;
    @BindView(R.id.tv_new_msg_count)
    TextView tvNewMsgCount;
    private List<TextView> nameTextViews = new ArrayList<>();
    private List<ImageView> avatarViews2 = new ArrayList<>();
    private List<GiftListBean> giftList = new ArrayList<>();
    private boolean animationRunning;//判断动画是否正在播放
    List<LiveRankingBean> rankingList = new ArrayList<>();
    private Context context;
    int pendingCount;
    private LiveRoomChatFragment chatFragment;
    LiveContributionAdapter adapter;
    private boolean horseAnimationBlocked;
    List<EaseUserEnterLiveInfo> enterLiveInfos;
    @BindView(R.id.ll_atView)
    LinearLayout llAtView;
    @BindView(R.id.iv_atAvatar)
    ImageView ivAtAvatar;
    private LiveBoardSettingFragment boardSettingFragment;
    private ScheduledThreadPoolExecutor scheduledExecutor;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ZegoEvent event) {
        Logger.d("ZegoEvent =" + event.event_type);
        switch (event.event_type) {
            case 26:
                LiveLoginManager.getInstance().logoutLiveRoom();
                handler.sendEmptyMessage(1004);
                break;
            case 18:
                // With no network the failure dialog is not shown at all.
                if (!AppUtils.isNetworkConneted(MCallApplication.getInstance().getContext()))
                    return;
                MessageDialog dialog = new MessageDialog(context);
                dialog.setMessage("进入房间失败，请重新进入");
                dialog.setSingleBtn(true);
                dialog.setYesOnclickListener("确定", () -> onEnterRoomFailed(dialog));
                dialog.show();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatRoomMsgRemind remind) {
        Logger.d("ChatRoomMsgRemind =" + remind.type);
        switch (remind.type) {
            case 100:
                llNewMsgTips.setVisibility(View.VISIBLE);
                pendingCount++;
                // Only the label is capped: pendingCount keeps counting, so 150 unread messages
                // shows "99+条新消息" and the real count stays in the field.
                if (pendingCount > 99) {
                    tvNewMsgCount.setText("99+条新消息");
                } else {
                    tvNewMsgCount.setText(pendingCount + "条新消息");
                }
                break;
            case 101:
                // Resetting the count here makes the next 100 start again at 1.
                pendingCount = 0;
                llNewMsgTips.setVisibility(View.GONE);
                break;
            case 102:
                Logger.d("at msgid starId = " + remind.emMessage.getMsgId());
                Logger.d("at msgid txt =" + remind.emMessage.getBody());
                boolean isRead = recordAtMessage(remind.emMessage.getMsgId());
                Logger.d("at msgid isread =" + isRead);
                // recordAtMessage reports whether this id was already recorded; a repeated @
                // message shows nothing.
                if (isRead) return;
                // The avatar is loaded only when the tip goes from GONE to visible, so it keeps
                // the first sender's image until case 103 hides it.
                if (llAtView.getVisibility() == View.GONE) {
                    llAtView.setVisibility(View.VISIBLE);
                    String jsonRoom = remind.emMessage.getStringAttribute("roomInfo", "");
                    EaseRoomInfo info = new Gson().fromJson(jsonRoom, EaseRoomInfo.class);
                    ImageLoader.getInstance().loadImage(context, ivAtAvatar, info.getImg());
                }
                // Only the first at-position is kept while the fragment holds -1, so later @
                // messages do not move the scroll target.
                if (chatFragment.getAtMsgPosition() == -1) {
                    Logger.d("scrollTo atPosition =" + remind.atPosition);
                    chatFragment.setAtMsgPosition(remind.atPosition);
                }
                break;
            case 103:
                llAtView.setVisibility(View.GONE);
                break;
            case 104:
                Logger.d("记录 at msgid =" + remind.emMessage.getMsgId());
                // Records the id without showing a tip, so a later 102 for the same message id is
                // treated as read and skipped.
                recordAtMessage(remind.emMessage.getMsgId());
                break;
        }
    }

    private Handler handler;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EaseUserEnterLiveInfo info) {
        Logger.d("EaseHorseEnterInfo =" + new Gson().toJson(info));
        if (enterLiveInfos == null) {
            enterLiveInfos = new ArrayList<>();
        }
        // Every entry is queued before playback, so entries that arrive while an animation runs
        // are not lost.
        enterLiveInfos.add(info);


        playEnterAnimation();
    }

    AudioManager.OnAudioFocusChangeListener audioFocusListener;

    @Override
    protected void onPause() {
        super.onPause();
        // Blocks the entry animation while the screen is paused; onResume lifts the block.
        horseAnimationBlocked = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        horseAnimationBlocked = false;
    }

    public void playNormalGiftAnimation() {
        // Precondition: giftList must not be empty, or get(0) throws IndexOutOfBoundsException.
        GiftListBean bean = giftList.get(0);
        Logger.d("---getSvgaUrl---", bean.getSvgaUrl());
        if (!TextUtils.isEmpty(bean.getSvgaUrl())) {
            mSVGAView.playSvagAnimation(bean.getAutoID(), bean.getSvgaUrl());
            // animationRunning is set only on the SVGA path; a gift without an SVGA URL goes to
            // playGiftAnimation instead.
            animationRunning = true;
        } else {
            playGiftAnimation();
        }
    }

    public void showExitDialog(int eventBusCode, String message) {
        MessageDialog dialog = new MessageDialog(context);
        dialog.show();
        dialog.setMessage(message);
        dialog.setNoOnclickListener("取消", dialog::dismiss);
        dialog.setYesOnclickListener("确定", () -> {
            onDialogChoice(dialog, eventBusCode);
        });
    }

    SoftKeyboardHelper.Callback keyboardStateListener;
}
