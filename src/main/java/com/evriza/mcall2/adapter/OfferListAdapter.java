/*
 * Binds each reward-offer row from a RewardListBean: convert picks the enroll tag and colours,
 * coin or gift reward, the winner panel, the voice row and up to three enrolled avatars. Each bind
 * attaches a fresh ItemClickListener to the row's clickable views. The enroll click opens an
 * OfferSignInDialog, whose SignInDismissListener edits the same bean in place and calls upDateItem
 * so the row redraws. The field createTime is shared by all listeners: each click that logs a page
 * view reports the seconds since adapter creation or since the last logged click, then resets it.
 */
package com.evriza.mcall2.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evriza.mcall2.MCallApplication;
import com.evriza.mcall2.activity.NewOfferDetailActivity;
import com.evriza.mcall2.activity.OfferSignListActivity;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.dialog.OfferSignInDialog;
import com.evriza.mcall2.entity.MediaBean;
import com.evriza.mcall2.entity.bean.OfferListBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.PlayerItemContentEvent;
import com.evriza.mcall2.player.MusicPlayer;
import com.evriza.mcall2.util.AtNickHelper;
import com.evriza.mcall2.util.DisplayUtil;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.StatisticsUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mcall2.util.ApkDownloader;
import com.evriza.mcall2.view.PlayTimeFormatter;
import com.evriza.mcall2.view.roundimage.RoundedImageView;
import com.evriza.mcall2.view.voiceLine.BarChartView;
import com.evriza.mcall2.view.voiceLine.HorVoiceView;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 悬赏列表适配器
 */

public class OfferListAdapter extends BaseQuickAdapter<OfferListBean.OnlyOneDataBean.RewardListBean, BaseViewHolder> {

    /**
     * Holds the Activity passed to the constructor, typed as Context; previewPicture and the
     * enroll check cast it back to Activity, which holds only because the constructor accepts an
     * Activity.
     */
    private Context sourceType;
    /**
     * Int source type from the constructor, forwarded unchanged to the statistics call and to the
     * offer detail screen.
     */
    private int sourceType2;
    /**
     * Epoch seconds marking the start of the interval reported by the next logged click; set here
     * and reset in ItemClickListener.onClick.
     */
    private long createTime;

    /**
     * Every row uses the single layout offer_list_item; createTime starts at construction, so the
     * first logged click measures time since the list was built.
     */
    public OfferListAdapter(Activity context, int sourceType) {
        super(R.layout.offer_list_item);
        this.sourceType = context;
        createTime = System.currentTimeMillis() / 1000;
        this.sourceType2 = sourceType;
    }

    /**
     * Passes the offer id and join type to the dialog; the dismiss listener carries this row's
     * position and bean so a confirmed sign-up can update exactly this row.
     */
    private void showSignInDialog(int position, OfferListBean.OnlyOneDataBean.RewardListBean bean) {
        OfferSignInDialog offerSignInDialog = new OfferSignInDialog(sourceType, -1);
        offerSignInDialog.setOnDismissListener(new SignInDismissListener(position, bean));
        offerSignInDialog.showDialog(bean.getAutoID(), bean.getJoinType());
    }

    /**
     * Wraps one picture URL in a one-item list and opens the preview at index 0; the name is only
     * set when ApkDownloader yields a non-empty file name, otherwise MediaBean keeps its default
     * name.
     */
    private void previewPicture(String url) {
        ArrayList<MediaBean> mediaBeans = new ArrayList<>();
        MediaBean mediaBean = new MediaBean();
        mediaBean.path = url;
        String pictureFileName = ApkDownloader.getInstance().formatPictureFileName(url);
        if (!TextUtils.isEmpty(pictureFileName))
            mediaBean.name = pictureFileName;
        Logger.d("name = " + mediaBean.name);
        mediaBeans.add(mediaBean);
        MCallHelper.toMediaPreViewActivity((Activity) sourceType, 0, mediaBeans, false, true);
    }

