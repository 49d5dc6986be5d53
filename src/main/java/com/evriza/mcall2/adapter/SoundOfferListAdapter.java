/*
 * Binds reward voice posts to list rows: the poster's avatar, the cover, the nickname, sex and VIP
 * tags, the remaining time, the sign-up button state, the reward amount, the comment count, the
 * joined count and up to three applicant avatars. Each bind creates an ItemClickListener that
 * holds the row's layout position and item, and attaches it to every tappable view. The listener
 * routes taps to the sign-up, detail, applicant list or profile screens. Signing up first checks
 * login, an ongoing call, presence in a live room and phone binding, in that order. Avatar taps
 * also record a page-view statistic timed from enterTime.
 */
package com.evriza.mcall2.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evriza.mcall2.activity.OfferSignListActivity;
import com.evriza.mcall2.activity.SoundOfferDetailActivity;
import com.evriza.mcall2.activity.SoundOfferSignActivity;
import com.evriza.mcall2.call.CallManager;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.bean.RewardVoiceItemBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.floatWindow.FloatWindowManager;
import com.evriza.mcall2.util.DisplayUtil;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.StatisticsUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mcall2.view.roundimage.RoundedImageView;
import com.evriza.mh.R;

import java.util.ArrayList;
import java.util.List;

public class SoundOfferListAdapter extends BaseQuickAdapter<RewardVoiceItemBean.OnlyOneDataBean, BaseViewHolder> {

    private Context context;
    /**
     * These view fields are overwritten on every convert call, so after binding they point at the
     * most recently bound row rather than at any particular item.
     */
    LinearLayout giftLayout;
    TextView moneyView;
    ImageView moneyIcon;
    RelativeLayout bottomLayout;
    RelativeLayout joinIconLayout;
    TextView enrollNumView;
    RoundedImageView backImage;
    RoundedImageView userIcon;
    TextView nickNameView;
    TextView timeView;
    TextView signTimeView;
    TextView signView;
    TextView titleView;

    private int sourcePage;
    /**
     * Seconds since the epoch, set at construction and reset after each avatar tap, so each
     * page-view record covers the time since the previous one.
     */
    private long enterTime;

    public SoundOfferListAdapter(Context context) {
        super(R.layout.sound_offer_list_item);
        this.context = context;
        enterTime = System.currentTimeMillis() / 1000;
    }

