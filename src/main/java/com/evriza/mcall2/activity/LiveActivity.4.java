package com.evriza.mcall2.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Handler;
import android.support.animation.DynamicAnimation;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.google.gson.Gson;
import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.chat.ChatRoomManager;
import com.evriza.mcall2.dialog.LiveConfirmDialog;
import com.evriza.mcall2.dialog.LiveRoomLockDialog;
import com.evriza.mcall2.dialog.MessageDialog;
import com.evriza.mcall2.entity.bean.ApplyListBean;
import com.evriza.mcall2.entity.bean.GiftListBean;
import com.evriza.mcall2.entity.bean.LiveDetailBean;
import com.evriza.mcall2.entity.bean.LiveRankingBean;
import com.evriza.mcall2.entity.bean.LiveRoomLockBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.LiveAttentionEvent;
import com.evriza.mcall2.entity.event.LiveLineEvent;
import com.evriza.mcall2.entity.event.SendChatRoomMessages;
import com.evriza.mcall2.net.AttentionObserver;
import com.evriza.mcall2.net.bean.ResponseBean;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.ScreenUtils;
import com.evriza.mcall2.popupWindow.LiveEarsTalkPopupWindow;
import com.evriza.mcall2.view.NumberAnimTextView;
import com.evriza.mcall2.view.SoftKeyboardHelper;
import com.evriza.mcall2.view.roundimage.RoundedImageView;
import com.evriza.mh.R;
import com.hyphenate.easeui.domain.HXUserInfo;
import com.hyphenate.easeui.utils.AtUserBean;
import com.orhanobut.logger.Logger;
import com.plattysoft.leonids.ParticleSystem;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class LiveActivity extends MCallFragmentActivity {

    private boolean animationRunning;
    private boolean followHidden;
    LiveDetailBean.OnlyOneDataBean.LiveRoomRank liveRoomRank;
    LiveEarsTalkPopupWindow earsTalkPopupWindow;

    private List<AtUserBean> atUsers = new ArrayList<>();

    @BindView(R.id.rl_firstLine)
    RelativeLayout firstLineView;
    @BindView(R.id.gift_animation_container)
    LinearLayout giftAnimationContainer; // 礼物图片布局
    @BindView(R.id.gift_animation_img)
    ImageView giftAnimationImg;   // 礼物图片动画
    @BindView(R.id.gift_animation_num)
    NumberAnimTextView giftAnimationNum; // 礼物数量动画
    @BindView(R.id.img_authorAvatar)
    RoundedImageView imgAuthorAvatar;
    @BindView(R.id.img_firstAvatar)
    RoundedImageView imgFirstAvatar;
    @BindView(R.id.img_secondAvatar)
    RoundedImageView imgSecondAvatar;
    @BindView(R.id.img_thirdAvatar)
    RoundedImageView imgThirdAvatar;
    @BindView(R.id.img_fourthAvatar)
    RoundedImageView mImgFourthAvatar;
    @BindView(R.id.rl_fourthLine)
    RelativeLayout mRlFourthLine;
    @BindView(R.id.rl_author)
    RelativeLayout rlMainAuthor;
    @BindView(R.id.rl_secondLine)
    RelativeLayout secondLineView;
    @BindView(R.id.rl_thirdLine)
    RelativeLayout thirdLineView;
    @BindView(R.id.tv_authorName)
    TextView tvAuthorName;
    @BindView(R.id.tv_authorWaitLineNum)
    TextView tvAuthorWaitLineNum;

    private Context context;
    private ScheduledThreadPoolExecutor scheduledExecutor;
    private LiveDetailBean.OnlyOneDataBean liveDetail;

    List<LiveRankingBean> rankingList = new ArrayList<>();  //主播排行

    private List<ImageView> imageViewList = new ArrayList<>();
    private List<GiftListBean> giftList = new ArrayList<>();
    /**
     * Indexed by receiver position; entry 0 is unused because the container stands for the first
     * receiver.
     */
    private List<ImageView> giftAnimImages = new ArrayList<>();//礼物下落时候显示的图片容器
    private boolean isAuthor = false;//主播状态
    private final int lineLimit;
    private final int guestLimit;
    private int waitLineNum;
    private List<ApplyListBean> applyList;
    SoftKeyboardHelper.SoftKeyboardStateListener keyboardListener;
    private Handler handler;
    AudioManager.OnAudioFocusChangeListener audioFocusChangeListener;

    /**
     * 播放礼物动画
     */
    private void playGiftAnimation() {
        if (giftList == null || giftList.isEmpty() || animationRunning) {
            return;
        }
        final GiftListBean gift = giftList.get(0);
        ImageLoader.getInstance().loadOriginalImg(context, giftAnimationImg, gift.getSmallUrl(), R.drawable.default_app_bg);
        // 礼物数量文字隐藏
        giftAnimationNum.setVisibility(View.INVISIBLE);
        giftAnimationContainer.clearAnimation();
        giftAnimationContainer.setVisibility(View.VISIBLE);
        giftAnimationImg.setVisibility(View.VISIBLE);
        final ObjectAnimator animationX = ObjectAnimator.ofFloat(giftAnimationContainer, "scaleX", new float[]{0.0f, 4.0f, 3.8f, 4.0f});
        final ObjectAnimator animationY = ObjectAnimator.ofFloat(giftAnimationContainer, "scaleY", new float[]{0.0f, 4.0f, 3.8f, 4.0f});
        final ObjectAnimator alpah = ObjectAnimator.ofFloat(giftAnimationContainer, "alpha", new float[]{0.0f, 1.0f, 1.0f});
        final AnimatorSet animationSet = new AnimatorSet();
        animationSet.play(animationX).with(animationY).with(alpah);
        animationSet.setDuration(3000);
        // The flag is set before the animation starts and blocks every further call. On the seat
        // path it is cleared only in the end listener of animateGiftTranslation, which also
        // removes this gift from the head of giftList.
        animationRunning = true;
        animationSet.start();

        Logger.d("全麦赠送 ---- y坐标 --- " + giftAnimationContainer.getY());
        Logger.d("全麦赠送 ---- y坐标 --- " + ScreenUtils.getScreenHeight(context) / 2);
        Logger.d("全麦赠送 ---- y坐标 --- " + (ScreenUtils.getScreenHeight(context) / 2 - giftAnimationContainer.getY()));
        if (gift.getUserList() != null) {
            // Receiver 0 is drawn by giftAnimationContainer itself, so only receivers from index 1
            // get their own image. giftAnimImages must hold at least as many entries as the user
            // list, or get(i) throws.
            for (int i = 0; i < gift.getUserList().size(); i++) {
                if (i == 0) {
                    continue;
                }
                final ImageView imageView = giftAnimImages.get(i);
                ImageLoader.getInstance().loadOriginalImg(context, giftAnimImages.get(i), gift.getSmallUrl(), R.drawable.default_app_bg);
                final ObjectAnimator animationXs = ObjectAnimator.ofFloat(imageView, "scaleX", new float[]{0.0f, 4.0f, 3.8f, 4.0f});
                final ObjectAnimator animationYs = ObjectAnimator.ofFloat(imageView, "scaleY", new float[]{0.0f, 4.0f, 3.8f, 4.0f});
                final ObjectAnimator alphas = ObjectAnimator.ofFloat(imageView, "alpha", new float[]{0.0f, 1.0f, 1.0f});
                // With a single value the animator starts from the view's current translationY and
                // ends at -1000.
                final ObjectAnimator animationYss = ObjectAnimator.ofFloat(imageView, "translationY", new float[]{-1000f});
                // 动画缩放集合
                final AnimatorSet animationSets = new AnimatorSet();
                animationSets.play(animationYss).with(animationXs).with(animationYs).with(alphas);
                animationSets.setDuration(3000);
                animationSets.start();
            }
        }

        // The listener is added after start(), so only its end callback matters; the start
        // callback is empty.
        animationSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                giftAnimationNum.setText("X  1");
                giftAnimationNum.setVisibility(View.VISIBLE);
                // Only reached when the count is 1, so the amount equals the unit price: one gift
                // priced 20 gives 20 and takes the coin burst, one priced 5 falls through to the
                // seat animation.
                double amount = (double) gift.getGiftNum() * gift.getUnitPrice();
                // Branch order matters: a count above 1 always wins over the amount, and the
                // amount decides before the multi-receiver check.
                if (gift.getGiftNum() != 1) {  //数量不为1
                    showGiftAnimation(gift.getGiftNum());
                } else {
                    if (amount >= 10) {
                        showCoinBurst(amount);
                    } else {
                        if (gift.isMultiUser()    //连续全麦送
                                && gift.getUserList() != null
                                && gift.getUserList().size() > 1) {
                            showGiftReceivers();
                            Logger.d("全麦赠送 ---- 1 --- ");
                        } else {
                            animateGiftToSeat();
                            Logger.d("全麦赠送 ---- 2 --- ");
                        }
                    }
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

    /**
     * 全麦送礼
     */
    private void showGiftReceivers() {
        // The receiver list is read without a null check; playGiftAnimation only calls this when
        // it is non-null with more than one entry.
        if (giftList.isEmpty()) {
            return;
        }
        giftAnimationNum.setVisibility(View.GONE);// 礼物数量文字隐藏
        if (giftList.isEmpty()) return;
        List<String> userID = giftList.get(0).getUserList();
        for (int i = 0; i < userID.size(); i++) {
            View view;
            if (i == 0) {
                view = giftAnimationContainer;
            } else {
                giftAnimImages.get(i).setVisibility(View.VISIBLE);
                view = giftAnimImages.get(i);
            }
            flyGiftToSeat(view, userID.get(i));
        }
    }

    /**
     * 获取礼物接受者麦位
     */
    private int getLineIndex(String userID) {
        int index = -1;
        if (liveDetail != null && applyList != null && !applyList.isEmpty()) {
            for (int i = 0; i < applyList.size(); i++) {
                // Ids are compared as strings; the first match wins. The result stays -1 when
                // liveDetail or applyList is missing or empty, or the id is not found.
                if (userID.equals("" + applyList.get(i).getUserID())) {
                    index = applyList.get(i).getIndex();
                    break;
                }
            }
        }
        return index;
    }

    private List<View> fireWorkViews; //烟花列表

    /**
     * 金币礼物
     */
    private void showCoinBurst(double amount) {
        int level = 1;
        int duration = 1000;
        // The ranges share their edges and the first match wins: 50 gives level 1, 100 level 2,
        // 500 level 3, 1000 level 4, and only amounts above 1000 reach level 5. The caller passes
        // only amounts of 10 or more; a smaller amount would land in the final else as level 5.
        if (amount >= 10 && amount <= 50) {
            level = 1;
            duration = 1000;
        } else if (amount >= 50 && amount <= 100) {    //50到100
            level = 2;
            duration = 2000;
        } else if (amount >= 100 && amount <= 500) {      //100到500
            level = 3;
            duration = 3000;
        } else if (amount >= 500 && amount <= 1000) {     //500到1000
            level = 4;
            duration = 4000;
        } else {
            level = 5;      //1000以上
            duration = 5000;
        }
        int[] seats = pickRandomSeats(0, 6, level);

        for (int i = 0; i < level; i++) {
            Random random = new Random();
            // nextInt(201) gives 0 to 200, so each burst emits 100 to 300 particles.
            int num = random.nextInt(201) + 100;
            ParticleSystem emitter = new ParticleSystem(this, 300, 1000L, true);
            emitter.setScaleRange(0.2f, 0.4f);
            emitter.setSpeedRange(0.1f, 0.25f);
            emitter.setRotationSpeedRange(90f, 180f);
            emitter.setAcceleration(0.0001f, 90);
            emitter.setFadeOut(500L, new AccelerateInterpolator());
            // duration / 1000 is whole seconds, 1 to 5. seats must give level entries, each a
            // valid index into fireWorkViews.
            emitter.oneShot(fireWorkViews.get(seats[i]), num, duration / 1000);
        }

        // Posted 300 ms after the longest burst ends, e.g. 3300 ms at level 3.
        handler.sendEmptyMessageDelayed(1008, duration + 300);
    }

    /**
     * 礼物动画位移动画
     */
    private void animateGiftTranslation(float x1, float x2, float y1, float y2) {
        final ObjectAnimator animationX = ObjectAnimator.ofFloat(giftAnimationContainer, "translationX", new float[]{x1, x2});
        final ObjectAnimator animationY = ObjectAnimator.ofFloat(giftAnimationContainer, "translationY", new float[]{y1, y2});
        final AnimatorSet animationSet = new AnimatorSet();
        animationSet.play(animationX).with(animationY);
        // Runs for 10 ms to move the container back to its resting place after the gift has
        // landed.
        animationSet.setDuration(10);
        animationSet.start();
        animationSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 播放完毕
                if (!giftList.isEmpty()) {
                    // The head of giftList is the gift that just played; removing it lets
                    // playAnimationByOrder take the next one.
                    giftList.remove(0);
                }
                animationRunning = false;
                playAnimationByOrder();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * 更新主播端排队人数
     */
    private void setWaitLineNum(int waitLineNum) {
        // Only the author keeps and shows the queue count; for others the call does nothing. Zero
        // or a negative count hides the badge and resets its text to "0".
        if (isAuthor) {
            this.waitLineNum = waitLineNum;
            if (waitLineNum <= 0) {
                tvAuthorWaitLineNum.setText("0");
                tvAuthorWaitLineNum.setVisibility(View.GONE);
            } else {
                tvAuthorWaitLineNum.setVisibility(View.VISIBLE);
                tvAuthorWaitLineNum.setText(String.valueOf(waitLineNum));
            }
        }
    }

    /**
     * 发送麦位消息
     */
    private void sendLineEvent(int msgType, ApplyListBean bean) {
        // Posted locally as well as sent to the room, with the same type and the bean as JSON.
        EventBus.getDefault().post(new LiveLineEvent(msgType, bean));
        ChatRoomManager.getInstance().sendRoomMsg(msgType, new Gson().toJson(bean));
    }

    /**
     * 关注主播
     */
    private void handleAttention(final int type, final String userID, final boolean notifyRoom) {
        showLoadingDialog("", true);
        // The follow request always targets the author in liveDetail, which must be non-null;
        // userID only decides whether the cached fan flag is updated and which id the events
        // carry.
        HXUserInfo singleChatUserInfo = MCallHelper.getSingleChatUserInfo(liveDetail.getUserID(), liveDetail.getDataUrl(),
                liveDetail.getNickName(), liveDetail.getAge(), liveDetail.getSex());
        MCallHelper.handleAttentionList(liveDetail.getUserID(), new AttentionObserver(liveDetail.getMetroNo(), singleChatUserInfo, 1) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LiveActivity.this.hideLoadingDialog();
            }

            @Override
            public void onNext(ResponseBean response) {
                super.onNext(response);
                // A response arriving after the activity began finishing touches no UI.
                if (LiveActivity.this.isFinishing()) {
                    return;
                }
                LiveActivity.this.hideLoadingDialog();
                if (response.isReturnStatus()) {
                    if (LiveActivity.this.liveDetail != null && userID.equals("" + LiveActivity.this.liveDetail.getUserID())) {
                        LiveActivity.this.liveDetail.setIsFans(1);
                    }
                    // Type 0 also posts a chat message to the room; any other type only posts the
                    // attention event. Nothing is posted unless notifyRoom is set.
                    if (type == 0) {
                        if (notifyRoom) {
                            EventBus.getDefault().post(new SendChatRoomMessages("关注了主播", LiveActivity.this.atUsers));
                            EventBus.getDefault().post(new LiveAttentionEvent(0, userID));
                        }
                    } else if (notifyRoom) {
                        EventBus.getDefault().post(new LiveAttentionEvent(1, userID));
                    }
                }
                LiveActivity.this.hideLoadingDialog();
            }
        });
    }

    /**
     * 发送自己的麦位状态消息
     */
    private void sendRoomLiveLineMsg(int msgType, boolean forbiddenSpeaker) {
        // Without room details there is no own seat bean to send, so the call is a no-op.
        if (liveDetail == null) {
            Logger.d("--sendRoomLiveLineMsg----null--");
            return;
        }
        Logger.d("--sendRoomLiveLineMsg--  msgType " + msgType + " forbiddenSpeaker: " + forbiddenSpeaker);
        ApplyListBean bean = createSelfApplyBean();
        bean.setForbidStatus(forbiddenSpeaker ? 1 : 0);
        EventBus.getDefault().post(new LiveLineEvent(msgType, bean));
        Logger.d("--sendRoomLiveLineMsg-- " + new Gson().toJson(bean));
        ChatRoomManager.getInstance().sendRoomMsg(msgType, new Gson().toJson(bean));
    }

    private void onDynamicAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
        handleDynamicAnimationEnd();
    }

    /**
     * 加载头部头像
     */
    private void loadHeadImage(View view, LiveDetailBean.OnlyOneDataBean.HeadBean bean) {
        RoundedImageView headView = (RoundedImageView) view.findViewById(R.id.iv_live_head);
        ImageLoader.getInstance().loadImage(context, headView, bean.getLiveHead());
    }

    /**
     * 礼物飞向接收者麦位
     */
    private void flyGiftToSeat(final View view, String userID) {
        int[] location = new int[2];
        int lineCount = liveDetail != null && applyList != null && !applyList.isEmpty() ? applyList.size() : 0;
        // getLeft and getRight are layout positions and leave out any translation, so this is the
        // view's resting center, in integer pixels.
        float centerX = view.getLeft() + (view.getRight() - view.getLeft()) / 2;
        float centerY = view.getTop() + (view.getBottom() - view.getTop()) / 2;
        float translationX;
        float translationY;
        // liveDetail must be non-null here, although lineCount above tolerates null.
        if (userID.equals(liveDetail.getUserID())) {
            float authorX = rlMainAuthor.getLeft() + rlMainAuthor.getWidth() / 2;
            imgAuthorAvatar.getLocationInWindow(location);
            float authorY = location[1] + imgAuthorAvatar.getWidth() / 4;
            // With nobody on a seat the gift moves only vertically toward the author.
            if (lineCount > 0) {
                translationX = -(centerX - authorX);
            } else {
                translationX = 0.0f;
            }
            translationY = -(centerY - authorY);
        } else {
            int lineIndex = getLineIndex(userID);
            imgFirstAvatar.getLocationInWindow(location);
            // The vertical target is the first seat's row, used for all four seats, shifted 50 px.
            translationY = -(centerY - (location[1] + imgFirstAvatar.getWidth() / 4 + 50));
            Logger.d("当期麦位 ----0 " + lineIndex);
            switch (lineIndex) {
                case 1:
                    translationX = -(centerX - (firstLineView.getLeft() + imgFirstAvatar.getWidth() / 2 + 50));
                    break;
                case 2:
                    translationX = -(centerX - (secondLineView.getLeft() + imgSecondAvatar.getWidth() / 2 + 50));
                    break;
                case 3:
                    translationX = -(centerX - (thirdLineView.getLeft() + imgThirdAvatar.getWidth() / 2 + 50));
                    break;
                case 4:
                    translationX = -(centerX - (mRlFourthLine.getLeft() + mImgFourthAvatar.getWidth() / 2 + 50));
                    break;
                // Covers -1 from getLineIndex (receiver not on a seat) and any index outside 1 to
                // 4; these targets are taken from the screen center instead.
                default:
                    translationX = centerX - ScreenUtils.getScreenWidth(context) / 2;
                    translationY = centerY - ScreenUtils.getScreenHeight(context) / 2;
                    break;
            }
        }
        final ObjectAnimator animationX = ObjectAnimator.ofFloat(view, "translationX", new float[]{0.0f, translationX});
        final ObjectAnimator animationY = ObjectAnimator.ofFloat(view, "translationY", new float[]{0.0f, translationY});
        // Starts at scale 4, the end scale of playGiftAnimation, and shrinks to nothing at the
        // seat.
        final ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", new float[]{4.0f, 0.0f});
        final ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", new float[]{4.0f, 0.0f});
        final AnimatorSet animationSet = new AnimatorSet();
        animationSet.play(animationX).with(animationY).with(scaleX).with(scaleY);
        animationSet.setDuration(2000);
        animationSet.start();
        final float endX = translationX;
        final float endY = translationY;
        animationSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The view is hidden first so the quick translation reset that follows is not
                // seen.
                view.setVisibility(View.INVISIBLE);
                animateGiftTranslation(endX, 0.0f, endY, 0.0f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private String authorAvatarUrl;

    /**
     * 更新主播信息
     */
    private void updateAuthorInfo(TextView tvFollow, TextView authorLiveRoomTv) {
        tvAuthorName.setText(liveDetail.getNickName());
        // The avatar is reloaded only when the URL is non-empty and differs from the last one
        // loaded.
        if (!TextUtils.isEmpty(liveDetail.getDataUrl())
                && !liveDetail.getDataUrl().equals(authorAvatarUrl)) {
            authorAvatarUrl = liveDetail.getDataUrl();
            ImageLoader.getInstance().loadImage(context, imgAuthorAvatar, authorAvatarUrl);
        }
        // The follow button shows only for a viewer who is not yet a fan, and followHidden keeps
        // it hidden even then.
        if (isAuthor || liveDetail.getIsFans() != 0) {  //主播或已关注
            tvFollow.setVisibility(View.GONE);
        } else { // 非主播
            if (!followHidden) {
                tvFollow.setVisibility(View.VISIBLE);
            }
        }
        // A current live id of 0 or less means the author is not live.
        if (liveDetail.getCurrentLiveID() <= 0) {
            authorLiveRoomTv.setText("暂未开播");
            authorLiveRoomTv.setVisibility(View.VISIBLE);
        } else {
            authorLiveRoomTv.setVisibility(View.GONE);
        }
    }

    /**
     * 头像点击事件
     */
    private void onBannerClick(BGABanner banner, View view, LiveDetailBean.OnlyOneDataBean.HeadBean model, int position) {
        if (model == null) {
            return;
        }
        // Signed-out visitors go to login before any profile is opened.
        if (User.getInstance().isSignOut()) {
            MCallHelper.toVisitorLoginActivity("直播房间举报");
            return;
        }
        // model is only null-checked; the profile shown is always the room author's, as a card for
        // viewers and the full page for the author.
        if (!isAuthor) {
            showUserCardPopup(String.valueOf(liveDetail.getUserID()), liveDetail.getNickName(), liveDetail.getDataUrl(), false, true);
        } else {
            MCallHelper.toUserInfoActivity(context, String.valueOf(liveDetail.getUserID()), "");
        }
    }

    //--------------------------------对话框回调事件处理----------------------------------------------

    /**
     * 麦位身份选择确认
     */
    private void onLineConfirm(LiveConfirmDialog dialog, int type, ApplyListBean bean, DialogInterface d) {
        // Cancelling does nothing; type 102 puts the user on a seat and every other type forbids
        // the user.
        if (!dialog.isConfirm()) return;
        if (type == 102) {
            addUserToLine(bean.getUserID() + "", 1);
        } else {
            forbidUser(bean);
        }
    }

    /**
     * 进入房间失败
     */
    private void onEnterRoomFailed(MessageDialog messageTipDialog) {
        messageTipDialog.dismiss();
        ToastUtils.showToast("进入房间失败，请重新进入");
        exitLiveRoom();
    }

    //---------------------------公麦消息处理----------------------------------------

    /**
     * 麦序会话对话框选择
     */
    private void onDialogChoice(MessageDialog messageTipDialog, int choice) {
        messageTipDialog.dismiss();
        // Choices other than 1 and 2 only close the dialog.
        switch (choice) {
            case 1:
                showLineUserOptions(choice);
                break;
            case 2:
                disconnectUserMic(choice, createSelfApplyBean());
                break;
            default:
                break;
        }
    }


    /**
     * 显示房间锁
     */
    private void showRoomLockDialog(final MessageDialog dialog, final List accounts, LiveRoomLockBean lockBean, final int index) {
        dialog.dismiss();
        // The calling dialog is dismissed first; the lock dialog gets the user's current balance
        // and the room's live id.
        LiveRoomLockDialog mDialog = new LiveRoomLockDialog(context, User.getInstance().getMoney(), accounts, lockBean, liveDetail.getLiveID(), index);
        mDialog.show();
    }

}