    /**
     * Runs on every bind, including recycled views, so each branch below sets visibility, text and
     * background in both directions; a skipped branch would leave the previous item's state on
     * screen.
     */
    @Override
    protected void convert(BaseViewHolder helper, OfferListBean.OnlyOneDataBean.RewardListBean item) {
        helper.addOnClickListener(R.id.img_avatar).addOnClickListener(R.id.txt_content)
                .addOnClickListener(R.id.tv_enrollState).addOnClickListener(R.id.rl_voice)
                .addOnClickListener(R.id.img_singlePic).addOnClickListener(R.id.rl_enrollAvatar);
        ImageView avatar = helper.getView(R.id.img_avatar);
        TextView tv_nickName = helper.getView(R.id.txt_nickName);
        TextView tv_ageTag = helper.getView(R.id.tv_ageTag);
        TextView tv_remainTime = helper.getView(R.id.tv_identityTag);
        ImageView vipTag = helper.getView(R.id.tv_vipTag);
        TextView uploadTime = helper.getView(R.id.txt_time);
        TextView tv_enrole = helper.getView(R.id.tv_enrollState);
        TextView tv_describe = helper.getView(R.id.txt_content);
        ImageView singleImg = helper.getView(R.id.img_singlePic);
        RelativeLayout rl_voice = helper.getView(R.id.rl_voice);
        TextView voice_length = helper.getView(R.id.txt_voiceLength);
        HorVoiceView horVoiceView = helper.getView(R.id.horvoiceview);
        ImageView image_voice = helper.getView(R.id.img_playIcon);
        TextView tv_award = helper.getView(R.id.tv_reward);
        ImageView iv_award = helper.getView(R.id.iv_reward);
        RelativeLayout rl_over = helper.getView(R.id.rl_offerReward);
        LinearLayout ll_award = helper.getView(R.id.ll_reward);
        RelativeLayout ll_suggester = helper.getView(R.id.rl_rewardUserInfo);
        ImageView iv_suggesterImg = helper.getView(R.id.iv_rewardAvatar);
        TextView tv_suggesterName = helper.getView(R.id.tv_rewardName);
        TextView tv_gift = helper.getView(R.id.tv_gainValue);
        TextView tv_award_num = helper.getView(R.id.tv_rewardValue);
        TextView tv_giftName = helper.getView(R.id.tv_giftName);
        RelativeLayout icon_layout = helper.getView(R.id.rl_enrollAvatar);
        TextView tv_time = helper.getView(R.id.tv_offer_time);

        ImageLoader.getInstance().loadImage(sourceType, avatar, item.getSmallDataUrl());
        tv_nickName.setText(item.getNickName());

        MCallHelper.showSexTag(item.getSex(), tv_ageTag);

        if (item.getIsVIP() == 1) {
            vipTag.setVisibility(View.VISIBLE);
        } else {
            vipTag.setVisibility(View.GONE);
        }

        uploadTime.setText(DisplayUtil.getEditTime(item.getAddTime()));

        // The current user id string is compared with the item's numeric user id rendered as text;
        // the offer's owner sees no enroll tag and no remaining time, and status 0 alone gives the
        // pink open styling.
        if (User.getInstance().getUserId().equals(String.valueOf(item.getUserID()))) {
            tv_enrole.setVisibility(View.GONE);
            tv_time.setVisibility(View.GONE);
            boolean open = item.getStatus() == 0;
            rl_over.setBackground(sourceType.getResources().getDrawable(open ? R.drawable.dashed_pink : R.drawable.offer_item_bg));
            tv_award.setBackground(sourceType.getResources().getDrawable(open ? R.drawable.tag_pink : R.drawable.tag_light_gray));
        } else {
            // Remaining hours arrive as a string; "0" hides the label, and for example "5" shows
            // 剩余5小时.
            if (!"0".equals(item.getSurplusTime())) {
                tv_time.setVisibility(View.VISIBLE);
                tv_time.setText("剩余" + item.getSurplusTime() + "小时");
            } else {
                tv_time.setVisibility(View.GONE);
            }

            tv_enrole.setVisibility(View.VISIBLE);
            String content = "";
            boolean enable = false;
            int tagRes = R.drawable.tag_gray_shape;
            // Only status 0 enables the enroll tag with the pink background; statuses 1 to 6 show
            // their label on a disabled gray tag, and any other value leaves empty text on a
            // disabled gray tag.
            switch (item.getStatus()) {
                case 0:
                    enable = true;
                    tagRes = R.drawable.offer_tag_pink;
                    content = "报名";
                    break;
                case 1:
                    content = "已结束";
                    break;
                case 2:
                    content = "已满员";
                    break;
                case 3:
                    content = "已报名";
                    break;
                case 4:
                    content = "已截止";
                    break;
                case 5:
                    content = "限男神";
                    break;
                case 6:
                    content = "限女神";
                    break;
            }
            tv_enrole.setText(content);
            tv_enrole.setBackground(sourceType.getResources().getDrawable(tagRes));
            tv_enrole.setEnabled(enable);
            // Row and reward-tag colours follow whether enrolling is possible: pink dashed when
            // status is 0, plain gray otherwise.
            if (enable) {
                rl_over.setBackground(sourceType.getResources().getDrawable(R.drawable.dashed_pink));
                tv_award.setBackground(sourceType.getResources().getDrawable(R.drawable.tag_pink));
            } else {
                rl_over.setBackground(sourceType.getResources().getDrawable(R.drawable.offer_item_bg));
                tv_award.setBackground(sourceType.getResources().getDrawable(R.drawable.tag_light_gray));
            }
        }

        // With mentioned users, AtNickHelper fills the text; LinkMovementMethod lets clickable
        // spans in the text react to taps, and long-click is turned off on this view.
        if (item.getAtUsers() != null && !item.getAtUsers().isEmpty()) {
            AtNickHelper.getInstance().initOfferClickAtNick(sourceType, tv_describe, item.getAtUsers(), item.getContent());
            tv_describe.setMovementMethod(LinkMovementMethod.getInstance());
            tv_describe.setLongClickable(false);
        } else {
            tv_describe.setText(item.getContent());
        }

        // The pics value is used as a single URL; the picture view is shown only when it is
        // non-empty.
        if (TextUtils.isEmpty(item.getPics())) {
            singleImg.setVisibility(View.GONE);
        } else {
            singleImg.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(sourceType, singleImg, item.getPics());
        }

        // A goodsID of zero or below means a coin reward (flag 1), any positive id a gift (flag
        // 2); for example goodsID 0 gives the coin icon and the label 悬赏声币, goodsID 12 loads
        // goodsPath and shows 悬赏礼物.
        int flag;
        if (item.getGoodsID() <= 0) {
            flag = 1;
        } else {
            flag = 2;
        }
        if (flag == 1) {
            iv_award.setImageResource(R.drawable.offer_coin);
        } else {
            ImageLoader.getInstance().loadImage(sourceType, iv_award, item.getGoodsPath());
        }

        String name = "悬赏";
        tv_award.setVisibility(View.VISIBLE);
        switch (flag) {
            case 1:
                name += "声币";
                break;
            case 2:
                name += "礼物";
                break;
        }
        tv_award.setText(name);

        // A finished offer (status 1) with a chosen recipient (toUserID > 0) swaps the reward
        // panel for the recipient's avatar, name and prize; any other case shows the reward amount
        // instead.
        if (item.getStatus() == 1 && item.getToUserID() > 0) {
            ll_award.setVisibility(View.GONE);
            ll_suggester.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(sourceType, iv_suggesterImg, item.getToDataUrl());
            tv_suggesterName.setText(item.getToNickName());
            switch (flag) {
                case 1:
                    // Coin prizes show the amount, for example feeAmount 50 gives 获得“50声币”; gift
                    // prizes show the gift name.
                    tv_gift.setText("获得“" + item.getFeeAmount() + "声币”");
                    break;
                case 2:
                    tv_gift.setText("获得“" + item.getGoodsName() + "”");
                    break;
            }
        } else {
            ll_award.setVisibility(View.VISIBLE);
            ll_suggester.setVisibility(View.GONE);
            // The amount is always labelled in 声币, even for gift rewards, where the gift name is
            // shown beside it.
            tv_award_num.setText(item.getFeeAmount() + "声币");
            switch (flag) {
                case 1:
                    tv_giftName.setVisibility(View.GONE);
                    break;
                case 2:
                    tv_giftName.setVisibility(View.VISIBLE);
                    tv_giftName.setText(item.getGoodsName());
                    break;
            }
        }

        // The voice row appears only when a media URL exists; its length text comes from
        // PlayTimeFormatter applied to the numeric media length.
        if (TextUtils.isEmpty(item.getMediaUrl())) {
            rl_voice.setVisibility(View.GONE);
        } else {
            rl_voice.setVisibility(View.VISIBLE);
            String time = "";
            if (!TextUtils.isEmpty(String.valueOf(item.getMediaLength()))) {
                time = PlayTimeFormatter.getInstance().setPlayTime(String.valueOf(item.getMediaLength()));
            }
            voice_length.setText(time);
        }

        // Comment count goes through DisplayUtil.getFormat; enrollment is shown as joined over
        // maximum, for example 3/10.
        helper.setText(R.id.txt_commentNum, String.valueOf(DisplayUtil.getFormat(item.getEvaluateCount())));
        helper.setText(R.id.tv_enrollNum, item.getJoinUserCount() + "/" + item.getMaxJoinUser());
        RoundedImageView iv_enroll1 = helper.getView(R.id.iv_enrollAvatarOne);
        RoundedImageView iv_enroll2 = helper.getView(R.id.iv_enrollAvatarTwo);
        RoundedImageView iv_enroll3 = helper.getView(R.id.iv_enrollAvatarThree);

        List<RoundedImageView> roundedImageViews = new ArrayList<>();
        roundedImageViews.add(iv_enroll1);
        roundedImageViews.add(iv_enroll2);
        roundedImageViews.add(iv_enroll3);

        // At most three avatars are shown: a list of two shows the first two and hides the third,
        // and entries beyond the third are ignored.
        if (item.getSignHeadList() == null || item.getSignHeadList().isEmpty()) {
            for (int i = 0; i < roundedImageViews.size(); i++) {
                roundedImageViews.get(i).setVisibility(View.GONE);
            }

            iv_enroll1.setVisibility(View.GONE);
            iv_enroll2.setVisibility(View.GONE);
            iv_enroll3.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < 3; i++) {
                if (item.getSignHeadList().size() > i) {
                    roundedImageViews.get(i).setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadImage(sourceType, roundedImageViews.get(i), item.getSignHeadList().get(i));
                } else {
                    roundedImageViews.get(i).setVisibility(View.GONE);
                }
            }
        }

