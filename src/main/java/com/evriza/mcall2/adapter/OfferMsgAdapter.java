/*
 * Binds reward and sound-offer notification rows and routes taps on a row's avatar or voice
 * bubble. convert fills each row with the avatar, the date and either a voice bubble registered
 * with the shared MusicPlayer or a text message with the sender's nickname highlighted inside it.
 * It also sets a gift image or a coin fallback, and a title chosen by the message type. Each bind
 * creates a fresh OfferClickListener that carries the row's position, bean and play icon. A tap on
 * the avatar opens a sign-up list, an offer detail or a user profile, depending on the bean's
 * flags. A tap on the voice bubble starts playback through MusicPlayer and posts a
 * PlayerItemContentEvent on EventBus, with AutoID as the shared playback key.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evriza.mcall2.MCallApplication;
import com.evriza.mcall2.activity.NewOfferDetailActivity;
import com.evriza.mcall2.activity.OfferSignListActivity;
import com.evriza.mcall2.activity.SoundOfferDetailActivity;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.OfferAtUserInfo;
import com.evriza.mcall2.entity.bean.GiftListBean;
import com.evriza.mcall2.entity.bean.RewardMessageBean;
import com.evriza.mcall2.entity.event.PlayerItemContentEvent;
import com.evriza.mcall2.player.MusicPlayer;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.view.PlayTimeFormatter;
import com.evriza.mcall2.view.roundimage.RoundedImageView;
import com.evriza.mcall2.view.voiceLine.HorVoiceView;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.greenrobot.eventbus.EventBus;

import cn.iwgang.simplifyspan.SimplifySpanBuild;
import cn.iwgang.simplifyspan.other.SpecialGravity;
import cn.iwgang.simplifyspan.unit.SpecialTextUnit;

public class OfferMsgAdapter extends BaseQuickAdapter<RewardMessageBean.OnlyOneDataBean, BaseViewHolder> {

    /**
     * Kept for image loading and for starting activities from the click listener.
     */
    private Context context;

    public OfferMsgAdapter(Context context) {
        // Every row is inflated from offer_msg_item.
        super(R.layout.offer_msg_item);
        this.context = context;
    }

    /**
     * Runs on every bind, including recycled holders, so the voice bubble's visibility and the
     * content text are set on both branches to avoid showing a previous row's state.
     */
    @Override
    protected void convert(BaseViewHolder helper, RewardMessageBean.OnlyOneDataBean item) {


        helper.addOnClickListener(R.id.img_avatar).addOnClickListener(R.id.rl_voice);

        RoundedImageView imgAvatar = helper.getView(R.id.img_avatar);
        TextView txtAgeAndSex = helper.getView(R.id.txt_ageAndSex);
        TextView txtAngel = helper.getView(R.id.txt_angel);
        TextView tvContent = helper.getView(R.id.tv_content);
        RelativeLayout rlVoice = helper.getView(R.id.rl_voice);
        ImageView imgPlayIcon = helper.getView(R.id.img_playIcon);
        ImageView imagGiftImg = helper.getView(R.id.iv_giftImg);


        // The remote avatar is loaded first; for message types 1 and 2 it is replaced further down
        // by a local drawable.
        ImageLoader.getInstance().loadImage(context, imgAvatar, item.getSmallDataUrl());
        helper.setText(R.id.tv_date, item.getAddTime());

        // A non-empty voiceUrl selects the voice layout; otherwise the bubble is hidden and only
        // text is shown.
        if (!TextUtils.isEmpty(item.getVoiceUrl())) {
            tvContent.setText(item.getContentMsg());
            rlVoice.setVisibility(View.VISIBLE);
            // The shared MusicPlayer gets this row's play icon, keyed by AutoID, so
            // it can show play or pause for the clip.
            MusicPlayer.getInstance().checkCurrentHolder(String.valueOf(item.getAutoID()), imgPlayIcon, R.drawable.pink_play_icon, R.drawable.pink_pause_icon, null);

            //设置语音长度文字
            String voiceLengthStr;
            // The bubble width and duration label are set only when contentMsg is non-empty; with
            // empty content the length label shows a single space and the width is not set here.
            if (!TextUtils.isEmpty(item.getContentMsg())) {
                AppUtils.setBgWidthByVoiceLength(context, rlVoice, item.getVoiceLength(),345, 62, 60, 2);
                voiceLengthStr = PlayTimeFormatter.getInstance().setPlayTime(String.valueOf(item.getVoiceLength()));
            } else {
                voiceLengthStr = " ";
            }
            helper.setText(R.id.txt_voiceLength, voiceLengthStr);
        } else {
            rlVoice.setVisibility(View.GONE);
            // Cleared first because the marker branch appends to the view instead of setting its
            // text.
            tvContent.setText("");

            // the marker splits the message; the nickname is inserted between the two parts
            if (item.getContentMsg().contains("\u3395\u0e53\u20af")) {
                // The limit of -1 keeps trailing empty parts, and contains() was true, so the
                // array has at least two entries and str[1] exists; for example "A<marker>B" gives
                // ["A","B"] and "A<marker>" gives ["A",""]. Text after a second marker would land
                // in str[2], which is not appended.
                String[] str = item.getContentMsg().split("\u3395\u0e53\u20af", -1);
                SimplifySpanBuild simplifyBuilder = new SimplifySpanBuild(context, tvContent);
                // The nickname is inserted as a centered 14-size pink span between the text before
                // and after the marker.
                simplifyBuilder.appendNormalText(str[0])
                        .appendSpecialUnit(new SpecialTextUnit(item.getNickName()).setTextSize(14).setGravity(SpecialGravity.CENTER).setSpecialTextColor(0xFFFF7591))
                        .appendNormalText(str[1])

                ;
                tvContent.append(simplifyBuilder.build());
            } else {
                tvContent.setText(item.getContentMsg());
            }
        }
        // An empty gift URL falls back to the bundled coin image.
        if (TextUtils.isEmpty(item.getGiftUrl())) {
            imagGiftImg.setImageResource(R.drawable.offer_coin);

        } else {
            ImageLoader.getInstance().loadImage(context, imagGiftImg, item.getGiftUrl());
        }

        // Types 1 and 2 are system notices with a fixed title and local icon; any other type shows
        // the sender's nickname as the title.
        switch (item.getType()) {
            case 1:
                helper.setText(R.id.tv_nickName, "悬赏通知");
                ImageLoader.getInstance().loadLocalImage(context, imgAvatar, R.drawable.offer);
                break;
            case 2:
                helper.setText(R.id.tv_nickName, "赏声通知");
                ImageLoader.getInstance().loadLocalImage(context, imgAvatar, R.drawable.sounds_offer);
                break;
            default:
                helper.setText(R.id.tv_nickName, item.getNickName());
                break;
        }

        helper.setText(R.id.tv_offerContent, item.getSourceMsg());

        // A new listener is built for each bind, so the position it carries is the layout position
        // at the time of the last bind.
        OfferClickListener clickListener = new OfferClickListener(helper.getLayoutPosition(), item, imgPlayIcon, null, tvContent);
        imgAvatar.setOnClickListener(clickListener);
        rlVoice.setOnClickListener(clickListener);
    }

    /**
     * One instance per bound row, dispatching on the id of the tapped view.
     */
    class OfferClickListener implements View.OnClickListener {
        private int position;
        private RewardMessageBean.OnlyOneDataBean bean;
        private ImageView playIcon;
        private HorVoiceView voiceView;
        private TextView contentView;

        public OfferClickListener(int position, RewardMessageBean.OnlyOneDataBean bean, ImageView playIcon, HorVoiceView voiceView, TextView contentView) {
            this.position = position;
            this.bean = bean;
            this.playIcon = playIcon;
            this.voiceView = voiceView;
            this.contentView = contentView;
        }


        @Override
        public void onClick(View view) {


            switch (view.getId()) {
                case R.id.img_avatar:
                    //是否需要跳转到参赛列表
                    if (bean.getGoSignList() == 1) {
                        if (bean.getType() == 1) {
                            // The GiftListBean is always built, but it is only put in the bundle
                            // when a gift URL is present.
                            boolean isGift = !TextUtils.isEmpty(bean.getGiftUrl());

                            Intent intent = new Intent(mContext, OfferSignListActivity.class);
                            Bundle bundle = new Bundle();
                            String title = "offer";

                            GiftListBean bean1 = new GiftListBean();
                            bean1.setGoodsName(bean.getGoodsName());
                            bean1.setSmallUrl(bean.getGiftUrl());
                            // The fee amount is passed on as the gift's unit price.
                            bean1.setUnitPrice(Double.valueOf(bean.getFeeAmount()));

                            bundle.putString("type", title);
                            bundle.putString(RequestKeys.SOURCE_ID, bean.getSourceID() + "");
                            if (isGift) {
                                bundle.putSerializable("gift_list", bean1);
                            }
                            bundle.putInt(RequestKeys.USER_ID, Integer.valueOf(bean.getUserID()));
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, OfferSignListActivity.class);
                            Bundle bundle = new Bundle();
                            String title = "offer_sound";
                            bundle.putString("type", title);
                            bundle.putString(RequestKeys.OFFER_USER_ID, String.valueOf(bean.getUserID()));
                            bundle.putString(RequestKeys.SOURCE_ID, bean.getSourceID() + "");
                            bundle.putInt("status", 0);
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);
                        }


                    } else {
                        // Without the sign-list flag, fromType picks the target: 1 opens the offer
                        // detail, 2 opens the sound-offer detail with the list position, and
                        // anything else opens the user's profile.
                        switch (bean.getFromType()) {
                            case 1:
                                Intent offerIntent = new Intent(context, NewOfferDetailActivity.class);
                                offerIntent.putExtra(RequestKeys.SOURCE_ID, String.valueOf(bean.getSourceID()));
                                context.startActivity(offerIntent);
                                break;
                            case 2:
                                Intent soundsIntent = new Intent(context, SoundOfferDetailActivity.class);
                                soundsIntent.putExtra(RequestKeys.SOURCE_ID, String.valueOf(bean.getSourceID()));
                                soundsIntent.putExtra("listPosition", position);

                                context.startActivity(soundsIntent);
                                break;
                            default:
                                MCallHelper.toUserInfoActivity(context, bean.getUserID() + "", "");
                                break;
                        }
                    }

                    break;
                case R.id.rl_voice:
                    // Keyed by AutoID, the same key convert passes to checkCurrentHolder, so the
                    // play icon of this row tracks the clip.
                    MusicPlayer.getInstance().init(String.valueOf(bean.getAutoID()),
                            MCallApplication.getInstance().getContext(), bean.getVoiceUrl(), playIcon, R.drawable.pink_play_icon, R.drawable.pink_pause_icon, null);

                    //悬赏点击发送事件过去
                    if (contentView.getText().toString().contains("报名了你的赏声")) {
                        EventBus.getDefault().post(new PlayerItemContentEvent(bean.getNickName(), 6, bean.getUserID(), bean.getSmallDataUrl(), bean.getAutoID(), bean.getSourceID(), position));
                    } else {
                        EventBus.getDefault().post(new PlayerItemContentEvent(bean.getNickName(), 5, bean.getUserID(), bean.getSmallDataUrl(), bean.getAutoID(), bean.getSourceID(), position));
                    }

                    break;
            }

        }
    }

    /**
     * Rebinds one position with the given info as a change payload.
     */
    public void upDateItem(int positon,OfferAtUserInfo offerUserInfo){
        notifyItemChanged(positon,offerUserInfo);

    }

}
