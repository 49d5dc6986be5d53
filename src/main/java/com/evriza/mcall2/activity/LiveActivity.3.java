package com.evriza.mcall2.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import cn.iwgang.simplifyspan.SimplifySpanBuild;
import cn.iwgang.simplifyspan.other.SpecialGravity;
import cn.iwgang.simplifyspan.unit.SpecialTextUnit;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.adapter.LiveContributionAdapter;
import com.evriza.mcall2.entity.BigValueAnimationBean;
import com.evriza.mcall2.entity.bean.GiftListBean;
import com.evriza.mcall2.entity.bean.HorseListBean;
import com.evriza.mcall2.entity.bean.LiveDetailBean;
import com.evriza.mcall2.entity.bean.LiveRankingBean;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.ScreenUtils;
import com.evriza.mcall2.util.SpUtils;
import com.evriza.mcall2.popupWindow.LiveEarsTalkPopupWindow;
import com.evriza.mcall2.view.HorseAnimationView;
import com.evriza.mcall2.view.LiveSvgaGiftView;
import com.evriza.mcall2.view.LiveUserComingAnimationView;
import com.evriza.mcall2.view.SoftKeyboardHelper;
import com.evriza.mcall2.view.StrokeTextView;
import com.evriza.mcall2.view.roundimage.RoundedImageView;
import com.evriza.mh.R;
import com.hyphenate.easeui.domain.EaseUserEnterLiveInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * 直播界面
 */

public class LiveActivity extends MCallFragmentActivity {

    private Context context;
    private List<BigValueAnimationBean> bigValueAnimationList;
    private boolean horseAnimationBlocked;
    @BindView(R.id.bigValueAnimationView)
    RelativeLayout valueAnimationView;
    @BindView(R.id.iv_valueGift)
    ImageView ivValueGift;
    @BindView(R.id.tv_giftNum)
    StrokeTextView tvValueGiftNum;
    @BindView(R.id.tv_giftContent)
    TextView tvGiftContent;
    @BindView(R.id.tv_publishContent)
    TextView tvPublishContent;
    @BindView(R.id.tv_coinContent)
    TextView tvCoinContent;
    @BindView(R.id.rl_rewardCoinView)
    RelativeLayout rlRewardCoinView;
    @BindView(R.id.rl_publishView)
    RelativeLayout rlPublishView;
    @BindView(R.id.rl_rewardGiftView)
    RelativeLayout rlRewardGiftView;
    @BindView(R.id.tv_luckNum)
    StrokeTextView tvLuckyNum;
    @BindView(R.id.rl_luckyView)
    RelativeLayout mLayoutLucky;
    @BindView(R.id.iv_lucky_bg)
    ImageView ivLuckyBg;
    @BindView(R.id.iv_icon)
    RoundedImageView mIvIcon;
    @BindView(R.id.tv_luckyContent)
    TextView tvLuckyContent;

    @BindView(R.id.iv_toAvatar)
    RoundedImageView ivPublishAvatar;
    @BindView(R.id.rl_open_box_View)
    RelativeLayout mLayoutOpenBox;
    @BindView(R.id.iv_open_box_win)
    ImageView mIvOpenBoxWin;
    @BindView(R.id.tv_open_box_Content)
    TextView tvOpenBoxContent;
    @BindView(R.id.rl_lucky_gift_View)
    RelativeLayout mLayoutLuckyGift;
    @BindView(R.id.iv_icon_lucky_gift)
    RoundedImageView mIvIconLuckyGift;
    @BindView(R.id.tv_lucky_gift_Content)
    TextView tvLuckyGiftContent;
    @BindView(R.id.svgaView)
    LiveSvgaGiftView mSVGAView;
    LiveEarsTalkPopupWindow earsTalkPopup;
    @BindView(R.id.HorseAnimationView)
    HorseAnimationView horseView;
    @BindView(R.id.HorseUserComingView)
    LiveUserComingAnimationView comingView;
    private boolean animationRunning;
    List<EaseUserEnterLiveInfo> enterLiveInfos;
    LiveContributionAdapter adapter;
    List<LiveRankingBean> rankingList = new ArrayList<>();

