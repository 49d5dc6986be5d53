/*
 * Binds the sign-up list of a sound reward and lets the reward's owner award one sign-up. convert
 * fills each row with the avatar, nickname, sex tag, date, and either a voice bubble or a text
 * entry. While the reward has not ended and the viewing user is the owner, convert shows both
 * award buttons; otherwise it shows a badge chosen from isReward and returnType.
 * RewardClickListener sends avatar taps to the profile, plays voice through MusicPlayer with an
 * EventBus event, and opens a confirmation dialog for an award button. Confirming calls the
 * AssignRewardVoice action with moneytype 1 for the full reward or 2 for the comfort prize. On
 * success it sends a chat message to the signer and posts two refresh events.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evriza.mcall2.MCallApplication;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.chat.MessageSender;
import com.evriza.mcall2.dialog.MessageDialog;
import com.evriza.mcall2.entity.OfferCommentInfo;
import com.evriza.mcall2.entity.bean.RewardVoiceSignBean;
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
import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class RewardVoiceSignAdapter extends BaseQuickAdapter<RewardVoiceSignBean.OnlyOneDataBean, BaseViewHolder> {

    /**
     * These view fields are overwritten on every convert, so they hold only the most recently
     * bound row's views and are read within that bind.
     */
    RoundedImageView imgAvatar;
    TextView nickNameView;
    TextView txtVip;
    TextView tvJoinOther;
    TextView tvJoin;
    ImageView ivRewardUser;
    ImageView ivRewardOtherUser;
    TextView tvContent;
    ImageView imgPlayIcon;
    TextView txtVoiceLength;
    HorVoiceView voiceView;
    RelativeLayout rlVoice;
    RelativeLayout rlVoiceContent;
    TextView tvPlayNum;
    TextView tvDate;
    RelativeLayout rlBaseInfo;
    RelativeLayout rlMain;

    String num;

    private Context context;
    /**
     * Compared with the logged-in user's id to decide whether the award buttons are offered.
     */
    private String ownerUserId;

    public RewardVoiceSignAdapter(Context context, String ownerUserId) {
        super(R.layout.offer_sound_sign_list_item);
        this.context = context;
        this.ownerUserId = ownerUserId;
    }

    @Override
    protected void convert(BaseViewHolder helper, RewardVoiceSignBean.OnlyOneDataBean item) {
        helper.addOnClickListener(R.id.img_avatar).addOnClickListener(R.id.tv_enrollState).addOnClickListener(R.id.rl_voice)
                .addOnClickListener(R.id.iv_comment)
                .addOnClickListener(R.id.iv_like);

        this.imgAvatar = helper.getView(R.id.img_avatar);
        this.nickNameView = helper.getView(R.id.tv_nickName);
        this.txtVip = helper.getView(R.id.txt_vip);
        tvJoinOther = helper.getView(R.id.tv_join_other);
        tvJoin = helper.getView(R.id.tv_join);
        ivRewardOtherUser = helper.getView(R.id.iv_reward_other_user);
        ivRewardUser = helper.getView(R.id.iv_rewardUser);
        tvContent = helper.getView(R.id.tv_content);
        imgPlayIcon = helper.getView(R.id.img_playIcon);
        txtVoiceLength = helper.getView(R.id.txt_voiceLength);
        voiceView = helper.getView(R.id.horvoiceview);
        rlVoice = helper.getView(R.id.rl_voice);
        rlVoiceContent = helper.getView(R.id.rl_voiceContent);
        tvPlayNum = helper.getView(R.id.tv_play_num);
        tvDate = helper.getView(R.id.tv_date);
        rlBaseInfo = helper.getView(R.id.rl_baseInfo);
        rlMain = helper.getView(R.id.rl_main);
        TextView ageTagView = helper.getView(R.id.tv_ageTag);
        TextView identityTagView = helper.getView(R.id.tv_identityTag);
        View viewLine = helper.getView(R.id.view_line);

        // The background reflects isshow, the same flag that gates the comfort award in the click
        // handler.
        tvJoinOther.setBackgroundResource(item.getIsshow() == 1 ? R.drawable.tag_pink_show : R.drawable.tag_pink_no_show);
        Log.d(TAG, "convert: ---  " + mData.size());
        Log.d(TAG, "convert: ---  " + getItemCount());

        // Hides the divider on the last position and shows it on all others.
        if (helper.getLayoutPosition() == getItemCount() - 1) {
            viewLine.setVisibility(View.GONE);

        } else {
            viewLine.setVisibility(View.VISIBLE);
        }

        // Award buttons appear only for an unfinished reward viewed by its owner; in that branch
        // the badges are not touched.
        if (item.getIsEnd() == 0 && ownerUserId.equals(User.getInstance().getStringUserId())) {
            tvJoinOther.setVisibility(View.VISIBLE);
            tvJoin.setVisibility(View.VISIBLE);

        } else {

            // isReward 1 with returnType 1 shows the full-reward badge, returnType 2 shows the
            // comfort badge, and 0 with 0 hides both badges and buttons.
            if (item.getIsReward() == 1 && item.getReturnType() == 1) {
                //全部获得
                ivRewardUser.setVisibility(View.VISIBLE);
                ivRewardOtherUser.setVisibility(View.GONE);
                tvJoinOther.setVisibility(View.GONE);
                tvJoin.setVisibility(View.GONE);

            } else if (item.getIsReward() == 1 && item.getReturnType() == 2) {
                //安慰
                ivRewardUser.setVisibility(View.GONE);
                ivRewardOtherUser.setVisibility(View.VISIBLE);
                tvJoinOther.setVisibility(View.GONE);
                tvJoin.setVisibility(View.GONE);

            } else if (item.getIsReward() == 0 && item.getReturnType() == 0) {
                ivRewardUser.setVisibility(View.GONE);
                ivRewardOtherUser.setVisibility(View.GONE);
                tvJoinOther.setVisibility(View.GONE);
                tvJoin.setVisibility(View.GONE);
            }

        }

        // If the formatted path is empty, no image is loaded and the avatar is cleared.
        String smallDataUrl = AppUtils.formatPath(item.getSmallDataUrl());
        if (!TextUtils.isEmpty(smallDataUrl)) {
            ImageLoader.getInstance().loadImage(context, imgAvatar, smallDataUrl);
        } else {
            imgAvatar.setImageDrawable(null);
        }
        helper.setText(R.id.tv_nickName, item.getNickName());

        // The sex tag is drawn into the age-tag view.
        MCallHelper.showSexTag(item.getSex(), ageTagView);

        helper.setText(R.id.tv_date, item.getAddTime());

        //是否是语音
        if (item.getIsVoice() == 1) {

            // Voice sign-ups hide the text and show the voice block; text sign-ups do the reverse.
            helper.setVisible(R.id.tv_content, false);
            helper.setVisible(R.id.rl_voiceContent, true);

            // Keyed by SignID, the same key the click handler passes to MusicPlayer.init, so the
            // icon follows the clip that is actually playing.
            MusicPlayer.getInstance().checkCurrentHolder(item.getSignID() + "", imgPlayIcon, R.drawable.pink_play_icon, R.drawable.pink_pause_icon, null);
            // The media length is parsed as a float for the bubble width, while the label gets it
            // as a string for the formatter.
            AppUtils.setBgWidthByVoiceLength(context, rlVoice, Float.valueOf(item.getMediaLength()), 345, 62, 60, 2);
            helper.setText(R.id.txt_voiceLength, PlayTimeFormatter.getInstance().setPlayTime(String.valueOf(item.getMediaLength())));

        } else {
            helper.setVisible(R.id.tv_content, true);
            helper.setVisible(R.id.rl_voiceContent, false);
            tvContent.setText(item.getUserContent());

        }

        // The play icon is captured now because the imgPlayIcon field will point at another row's
        // view after the next bind.
        RewardClickListener rewardClickListener = new RewardClickListener(helper.getLayoutPosition(), item, imgPlayIcon, null);
        imgAvatar.setOnClickListener(rewardClickListener);
        tvJoin.setOnClickListener(rewardClickListener);
        tvJoinOther.setOnClickListener(rewardClickListener);
        rlVoice.setOnClickListener(rewardClickListener);
    }

    /**
     * Stores num on the adapter for later use by its caller.
     */
    public void setNum(String num) {
        this.num = num;
    }

    /**
     * One instance per bound row; the position and bean are fixed at bind time.
     */
    class RewardClickListener implements View.OnClickListener {
        private int position;
        private RewardVoiceSignBean.OnlyOneDataBean bean;
        private ImageView playIcon;
        private HorVoiceView voiceView;

        public RewardClickListener(int position, RewardVoiceSignBean.OnlyOneDataBean bean, ImageView playIcon, HorVoiceView voiceView) {
            this.position = position;
            this.bean = bean;
            this.playIcon = playIcon;
            this.voiceView = voiceView;
        }


        @Override
        public void onClick(View view) {

            switch (view.getId()) {

                case R.id.img_avatar:
                    MCallHelper.toUserInfoActivity(context, String.valueOf(bean.getUserID()), "");
                    break;
                case R.id.rl_voice:
                    Logger.d("赏声id --- " + bean.getRewardID());
                    // Keyed by SignID to match checkCurrentHolder in convert; the event that
                    // follows uses type 7 and passes the reward id, parsed as an integer, in both
                    // id slots.
                    MusicPlayer.getInstance().init(String.valueOf(bean.getSignID()),
                            MCallApplication.getInstance().getContext(), bean.getMediaUrl(), playIcon, R.drawable.pink_play_icon, R.drawable.pink_pause_icon, null);
                    EventBus.getDefault().post(new PlayerItemContentEvent(bean.getNickName(), 7, String.valueOf(bean.getUserID()), bean.getDataUrl(), Integer.valueOf(bean.getRewardID()), bean.getRewardID(), position));

                    break;
                case R.id.tv_join:
                    showFullRewardDialog(bean);
                    break;
                case R.id.tv_join_other:


                    // The comfort award is refused with a toast unless isshow is 1, matching the
                    // button's background state.
                    int isShow = bean.getIsshow();
                    if (isShow != 1) {
                        ToastUtils.showToast("只有赏声报名截止后才能打赏安慰奖哦~");
                        return;
                    }
                    showComfortRewardDialog(bean);
                    break;

            }
        }
    }

    /**
     * Cancel only dismisses; confirm starts the request and dismisses the dialog at once, without
     * waiting for the server reply.
     */
    private void showFullRewardDialog(RewardVoiceSignBean.OnlyOneDataBean bean) {

        MessageDialog dialog = new MessageDialog(context);
        dialog.show();
        dialog.setMessage("确定把全部赏金赏给", bean.getNickName(), 0xFFFF7591);
        dialog.setNoOnclickListener("取消", () -> {
            dialog.dismiss();
        });
        dialog.setYesOnclickListener("确定", () -> {
            assignFullRewardAndDismiss(bean, dialog);

        });
    }


    /**
     * Same flow as the full-reward dialog, but it leads to the moneytype 2 request.
     */
    private void showComfortRewardDialog(RewardVoiceSignBean.OnlyOneDataBean bean) {
        MessageDialog dialog = new MessageDialog(context);
        dialog.show();
        dialog.setMessage("确定把安慰奖赏金赏给", bean.getNickName(), 0xFFFF7591);
        dialog.setNoOnclickListener("取消", () -> {
            dialog.dismiss();
        });
        dialog.setYesOnclickListener("确定", () -> {
            assignComfortRewardAndDismiss(bean, dialog);

        });
    }

    private void assignFullRewardAndDismiss(RewardVoiceSignBean.OnlyOneDataBean bean, MessageDialog dialog) {
        assignFullReward(bean);
        dialog.dismiss();
    }

    private void assignComfortRewardAndDismiss(RewardVoiceSignBean.OnlyOneDataBean bean, MessageDialog dialog) {
        assignComfortReward(bean);
        dialog.dismiss();
    }

    /**
     * Posts AssignRewardVoice for this sign-up and reward with moneytype 1; a loading dialog is
     * shown until the observer reports back.
     */
    private void assignFullReward(RewardVoiceSignBean.OnlyOneDataBean bean) {
        LoadingDialogUtils.showLoadingDialog(context, true);
        Map<String, String> map = new HashMap<>();
        map.put(RequestKeys.ACTION, "AssignRewardVoice");
        map.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        map.put("signid", String.valueOf(bean.getSignID()));
        map.put("voiceid", String.valueOf(bean.getRewardID()));
        map.put("moneytype", String.valueOf(1));
        ApiClient.getInstance().assignRewardVoice(map, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The loading dialog is hidden on error as well as after onNext, so it closes
                // after either outcome.
                LoadingDialogUtils.hideLoadingDialog(context);
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                Logger.d("分配赏声 ---- " + response.toString());
                // Only a successful status triggers the toast, the chat message and the refresh
                // events; a failed status just closes the loading dialog.
                if (response.isReturnStatus()) {
                    ToastUtils.showToast(response.getMessageCN());

                    sendRewardChatMessage(bean, 1);
                    EventBus.getDefault().post(new MessageEvent("refresh_reward_detail"));
                    EventBus.getDefault().post(new MessageEvent("reward_sign_success"));


                }
                LoadingDialogUtils.hideLoadingDialog(context);
            }
        });

    }

    /**
     * Identical to assignFullReward apart from moneytype 2, which marks the comfort prize.
     */
    private void assignComfortReward(RewardVoiceSignBean.OnlyOneDataBean bean) {
        LoadingDialogUtils.showLoadingDialog(context, true);
        Map<String, String> map = new HashMap<>();
        map.put(RequestKeys.ACTION, "AssignRewardVoice");
        map.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        map.put("signid", String.valueOf(bean.getSignID()));
        map.put("voiceid", String.valueOf(bean.getRewardID()));
        map.put("moneytype", String.valueOf(2));
        ApiClient.getInstance().assignRewardVoice(map, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LoadingDialogUtils.hideLoadingDialog(context);

            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                Logger.d("分配赏声 ---- " + response.toString());
                if (response.isReturnStatus()) {
                    ToastUtils.showToast(response.getMessageCN());

                    sendRewardChatMessage(bean, 2);
                    EventBus.getDefault().post(new MessageEvent("refresh_reward_detail"));
                    EventBus.getDefault().post(new MessageEvent("reward_sign_success"));
                }
                LoadingDialogUtils.hideLoadingDialog(context);
            }
        });
    }

    /**
     * Builds the signer's chat profile and sends a fixed congratulation text to the chat id
     * derived from their MetroNo; moneyType 1 and 2 pick the text, and any other value sends
     * nothing.
     */
    private void sendRewardChatMessage(RewardVoiceSignBean.OnlyOneDataBean bean, int moneyType) {

        HXUserInfo userInfo = MCallHelper.getSingleChatUserInfo(String.valueOf(bean.getUserID()), bean.getDataUrl(),
                bean.getNickName(), bean.getAge(), bean.getSex());
        switch (moneyType) {
            case 1:
                //全额
                MessageSender.getInstance().sendTxtMessage(
                        MCallHelper.getUserHXChatId(bean.getMetroNo()),
                        EMMessage.ChatType.Chat,
                        "我通过了你的赏声报名，恭喜你获得全部赏金",
                        400,
                        1,
                        userInfo,
                        null,
                        null);
                break;
            case 2:
                //安慰
                MessageSender.getInstance().sendTxtMessage(
                        MCallHelper.getUserHXChatId(bean.getMetroNo()),
                        EMMessage.ChatType.Chat,
                        "我通过了你的赏声报名，恭喜你获得安慰奖赏金",
                        400,
                        1,
                        userInfo,
                        null,
                        null);
                break;
        }

    }


    /**
     * Rebinds one position with the given comment info as a change payload.
     */
    public void upDateItem(int positon, OfferCommentInfo info) {
        notifyItemChanged(positon, info);

    }

}
