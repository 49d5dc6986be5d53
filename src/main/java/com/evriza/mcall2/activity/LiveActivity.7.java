package com.evriza.mcall2.activity;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.c.a.f_2;
import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.adapter.LiveContributionAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.dialog.MessageDialog;
import com.evriza.mcall2.entity.bean.ApplyListBean;
import com.evriza.mcall2.entity.bean.GiftListBean;
import com.evriza.mcall2.entity.bean.LiveDetailBean;
import com.evriza.mcall2.entity.bean.LiveRankingBean;
import com.evriza.mcall2.entity.bean.LiveRoomGift;
import com.evriza.mcall2.entity.bean.LiveRoomLockBean;
import com.evriza.mcall2.entity.bean.LiveUserBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.ApplyLineEvent;
import com.evriza.mcall2.entity.event.LiveLineEvent;
import com.evriza.mcall2.floatWindow.manager.FloatDataManager;
import com.evriza.mcall2.fragment.ChatRoomSendGiftFragment;
import com.evriza.mcall2.live.LiveLoginManager;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.api.ApiConfig;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.popupWindow.LiveEarsTalkPopupWindow;
import com.evriza.mcall2.util.SpUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mcall2.view.SoftKeyboardHelper;
import com.evriza.mh.R;
import com.g.a.a_2;
import com.hyphenate.chat.EMClient;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.greenrobot.eventbus.EventBus;

public class LiveActivity extends MCallFragmentActivity {
    private LiveDetailBean.OnlyOneDataBean liveDetail;
    private Context context;

    private List<TextView> nameTextViews = new ArrayList<>();
    private List<ImageView> avatarViews2 = new ArrayList<>();

    @BindView(R.id.banner)
    BGABanner mHeadBanner;
    private List<LiveDetailBean.OnlyOneDataBean.AdBannerBean> adBannerList;
    private boolean isUserGuard = false;
    private boolean isAuthor = false;
    /**
     * 查看礼物列表弹窗
     */
    ChatRoomSendGiftFragment sendGiftFragment;
    /**
     * 我要连麦标识
     */
    @BindView(R.id.img_line)
    ImageView imgLine;

    private ScheduledThreadPoolExecutor scheduledExecutor;
    /**
     * 连麦列表
     */
    private List<ApplyListBean> applyList;
    List<LiveRankingBean> rankingList = new ArrayList<>();

    private int retryCount;
    /**
     * 是否申请了连麦
     */
    private boolean isApplying;

    private final int FIRST_LINE_MAX_SEATS;
    private final int FOURTH_SEAT_INDEX;
    private final int ACTION_KICK;
    private final int ACTION_CONNECT;
    private final int ACTION_FORBID_ON;
    private final int ACTION_PIN_ON;

    private List<LiveDetailBean.OnlyOneDataBean.HeadBean> headBeanList;
    /**
     * 直播间锁对象，
     */
    private LiveRoomLockBean roomLockBean;

    LiveDetailBean.OnlyOneDataBean.LiveRoomRank liveRoomRank;
    LiveContributionAdapter contributionAdapter;
    LiveEarsTalkPopupWindow earsTalkPopupWindow;
    private String authorAvatarUrl;
    private Handler handler;

    /**
     * 键盘收起展开
     */
    SoftKeyboardHelper.Callback keyboardStateListener;

    // 音频焦点监听
    AudioManager.OnAudioFocusChangeListener audioFocusListener;

    /**
     * 邀请连麦
     *
     * @param authBean
     *            被邀请的用户
     */
    private void inviteConnect(ApplyListBean authBean) {
        a_2.d("邀请连麦 ---- ");
        a_2.d("邀请连麦 ---- " + isAuthor);
        a_2.d("邀请连麦 ---- " + liveDetail.getCurrentLiveID());
        a_2.d("邀请连麦 ---- " + applyList);
        // Only the author may invite, and only while the current live ID is positive. A zero or
        // negative ID means no session is running, so nothing is sent.
        if (!(isAuthor && liveDetail.getCurrentLiveID() > 0)) {
            return;
        }

        String errorMsg = null;
        // The limit is four connected users. With four entries already in the list, the invitation
        // is refused before any event is sent.
        if(applyList != null && applyList.size() >= 4){
            errorMsg = "连线人数已达上限！";
        }else if(isUserOnLine("" + authBean.getUserID())){
            errorMsg = "观众已在麦上！";
        }

        // The toast and event 1010 go out only when no limit or duplicate check produced a
        // message.
        if(errorMsg == null){
            ToastUtils.showToast("已向对方发出邀请！");
            sendLineEvent(1010, authBean);
        }else{
            ToastUtils.showToast(errorMsg);
        }
    }

