package com.evriza.mcall2.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.support.animation.DynamicAnimation;
import android.support.animation.SpringAnimation;
import android.support.animation.SpringForce;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.debug.log.Logger;
import com.google.gson.Gson;
import com.evriza.mcall2.MCallApplication;
import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.adapter.LiveContributionAdapter;
import com.evriza.mcall2.dialog.FirstRechargeDialog;
import com.evriza.mcall2.dialog.LiveLockBuyDialog;
import com.evriza.mcall2.dialog.MessageDialog;
import com.evriza.mcall2.entity.bean.ApplyListBean;
import com.evriza.mcall2.entity.bean.FirstCostBean;
import com.evriza.mcall2.entity.bean.GiftListBean;
import com.evriza.mcall2.entity.bean.LiveDetailBean;
import com.evriza.mcall2.entity.bean.LiveRankingBean;
import com.evriza.mcall2.entity.bean.LiveRoomLockBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.floatWindow.data.FloatDataManager;
import com.evriza.mcall2.fragment.ChatRoomSendGiftFragment;
import com.evriza.mcall2.live.LiveLoginManager;
import com.evriza.mcall2.live.ZegoHelper;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.PermissionUtils;
import com.evriza.mcall2.util.SpUtils;
import com.evriza.mcall2.util.ScreenUtils;
import com.evriza.mcall2.popupWindow.LiveEarsTalkPopupWindow;
import com.evriza.mcall2.popupWindow.liveBoard.LiveBoardSettingFragment;
import com.evriza.mcall2.view.NumberAnimTextView;
import com.evriza.mcall2.view.SoftKeyboardHelper;
import com.evriza.mcall2.view.roundimage.RoundedImageView;
import com.evriza.mh.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class LiveActivity extends MCallFragmentActivity {

    @BindView(R.id.img_authorAvatar) RoundedImageView imgAuthorAvatar;
    @BindView(R.id.img_firstAvatar) RoundedImageView imgFirstAvatar;
    @BindView(R.id.img_secondAvatar) RoundedImageView imgSecondAvatar;
    @BindView(R.id.img_thirdAvatar) RoundedImageView imgThirdAvatar;
    @BindView(R.id.img_fourthAvatar) RoundedImageView mImgFourthAvatar;
    @BindView(R.id.img_line) ImageView imgLine;
    @BindView(R.id.iv_earTalk) ImageView ivEarTalk;

    @BindView(R.id.rl_firstLine) RelativeLayout firstLineView;
    @BindView(R.id.rl_secondLine) RelativeLayout secondLineView;
    @BindView(R.id.rl_thirdLine) RelativeLayout thirdLineView;
    @BindView(R.id.rl_fourthLine) RelativeLayout mRlFourthLine;
    @BindView(R.id.rl_author) RelativeLayout rlMainAuthor;

    @BindView(R.id.gift_animation_container) LinearLayout giftAnimationContainer;
    @BindView(R.id.gift_animation_num) NumberAnimTextView giftAnimationNum;

    ChatRoomSendGiftFragment sendGiftFragment;
    private Context context;
    private MessageDialog applyDialog;
    LiveEarsTalkPopupWindow earsTalkPopup;
    private LiveBoardSettingFragment boardSettingFragment;
    private LiveDetailBean.OnlyOneDataBean liveDetail;
    private Handler handler;

    List<LiveRankingBean> rankingList = new ArrayList<>();
    LiveContributionAdapter adapter;
    LiveDetailBean.OnlyOneDataBean.LiveRoomRank liveRoomRank;

    private final int endLine;
    private final int lineMessageCode;
    private final int liveMessageCode;
    private List<GiftListBean> giftList = new ArrayList<>();

    private ScheduledThreadPoolExecutor scheduledExecutor;
    private boolean isAuthor = false, isApplying, hasInitialized = false;
    MessageDialog confirmDialog;
    private List<ApplyListBean> applyList;
    private final int firstLineMaxSeats;
    private final int fourthSeatIndex;

    private long lastActionTime;
    private String authorAvatarUrl;
    AudioManager.OnAudioFocusChangeListener audioFocusListener;

    SoftKeyboardHelper.Callback keyboardStateListener;

    /** 房间加锁提示弹窗 */
    private void showLiveLockDialog(List<LiveRoomLockBean.OnlyOneDataBean.BuyPricesBean> priceList,
                                    LiveRoomLockBean lockBean, int currentPrice) {
        // Nothing is shown without lock data, since both dialogs read their reminder text from it.
        if (lockBean == null || lockBean.getOnlyOneData() == null) {
            return;
        }

        Logger.d("房间加锁 --- " + SpUtils.getBoolean(context, "is_live_lock_frist_click", false));
        // The flag is written right after the first reminder is shown, whichever button is
        // pressed. The reminder therefore appears once, and every later call opens the buy dialog
        // directly.
        if (!SpUtils.getBoolean(context, "is_live_lock_frist_click", false)) {

            // vipType 0 gets two buttons: open VIP, or continue to the buy dialog. Other users get
            // a single acknowledge button.
            if (User.getInstance().getVipType() == 0) {
                final MessageDialog dialog = new MessageDialog(context);
                dialog.show();
                dialog.setMessage(lockBean.getOnlyOneData().getLiveEncryRemindMsg());
                dialog.setNoOnclickListener("暂时不用", () ->
                        dismissLockDialogAndShowBuy(dialog, priceList, lockBean, currentPrice));
                dialog.setYesOnclickListener("立即开通VIP", () -> openVip(dialog));

            } else {
                final MessageDialog dialog = new MessageDialog(context);
                dialog.setSingleBtn(true);
                dialog.show();
                dialog.setMessage(lockBean.getOnlyOneData().getLiveEncryRemindMsg());
                dialog.setYesOnclickListener("知道了", () ->
                        showRoomLockDialog(dialog, priceList, lockBean, currentPrice));
            }

            SpUtils.putBoolean(context, "is_live_lock_frist_click", true);
        } else {
            new LiveLockBuyDialog(context, User.getInstance().getMoney(), priceList, lockBean, liveDetail.getLiveID(), currentPrice).show();
        }
    }

    /**
     * 产生一个指定范围内的随机数组
     */
    private int[] pickRandomSeats(int minSeat, int maxSeat, int count) {
        // Returns count distinct values from minSeat..maxSeat inclusive. It returns null when the
        // range is reversed or holds fewer than count values, and an empty array when count is 0.
        int total = maxSeat - minSeat + 1;
        if (maxSeat < minSeat || count > total) {
            return null;
        }
        int[] allSeats = new int[total];
        int i;
        for (i = minSeat; i < minSeat + total; i++) {
            allSeats[i - minSeat] = i;
        }
        int[] picked = new int[count];
        Random random = new Random();
        // This is a partial shuffle. Each pick takes a random slot among the first total entries,
        // moves the last live entry into that slot, then shrinks total, so no seat is returned
        // twice. For seats 1..4 picking 2: if index 1 (seat 2) is drawn, the live entries become
        // [1,4,3] for the next draw.
        for (int j = 0; j < picked.length; j++) {
            // nextInt() % total can be negative, anywhere from -(total-1) to total-1; Math.abs
            // below folds it into 0..total-1.
            int randomIndex = random.nextInt() % total;
            int upperBound = total - 1;
            randomIndex = Math.abs(randomIndex);
            picked[j] = allSeats[randomIndex];
            allSeats[randomIndex] = allSeats[upperBound];
            total = upperBound;
        }
        return picked;
    }

    /**
     * 送礼物到麦位置
     */
    private void animateGiftToSeat() {
        if (giftList.isEmpty()) {
            return;
        }

        String targetUserId = giftList.get(0).getAtUserNum();
        Logger.d("主播ID ---- " + targetUserId);

        float targetX = 0f;
        float targetY;
        int[] location = new int[2];

        int lineCount = (liveDetail != null && applyList != null && !applyList.isEmpty())
                ? applyList.size() : 0;

        float containerCenterX = giftAnimationContainer.getLeft()
                + (giftAnimationContainer.getRight() - giftAnimationContainer.getLeft()) / 2;
        float containerCenterY = giftAnimationContainer.getTop()
                + (giftAnimationContainer.getBottom() - giftAnimationContainer.getTop()) / 2;

        if (liveDetail.getUserID().equals(targetUserId)) {
            // 主播位置
            float authorCenterX = rlMainAuthor.getLeft() + rlMainAuthor.getWidth() / 2;

            imgAuthorAvatar.getLocationInWindow(location);
            float authorCenterY = location[1] + imgAuthorAvatar.getWidth() / 4;

            // The container moves sideways only when someone holds a seat. With nobody on a seat,
            // X stays 0 and the gift travels straight up or down to the author.
            if (lineCount > 0) {
                targetX = -(containerCenterX - authorCenterX);
            }
            targetY = -(containerCenterY - authorCenterY);

        } else {
            // 麦位
            int lineIndex = getLineIndex(targetUserId);
            imgFirstAvatar.getLocationInWindow(location);

            // Every seat uses the first avatar for its Y target: its window top plus a quarter of
            // its width plus 50 px. All four seats therefore share one target row.
            float offsetY = location[1] + imgFirstAvatar.getWidth() / 4 + 50;
            targetY = -(containerCenterY - offsetY);

            Logger.d("当期麦位 ----0 " + lineIndex);
            // lineIndex 1 to 4 selects the matching seat view. The extra 50 on X matches the 50
            // added to Y above.
            switch (lineIndex) {
                case 1:
                    targetX = -(containerCenterX - (firstLineView.getLeft() + imgFirstAvatar.getWidth() / 2 + 50));
                    break;
                case 2:
                    targetX = -(containerCenterX - (secondLineView.getLeft() + imgSecondAvatar.getWidth() / 2 + 50));
                    break;
                case 3:
                    targetX = -(containerCenterX - (thirdLineView.getLeft() + imgThirdAvatar.getWidth() / 2 + 50));
                    break;
                case 4:
                    targetX = -(containerCenterX - (mRlFourthLine.getLeft() + mImgFourthAvatar.getWidth() / 2 + 50));
                    break;
                // The target user holds no seat, so both offsets are measured against the screen
                // centre instead.
                default:
                    // 未找到对应麦位
                    targetX = containerCenterX - ScreenUtils.getScreenWidth(context) / 2;
                    targetY = containerCenterY - ScreenUtils.getScreenHeight(context) / 2;
                    break;
            }
        }

        ObjectAnimator translateX = ObjectAnimator.ofFloat(giftAnimationContainer, "translationX", 0f, targetX);
        ObjectAnimator translateY = ObjectAnimator.ofFloat(giftAnimationContainer, "translationY", 0f, targetY);
        // The scale runs from 4x down to nothing while the container moves, so the gift shrinks
        // into its target over the 2000 ms.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(giftAnimationContainer, "scaleX", 4.0f, 0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(giftAnimationContainer, "scaleY", 4.0f, 0f);

        AnimatorSet moveToSeatAnim = new AnimatorSet();
        moveToSeatAnim.play(translateX).with(translateY).with(scaleX).with(scaleY);
        moveToSeatAnim.setDuration(2000);
        moveToSeatAnim.start();

        // targetX and targetY are reassigned above, so the anonymous listener cannot capture them;
        // it captures these copies.
        float transX = targetX;
        float transY = targetY;
        moveToSeatAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The container is hidden first. animateGiftTranslation is then passed the offsets
                // just reached as start values and 0 as end values.
                giftAnimationContainer.setVisibility(View.INVISIBLE);
                animateGiftTranslation(transX, 0, transY, 0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void springGiftNum() {
        // setFinalPosition replaces the 0 given to the constructor, so the number springs toward
        // 1.3 scale. Damping 0.2 is well under 1, so it overshoots and wobbles before settling,
        // and stiffness 50 keeps the motion slow.
        SpringForce settingsX = new SpringForce(0f)
                .setDampingRatio(0.2f)
                .setStiffness(50f)
                .setFinalPosition(1.3f);

        SpringAnimation scaleAnimatorX = new SpringAnimation(giftAnimationNum, DynamicAnimation.SCALE_X)
                .setSpring(settingsX);
        // Both axes share one spring, but only the X animation has an end listener, so
        // refreshLines runs once per gift.
        scaleAnimatorX.addEndListener((animation, canceled, value, velocity) -> {
            refreshLines(animation, canceled, value, velocity);
        });

        SpringAnimation scaleAnimatorY = new SpringAnimation(giftAnimationNum, DynamicAnimation.SCALE_Y)
                .setSpring(settingsX);
        scaleAnimatorX.start();
        scaleAnimatorY.start();
    }

    private void animateGiftNumScale() {
        ObjectAnimator numScaleX = ObjectAnimator.ofFloat(giftAnimationNum, "scaleX", 1.3f, 1.0f);
        ObjectAnimator numScaleY = ObjectAnimator.ofFloat(giftAnimationNum, "scaleY", 1.3f, 1.0f);

        AnimatorSet numScaleAnim = new AnimatorSet();
        numScaleAnim.play(numScaleX).with(numScaleY);
        numScaleAnim.setDuration(500);
        numScaleAnim.start();
        numScaleAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Expects giftList to still hold the gift on display when the scale ends. The
                // value is count times unit price: 3 gifts at 5 give 15 and trigger the coin
                // burst, while 2 at 4 give 8 and fly to the seat instead.
                double giftTotalValue = giftList.get(0).getGiftNum() * giftList.get(0).getUnitPrice();
                Logger.d("giftTotalValue =" + giftTotalValue);
                if (giftTotalValue >= 10.0) {
                    showCoinBurst(giftTotalValue);
                } else {
                    animateGiftToSeat();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /*===============检测后台是否关播===============*/
    private void checkLiveClosed() {
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put(RequestKeys.METHOD, "CheckLiveIsClose");
        ApiClient.getInstance().checlLiveIsClose(requestParams, new ResultObserver() {

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                Logger.d("检测后台是否关播 ----- " + response.toString());
                // Replies that arrive after the activity has started finishing are ignored, so no
                // dialog opens on a closing window.
                if (isFinishing()) {//界面已销毁
                    return;
                }
                if (response.isReturnStatus()) {

                    // The dialog is built once and reused. The isShowing check keeps repeated
                    // positive replies from opening it again on top of itself.
                    if (confirmDialog == null) {
                        confirmDialog = new MessageDialog(context);
                        confirmDialog.setMessage("本场直播因网络异常或内容违规已结束！请重新开播或咨询小管家 10052");
                        confirmDialog.setYesOnclickListener("知道了", () -> exitRoom());
                        confirmDialog.setSingleBtn(true);
                    }

                    if (confirmDialog != null && !confirmDialog.isShowing()) {
                        confirmDialog.show();
                    }
                }
            }

            private void exitRoom() {
                // Exit order: finish with code 1005, reset the last live id, stop all streams, log
                // out of the live room, then dismiss the dialog.
                LiveActivity.this.finishWithCode(1005);
                MCallApplication.getInstance().setLastLiveId("default_last_liveid");
                MCallHelper.stopAllStreamID(liveDetail, true);
                LiveLoginManager.getInstance().logoutLiveRoom();
                confirmDialog.dismiss();
            }
        });
    }

    private void requestMicPermission() {
        if (!MCallHelper.noPhoneToBindPhoneActivity((FragmentActivity) context)) {
            applyDialog.dismiss();
            return;
        }

        // Four entries means every seat is taken, so the invitation is refused. The apply dialog
        // is dismissed on every path, including when phone binding is still required.
        if (applyList.size() >= 4) {
            ToastUtils.showToast("邀请已失效！");
            applyDialog.dismiss();
        } else {
            applyDialog.dismiss();
            PermissionUtils.getRecordAudioPermission((FragmentActivity) context, new PermissionUtils.PermissionCallback() {
                @Override
                public void onSuccess() {
                    startAudioCapture();
                }

                @Override
                public void onFailed() {

                }
            }, "为保证听众能正常听到您的声音，接收连麦前，请先开启麦克风（录音）权限哦");
        }
    }

    private void clearInviteUser() {
        FloatDataManager.getInstance().setInviteUser(null);
        applyDialog.dismiss();
    }

    /**
     * 重置状态后刷新直播信息
     */
    private void resetInviteState() {
        // The flag is cleared before updateLiveInfo runs, so that call sees the uninitialised
        // state.
        hasInitialized = false;
        updateLiveInfo();
    }

    private void updateEarTalkState() {
        // A closed ear-return popup turns the aux channel off and is dropped. The field is null
        // afterwards, so later uses must check it.
        if (!earsTalkPopup.isClose()) {//耳返未关闭
            ivEarTalk.setVisibility(View.VISIBLE);

        } else {
            ZegoHelper.getInstance().enableAux(LiveLoginManager.getInstance().getZegoLiveRoom(), false);
            earsTalkPopup = null;
        }
    }

    private void showFirstCostDialog() {
        boolean isUsed = User.getInstance().isUseMoney();
        Logger.d("--是否首充过 useMoney =  " + isUsed);
        // Users who have already recharged never see the first-recharge dialog.
        if (isUsed) {
            return;
        }

        String json = SpUtils.getString(activityContext, "show_first_cost_dialog", "");
        // A stored bean with isShow true also suppresses the dialog. An empty string means nothing
        // has been stored yet, and the dialog is shown.
        if (!TextUtils.isEmpty(json)) {
            FirstCostBean costBean = new Gson().fromJson(json, FirstCostBean.class);
            if (costBean.isShow()) {
                return;
            }
        }

        FirstRechargeDialog firstRechargeDialog = new FirstRechargeDialog(activityContext);
        firstRechargeDialog.show();
    }

    /*======麦位点击事件===========================*/
    private void onSeatClick(int lineIndex) {
        int index = findSeatIndex(lineIndex);
        Logger.d("当前 ---- " + index);
        // The author can control only an occupied seat. The seat counts as muted when either
        // forbid flag is 1.
        if (isAuthor) {//主播点击控麦
            if (index < 0) {
                return;
            }

            boolean bMuted = false;
            if (applyList.get(index).isForbidStatus() == 1 || applyList.get(index).getIsLiveUserForbid() == 1) {
                bMuted = true;
            }

            showControlLinePopup(applyList.get(index), bMuted, true);
            return;
        }

        // Viewers can act on seats only while currentLiveID is positive.
        if (liveDetail == null || liveDetail.getCurrentLiveID() <= 0) {
            ToastUtils.showToast("主播尚未开启直播");
            return;
        }

        if (index < 0) {//空麦位点击
            if (User.getInstance().isSignOut()) {
                MCallHelper.toVisitorLoginActivity("直播房间连线");
            } else {
                if (!MCallHelper.noPhoneToBindPhoneActivity((Activity) context)) {
                    MCallHelper.mobclickAgent(context, "user_info", "绑定手机");
                    return;
                }
                int currentIndex = getLineIndex(User.getInstance().getUserId());
                // currentIndex 0 or above means the user already holds a seat, so a second request
                // is refused.
                if (currentIndex >= 0) {//判断用户是否在麦上
                    ToastUtils.showToast("您已经在麦上啦");
                    return;
                }
                Logger.d("当前 ----2 " + getLineIndex(User.getInstance().getUserId()));
                showLineUserPopup();
            }

        } else {//点击有人的麦位
            ApplyListBean applyBean = applyList.get(index);
            if (User.getInstance().getUserId().equals(applyList.get(index).getUserID())) {//用户点自己的麦位

                boolean bMuted = false;
                // For the user's own seat, only forbidStatus decides the muted state. The author's
                // check above also reads getIsLiveUserForbid.
                if (applyList.get(index).isForbidStatus() == 1) {
                    bMuted = true;
                }

                showControlLineSelfPopup(applyList.get(index), bMuted);
            } else {//显示用户信息卡片
                showUserCardPopup(applyBean.getUserID() + "", applyBean.getNickName(), applyBean.getDataUrl(), false, applyBean.getIsFan() == 1);
            }
        }
    }

    /**
     * 下麦或关麦连线
     *
     * @param step            为 2 时延时发送消息
     * @param removeApplyBean 麦位实体
     */
    private void disconnectUserMic(final int step, final ApplyListBean removeApplyBean) {
        // Only the author sends DownUserConnect. Other users update local state without any
        // request.
        if (isAuthor) {//主播主动关麦
            Map<String, String> requestParams = new HashMap<>();
            requestParams.put(RequestKeys.METHOD, "DownUserConnect");
            requestParams.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
            requestParams.put(RequestKeys.TARGET_USER_ID, String.valueOf(removeApplyBean.getUserID()));
            if (liveDetail != null) {
                requestParams.put(RequestKeys.LIVE_ID, String.valueOf(liveDetail.getLiveID()));
                requestParams.put(RequestKeys.CURRENT_LIVE_ID, String.valueOf(liveDetail.getCurrentLiveID()));
            }
            ApiClient.getInstance().downUserConnect(requestParams, new ResultObserver(false) {
                @Override
                public void onError(Throwable e) {
                    // On a failed request, event 1002 is still sent and the apply flags are
                    // cleared. Connect state, the line button and the seat list stay as they were;
                    // only a successful reply updates those too.
                    super.onError(e);
                    Logger.d("闭麦操作 ---- ");
                    sendLineEvent(1002, removeApplyBean);
                    liveDetail.setIsConnectStatus(false);
                    isApplying = false;
                    FloatDataManager.getInstance().setApply(false);
                    // With step 2, message 1013 is posted one second later, whichever way the
                    // request ends.
                    if (step == 2) {
                        handler.sendEmptyMessageDelayed(1013, 1000);
                    }
                    hideLoadingDialog();
                }

                @Override
                public void onNext(ApiResponse apiResponse) {
                    super.onNext(apiResponse);
                    Logger.d("下麦操作 --- " + apiResponse.toString());
                    if (isFinishing()) {//界面已销毁
                        return;
                    }

                    if (apiResponse.isReturnStatus()) {
                        Logger.d("闭麦操作 ---- ");
                        sendLineEvent(1002, removeApplyBean);
                        liveDetail.setIsConnectStatus(false);
                        isApplying = false;
                        FloatDataManager.getInstance().setApply(false);
                        FloatDataManager.getInstance().setConnect(false);
                        imgLine.setSelected(false);
                        removeFromLine(removeApplyBean);
                        if (step == 2 && handler != null) {
                            handler.sendEmptyMessageDelayed(1013, 1000);
                        }
                    }
                    hideLoadingDialog();
                }
            });
        } else {
            Logger.d("闭麦操作 ---- ");
            sendLineEvent(1002, removeApplyBean);
            liveDetail.setIsConnectStatus(false);
            isApplying = false;
            FloatDataManager.getInstance().setApply(false);
            FloatDataManager.getInstance().setConnect(false);
            imgLine.setSelected(false);
            removeFromLine(removeApplyBean);
            if (step == 2) {
                handler.sendEmptyMessageDelayed(1013, 1000);
            }
        }
    }

    private void closeDialogAndRefresh(MessageDialog dialog) {
        dialog.dismiss();
        refreshPage(2);
    }


    private void dismissLockDialogAndShowBuy(MessageDialog dialog,
                                             List<LiveRoomLockBean.OnlyOneDataBean.BuyPricesBean> priceList,
                                             LiveRoomLockBean lockBean, int currentPrice) {
        dialog.dismiss();
        new LiveLockBuyDialog(context, User.getInstance().getMoney(), priceList, lockBean,
                liveDetail.getLiveID(), currentPrice).show();
    }
}
