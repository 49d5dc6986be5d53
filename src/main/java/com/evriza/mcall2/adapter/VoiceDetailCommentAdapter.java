/*
 * Binds the comments on a voice post into voice_detail_comment_item rows. Each comment is either
 * text or a voice clip. When the comment is a reply, it starts with a "回复" prefix and the nickname
 * as a clickable span. Tapping the voice area starts the shared MusicPlayer and posts a
 * PlayerItemContentEvent over EventBus. A like changes the praise icon and the color of the count.
 * Tapping a nickname span with an id opens that user's page and records a page-view statistic with
 * the seconds since the previous such tap. showId identifies the post and can be changed through
 * setShowId.
 */
package com.evriza.mcall2.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evriza.mcall2.MCallApplication;
import com.evriza.mcall2.entity.bean.DynamicCommentBean;
import com.evriza.mcall2.entity.event.PlayerItemContentEvent;
import com.evriza.mcall2.player.MusicPlayer;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.StatisticsUtils;
import com.evriza.mcall2.view.PlayTimeFormatter;
import com.evriza.mcall2.view.roundimage.RoundedImageView;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.EventBus;

public class VoiceDetailCommentAdapter extends BaseQuickAdapter<DynamicCommentBean.OnlyOneDataBean, BaseViewHolder> {
    public static int typeCode = 1001;
    private Activity activity;
    private int mode;
    private int fromType;
    /**
     * Epoch seconds of the last profile jump from a nickname span, starting at construction time;
     * it is used to compute the elapsed value passed to StatisticsUtils.
     */
    private long lastClickTime;
    private int showId;//动态id

    public VoiceDetailCommentAdapter(Activity activity, int mode, int fromType, int showId) {
        super(R.layout.voice_detail_comment_item);
        this.activity = activity;
        this.mode = mode;
        this.fromType = fromType;
        lastClickTime = System.currentTimeMillis() / 1000;
        this.showId = showId;
    }