    /**
     * 禁言功能具体实现
     *
     */
    private void updateForbidStatus(String userID, int status) {

        // Only the author can change a user's forbid status. Other callers return before any
        // request or loading dialog.
        if (!(isAuthor)) {
            return;
        }

        showLoadingDialog("", false);

        Map<String, String> param = new HashMap<>();
        param.put(RequestKeys.METHOD, "LiveForbidUser");
        // The status is sent as IsEnable, and ForbidType is always 1. The same status later
        // chooses the event code.
        param.put("IsEnable", String.valueOf(status));
        param.put("ForbidType", String.valueOf(1));
        param.put(RequestKeys.TO_USER_ID, userID);

        // Without liveDetail the request still goes out, just without the live IDs.
        if (liveDetail != null) {
            param.put(RequestKeys.CURRENT_LIVE_ID, String.valueOf(liveDetail.getCurrentLiveID()));
            param.put(RequestKeys.LIVE_ID, String.valueOf(liveDetail.getLiveID()));
        }

        ApiClient.getInstance().LiveForbidUser(param, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoadingDialog();
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                // Once the activity is finishing, the response is ignored and no line event is
                // sent.
                if(isFinishing()){
                    return;
                }

                a_2.d("直播间禁言 ---- " + response.toString());

                if (response.isReturnStatus()) {
                    ToastUtils.showToast(response.getMessageCN());

                    // Status 1 maps to event 1011 and any other value maps to 1012. The event bean
                    // carries only the user ID.
                    int msgCode = status == 1 ? 1011 : 1012;

                    ApplyListBean data = new ApplyListBean();
                    data.setUserID(userID);
                    sendLineEvent(msgCode, data);
                }

                hideLoadingDialog();
            }
        });
    }

    /**
     * This returns false when liveDetail is null or the connected list is null or empty. IDs are
     * compared as strings.
     */
    private boolean isUserOnLine(String userId) {
        if(liveDetail != null && applyList != null && !applyList.isEmpty()){
            for (int j = 0; j < applyList.size(); j++) {
                if (userId.equals(""
                        + applyList.get(j).getUserID())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * This returns the list position of the first entry whose getIndex equals the given seat. It
     * returns -1 when there is no match or the list is null or empty.
     */
    private int findLinePosition(int linkPosition) {

        if(applyList != null && !applyList.isEmpty()){
            for (int j = 0; j < applyList.size(); j++) {
                if (linkPosition == applyList.get(j).getIndex()) {
                    return j;
                }
            }
        }
        return -1;
    }

    /**
     * 保存设置
     */
    private void saveBoardSetting() {
        if(liveDetail != null){
            // The stored value joins the user ID and the notice text, for example "1001-notice". A
            // changed notice therefore produces a different stored value.
            String SP_NOTICE = User.getInstance().getUserId() + "-" + liveDetail.getLiveAffiche();
            SpUtils.putString(mContext, "is_save_board", SP_NOTICE);
        }
    }

    private static void dismissDialog(MessageDialog dialog) {
        dialog.dismiss();
    }

    /**
     * 获取直播间用户卡片信息
     *
     * @param authBean 用户
     */
    private void loadUserCardInfo(ApplyListBean authBean) {

        // Only the author can open a user card. Other callers return before the loading dialog is
        // shown.
        if (!(isAuthor)) {
            return;
        }


        showLoadingDialog("",true);

        Map<String, String> param = new HashMap<>();
        param.put(RequestKeys.METHOD, "GetLiveUserInfo");
        param.put(RequestKeys.TO_USER_ID, String.valueOf(authBean.getUserID()));
        if (liveDetail != null) {
            param.put(RequestKeys.CURRENT_LIVE_ID, String.valueOf(liveDetail.getCurrentLiveID()));
        }

        ApiClient.getInstance().getLiveUserInfo(param, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoadingDialog();
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);

                a_2.d("直播间卡片信息 --- " + response.toString());

                if (response.isReturnStatus()) {

                    LiveUserBean data = (LiveUserBean) response.getData();
                    if (data != null) {

                        // The forbid status is copied only on a successful response with data.
                        // Otherwise the bean keeps its previous value.
                        authBean.setForbidStatus(data.getIsForbidMsg());
                    }

                }
                // The control popup opens whether or not the request succeeded.
                showControlLinePopup(authBean,false, false);
                hideLoadingDialog();
            }
        });
    }

    private boolean isOperationAllowed(String targetUserId) {
        return false;
    }

    private void initHeadBanner() {
        BGABanner.Adapter bannerAdapter = new BGABanner.Adapter<View, LiveDetailBean.OnlyOneDataBean.HeadBean>() {

            @Override
            public void fillBannerItem(BGABanner banner, View itemView, LiveDetailBean.OnlyOneDataBean.HeadBean model, int position) {
                if (model == null) {
                    return;
                }
                // 加载头像
                loadHeadImage(itemView, model);
            }
        };

        // Pages change over 3000 ms.
        mHeadBanner.setPageChangeDuration(3000);
        mHeadBanner.setAdapter(bannerAdapter);


        mHeadBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        if (null != liveDetail) {
            headBeanList = liveDetail.getLiveHeadList();
            a_2.d("直播间对象 -- " + new f_2().toJson(liveDetail));
            a_2.d("直播间对象 --getIsCanSendImg : " + liveDetail.getIsCanSendImg());
            a_2.d("直播间对象 -- " + headBeanList);

            if (headBeanList == null) {
                headBeanList = ApiConfig.headList;
                ApiConfig.headList.clear();
            }

            // An empty head list gets one entry built from the author's avatar, so the banner
            // always has something to show.
            if (headBeanList != null && headBeanList.isEmpty()) {
                LiveDetailBean.OnlyOneDataBean.HeadBean bean = new LiveDetailBean.OnlyOneDataBean.HeadBean();
                bean.setLiveHead(authorAvatarUrl);
                headBeanList.add(bean);
            }
        }

        // Banner data and the click delegate are set only when there is at least one head.
        if (headBeanList != null && !headBeanList.isEmpty()) {
            mHeadBanner.setData(R.layout.banner_live_head_item, headBeanList, null);
            // Auto play is enabled only when there are at least two heads.
            mHeadBanner.setAutoPlayAble(headBeanList.size() > 1);
            mHeadBanner.setDelegate((BGABanner.Delegate<View, LiveDetailBean.OnlyOneDataBean.HeadBean>) (banner, view, model, position) -> {
                onBannerClick(banner, view, model, position);
            });
        }
    }

    /**
     * When openMode is 2, the lock dialog always opens with the purchase prices. In other modes it
     * opens only when the term has not been bought, and otherwise the lock room popup is shown.
     */
    private void checkRoomPay(int openMode) {

        showLoadingDialog("",true);

        Map<String, String> param = new HashMap<>();
        param.put(RequestKeys.METHOD, "GetLiveEncrypPrice");
        param.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        param.put(RequestKeys.LIVE_ID, String.valueOf(liveDetail.getLiveID()));
        ApiClient.getInstance().getLiveRoomPay(param, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);

                a_2.d("直播间付费 ----- " + e.getMessage());

                hideLoadingDialog();
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);

                a_2.d("直播间付费 ----- " + response.toString());

                if(isFinishing()){
                    return;
                }

                if (response.isReturnStatus()) {
                    roomLockBean = (LiveRoomLockBean) response.getData();

                    if (roomLockBean == null) {
                        return;
                    }
                    LiveRoomLockBean.OnlyOneDataBean roomLockData = roomLockBean.getOnlyOneData();
                    if (openMode == 2 ||(roomLockData != null && !roomLockData.isBuyTerm())) {
                        showLiveLockDialog(roomLockData.getBuyPrices(), roomLockBean, openMode);
                    } else {
                        showLockRoomPopup();
                    }

                }

                hideLoadingDialog();
            }
        });
    }

    private void leaveRoomAndDismiss(MessageDialog mMessageDialog) {
        // The client leaves the chat room before closeLive runs.
        EMClient.getInstance().chatroomManager().leaveChatRoom(liveDetail.getHXCharID());
        closeLive();

        mMessageDialog.dismiss();
    }

    private void removeFromLineList(ApplyListBean applyListBean) {
        // Entries are removed through the iterator so the list can shrink while it is being
        // walked. Every entry with a matching user ID is removed, not just the first.
        Iterator<ApplyListBean> iterator = applyList.iterator();
        while (iterator.hasNext()) {
            if (String.valueOf(iterator.next().getUserID()).equals(applyListBean.getUserID())) {
                iterator.remove();
            }
        }
        // Seats are redrawn even when nothing was removed.
        refreshMicSeats();
    }

    private void showPayPrompt(String msgText) {
        final MessageDialog mMessageDialog = new MessageDialog(context);
        mMessageDialog.show();
        mMessageDialog.setMessage(msgText);
        mMessageDialog.setNoOnclickListener("知道了", () -> dismissDialog(mMessageDialog));
        mMessageDialog.setYesOnclickListener("立即续费", () -> closeDialogAndRefresh(mMessageDialog));
    }

    private void preloadGiftSvga() {

        Map<String, String> param = new HashMap<>();
        param.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        // Only gift type 3 is requested for SVGA preloading.
        param.put("GiftType", String.valueOf(3));
        param.put(RequestKeys.METHOD, "GetGiftList");
        ApiClient.getInstance().getGiftList(param, new ResultObserver() {
            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);

                a_2.d("直播间礼物列表 --- " +  response.toString());

                if(response.isReturnStatus()){
                    LiveRoomGift liveGift = (LiveRoomGift) response.getData();
                    List<GiftListBean> listData = liveGift.getOnlyOneData();
                    if(null != listData && !listData.isEmpty()){
                        for(int i = 0; i < listData.size(); i++){
                            GiftListBean item = listData.get(i);
                            if(!TextUtils.isEmpty(item.getSvgaUrl())){
                                // Each download has its own try block, so one failing item does
                                // not stop the remaining downloads.
                                try {
                                    downloadGiftSvga(item.getSvgaUrl(),item.getAutoID());
                                } catch (Exception e) {

                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * When isRetrying is 1, message 1013 is scheduled 1000 ms later on every outcome: error,
     * success and failed status.
     */
    private void cancelApplyConnect(int isRetrying) {

        showLoadingDialog("",false);

        Map<String, String> param = new HashMap<>();

        if(liveDetail == null){
            return;
        }

        param.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        param.put(RequestKeys.METHOD, "CancelApplyConnect");
        param.put(RequestKeys.LIVE_ID, String.valueOf(liveDetail.getLiveID()));
        param.put(RequestKeys.CURRENT_LIVE_ID, String.valueOf(liveDetail.getCurrentLiveID()));
        ApiClient.getInstance().cancelApplyConnect(param, new ResultObserver(false) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);

                hideLoadingDialog();
                if(isRetrying == 1) {
                    handler.sendEmptyMessageDelayed(1013, 1000);
                }

            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);

                if(isFinishing()){
                    return;
                }

                a_2.d("取消申请连麦----- " + response.toString());

                if (response.isReturnStatus()) {
                    // On success, the apply state is cleared in four places: the button,
                    // liveDetail, this field and FloatDataManager. After that, the cancel is
                    // broadcast as line state 1013 and as ApplyLineEvent 53.
                    imgLine.setSelected(false);
                    liveDetail.setIsConnectStatus(false);
                    isApplying = false;
                    FloatDataManager.getInstance().setApply(false);
                    notifyLiveLineState(1013);
                    EventBus.getDefault().post(new ApplyLineEvent(53));
                    if(isRetrying == 1 && handler != null){
                        handler.sendEmptyMessageDelayed(1013, 1000);
                    }
                }else{
                    if(isRetrying == 1 && handler != null){
                        handler.sendEmptyMessageDelayed(1013, 1000);
                    }
                }

                hideLoadingDialog();
            }
        });
    }


    private void dismissAndOpenVip(MessageDialog mMessageDialog) {
        mMessageDialog.dismiss();
        VipOpenActivity.openVipActivity(context,true);
    }

    private void onHostAgreeConnect(ApplyListBean authBean) {
        if(authBean == null){
            return;
        }

        a_2.d("主播同意连麦 ---- " + authBean.getNickName() + " -- " + authBean.getUserID());

        // The publish setup runs only when the accepted user is the current user. For anyone else,
        // only the seats are refreshed.
        if (authBean.getUserID().equals(User.getInstance().getUserId())) {

            a_2.d("startAudiencePublish");

            // The connect and apply flags are set before publishing starts, so the float window
            // sees the user as connected and no longer applying.
            FloatDataManager.getInstance().setConnect(true);
            FloatDataManager.getInstance().setApply(false);
            isApplying = false;
            LiveLoginManager.getInstance().switchUserLinkStatus(true);
            LiveLoginManager.getInstance().startAudiencePublish(context,authBean, String.valueOf(liveDetail.getLiveID()));
            imgLine.setSelected(true);

            StringBuilder linkedUserList = new StringBuilder("");

            a_2.d("主播同意连麦 ---- " + applyList);

            // When no list exists yet, it starts with just the accepted user.
            if (applyList == null) {
                List<ApplyListBean> tmpLineList = new ArrayList<>();
                tmpLineList.add(authBean);
                applyList = new ArrayList<>();
                applyList.addAll(tmpLineList);
            } else {
                // Connected IDs are joined with commas, for example "12,34,". The accepted user is
                // added only if their ID does not appear in that string.
                for (int i = 0; i < applyList.size(); i++) {
                    linkedUserList.append(applyList.get(i).getUserID()).append(",");
                    a_2.d("主播同意连麦 ---- " + applyList.get(i).getNickName() + " -- " + applyList.get(i).getUserID());
                }
                if (!linkedUserList.toString().contains("" + authBean.getUserID())) {
                    applyList.add(authBean);
                }
            }
        }

        // Seats are refreshed for every accepted user, not only the current one.
        refreshMicSeats();
    }

    private void parseIntentData() {
        liveDetail = (LiveDetailBean.OnlyOneDataBean) getIntent().getSerializableExtra("LiveDetailInfo");

        if (null != liveDetail) {

            isUserGuard = liveDetail.isUserGurad();
            // The retry count starts from the apply count that the live detail reports.
            retryCount = liveDetail.getApplyCount();

            LiveLoginManager.getInstance().setAppID(liveDetail.getAppID());

            // A missing connection list is replaced with an empty one, so the copy below and later
            // readers never see null.
            if(liveDetail.getConnctionList() == null){
                liveDetail.setConnctionList(new ArrayList<>());
            }
            applyList.addAll(liveDetail.getConnctionList());

            adBannerList = liveDetail.getBanners();
            a_2.d("-- connectionList --",applyList.size());
        }
    }

    /**
     * 通知其他操作
     */
    private void notifyLiveLineState(int eventType) {
        try {
            if(liveDetail == null){
                return;
            }

            a_2.d("关闭直播 --- " + eventType);

            ApplyListBean applyListBean = createSelfApplyBean();
            a_2.d("关闭直播 --- " + new f_2().toJson(applyListBean));

            // Event 1009 is not posted on the EventBus, and every other event is posted locally.
            // All events are then sent as a room message.
            if (eventType != 1009) {
                EventBus.getDefault().post(new LiveLineEvent(eventType, applyListBean));
            }
            if (eventType == 1009) {
                // For 1009, the bean's fan field carries the current live ID before it is
                // serialized.
                applyListBean.setIsFan(liveDetail.getCurrentLiveID());
            }
            LiveLoginManager.getInstance().sendRoomMsg(eventType, new f_2().toJson(applyListBean));
        } catch (Exception e){
            a_2.d("关闭直播 --- " + e.getMessage());
        }
    }
}