        BarChartView waveView = helper.getView(R.id.listening_anim);

        // Built anew on each bind with the layout position at bind time, and holding this row's
        // play icon and wave view so the play callbacks animate the right row.
        OfferListAdapter.ItemClickListener itemClickListener = new ItemClickListener(helper.getLayoutPosition(),
                item, image_voice, waveView);

        avatar.setOnClickListener(itemClickListener);
        tv_enrole.setOnClickListener(itemClickListener);
        rl_voice.setOnClickListener(itemClickListener);
        singleImg.setOnClickListener(itemClickListener);
        icon_layout.setOnClickListener(itemClickListener);
        // The whole row opens the detail screen; the content text view is registered with the
        // adapter above but gets no ItemClickListener here.
        helper.getView(R.id.rl_main).setOnClickListener(itemClickListener);
    }

    /**
     * Only asks RecyclerView to rebind the row at index; it does not store data into the list, so
     * callers must already have changed the bean held in the list, as SignInDismissListener does.
     */
    public void upDateItem(int index, OfferListBean.OnlyOneDataBean.RewardListBean data) {
        notifyItemChanged(index, data);
    }


    /**
     * Routes clicks by view id; only the avatar and enrolled-avatars branches break out to the
     * page-view logging at the end, every other branch returns first.
     */
    class ItemClickListener implements View.OnClickListener {

        private int position;
        private OfferListBean.OnlyOneDataBean.RewardListBean bean;
        private ImageView picView;
        private BarChartView waveView;

        public ItemClickListener(int layoutPosition, OfferListBean.OnlyOneDataBean.RewardListBean item, ImageView image_voice, BarChartView horVoiceView) {
            this.position = layoutPosition;
            this.bean = item;
            this.picView = image_voice;
            this.waveView = horVoiceView;
        }

        @Override
        public void onClick(View v) {
            // Seconds now and seconds since createTime; both are computed before the switch so the
            // logged interval excludes the time spent starting activities.
            long time = System.currentTimeMillis() / 1000;
            String account = MCallHelper.getCurrentAccount();
            int sourceType1 = sourceType2;
            long time1 = time - createTime;
            String hint = "";
            switch (v.getId()) {
                case R.id.img_avatar:
                    MCallHelper.toUserInfoActivity(sourceType, String.valueOf(bean.getUserID()), "", 22);
                    hint = "悬赏列表跳转个人主页";
                    break;
                case R.id.rl_voice:
                    // Starts the shared player keyed by the offer id with the application context
                    // and media URL, passing this row's play icon and the user_music drawable for
                    // both image arguments.
                    MusicPlayer.getInstance()
                            .init(String.valueOf(bean.getAutoID()),
                                    MCallApplication.getInstance().getContext(),
                                    bean.getMediaUrl(),
                                    picView,
                                    R.drawable.user_music,
                                    R.drawable.user_music,
                                    null);
                    // Broadcasts the playing item's nickname, user id, data URL, offer id (twice)
                    // and row position to EventBus subscribers.
                    EventBus.getDefault().post(new PlayerItemContentEvent(bean.getNickName(),
                            4,
                            String.valueOf(bean.getUserID()),
                            bean.getDataUrl(),
                            bean.getAutoID(),
                            bean.getAutoID(),
                            position));

                    // Registered on the shared player after init: onPlay hides the play icon and
                    // starts the bar animation, onCompletion stops it and restores the icon, and
                    // onPause only logs, so the bars stay visible while paused.
                    MusicPlayer.getInstance().setOnPlayStatusCallBack(new MusicPlayer.PlayStatusCallback() {
                        @Override
                        public void onPlay() {
                            Logger.d("播放音乐 ---- 开始播放");
                            waveView.clearAnimation();
                            waveView.setVisibility(View.VISIBLE);
                            waveView.start();
                            picView.clearAnimation();
                            picView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onPause() {
                            Logger.d("播放音乐 ---- 暂停播放");
                        }

                        @Override
                        public void onCompletion() {
                            Logger.d("播放音乐 ---- 播放完成");
                            waveView.stop();
                            waveView.clearAnimation();
                            picView.setVisibility(View.VISIBLE);
                            waveView.clearAnimation();
                            waveView.setVisibility(View.GONE);

                        }
                    });

                    return;
                // Guards run in order: signed-out users go to login, either block relation shows a
                // toast, a missing bound phone stops here, and only then does the sign-up dialog
                // open.
                case R.id.tv_enrollState:
                    if (User.getInstance().isSignOut()) {
                        MCallHelper.toVisitorLoginActivity(OfferListAdapter.class.getSimpleName());
                        return;
                    }

                    if (bean.getBlackRelation() == 1) {
                        ToastUtils.showToast("由于该用户设置，您不能报名");
                        return;
                    } else if (bean.getBlackRelation() == 2) {
                        ToastUtils.showToast("您已拉黑该用户，无法报名");
                        return;
                    }
                    if (!MCallHelper.noPhoneToBindPhoneActivity((Activity) sourceType)) {
                        return;
                    }
                    showSignInDialog(position, bean);
                    return;
                case R.id.img_singlePic:
                    previewPicture(bean.getPics());
                    return;
                // Opens the sign-up list with type "offer", the offer id as a string and the
                // owner's user id as an int.
                case R.id.rl_enrollAvatar:
                    Intent intent = new Intent(sourceType, OfferSignListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "offer");
                    bundle.putString(RequestKeys.OFFER_ID, String.valueOf(bean.getAutoID()));
                    bundle.putInt(RequestKeys.OFFER_USER_ID, bean.getUserID());
                    intent.putExtras(bundle);
                    sourceType.startActivity(intent);
                    hint = "悬赏列表跳转悬赏报名列表";
                    break;
                case R.id.rl_main:
                    // Opens offer details with the offer id, the adapter's source type and the row
                    // position.
                    NewOfferDetailActivity.toNewOfferDetailActivity(sourceType, bean.getAutoID(), sourceType2, position);
                    return;
                default:
                    return;
            }
            // Logs the page view with the hint set by the branch, then moves createTime forward so
            // the next logged interval starts from this click.
            StatisticsUtils.savePV(account, "", 22, sourceType1, 20, time1, 0, 0, hint, "");
            createTime = time;
        }
    }

    /**
     * Applies a successful sign-up to the row without reloading the list.
     */
    class SignInDismissListener implements DialogInterface.OnDismissListener {

        int position;
        OfferListBean.OnlyOneDataBean.RewardListBean bean;

        public SignInDismissListener(int position, OfferListBean.OnlyOneDataBean.RewardListBean bean) {
            this.position = position;
            this.bean = bean;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            OfferSignInDialog signInDialog = (OfferSignInDialog) dialog;
            // Only a confirmed dialog changes anything: status becomes 3 (shown as 已报名 on a
            // disabled tag), join and evaluate counts each rise by one, and the user's head image
            // is appended when the list exists; for example 3/10 becomes 4/10 and a fourth avatar
            // is not displayed.
            if (signInDialog.isConfirm()) {
                bean.setStatus(3);
                bean.setJoinUserCount(bean.getJoinUserCount() + 1);
                bean.setEvaluateCount(bean.getEvaluateCount() + 1);
                if (bean.getSignHeadList() != null) {
                    bean.getSignHeadList().add(User.getInstance().getHeadImg());
                }
                upDateItem(position, bean);
            }
        }
    }
}