    @Override
    protected void convert(BaseViewHolder helper, RewardVoiceItemBean.OnlyOneDataBean item) {
        helper.addOnClickListener(R.id.rl_join_icon)
                .addOnClickListener(R.id.iv_user_icon)
                .addOnClickListener(R.id.layout_sign)
                .addOnClickListener(R.id.tv_enrollNum)
                .addOnClickListener(R.id.iv_comment)
                .addOnClickListener(R.id.tv_comment_num);

        nickNameView = helper.getView(R.id.tv_nick_name);
        timeView = helper.getView(R.id.tv_time);
        titleView = helper.getView(R.id.tv_title);
        signTimeView = helper.getView(R.id.tv_sign_time);
        enrollNumView = helper.getView(R.id.tv_enrollNum);
        joinIconLayout = helper.getView(R.id.rl_join_icon);
        userIcon = helper.getView(R.id.iv_user_icon);
        bottomLayout = helper.getView(R.id.layout_bottom);
        moneyIcon = helper.getView(R.id.iv_money_icon);
        moneyView = helper.getView(R.id.tv_money);
        giftLayout = helper.getView(R.id.layout_gift);
        bottomLayout = helper.getView(R.id.layout_bottom);
        moneyIcon = helper.getView(R.id.iv_money_icon);
        moneyView = helper.getView(R.id.tv_money);
        giftLayout = helper.getView(R.id.layout_gift);
        backImage = helper.getView(R.id.iv_back);
        TextView evaluateNumView = helper.getView(R.id.tv_comment_num);
        RelativeLayout signLayout = helper.getView(R.id.layout_sign);
        TextView sexTag = helper.getView(R.id.tv_ageTag);
        ImageView vipTag = helper.getView(R.id.tv_vipTag);
        RelativeLayout enrollAvatar = helper.getView(R.id.rl_enrollAvatar);
        ImageView iv_wealthIcon = helper.getView(R.id.iv_wealthIcon);
        ImageView iv_charmIcon = helper.getView(R.id.iv_charmIcon);
        TextView tv_wealthNumLevel = helper.getView(R.id.tv_wealthNumLevel);
        TextView tv_charmNumLevel = helper.getView(R.id.tv_charmNumLevel);
        signView = helper.getView(R.id.tv_sign);
        // A null item returns after the view lookups, leaving whatever the recycled row last
        // showed.
        if (item == null) return;

        ImageLoader.getInstance().loadImage(context, userIcon, item.getSmallDataUrl());
        ImageLoader.getInstance().loadImage(context, backImage, item.getImg());
        nickNameView.setText(item.getNickName());
        MCallHelper.showSexTag(item.getSex(), sexTag);
        //VIP
        if (item.getIsVIP() == 1) {
            vipTag.setVisibility(View.VISIBLE);
        } else {
            vipTag.setVisibility(View.GONE);
        }
        timeView.setText(item.getAddTime());

        // Comparing the logged-in user id with the poster's id as strings decides whether the
        // sign-up controls appear at all.
        String account = User.getInstance().getUserId();
        if (account.equals(String.valueOf(item.getUserID()))) {
            //自己的帖子
            signLayout.setVisibility(View.GONE);
            signTimeView.setVisibility(View.GONE);
        } else {
            //别人的悬赏帖
            if (item.getSurplusTime() > 0) {
                signTimeView.setVisibility(View.VISIBLE);
                signTimeView.setText("剩余" + item.getSurplusTime() + "小时");
            } else {
                signTimeView.setVisibility(View.GONE);
                signTimeView.setText("");
            }
            //报名状态 0报名 1已结束 2已满员 3已报名 4已截止 5限男神 6限女神
            String signStr = "";
            boolean isEnable = true;

            // Only status 0 leaves the button enabled, labelled "报名". Statuses 1 to 6 show their
            // own label on a disabled button, and any other value gives an empty, disabled button.
            switch (item.getStatus()) {
                case 0:
                    signStr = "报名";
                    break;
                case 1:
                    signStr = "已结束";
                    isEnable = false;
                    break;
                case 2:
                    signStr = "已满员";
                    isEnable = false;
                    break;
                case 3:
                    signStr = "已报名";
                    isEnable = false;
                    break;
                case 4:
                    signStr = "已截止";
                    isEnable = false;
                    break;
                case 5:
                    signStr = "限男神";
                    isEnable = false;
                    break;
                case 6:
                    signStr = "限女神";
                    isEnable = false;
                    break;
                default:
                    isEnable = false;
                    break;
            }
            signView.setText(signStr);
            signLayout.setEnabled(isEnable);
            // Made visible again because a recycled row may have hidden it for the user's own
            // post.
            signLayout.setVisibility(View.VISIBLE);

        }
        titleView.setText(item.getTopicTitle());

        // The fee is converted to text and everything after the dot is dropped, so 12.5 shows as
        // 12 and 10.0 as 10; the value is truncated, not rounded.
        String moneyGift = item.getFeeAmount() + "";
        if (moneyGift.contains(".")) {
            String[] str = moneyGift.split("\\.");
            moneyView.setText("赏金：" + str[0] + "声币");
        } else {
            moneyView.setText("赏金：" + moneyGift + "声币");
        }
        evaluateNumView.setText(String.valueOf(DisplayUtil.getFormat(item.getEvaluateCount())));
        // Joined and maximum counts are joined with a slash; for example, 3 of 10 gives "3/10".
        helper.setText(R.id.tv_enrollNum, item.getJoinUserCount() + "/" + item.getMaxJoinUser());
        //报名人头像
        RoundedImageView iv_enrollOne = helper.getView(R.id.iv_join_icon_one);
        RoundedImageView iv_enrollTwo = helper.getView(R.id.iv_join_icon_two);
        RoundedImageView iv_enrollThree = helper.getView(R.id.iv_join_icon_three);
        List<RoundedImageView> mEnrollList = new ArrayList<>();
        mEnrollList.add(iv_enrollOne);
        mEnrollList.add(iv_enrollTwo);
        mEnrollList.add(iv_enrollThree);
        // With a non-empty list, the three slots are shown and loaded for as many URLs as exist
        // and hidden beyond that; for example, two URLs show the first two images and hide the
        // third. Without a list, all three slots are hidden.
        if (item.getSignHeadList() != null && !item.getSignHeadList().isEmpty()) {
            for (int i = 0; i < 3; i++) {
                if (item.getSignHeadList().size() > i) {
                    mEnrollList.get(i).setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadImage(context, mEnrollList.get(i), item.getSignHeadList().get(i));
                } else {
                    mEnrollList.get(i).setVisibility(View.GONE);
                }
            }
        } else {
            for (int i = 0; i < mEnrollList.size(); i++) {
                mEnrollList.get(i).setVisibility(View.GONE);
            }
            iv_enrollOne.setVisibility(View.GONE);
            iv_enrollTwo.setVisibility(View.GONE);
            iv_enrollThree.setVisibility(View.GONE);
        }

        // One listener per bind serves every tappable view in the row and tells them apart by id;
        // it keeps the layout position from bind time together with the item.
        ItemClickListener itemClickListener = new ItemClickListener(helper.getLayoutPosition(), item);
        joinIconLayout.setOnClickListener(itemClickListener);
        userIcon.setOnClickListener(itemClickListener);
        signLayout.setOnClickListener(itemClickListener);
        enrollNumView.setOnClickListener(itemClickListener);
        evaluateNumView.setOnClickListener(itemClickListener);
        helper.getView(R.id.iv_comment).setOnClickListener(itemClickListener);

    }


