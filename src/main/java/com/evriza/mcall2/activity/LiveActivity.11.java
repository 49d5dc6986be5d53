package com.evriza.mcall2.activity;
import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.c.a.f_2;
import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.adapter.LiveContributionAdapter;
import com.evriza.mcall2.dialog.lukcyTreasure.LuckyTreasureWinDialog;
import com.evriza.mcall2.entity.bean.ApplyListBean;
import com.evriza.mcall2.entity.bean.GiftListBean;
import com.evriza.mcall2.entity.bean.LiveDetailBean;
import com.evriza.mcall2.entity.bean.LiveRankingBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.LiveLineEvent;
import com.evriza.mcall2.entity.event.LiveOnlineEvent;
import com.evriza.mcall2.entity.event.LongClickChatRoomAvatarEvent;
import com.evriza.mcall2.entity.event.LuckyGiftWinBean;
import com.evriza.mcall2.entity.event.MessageEvent;
import com.evriza.mcall2.entity.event.PhoneStateEvent;
import com.evriza.mcall2.entity.event.SendChatRoomMessages;
import com.evriza.mcall2.entity.event.SendLiveGiftEvent;
import com.evriza.mcall2.entity.event.ShowGiftPackEvent;
import com.evriza.mcall2.entity.event.VisitorLoginSuccessEvent;
import com.evriza.mcall2.floatWindow.manager.FloatDataManager;
import com.evriza.mcall2.live.LiveLoginManager;
import com.evriza.mcall2.live.ZegoUserModel;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.SpUtils;
import com.evriza.mcall2.popupWindow.LiveEarsTalkPopupWindow;
import com.evriza.mcall2.popupWindow.liveBoard.LiveBoardSettingFragment;
import com.evriza.mcall2.view.SoftKeyboardHelper;
import com.g.a.a_2;
import com.hyphenate.easeui.utils.AtUserBean;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Live room screen. EventBus handlers here keep the mic seats (applyList), the wait count and
 * liveDetail in step with the room's line, seat and message events.
 */
public class LiveActivity extends MCallFragmentActivity {


    private LiveDetailBean.OnlyOneDataBean liveDetail;
    private List<LiveDetailBean.OnlyOneDataBean.AdBannerBean> adBannerList;

    private boolean animationRunning;
    private List<TextView> nameTextViews = new ArrayList<>();
    private List<ImageView> imageViews = new ArrayList<>();
    private List<GiftListBean> giftList = new ArrayList<>();

    @BindView(com.evriza.mh.R.id.img_authorForbidSpeak)
    ImageView imgAuthorForbidSpeak;
    @BindView(com.evriza.mh.R.id.img_line)
    ImageView imgLine;
    @BindView(com.evriza.mh.R.id.tv_authorWaitLineNum)
    TextView tvAuthorWaitLineNum;

    SoftKeyboardHelper.Callback keyboardStateListener;
    private boolean isApplying; //是否连麦中
    private List<ApplyListBean> applyList;
    private LiveBoardSettingFragment boardSettingFragment;
    LiveEarsTalkPopupWindow earsTalkPopup; //悄悄话PopupWindow
    private List<AtUserBean> atUsers = new ArrayList<>();
    private boolean isAuthor = false;
    private final int messageCodeE;
    private final int guestLimit;
    private final int endLine;
    private Handler handler;
    private Context context;
    private long lastActionTime;

    private int retryCount;
    LiveContributionAdapter adapter;
    private boolean isSetupDone = false;
    private boolean followHidden;
    List<LiveRankingBean> rankingList = new ArrayList<>();
    LiveDetailBean.OnlyOneDataBean.LiveRoomRank liveRoomRank;