    private List<ImageView> avatarViews2 = new ArrayList<>();
    private List<GiftListBean> giftList = new ArrayList<>();
    SoftKeyboardHelper.Callback keyboardStateListener;
    AudioManager.OnAudioFocusChangeListener audioFocusChangeListener;
    private LiveDetailBean.OnlyOneDataBean liveDetail;

    /**
     * Shows the head of bigValueAnimationList in one of the sliding panels. The entry stays in the
     * list while it plays and is removed only when the animation ends, so the list head is always
     * the banner on screen.
     */
    private void playValueGiftAnimation() {

        // Nothing is shown until the live detail has been loaded. The list must be non-null here,
        // because only playAnimationByOrder checks it for null.
        if (liveDetail == null || bigValueAnimationList.isEmpty()) {
            return;
        }


        // This flag is shared with playEnterAnimation, so an entry banner and a big-value banner
        // never play at the same time.
        if (animationRunning) {
            return;
        }
        BigValueAnimationBean valueGift = bigValueAnimationList.get(0);
        com.g.a.a_2.d("gift name =" + valueGift.getGiftName());
        valueAnimationView.setVisibility(View.VISIBLE);

        // Changes the queued bean in place. A name longer than 5 characters keeps its first 4
        // characters plus "...", so "abcdefg" becomes "abcd...". A name of exactly 5 characters is
        // left as it is.
        if (!TextUtils.isEmpty(valueGift.getFromusername()) && valueGift.getFromusername().length() > 5) {
            valueGift.setFromusername(valueGift.getFromusername().substring(0, 4) + "...");
        }
        if (!TextUtils.isEmpty(valueGift.getTousername()) && valueGift.getTousername().length() > 5) {
            valueGift.setTousername(valueGift.getTousername().substring(0, 4) + "...");
        }


        com.g.a.a_2.d("gift name = " + valueGift.getSendtype());
        View VApView = null;
        // All panels sit in one container. Each branch picks its panel and hides the others so
        // that one left over from the last banner does not show. The chosen panel is made visible
        // further down.
        switch (valueGift.getSendtype()) {
            case 3002:
            case 3004:
            case 3011:
                //礼物消息
                VApView = rlRewardGiftView;
                rlPublishView.setVisibility(View.GONE);
                rlRewardCoinView.setVisibility(View.GONE);
                mLayoutLuckyGift.setVisibility(View.GONE);
                mLayoutLucky.setVisibility(View.GONE);
                ImageLoader.getInstance().loadOriginalImg(context, ivValueGift, valueGift.getGiftpic(), R.drawable.default_app_bg);
                // 3004 and the other gift types share the same layout. Only the verb changes.
                String type = valueGift.getSendtype() == 3004 ? "打赏" : "赠送了";
                tvGiftContent.setText(AppUtils.setHtmlTextColor("#ff7591", "“" + valueGift.getFromusername() + "”给“" + valueGift.getTousername() + "”"
                        + type + "【" + valueGift.getGiftName() + "】" + "X" + valueGift.getGiftcount()
                        + "，总价值", AppUtils.formatDouble(valueGift.getMb()) + "声币", ""));
                tvValueGiftNum.setText(" X" + valueGift.getGiftcount() + " ");
                break;
            case 3003:
            case 3007:
                //打赏消息
                VApView = rlRewardCoinView;
                rlPublishView.setVisibility(View.GONE);
                rlRewardGiftView.setVisibility(View.GONE);
                mLayoutLuckyGift.setVisibility(View.GONE);
                mLayoutLucky.setVisibility(View.GONE);
                // 3003 and 3007 differ only in the bonus wording after the amount.
                String name = valueGift.getSendtype() == 3003 ? "的悬赏奖金" : "的赏声奖金";
                tvCoinContent.setText(AppUtils.setHtmlTextColor("#ff7591", "“" + valueGift.getFromusername() + "”"
                                + "给" + "“" + valueGift.getTousername() + "”打赏了价值",
                        AppUtils.formatDouble(valueGift.getMb()) + "声币", name));
                break;
            case 3005:
            case 3006:
                //发起悬赏或赏声
                VApView = rlPublishView;
                rlRewardGiftView.setVisibility(View.GONE);
                rlRewardCoinView.setVisibility(View.GONE);
                mLayoutLuckyGift.setVisibility(View.GONE);
                mLayoutLucky.setVisibility(View.GONE);
                ImageLoader.getInstance().loadImage(context, ivPublishAvatar, valueGift.getHeadpath(), R.drawable.default_app_bg);
                String publishName = valueGift.getSendtype() == 3005 ? "悬赏" : "赏声";
                tvPublishContent.setText(AppUtils.setHtmlTextColor("#ff7591", "“" + valueGift.getFromusername() + "”"
                                + "发起一条价值", valueGift.getMb() + "声币", "的" + publishName));
                break;
            case 3008:
                //开宝箱
                VApView = mLayoutOpenBox;
                rlPublishView.setVisibility(View.GONE);
                rlRewardGiftView.setVisibility(View.GONE);
                rlRewardCoinView.setVisibility(View.GONE);
                ivPublishAvatar.setVisibility(View.GONE);
                mLayoutLuckyGift.setVisibility(View.GONE);
                mLayoutLucky.setVisibility(View.GONE);
                ImageLoader.getInstance().loadImage(context, mIvOpenBoxWin, valueGift.getGiftpic());
                SimplifySpanBuild openBoxSpanUtils = new SimplifySpanBuild(context, tvOpenBoxContent);
                // 0xFFFF7591 is the same pink as the "#ff7591" used in the HTML-coloured texts.
                openBoxSpanUtils.appendNormalText("恭喜").appendSpecialUnit(new SpecialTextUnit(valueGift.getTousername())
                        .setTextSize(12)
                        .setGravity(SpecialGravity.CENTER)
                        .setSpecialTextColor(0xFFFF7591))
                        .appendNormalText("在开宝箱中得" + "【" + valueGift.getGiftName() + "】，总价值")
                        .appendSpecialUnit(new SpecialTextUnit(AppUtils.formatDouble(valueGift.getMb()) + "声币")
                                .setTextSize(12)
                                .setGravity(SpecialGravity.CENTER)
                                .setSpecialTextColor(0xFFFF7591));
                tvOpenBoxContent.setText(openBoxSpanUtils.build());
                break;
            case 3009:
                //幸运宝藏中奖
                VApView = mLayoutLucky;
                mLayoutLuckyGift.setVisibility(View.GONE);
                rlRewardGiftView.setVisibility(View.GONE);
                rlRewardCoinView.setVisibility(View.GONE);
                rlPublishView.setVisibility(View.GONE);
                ImageLoader.getInstance().loadImage(context, mIvIcon, valueGift.getTouserheadpath(), R.drawable.default_app_bg);
                SimplifySpanBuild luckySpan = new SimplifySpanBuild(context, tvLuckyContent);
                luckySpan.appendNormalText("恭喜")
                        .appendSpecialUnit(new SpecialTextUnit(valueGift.getTousername())
                                .setGravity(SpecialGravity.CENTER)
                                .setSpecialTextColor(0xFFFF7591))
                        .appendNormalText("获得本轮")
                        .appendSpecialUnit(new SpecialTextUnit(AppUtils.formatDouble(valueGift.getMb()) + "声币")
                                .setGravity(SpecialGravity.CENTER)
                                .setSpecialTextColor(0xFFFF7591))
                        .appendNormalText("幸运宝藏");
                tvLuckyContent.setText(luckySpan.build());
                // The lucky layout hides its number badge and shows its background image for this
                // type.
                tvLuckyNum.setVisibility(View.GONE);
                ivLuckyBg.setVisibility(View.VISIBLE);
                break;
            case 3010:
                //幸运礼物中奖
                VApView = mLayoutLuckyGift;
                mLayoutLucky.setVisibility(View.GONE);
                rlRewardGiftView.setVisibility(View.GONE);
                rlRewardCoinView.setVisibility(View.GONE);
                rlPublishView.setVisibility(View.GONE);
                ImageLoader.getInstance().loadImage(context, mIvIconLuckyGift, valueGift.getHeadpath(), R.drawable.default_app_bg);
                SimplifySpanBuild luckyGiftSpanUtils = new SimplifySpanBuild(context, tvLuckyGiftContent);
                luckyGiftSpanUtils.appendNormalText("恭喜")
                        .appendSpecialUnit(new SpecialTextUnit(valueGift.getFromusername())
                                .setGravity(SpecialGravity.CENTER)
                                .setSpecialTextColor(0xFFFF7591))
                        .appendNormalText("在【" + valueGift.getRoomname() + "】直播间赠送")
                        .appendSpecialUnit(new SpecialTextUnit(valueGift.getGiftName())
                                .setGravity(SpecialGravity.CENTER)
                                .setSpecialTextColor(0xFFFF7591))
                        .appendNormalText("时爆出")
                        .appendSpecialUnit(new SpecialTextUnit(String.valueOf(valueGift.getDoubling()))
                                .setGravity(SpecialGravity.CENTER)
                                .setSpecialTextColor(0xFFFF7591))
                        .appendNormalText("倍大奖！");
                tvLuckyGiftContent.setText(luckyGiftSpanUtils.build());
                break;
            default:
                // VApView is set only so it is not null. Hiding the container makes the check
                // below return before any animation starts.
                VApView = rlRewardGiftView;
                valueAnimationView.setVisibility(View.GONE);
                break;

        }

        // After the switch, only the default branch can leave the container hidden, because it was
        // made visible above.
        if (valueAnimationView.getVisibility() == View.GONE) {
            return;
        }

        // Panel width is 350dp. The slide-in ends at (screen - width) / 2, which centres the
        // panel. With a 1080px screen and 1050px (density 3), the panel stops at 15px. Integer
        // division drops any odd pixel.
        int width = ScreenUtils.dip2px(context, 350);

        VApView.setVisibility(View.VISIBLE);
        ObjectAnimator coinfInAnim = ObjectAnimator.ofFloat(VApView, "translationX", ScreenUtils.getScreenWidth(context),
                (ScreenUtils.getScreenWidth(context) - width) / 2);
        coinfInAnim.setDuration(1000);

        // The slide-out goes to -screen - (screen / 2 + width): -1080 - (540 + 1050) = -2670px in
        // the example above. This is far enough to clear the screen on the left.
        ObjectAnimator coinOutAnim = ObjectAnimator.ofFloat(VApView, "translationX", (ScreenUtils.getScreenWidth(context) - width) / 2,
                -ScreenUtils.getScreenWidth(context) - (ScreenUtils.getScreenWidth(context) / 2 + width));
        coinOutAnim.setDuration(1000);
        AnimatorSet animatorSet = new AnimatorSet();
        // The slide-out starts only after both the 1000ms slide-in and the 2000ms delay have
        // finished, and both are timed from the start of the set. So the panel slides in for 1s,
        // rests for about 1s, and slides out from 2s to 3s.
        animatorSet.play(coinOutAnim).after(2000).after(coinfInAnim);
        // Set before start so that a re-entrant call returns at the flag check.
        animationRunning = true;
        animatorSet.start();
        // The listener is added after start(). Only the end callback matters, and it still arrives
        // because the set runs asynchronously.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                valueAnimationView.setVisibility(View.GONE);
                // Guards against the list having been emptied while the banner was playing.
                if (!bigValueAnimationList.isEmpty()) {
                    bigValueAnimationList.remove(0);
                }
                // Clear the flag before chaining, or the next play call would return at once.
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
     * Plays the entry banner for the head of enterLiveInfos, with the user's mount if there is
     * one. The list must be non-null here.
     */
    private void playEnterAnimation() {

        if (enterLiveInfos.isEmpty() || animationRunning) {
            return;
        }
        EaseUserEnterLiveInfo enterInfo = enterLiveInfos.get(0);
        HorseListBean.OnlyOneDataBean horseBean = new HorseListBean.OnlyOneDataBean();
        horseBean.setAutoID(enterInfo.getHorseID());
        //查找坐骑地址
        String listStr = SpUtils.getString(context, "horse_list");
        com.g.a.a_2.d("--进场动画--", listStr);
        if (!TextUtils.isEmpty(listStr)) {
            try {
                Gson gson = new Gson();
                List<HorseListBean.OnlyOneDataBean> gifts = gson.fromJson(listStr, new TypeToken<List<HorseListBean.OnlyOneDataBean>>() {
                }.getType());

                com.g.a.a_2.d("--进场动画--", gifts);
                if (gifts != null && !gifts.isEmpty()) {
                    for (HorseListBean.OnlyOneDataBean giftListBean : gifts) {

                        // A null element ends the search. Later entries are not checked.
                        if (giftListBean == null) {
                            com.g.a.a_2.d("--进场动画--", giftListBean);
                            break;
                        }
                        if (enterInfo.getHorseID() == giftListBean.getAutoID()) {
                            com.g.a.a_2.d("--进场动画--", giftListBean.getGifUrl());
                            horseBean.setGifUrl(giftListBean.getGifUrl());
                            horseBean.setSvgaUrl(giftListBean.getSvgaUrl());
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                com.g.a.a_2.d("--进场动画--", e.getMessage());
            }
        }


        // The mount plays only for a positive horse ID and while it is not blocked. The entry
        // banner below plays either way.
        if (enterInfo.getHorseID() > 0 && !horseAnimationBlocked) {

            // SVGA is preferred, and the gif animation is used only when there is no SVGA URL.
            if (!TextUtils.isEmpty(horseBean.getSvgaUrl())){
                mSVGAView.playHorseSgva(enterInfo.getHorseID(),0,horseBean.getSvgaUrl());
            }else {
                horseView.playHorseAnimation(horseBean, true);
            }
        }
        // Only the entry banner holds the flag. The mount animation is not waited for.
        animationRunning = true;
        comingView.playComingAnimation(enterInfo, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                comingView.setVisibility(View.GONE);
                // Guards against the list having been emptied during the banner.
                if (!enterLiveInfos.isEmpty()) {
                    enterLiveInfos.remove(0);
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
     * Picks the next queued animation, giving entry banners priority over big-value gifts and
     * big-value gifts priority over normal gifts. Each end callback calls this again, so the
     * queues drain one item at a time.
     */
    private void playAnimationByOrder() {
        // Stops the chain once the activity is finishing, so no further views are animated.
        if (isFinishing()) {
            return;
        }
        if (enterLiveInfos != null && !enterLiveInfos.isEmpty()) {
            com.g.a.a_2.d("playAnimationByOrder");
            playEnterAnimation();
        } else if (bigValueAnimationList != null && !bigValueAnimationList.isEmpty()) {
            com.g.a.a_2.d("playAnimationByOrder 1");
            playValueGiftAnimation();
        } else if (giftList != null && !giftList.isEmpty()) {
            com.g.a.a_2.d("playAnimationByOrder 2");
            playNormalGiftAnimation();
        }
    }

}