    class ItemClickListener implements View.OnClickListener {
        private int position;
        private RewardVoiceItemBean.OnlyOneDataBean bean;

        public ItemClickListener(int position, RewardVoiceItemBean.OnlyOneDataBean benResult) {
            this.position = position;
            this.bean = benResult;
        }

        @Override
        public void onClick(View v) {
            Intent intent;
            // Dispatches on the tapped view's id; ids not listed here do nothing.
            switch (v.getId()) {
                case R.id.layout_sign:
                    // Each guard returns at the first failing check: a signed-out user goes to
                    // visitor login, and an active voice call or live room shows a toast instead.
                    if (User.getInstance().isSignOut()) {
                        MCallHelper.toVisitorLoginActivity("推荐页");
                        return;
                    }
                    if (CallManager.getInstance().isCalling()) {
                        ToastUtils.showToast("正在语音聊天，请稍后再试");
                        return;
                    }
                    if (MCallHelper.isUserInRoom()) {
                        ToastUtils.showToast("在直播间中，请稍后再试");
                        return;
                    }
                    // The adapter's context must be an Activity for this cast, and a false result
                    // from this check stops the sign-up.
                    if (!MCallHelper.noPhoneToBindPhoneActivity((Activity) context)) {
                        return;
                    }



                    // The music float window is dismissed before the sign-up screen opens; that
                    // screen receives the post id as a string and the whole bean under
                    // "reward_list".
                    FloatWindowManager.dismissMusicFloatView();
                    intent = new Intent(mContext, SoundOfferSignActivity.class);
                    intent.putExtra(RequestKeys.AUTO_ID, String.valueOf(bean.getAutoID()));
                    intent.putExtra("reward_list", bean);
                    mContext.startActivity(intent);
                    break;
                case R.id.tv_comment_num:
                case R.id.iv_comment:
                    // Both the comment count and the comment icon open the post's detail screen
                    // with the row position captured at bind time.
                    SoundOfferDetailActivity.openSoundOfferDetailActivity(mContext, bean.getAutoID(), position);
                    break;
                case R.id.rl_join_icon:
                case R.id.tv_enrollNum:
                    // The applicant list receives the type "offer_sound", the post and poster ids
                    // as strings and the post status, all in one bundle.
                    intent = new Intent(mContext, OfferSignListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "offer_sound");
                    bundle.putString(RequestKeys.AUTO_ID, String.valueOf(bean.getAutoID()));
                    bundle.putString(RequestKeys.USER_ID, String.valueOf(bean.getUserID()));
                    bundle.putInt("status", bean.getStatus());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                    break;
                case R.id.iv_user_icon:
                    MCallHelper.toUserInfoActivity(context, String.valueOf(bean.getUserID()), "", 22);
                    // The recorded duration is the number of seconds since enterTime; for example,
                    // a start at 1000 and a tap at 1045 record 45, and enterTime then moves to
                    // 1045 for the next record.
                    long nextEnterTime = System.currentTimeMillis() / 1000;
                    StatisticsUtils.savePV(MCallHelper.getCurrentAccount(), "", 22, sourcePage, 20,
                            nextEnterTime - enterTime, 0, 0, "赏声列表跳转个人主页", "");
                    enterTime = nextEnterTime;
                    break;
                case R.id.ll_main:
                    // A signed-out user is sent to visitor login with an empty source; otherwise
                    // the detail screen opens.
                    if (User.getInstance().isSignOut()) {
                        MCallHelper.toVisitorLoginActivity("");
                        return;
                    }
                    SoundOfferDetailActivity.openSoundOfferDetailActivity(context, bean.getAutoID(), position);
                    break;
            }
        }
    }


}
