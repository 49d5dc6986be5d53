/*
 * Binds reward sign-up rows and handles their clicks. The avatar opens the applicant's profile,
 * the voice area plays the recording and broadcasts what is playing, and the enroll button lets
 * the reward owner pick this applicant. Picking goes through a confirmation dialog and then the
 * AssignReward request. On a successful status it sends a notification chat message, plus a gift
 * message when a gift was supplied, posts refresh events on EventBus and shows a toast. The
 * context, owner id and gift are fixed at construction and shared by binding and the assign flow.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evriza.mcall2.MCallApplication;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.chat.MessageSender;
import com.evriza.mcall2.dialog.MessageDialog;
import com.evriza.mcall2.entity.OfferCommentInfo;
import com.evriza.mcall2.entity.bean.GiftListBean;
import com.evriza.mcall2.entity.bean.RewardSignBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.MessageEvent;
import com.evriza.mcall2.entity.event.PlayerItemContentEvent;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.player.MusicPlayer;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.LoadingDialogUtils;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mcall2.view.PlayTimeFormatter;
import com.evriza.mcall2.view.roundimage.RoundedImageView;
import com.evriza.mcall2.view.voiceLine.HorVoiceView;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.HXUserInfo;
import com.hyphenate.easeui.utils.EaseUserUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class OfferCommentAdapter2 extends BaseQuickAdapter<RewardSignBean.OnlyOneDataBean, BaseViewHolder> {
    private Context context;
    /**
     * Owner of the reward. It is compared as a string with the logged-in user's id to decide
     * whether the assign button may appear.
     */
    private int ownerUserId;
    /**
     * Selects the event code posted on voice playback: 5 when true, 7 otherwise.
     */
    private boolean fromDetail;
    /**
     * Optional gift sent along with an assignment. When it is null only the text notification goes
     * out.
     */
    GiftListBean gift;
    private int assignedFlag;

    public OfferCommentAdapter2(Context context, int ownerUserId, GiftListBean gift) {
        super(R.layout.offer_comment_item);
        this.context = context;
        this.ownerUserId = ownerUserId;
        this.gift = gift;
    }

    @Override
    protected void convert(BaseViewHolder helper, RewardSignBean.OnlyOneDataBean item) {
        helper.addOnClickListener(R.id.img_avatar)
                .addOnClickListener(R.id.tv_enrollState)
                .addOnClickListener(R.id.rl_voice)
                .addOnClickListener(R.id.iv_item_more)
                .addOnClickListener(R.id.iv_comment)
                .addOnClickListener(R.id.iv_like)
                .addOnClickListener(R.id.layout_comment);
        RoundedImageView img_avatar = helper.getView(R.id.img_avatar);
        TextView tv_ageTag = helper.getView(R.id.tv_ageTag);
        TextView tv_identityTag = helper.getView(R.id.tv_identityTag);
        TextView tv_enrollState = helper.getView(R.id.tv_enrollState);
        TextView tv_voiceReply = helper.getView(R.id.tv_voiceReply);
        TextView tv_content = helper.getView(R.id.tv_content);
        RelativeLayout rl_voice = helper.getView(R.id.rl_voice);
        ImageView img_playIcon = helper.getView(R.id.img_playIcon);
        TextView txt_vip = helper.getView(R.id.txt_vip);
        ImageView iv_wealthIcon = helper.getView(R.id.iv_wealthIcon);
        ImageView iv_charmIcon = helper.getView(R.id.iv_charmIcon);
        TextView tv_wealthNumLevel = helper.getView(R.id.tv_wealthNumLevel);
        TextView tv_charmNumLevel = helper.getView(R.id.tv_charmNumLevel);
        RelativeLayout rl_wealth = helper.getView(R.id.wealthTag);
        RelativeLayout rl_charm = helper.getView(R.id.charmTag);

        View view = helper.getView(R.id.view);

        // Hides the divider under the last row only. With 5 items the row at position 4 drops it
        // and positions 0 to 3 keep it. Both branches run because rows are recycled.
        if (helper.getLayoutPosition() == getItemCount() - 1) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        ImageView iv_item_more = helper.getView(R.id.iv_item_more);
        RelativeLayout layoutComment = helper.getView(R.id.layout_comment);
        TextView tvLikeNum = helper.getView(R.id.tv_like_num);
        ImageView ivLike = helper.getView(R.id.iv_like);
        ImageView ivComment = helper.getView(R.id.iv_comment);

        // Loading is skipped when the formatted path is empty.
        String icon = AppUtils.formatPath(item.getSmallDataUrl());
        if (!TextUtils.isEmpty(icon)) {
            ImageLoader.getInstance().loadImage(context, img_avatar, icon);
        }
        helper.setText(R.id.tv_nickName, item.getNickName());
        MCallHelper.showSexTag(item.getSex(), tv_ageTag);
        helper.setText(R.id.tv_date, item.getAddTime());

        // The more icon and the comment area are hidden on every bind, whatever the item holds.
        iv_item_more.setVisibility(View.GONE);
        layoutComment.setVisibility(View.GONE);
        /*悬赏发布者本人且该报名尚未被选中时，未结束的悬赏显示“赏给TA”按钮*/
        if (User.getInstance().getUserId().equals(String.valueOf(ownerUserId)) && item.getIsReward() != 1) {
            // This branch is reached only when the owner views an applicant not yet rewarded. An
            // ended reward hides the button and an open one shows an enabled 赏给TA. Every other
            // case drops to the else branch, which shows the rewarded badge when isReward is 1,
            // including on the owner's own view, and otherwise hides both.
            if (item.getIsEnd() ==1) {
                tv_enrollState.setVisibility(View.GONE);
                helper.setVisible(R.id.iv_rewardUser, false);
            } else {
                tv_enrollState.setVisibility(View.VISIBLE);
                tv_enrollState.setText("赏给TA");
                // Background, colour and enabled state are set again on each bind because a
                // recycled row may have been styled for another case.
                tv_enrollState.setBackground(context.getResources().getDrawable(R.drawable.tag_pink));
                tv_enrollState.setTextColor(ContextCompat.getColor(context, R.color.white));
                tv_enrollState.setEnabled(true);
                helper.setVisible(R.id.iv_rewardUser, false);
            }
        } else {
            if (item.getIsReward() == 1) {
                helper.setVisible(R.id.iv_rewardUser, true);
                tv_enrollState.setVisibility(View.GONE);
            } else {
                tv_enrollState.setVisibility(View.GONE);
                helper.setVisible(R.id.iv_rewardUser, false);
            }
        }

        // The player state is looked up by sign id. This key must match the one passed to init
        // in the click handler, or a reused row shows the wrong play/pause icon.
        if (item.getIsVoice() == 1) {
            // Voice rows hide the text and show the player area. Any other isVoice value shows
            // userContent as plain text instead.
            helper.setVisible(R.id.tv_content, false);
            helper.setVisible(R.id.rl_voiceContent, true);
            MusicPlayer.getInstance().checkCurrentHolder(String.valueOf(item.getSignID()), img_playIcon, R.drawable.pink_play_icon, R.drawable.pink_pause_icon, null);
            // Sizes the voice bubble from the recording's media length, so longer clips draw
            // wider.
            AppUtils.setBgWidthByVoiceLength(context, rl_voice, item.getMediaLength(), 345, 62, 60, 2);
            // The length is turned into a string before it is formatted for the label.
            helper.setText(R.id.txt_voiceLength, PlayTimeFormatter.getInstance().setPlayTime(String.valueOf(item.getMediaLength())));
        } else {
            helper.setVisible(R.id.tv_content, true);
            helper.setVisible(R.id.rl_voiceContent, false);
            tv_content.setText(item.getUserContent());
        }

        // The position is captured when the row is bound and later forwarded in the playback
        // event. The avatar, enroll, voice, more and comment views all share this one listener.
        OfferCommentClickListener offerCommentClickListener = new OfferCommentClickListener(helper.getLayoutPosition(), item, img_playIcon, null);
        img_avatar.setOnClickListener(offerCommentClickListener);
        tv_enrollState.setOnClickListener(offerCommentClickListener);
        rl_voice.setOnClickListener(offerCommentClickListener);
        iv_item_more.setOnClickListener(offerCommentClickListener);
        ivComment.setOnClickListener(offerCommentClickListener);
        // The like and comment-area listeners use the second constructor, so their position is 0
        // and playIcon is null.
        ivLike.setOnClickListener(new OfferCommentClickListener(item, ivLike, tvLikeNum));
        layoutComment.setOnClickListener(new OfferCommentClickListener(item, ivLike, tvLikeNum));

    }

    /**
     * Dispatches on the clicked view's id. One constructor fills position, bean and the playback
     * views. The other fills only the bean and the like views and leaves the rest at their default
     * values.
     */
    class OfferCommentClickListener implements View.OnClickListener {
        private int position;
        private RewardSignBean.OnlyOneDataBean bean;
        private ImageView playIcon;
        private HorVoiceView voiceView;
        ImageView ivLike;
        TextView commentCount;

        public OfferCommentClickListener(int position, RewardSignBean.OnlyOneDataBean bean, ImageView playIcon, HorVoiceView voiceView) {
            this.position = position;
            this.bean = bean;
            this.playIcon = playIcon;
            this.voiceView = voiceView;
        }

        public OfferCommentClickListener(RewardSignBean.OnlyOneDataBean bean, ImageView ivLike, TextView commentCount) {
            this.bean = bean;
            this.ivLike = ivLike;
            this.commentCount = commentCount;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_avatar:
                    MCallHelper.toUserInfoActivity(context, String.valueOf(bean.getUserID()), "");
                    break;
                case R.id.rl_voice:
                    // Starts or toggles playback keyed by sign id, the key that convert checks. It
                    // uses the application context rather than the adapter's and passes the row's
                    // content string as the source.
                    MusicPlayer.getInstance().init(String.valueOf(bean.getSignID()), MCallApplication.getInstance().getContext(), bean.getUserContent(), playIcon, R.drawable.pink_play_icon, R.drawable.pink_pause_icon, null);
                    // Posts the now-playing info with code 5 when fromDetail is true and 7
                    // otherwise. The reward id fills two argument slots and the bound position
                    // goes last.
                    if (fromDetail) {
                        EventBus.getDefault().post(new PlayerItemContentEvent(bean.getNickName(), 5, String.valueOf(bean.getUserID()), bean.getIcon(), bean.getRewardID(), bean.getRewardID(), position));
                    } else {
                        EventBus.getDefault().post(new PlayerItemContentEvent(bean.getNickName(), 7, String.valueOf(bean.getUserID()), bean.getIcon(), bean.getRewardID(), bean.getRewardID(), position));
                    }
                    break;
                case R.id.tv_enrollState:
                    // Only the owner ever sees an enabled 赏给TA, because every other case hides
                    // this view.
                    showConfirmDialog(bean);
                    break;
            }
        }
    }

    /**
     * Asks for a rebind of one row, with data as the change payload.
     */
    public void upDateItem(int position, OfferCommentInfo data) {
        notifyItemChanged(position, data);
    }

    /**
     * Shows the dialog before filling it in. 取消 dismisses it and 确定 starts the assignment.
     */
    private void showConfirmDialog(final RewardSignBean.OnlyOneDataBean bean) {
        final MessageDialog dialog = new MessageDialog(context);
        dialog.show();
        dialog.setMessage("确定通过", bean.getNickName(), "的悬赏报名吗？", -35439);
        dialog.setNoOnclickListener("取消", dialog::dismiss);
        dialog.setYesOnclickListener("确定", () -> confirmAssign(bean, dialog));
    }

    /**
     * Sends the request and closes the dialog at once, without waiting for the reply. The loading
     * dialog shown by assignReward2 covers the wait.
     */
    private void confirmAssign(RewardSignBean.OnlyOneDataBean bean, MessageDialog dialog) {
        assignReward2(bean);
        dialog.dismiss();
    }

    private void assignReward2(RewardSignBean.OnlyOneDataBean bean) {
        // A loading dialog stays up until the reply or an error hides it.
        LoadingDialogUtils.showLoadingDialog(context, true);
        Map<String, String> params = new HashMap<>();
        // Parameters are the current user, method AssignReward, the reward id and the applicant's
        // sign id under signid.
        params.put(RequestKeys.KEY_USER_ID, User.getInstance().getStringUserId());
        params.put(RequestKeys.KEY_METHOD, "AssignReward");
        params.put(RequestKeys.KEY_REWARD_ID, String.valueOf(bean.getRewardID()));
        params.put("signid", String.valueOf(bean.getSignID()));
        ApiClient.getInstance().assignReward(params, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                // On failure only the loading dialog is removed. No toast or event is emitted.
                super.onError(e);
                LoadingDialogUtils.hideLoadingDialog(context);
            }

            @Override
            public void onNext(ApiResponse value) {
                super.onNext(value);
                com.orhanobut.logger.Logger.d("分配悬赏 =" + value.toString());
                // Only a true return status sends the chat messages, sets assignedFlag to 1, posts
                // refresh_reward_detail and reward_sign_success, and shows the server message. A
                // false status just hides the loading dialog.
                if (value.isReturnStatus()) {
                    sendRewardMessages(bean);
                    assignedFlag = 1;
                    EventBus.getDefault().post(new MessageEvent("refresh_reward_detail"));
                    EventBus.getDefault().post(new MessageEvent("reward_sign_success"));
                    ToastUtils.showToast(value.getMessageCN());
                }
                // Runs for both statuses, so the loading dialog never stays up after a reply.
                LoadingDialogUtils.hideLoadingDialog(context);
            }
        });
    }

    /**
     * 悬赏通过后向报名者发送通知消息，有礼物时再发送礼物消息
     */
    private void sendRewardMessages(RewardSignBean.OnlyOneDataBean bean) {
        // The chat user info is built from the applicant's id, icon, nickname, age and sex, and is
        // attached to both messages.
        HXUserInfo hxUserInfo = MCallHelper.getSingleChatUserInfo(String.valueOf(bean.getUserID()), bean.getIcon(), bean.getNickName(), bean.getAge(), bean.getSex());
        // The recipient's chat id is derived from the applicant's metro number.
        MessageSender.getInstance().sendTxtMessage(MCallHelper.getUserHXChatId(bean.getMetroNo()), EMMessage.ChatType.Chat, "我通过了你的悬赏报名", 400, 1, hxUserInfo, null, null);
        if (gift != null) {
            // The gift text quotes the name and appends the unit price. For example, name 玫瑰 and
            // price 10 give "玫瑰"10声币. The gift is also converted to a map and sent with the
            // message.
            MessageSender.getInstance().sendTxtMessage(MCallHelper.getUserHXChatId(bean.getMetroNo()), EMMessage.ChatType.Chat, "\"" + gift.getGoodsName() + "\"" + gift.getUnitPrice() + "声币", 400, 5, hxUserInfo, EaseUserUtils.model2Map(gift), null);
        }
    }

}