    @Override
    protected void convert(BaseViewHolder helper, final DynamicCommentBean.OnlyOneDataBean item) {
        helper.addOnClickListener(R.id.img_avatar)
                .addOnClickListener(R.id.rl_main)
                .addOnClickListener(R.id.rl_edit)
                .addOnClickListener(R.id.rl_voice);

        RoundedImageView img_avatar = helper.getView(R.id.img_avatar);
        TextView txt_age_sex = helper.getView(R.id.tv_ageTag);
        TextView txt_nickName = helper.getView(R.id.txt_nickName);
        TextView txt_praiseNum = helper.getView(R.id.txt_praiseNum);
        TextView txt_content = helper.getView(R.id.txt_content);
        RelativeLayout rl_voice = helper.getView(R.id.rl_voice);
        ImageView img_playIcon = helper.getView(R.id.img_playIcon);
        // The layout position is captured at bind time and sent with the event, so listeners can
        // tell which row started playback.
        final int position = helper.getLayoutPosition();
        rl_voice.setOnClickListener(v -> {
            Logger.d("position =" + position);
            Logger.d("position =" + item.getMediaUrl());
            // The player is keyed by the comment's autoID string and gets the row's icon with the
            // play and pause drawables.
            MusicPlayer.getInstance().init(String.valueOf(item.getAutoID()), MCallApplication.getInstance().getContext(), item.getMediaUrl(), img_playIcon, R.drawable.pink_play_icon, R.drawable.pink_pause_icon, null);
            // The event carries the nickname, a constant 2, the user id as a string, the avatar
            // URL, the comment id, showId and the captured position.
            EventBus.getDefault().post(new PlayerItemContentEvent(item.getNickName(), 2, item.getUserID() + "", item.getSmallDataUrl(), item.getAutoID(), showId, position));
        });

        ImageLoader.getInstance().loadImage(activity, img_avatar, item.getSmallDataUrl());
        helper.setText(R.id.txt_nickName, item.getNickName());
        MCallHelper.showSexTag(item.getSex(), txt_age_sex);
        helper.setText(R.id.txt_addtime, item.getAddTime());

        //回复
        txt_content.setText("");
        if (!TextUtils.isEmpty(item.getReplyNickName())) {
            txt_content.append(createSpan("回复", "", R.color.deep_black));
            // Only the nickname span is given an id, item.getUserID(); the "回复" and body spans get
            // empty ids, so tapping them does nothing in UserLinkSpan.
            txt_content.append(createSpan(item.getReplyNickName(), item.getUserID() + "", R.color.pink_protocol));
            // txt_content is registered as a child click only for replies.
            helper.addOnClickListener(R.id.txt_content);
        }
        if (item.getIsVoice() == 0) {
            helper.setVisible(R.id.txt_content, true);
            helper.setVisible(R.id.rl_voice, false);
            // A reply's body follows a full-width colon, so prefix "回复", nickname "nick" and
            // content "hi" read as "回复nick：hi".
            String text = (!TextUtils.isEmpty(item.getReplyNickName()) ? ("：" + item.getUserContent()) : item.getUserContent());

            txt_content.append(createSpan(text, "", R.color.deep_black));


        } else {
            helper.setVisible(R.id.rl_voice, true);
            // Registers this row's icon with MusicPlayer under the same autoID key that a tap
            // uses.
            MusicPlayer.getInstance().checkCurrentHolder(String.valueOf(item.getAutoID()), img_playIcon, R.drawable.pink_play_icon, R.drawable.pink_pause_icon, null);

            if (!TextUtils.isEmpty(item.getReplyNickName())) {
                txt_content.append(createSpan("：", "", R.color.deep_black));
            }
            String voiceTime = " ";
            // A zero length leaves the width of rl_voice unchanged and shows a single space as the
            // duration.
            if (item.getMediaLength() != 0) {
                AppUtils.setBgWidthByVoiceLength(activity, rl_voice, Float.valueOf(item.getMediaLength()), 345, 59, 60, 2);
                voiceTime = PlayTimeFormatter.getInstance().setPlayTime(item.getMediaLength() + "");
            }
            helper.setText(R.id.txt_voiceLength, voiceTime);
        }
        //点赞
        if (item.getIsSayGood() == 1) {
            helper.setImageResource(R.id.img_praise, R.drawable.like);
            txt_praiseNum.setTextColor(ContextCompat.getColor(activity, R.color.pink_protocol));
        } else {
            helper.setImageResource(R.id.img_praise, R.drawable.unlike);
            txt_praiseNum.setTextColor(ContextCompat.getColor(activity, R.color.grade_bright));
        }
        txt_praiseNum.setText(String.valueOf(item.getSayGoodCount()));

        View line = helper.getView(R.id.line);
        // The divider is hidden only on the row whose layout position equals getItemCount() - 1.
        if (helper.getLayoutPosition() == getItemCount() - 1) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Wraps the whole text in one UserLinkSpan; the exclusive flags keep text inserted at its
     * edges out of the span.
     */
    private SpannableString createSpan(String text, String userId, int color) {
        //获取要转换成span的对象
        SpannableString spannableString = new SpannableString(text);
        UserLinkSpan noLineClickSpan = new UserLinkSpan(userId, color);
        spannableString.setSpan(noLineClickSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    /**
     * 1、实现原理：通过自定义一个继承ClickableSpan的类（细节见下面的代码实现）；
     * 2、作用：此方法可以设置该部分字符串的颜色、去掉下划线、点击跳转个人主页;
     */
    class UserLinkSpan extends ClickableSpan implements View.OnClickListener {
        private int color;
        private String userId;

        public UserLinkSpan(String userId, int color) {
            this.color = color;
            this.userId = userId;
        }

        @Override
        public void onClick(View widget) {
            // With an empty id nothing happens: no navigation and no statistic.
            if (TextUtils.isEmpty(userId)) {
                return;
            }
            MCallHelper.toUserInfoActivity(activity, userId, "声音秀详情", 4);
            long clickTimeNum = System.currentTimeMillis() / 1000;
            // The elapsed value is clickTimeNum - lastClickTime in seconds; a tap 12 seconds after
            // construction sends 12, and the next tap measures from that tap.
            StatisticsUtils.savePV(MCallHelper.getCurrentAccount(), String.valueOf(showId), 4, fromType, 20, clickTimeNum - lastClickTime, 0, 0, "动态详情页跳转个人主页", "");
            lastClickTime = clickTimeNum;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // color is a resource id, resolved to an actual color on each draw.
            ds.setColor(ContextCompat.getColor(activity, color));//设置颜色
            ds.setUnderlineText(false); //去除超链接的下划线

        }
    }

    /**
     * Later binds and nickname taps use the new post id in events and statistics.
     */
    public void setShowId(int showId) {
        this.showId = showId;
    }


}