    /**
     * Line events are dropped until liveDetail and handler are both set, so each case below can
     * use them without further null checks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LiveLineEvent model) {

        if (liveDetail == null) {
            return;
        }
        if (handler == null) {
            return;
        }

        a_2.d("lineMsgType =" + model.eventType);
        int applySize = 0;
        switch (model.eventType) {
            // A new apply raises the shown wait count by one. For example, text "3" becomes 4.
            // When the text is empty, retryCount is used as is. The text must hold a plain integer
            // for Integer.valueOf.
            case 1000: {
                //申请连麦
                if (!TextUtils.isEmpty(tvAuthorWaitLineNum.getText()))
                    applySize = Integer.valueOf(tvAuthorWaitLineNum.getText().toString()) + 1;
                else
                    applySize = retryCount;

                a_2.d("countNum =" + applySize);
                setWaitLineCount(applySize);

                break;
            }
            // A cancel lowers the shown count by one. For example, "3" becomes 2, and empty text
            // gives retryCount - 1. Then the cancelling user's seat state is updated.
            case 1001: {
                //取消申请
                if (!TextUtils.isEmpty(tvAuthorWaitLineNum.getText()))
                    applySize = Integer.valueOf(tvAuthorWaitLineNum.getText().toString()) - 1;
                else
                    applySize = retryCount - 1;

                setWaitLineCount(applySize);
                updateLineUserState(model.getLineUser());
                break;
            }
            // With no seats taken there is nothing to close, so this returns before any reset.
            case 1002: {
                a_2.d("闭麦操作 ---- ");
                if (applyList.isEmpty())
                    return;
                removeLineUser(model.getLineUser());
                // When the closed seat is the current user's own, publishing stops. The apply and
                // connect flags are then cleared both here and in FloatDataManager, so the float
                // window shows the same state.
                if (model.lineUser.getUserID().equals(User.getInstance().getUserId())) {
                    imgLine.setSelected(false);
                    LiveLoginManager.getInstance().stopPublish();
                    LiveLoginManager.getInstance().switchUserLinkStatus(false);
                    isApplying = false;
                    FloatDataManager.getInstance().setApply(false);
                    FloatDataManager.getInstance().setConnect(false);
                    liveDetail.setIsConnectStatus(false);
                }

                // Only the author also disconnects the closed user's mic.
                if (isAuthor) {
                    a_2.d("闭麦操作 ---- ");
                    disconnectUserMic(0, model.getLineUser());
                }
                break;
            }
            // A kicked current user leaves the room. The return skips removeLineUser because the
            // screen is closing.
            case 1004: {
                if (model.getLineUser().getUserID().equals(User.getInstance().getUserId())) {
                    ToastUtils.showToast("你被踢出了房间");
                    exitLiveRoom();
                    return;
                }
                removeLineUser(model.getLineUser());
                break;
            }
            // The author ignores this event. Viewers reset line, ban and live state, stop all
            // streams and log out of the room.
            case 1005: {
                a_2.d("闭麦操作 ---- ");
                if (isAuthor)
                    return;
                imgLine.setSelected(false);
                a_2.d("主播下播 --- 111");
                isApplying = false;
                FloatDataManager.getInstance().setConnect(false);
                FloatDataManager.getInstance().setApply(false);
                liveDetail.setIsConnectStatus(false);
                liveDetail.setBannedOwn(false);
                liveDetail.setCurrentLiveID(0);
                imgAuthorForbidSpeak.setVisibility(View.GONE); //取消禁言
                MCallHelper.stopAllStreamID(liveDetail, true);
                LiveLoginManager.getInstance().logoutLiveRoom();
                // Publishing and mixed playback are stopped only when seats were taken. The seat
                // list is emptied after that.
                if (applyList != null && !applyList.isEmpty()) {
                    LiveLoginManager.getInstance().stopPublish();
                    LiveLoginManager.getInstance().stopPlayMixLive();
                    applyList.clear();
                }
                stopSoundPolling();
                updateLiveInfo();

                break;
            }
            case 1006: {
                imgLine.setSelected(false);
                liveDetail.setIsConnectStatus(false);
                MCallHelper.stopAllStreamID(liveDetail, false);
                applyList.clear();
                updateLiveInfo();
                break;
            }
            // After a ZEGO login the author plays the stream named "userID_liveID". For example,
            // user 12 with live 34 gives "12_34". When not logged in, message 1004 goes to the
            // handler instead.
            case 1009: {//主播登录ZEGO成功
                a_2.d("主播登录zego成功 ----" + LiveLoginManager.getInstance().isLoginLiveZego());
                if (LiveLoginManager.getInstance().isLoginLiveZego()) {
                    a_2.d("主播登录zego成功 ----");
                    if (isAuthor) {

                        LiveLoginManager.getInstance().starPlayLive(liveDetail.getUserID() + "_" + String.valueOf(liveDetail.getLiveID()));

                    }

                } else
                    handler.sendEmptyMessage(1004);
                // currentLiveID comes from the event's line user in both branches, so
                // updateLiveInfo sees the new value.
                liveDetail.setCurrentLiveID(model.getLineUser().getIsFan());
                updateLiveInfo();
                break;
            }
            case 1007: {
                a_2.d("isForbidSpeaker =" + model.lineUser.isForbidStatus());
                // A ban on the room owner only sets bannedOwn and, for the author, the local mic.
                // The return keeps the seat list untouched.
                if (liveDetail.getUserID().equals(model.lineUser.getUserID())) {
                    if (model.lineUser.isForbidStatus() == 1) {
                        liveDetail.setBannedOwn(true);
                        if (isAuthor)
                            LiveLoginManager.getInstance().openMic(false);
                    } else {
                        liveDetail.setBannedOwn(false);
                        if (isAuthor)
                            LiveLoginManager.getInstance().openMic(true);
                    }
                    return;
                }
                //获取下标
                int index = getLineIndex("" + model.lineUser.getUserID());
                // The seat position is looked up by user ID. The flags below are written at that
                // position in applyList.
                int positon = onSeatClick(index);
                a_2.d("主播禁言 ---- " + index);
                a_2.d("主播禁言 ---- " + model.lineUser.getUserID() + " --- " + User.getInstance().getUserId());
                a_2.d("主播禁言 ---- " + model.lineUser.getIsLiveUserForbid() + " --- " + model.lineUser.isForbidStatus());
                // Either ban flag mutes the user. forbidStatus 1 is recorded in preference to
                // isLiveUserForbid. Lifting a ban clears both flags.
                if (model.lineUser.getIsLiveUserForbid() == 1 || model.lineUser.isForbidStatus() == 1) {
                    if (model.lineUser.getUserID().equals(User.getInstance().getUserId()))
                        LiveLoginManager.getInstance().openMic(false);

                    if (model.lineUser.isForbidStatus() == 1)
                        applyList.get(positon).setForbidStatus(1);
                    else
                        applyList.get(positon).setIsLiveUserForbid(1);
                } else {
                    if (model.lineUser.getUserID().equals(User.getInstance().getUserId()))
                        LiveLoginManager.getInstance().openMic(true);
                    applyList.get(positon).setForbidStatus(0);
                    applyList.get(positon).setIsLiveUserForbid(0);
                }

                break;
            }

            case 1010: {
                if (model.lineUser.getUserID().equals(User.getInstance().getUserId())) {
                    handleSelfRemoved();
                }
                break;

            }

            // Chat bans apply only when they name the current user.
            case 1011: { //禁言
                if (model.lineUser.getUserID().equals(User.getInstance().getUserId())) {
                    liveDetail.setIsForbidMsg(1); //禁言
                }
                break;
            }
            case 1012: { //解除禁言
                if (model.lineUser.getUserID().equals(User.getInstance().getUserId())) {
                    liveDetail.setIsForbidMsg(0);
                }
                break;
            }
            // Same decrement as a cancel, but without a seat update.
            case 1013: {
                if (!TextUtils.isEmpty(tvAuthorWaitLineNum.getText()))
                    applySize = Integer.valueOf(tvAuthorWaitLineNum.getText().toString()) - 1;
                else
                    applySize = retryCount - 1;
                a_2.d("-setWaitLineNumView-waitNum--" + applySize);
                setWaitLineCount(applySize);
                break;
            }
        }
    }


    /**
     * 麦位信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LiveOnlineEvent model) {

        ApplyListBean lineUser = model.applyLineUser;
        switch (model.event_type) {
            // Applying for a seat needs a started live (currentLiveID > 0). With liveDetail null
            // the check is passed over.
            case 102: {
                if (liveDetail != null && liveDetail.getCurrentLiveID() <= 0) {
                    ToastUtils.showToast("该功能仅限开播后使用");
                    return;
                }

                handleApplyLine(lineUser);
                break;
            }
            case 101: {
                showKickOrMuteDialog(lineUser, 101);
                break;
            }
            case 103: {
                a_2.d("闭麦操作 ---- ");
                disconnectUserMic(0, lineUser);
                break;
            }

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LongClickChatRoomAvatarEvent event) {
        insertAtUser(event.easeRoomInfo.getNickName(), event.easeRoomInfo.getUserID());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LuckyGiftWinBean bean) {
        LuckyTreasureWinDialog dialog = new LuckyTreasureWinDialog(context, bean.getTitle(), bean.getReward(), 1, true);
        dialog.showLuckyGiftDialog(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        switch (event.getMessage()) {
            case "lucky_gift":
                MCallHelper.mobclickAgent(context, "live_room", "直播间幸运礼物IM消息点击");
                showGiftDialog(liveDetail.getUserID() + "", liveDetail.getNickName(), liveDetail.getDataUrl(), 0, User.getInstance().getStringUserId(), true);
                break;
            case "hx_send_message":
                // @-users are cleared only for page 100 with id 1.
                if (event.getPageId() == 100)
                    if (event.getId() == 1)
                        atUsers.clear();
                break;
            //礼物连击动画播放结束
            case "finish":
            case "normal_finish":
                if (giftList != null && !giftList.isEmpty())
                    giftList.remove(0);
                animationRunning = false;
                playAnimationByOrder();
                break;
            // On error the head is kept and playback is retried through playGiftAnimation.
            case "error":
                a_2.d("--动画ERROR--");
                animationRunning = false;
                playGiftAnimation();
                break;

            // The saved greeting is sent as an @mention to the user in code/secondCode. An empty
            // greeting sends nothing.
            case "send_input_word":
                String word = SpUtils.getString(context, "live_save_input_word", "");
                a_2.d("打招呼内容 ---- " + word);
                if (TextUtils.isEmpty(word))
                    return;
                // The mention text is wrapped on both sides by the marker from
                // convertHexToString("0F").
                String send_word = AppUtils.convertHexToString("0F") + "@" + event.getCode() + " " + AppUtils.convertHexToString("0F");
                // atUsers is replaced so the message carries only this one mention.
                atUsers.clear();
                AtUserBean atUserBean = new AtUserBean();
                atUserBean.setNickName(event.getCode());
                atUserBean.setUserID(event.getSecondCode());
                atUsers.add(atUserBean);
                EventBus.getDefault().post(new SendChatRoomMessages(send_word + word, atUsers));
                break;


            // A user leaving ZEGO is removed from the seats. Only the first seat with that ID is
            // removed.
            case "zego_deleted":
                a_2.d("观众zego下麦 ----  " + applyList.size());

                for (ApplyListBean bean : applyList) {
                    a_2.d("观众zego下麦 ----  " + bean.getUserID());
                }

                String json = event.getCode();
                a_2.d("观众zego下麦 ----  " + json);
                try {
                    ZegoUserModel zegoUserModel = new f_2().fromJson(json, ZegoUserModel.class);
                    Iterator<ApplyListBean> it = applyList.iterator();
                    while (it.hasNext()) {
                        final ApplyListBean user = it.next();
                        a_2.d("观众zego下麦 ----  " + user.getUserID() + " -- " + zegoUserModel.getUserID());
                        if (user.getUserID().equals(zegoUserModel.getUserID())) {
                            it.remove(); //删除麦位上的人
                            // Only the author also closes the removed user's mic.
                            if (isAuthor) {
                                a_2.d("闭麦操作 ---- ");
                                disconnectUserMic(0, user);
                            }
                            break;
                        }
                    }

                    for (ApplyListBean bean : applyList) {
                        a_2.d("观众zego下麦 ----  " + bean.getUserID());
                    }
                    a_2.d("观众zego下麦 ----  " + applyList.size());
                    refreshMicSeats();
                } catch (Exception e) {
                    a_2.d("观众zego下麦 ----  " + e.getMessage());
                }

                break;
            // A user joining ZEGO is added to the seats at most once.
            case "zego_add":
                String jsonString = event.getCode();
                ZegoUserModel zegoUserModel = new f_2().fromJson(jsonString, ZegoUserModel.class);
                ApplyListBean bean = new ApplyListBean();
                bean.setDataUrl(zegoUserModel.getDataUrl());
                bean.setUserID(zegoUserModel.getUserID());
                bean.setNickName(zegoUserModel.getNickName());
                bean.setIndex(zegoUserModel.getIndex());
                // The loop skips seats with an empty ID or the same user, and skips all when the
                // joiner is the owner. The first other seat adds the bean and breaks at once, so
                // the list is not walked again after the add.
                for (ApplyListBean item : applyList) {
                    if (TextUtils.isEmpty(item.getUserID()) || item.getUserID().equals(zegoUserModel.getUserID()) || liveDetail.getUserID().equals(zegoUserModel.getUserID()))
                        continue;
                    applyList.add(bean);
                    break;
                }


                // With no seats yet, the joiner is added unless they are the room owner.
                if (applyList.isEmpty() && !bean.getUserID().equals(liveDetail.getUserID()))
                    applyList.add(bean);

                refreshMicSeats();
                break;

            // Refreshed room data replaces liveDetail. Data for another live ID is ignored.
            case "refresh_live_room":
                LiveDetailBean.OnlyOneDataBean fresh = (LiveDetailBean.OnlyOneDataBean) event.getObject();
                a_2.d("111刷新直播间 --- " + fresh);
                a_2.d("111刷新直播间 --- " + liveDetail);
                if (fresh != null) {
                    a_2.d("强制关播 ---- " + fresh.getCurrentLiveID());
                    if (fresh.getLiveID() != liveDetail.getLiveID())
                        return;
                    if (fresh.getConnctionList() == null)
                        fresh.setConnctionList(new ArrayList<>());


                    if (applyList == null)
                        applyList = new ArrayList<>();

                    a_2.d("111刷新直播间 --- " + fresh.getCurrentLiveID());
                    a_2.d("111刷新直播间 --- " + fresh.isUserGurad());
                    a_2.d("111刷新直播间 --LiveAffiche- " + fresh.getLiveAffiche());
                    // Fields kept on the client are copied into the fresh data: level hiding,
                    // image sending, banners, and the rank when the fresh data lacks it.
                    if (liveDetail != null) {
                        boolean isHideCharmLevel = liveDetail.isHideCharmLevel();
                        boolean isHideWealthLevel = liveDetail.isHideWealthLevel();
                        fresh.setHideCharmLevel(isHideCharmLevel);
                        fresh.setHideWealthLevel(isHideWealthLevel);
                        fresh.setIsCanSendImg(liveDetail.getIsCanSendImg());
                        if (adBannerList != null)
                            fresh.setBanners(adBannerList);
                        if (fresh.getLiveRoomRank() == null && liveDetail.getLiveRoomRank() != null)
                            fresh.setLiveRoomRank(liveDetail.getLiveRoomRank());
                    }
                    // Fans and guard flags are carried over, because the fresh data's values are
                    // not used for them.
                    int fans = liveDetail.getIsFans();
                    liveDetail = fresh;
                    liveDetail.setIsFans(fans);
                    liveDetail.setUserGurad(isSetupDone); //是否守护标识
                    followHidden = true;

                    // i stays 0 only when every connection entry matches every seat by ID and
                    // index. An empty list on either side also keeps 0. Only then is
                    // updateLiveInfo called.
                    int i = 0;
                    for (ApplyListBean item : fresh.getConnctionList()) {
                        for (ApplyListBean bean2 : applyList) {
                            if (item.getUserID().equals(bean2.getUserID())) {
                                if (item.getIndex() == bean2.getIndex())
                                    continue;
                            }
                            i = 1;
                            break;
                        }
                    }

                    a_2.d("当前连麦 ----- " + fresh.getConnctionList().size());
                    a_2.d("当前连麦 ----- " + applyList.size());

                    if (i == 0)
                        updateLiveInfo();

                    // Connect status is set false only for a missing or empty apply list.
                    // Otherwise it is set true when the current user is listed, and left as is
                    // when not.
                    List<ApplyListBean> list = fresh.getApplyList();
                    if (list == null || list.isEmpty()) {
                        liveDetail.setIsConnectStatus(false);
                    } else {
                        for (ApplyListBean listBean : list) {
                            if (User.getInstance().getUserId().equals(listBean.getUserID())) {
                                liveDetail.setIsConnectStatus(true);
                            }
                        }
                    }

                    // An author whose live is running asks for the online list to refresh.
                    if (isAuthor && liveDetail.getCurrentLiveID() > 0) {
                        EventBus.getDefault().post(new MessageEvent("refresh_on_line"));
                    }


                    // An author not live but still logged into ZEGO checks whether the live has
                    // closed.
                    if (isAuthor && liveDetail.getCurrentLiveID() <= 0
                            && LiveLoginManager.getInstance().isLoginLiveZego()) {
                        checkLiveClosed();
                    }

                    // Streams are stopped using the float window's room data.
                    if (fresh.getCurrentLiveID() <= 0)
                        MCallHelper.stopAllStreamID(FloatDataManager.getInstance().getmOnlyOneDataBean(), true);
                }
                break;
            // The welcome board is built once, from the first event's codes. Later shows pass the
            // current codes.
            case "live_welcome": //欢迎
                if (boardSettingFragment == null) {
                    boardSettingFragment = LiveBoardSettingFragment.newInstance(2, event.getCode(), event.getSecondCode());
                    boardSettingFragment.setMargin(30);
                }
                if (!boardSettingFragment.isShowing())
                    boardSettingFragment.show(getSupportFragmentManager(), "", event.getCode(), event.getSecondCode());
                break;
            case "live_room_lock":
                showLockRoomPopup();
                break;
            case "live_room_lock_time_up":
                if (isAuthor)
                    onLockTimeUp(event.getCode());
                break;
            case "no_apply_data":
                setWaitLineCount(0); //返回连麦人数为0
                break;
        }

    }

    /**
     * No thread mode is given, so this runs on the posting thread. Ringing pauses the live module
     * and idle resumes it. Other call states are ignored.
     */
    @Subscribe
    public void onEventMainThread(PhoneStateEvent event) {
        switch (event.callState) {
            case TelephonyManager.CALL_STATE_RINGING:
                LiveLoginManager.getInstance().pauseModule(); //通话电话暂停
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                LiveLoginManager.getInstance().resumeModule(); //恢复直播
                break;
        }
    }


    /**
     * 发送礼物
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SendLiveGiftEvent event) {
        // With no target in the event, the gift dialog targets the room owner.
        if (TextUtils.isEmpty(event.sendGiftNum))
            showGiftDialog(String.valueOf(liveDetail.getUserID()), liveDetail.getNickName(), liveDetail.getDataUrl(), 0, User.getInstance().getStringUserId(), true);
        else
            showGiftDialog(event.sendGiftNum, event.sendGiftName, event.img, 0, User.getInstance().getStringUserId(), true);

    }

    /**
     * 直播间领取礼包
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowGiftPackEvent event) {
        // Opens the gift dialog in mode 1 for gift packs, and only while the screen is live and
        // room data exists.
        if (isFinishing() || liveDetail == null)
            return;

        showGiftDialog(liveDetail.getUserID(), liveDetail.getNickName(), liveDetail.getDataUrl(), 1, User.getInstance().getStringUserId(), true);

    }

    /**
     * After a visitor logs in, the room is logged out and message 1004 goes to the handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VisitorLoginSuccessEvent event) {
        if (liveDetail != null) {
            LiveLoginManager.getInstance().logoutLiveRoom();
            handler.sendEmptyMessage(1004);
        }
    }

}
