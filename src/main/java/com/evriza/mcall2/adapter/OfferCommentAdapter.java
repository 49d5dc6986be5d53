/*
 * Binds reward-comment rows in a list, showing each comment's avatar, name, sex tag, date and like
 * state, plus either a voice clip or text, with an optional "reply to" nickname prefix. Clicks go
 * through CommentClickListener objects created on every bind. These open the user profile, post
 * EventBus events for commenting or playback, or send a praise request. A successful praise flips
 * the item's like flag and count in place through toggleLike. It then logs a statistic whose
 * duration is measured from lastClickTime, a field the click handler sets just before the request
 * and that all rows share.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evriza.mcall2.MCallApplication;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.OfferCommentInfo;
import com.evriza.mcall2.entity.bean.RewardCommentBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.CommentOfferCommentEvent;
import com.evriza.mcall2.entity.event.PlayerItemContentEvent;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.player.MusicPlayer;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.StatisticsUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mcall2.view.PlayTimeFormatter;
import com.evriza.mcall2.view.roundimage.RoundedImageView;
import com.evriza.mcall2.view.voiceLine.HorVoiceView;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import cn.iwgang.simplifyspan.SimplifySpanBuild;
import cn.iwgang.simplifyspan.other.SpecialGravity;
import cn.iwgang.simplifyspan.unit.SpecialTextUnit;

/**
 * 悬赏评论适配器
 */

public class OfferCommentAdapter extends BaseQuickAdapter<RewardCommentBean.OnlyOneDataBean, BaseViewHolder> {

    /**
     * Used for color lookups, image loading, span building and profile navigation.
     */
    private Context context;
    /**
     * Only the value 1001 is checked; it hides the enroll label and shows the comment/like layout.
     */
    private int type;
    /**
     * Seconds since the epoch, written when a like is clicked and read when the praise response
     * arrives. One field serves every row.
     */
    private long lastClickTime;
    /**
     * Chooses the content type number (5 when true, 7 otherwise) sent in the playback event.
     */
    private boolean fromMine;

    /**
     * Every row inflates offer_comment_item through the base adapter.
     */
    public OfferCommentAdapter(Context context, int type,boolean fromMine) {
        super(R.layout.offer_comment_item);
        this.context = context;
        this.type = type;
        this.fromMine = fromMine;
    }

    /**
     * Called for each bound row. Views are fetched fresh each time because the holder may be
     * recycled from another item.
     */
    @Override
    protected void convert(BaseViewHolder helper, final RewardCommentBean.OnlyOneDataBean item) {
        helper.addOnClickListener(R.id.img_avatar).addOnClickListener(R.id.tv_enrollState)
                .addOnClickListener(R.id.rl_voice).addOnClickListener(R.id.iv_item_more).addOnClickListener(R.id.iv_comment)
                .addOnClickListener(R.id.iv_like).addOnClickListener(R.id.layout_comment);


        RoundedImageView imgAvatar = helper.getView(R.id.img_avatar);
        TextView tvAgeTag = helper.getView(R.id.tv_ageTag);
        TextView tvIdentityTag = helper.getView(R.id.tv_identityTag);
        TextView tvEnrollState = helper.getView(R.id.tv_enrollState);
        TextView tvReplyTo = helper.getView(R.id.tv_voiceReply);
        TextView tvContent = helper.getView(R.id.tv_content);
        RelativeLayout rlVoice = helper.getView(R.id.rl_voice);
        ImageView imgPlayIcon = helper.getView(R.id.img_playIcon);
        TextView vip = helper.getView(R.id.txt_vip);
        ImageView ivWealth = helper.getView(R.id.iv_wealthIcon);
        ImageView ivCharm = helper.getView(R.id.iv_charmIcon);
        TextView tvWealth = helper.getView(R.id.tv_wealthNumLevel);
        TextView tvCharm = helper.getView(R.id.tv_charmNumLevel);
        RelativeLayout wealthTag = helper.getView(R.id.wealthTag);
        RelativeLayout charmTag = helper.getView(R.id.charmTag);
        View view = helper.getView(R.id.view);
        Log.d(TAG, "convert: ---  "+mData.size());
        Log.d(TAG, "convert: ---  "+getItemCount());
        // Hides the divider on the last row only. For example, with 5 items, position 4 equals
        // 5-1, so the divider is gone.
        if(helper.getLayoutPosition()==getItemCount()-1){
            view.setVisibility(View.GONE);
        }else{
            view.setVisibility(View.VISIBLE);
        }

        ImageView moreIcon = helper.getView(R.id.iv_item_more);
        RelativeLayout layoutComment = helper.getView(R.id.layout_comment);
        TextView likeNum = helper.getView(R.id.tv_like_num);
        ImageView likeIcon = helper.getView(R.id.iv_like);
        ImageView commentIcon = helper.getView(R.id.iv_comment);
        // A value of 1 means the current user has liked this comment; any other value shows the
        // unliked icon and gray count.
        if (item.getIsSayGood() == 1) {
            likeIcon.setImageResource(R.drawable.like);
            likeNum.setTextColor(ContextCompat.getColor(context, R.color.pink_protocol));
        } else {
            likeIcon.setImageResource(R.drawable.unlike);
            likeNum.setTextColor(ContextCompat.getColor(context, R.color.gray_middle));
        }
        likeNum.setText("" + item.getSayGoodCount());

        //头像
        String path = AppUtils.formatPath(item.getSmallDataUrl());
        // Clears the avatar when there is no path, so a recycled holder does not keep the previous
        // row's picture.
        if (!TextUtils.isEmpty(path)) {
            ImageLoader.getInstance().loadImage(context, imgAvatar, path);
        } else {
            imgAvatar.setImageDrawable(null);
        }
        helper.setText(R.id.tv_nickName, item.getNickName());
        MCallHelper.showSexTag(item.getSex(), tvAgeTag);
        helper.setText(R.id.tv_date, item.getAddTime());

        // For other types, these two views are left as they are.
        if (type == 1001) {
            tvEnrollState.setVisibility(View.GONE);
            layoutComment.setVisibility(View.VISIBLE);
        }

        // A value of 1 marks a voice comment: the text view is hidden and the reply prefix goes in
        // its own label above the clip.
        if (item.getIsVoice()==1){
            helper.setVisible(R.id.tv_content,false);
            helper.setVisible(R.id.rl_voiceContent,true);
            if (TextUtils.isEmpty(item.getReplyNickName())){
                helper.setVisible(R.id.tv_voiceReply,false);
                tvReplyTo.setVisibility(View.GONE);
            }else{
                tvReplyTo.setVisibility(View.VISIBLE);
                // Builds "回复" followed by the nickname and a full-width colon in a separate
                // size-14, centered, colored span.
                SimplifySpanBuild spanBuild_2 = new SimplifySpanBuild(context,tvReplyTo);
                SpecialTextUnit specialUnit = new SpecialTextUnit(item.getReplyNickName()+"：")
                        .setTextSize(14).setGravity(SpecialGravity.CENTER)
                        .setSpecialTextColor(0xffff7591);
                spanBuild_2.appendNormalText("回复").appendSpecialUnit(specialUnit);
                tvReplyTo.setText(spanBuild_2.build());
            }
            // Gives the shared player this row's AutoID key, its icon and the same play/pause
            // drawables used when playback starts on click.
            MusicPlayer.getInstance().checkCurrentHolder(String.valueOf(item.getAutoID()), imgPlayIcon, R.drawable.pink_play_icon, R.drawable.pink_pause_icon,null);
            // Sizes the voice bubble from the clip's media length.
            AppUtils.setBgWidthByVoiceLength(context, rlVoice, item.getMediaLength(), 345, 62, 60, 2);
            helper.setText(R.id.txt_voiceLength, PlayTimeFormatter.getInstance().setPlayTime(String.valueOf(item.getMediaLength())));
        }else{
            helper.setVisible(R.id.tv_content,true);
            helper.setVisible(R.id.rl_voiceContent,false);
            // For text comments, the reply prefix and the content go into a single span. A reply
            // to "Ann" with content "hi" renders as "回复Ann：hi".
            CharSequence content=null;
                if (!TextUtils.isEmpty(item.getReplyNickName())){
                    SimplifySpanBuild spanBuild_2 = new SimplifySpanBuild(context,tvContent);
                    SpecialTextUnit specialUnit = new SpecialTextUnit(item.getReplyNickName()+"：")
                            .setTextSize(14).setGravity(SpecialGravity.CENTER)
                            .setSpecialTextColor(0xffff7591);
                    spanBuild_2.appendNormalText("回复").appendSpecialUnit(specialUnit).appendNormalText(item.getUserContent());
                    content=spanBuild_2.build();
                }else{
                    content=item.getUserContent();
                }
                tvContent.setText(content);
        }
        // Captures the position at bind time; it is forwarded in the comment and playback events.
        CommentClickListener clickListener = new CommentClickListener(helper.getLayoutPosition(), item,imgPlayIcon,null);
        imgAvatar.setOnClickListener(clickListener);
        tvEnrollState.setOnClickListener(clickListener);
        rlVoice.setOnClickListener(clickListener);
        moreIcon.setOnClickListener(clickListener);
        commentIcon.setOnClickListener(clickListener);

        // The like icon and the comment layout each get a listener built with the like views, and
        // both reach praise. In these listeners, position, playIcon and voiceView stay at their
        // defaults.
        likeIcon.setOnClickListener(new CommentClickListener(item,likeIcon,likeNum));
        layoutComment.setOnClickListener(new CommentClickListener(item,likeIcon,likeNum));
    }

    /**
     * 更新某一项
     */
    public void upDateItem(int position, OfferCommentInfo info) {
        // Passes info as the change payload. The convert shown here takes no payload argument.
        notifyItemChanged(position, info);
    }

    /**
     * Has two constructors. One is for the profile, voice, more and comment views, and the other
     * is for like views. Fields set only by the other constructor stay null.
     */
    class CommentClickListener implements View.OnClickListener {
        private int position;
        private RewardCommentBean.OnlyOneDataBean bean;
        private ImageView playIcon;
        private HorVoiceView voiceView;
        ImageView likeIcon;
        TextView likeCountView;

        public CommentClickListener(int position, RewardCommentBean.OnlyOneDataBean bean, ImageView playIcon, HorVoiceView voiceView) {
            this.position = position;
            this.bean = bean;
            this.playIcon = playIcon;
            this.voiceView = voiceView;
        }

        public CommentClickListener(RewardCommentBean.OnlyOneDataBean bean,ImageView likeIcon,TextView likeCountView){
            this.bean=bean;
            this.likeIcon=likeIcon;
            this.likeCountView = likeCountView;
        }

        @Override
        public void onClick(View v) {
            // Dispatches on the clicked view's ID. tv_enrollState and iv_item_more have no case
            // here, so their clicks do nothing in this listener.
            switch (v.getId()) {
                case R.id.img_avatar: {
                    //跳转到个人详情
                    MCallHelper.toUserInfoActivity(context, String.valueOf(bean.getUserID()), "");
                    break;
                }
                case R.id.layout_comment:
                case R.id.iv_like:{
                    // Stored in whole seconds so praise can compute the elapsed seconds when the
                    // response arrives.
                    lastClickTime = System.currentTimeMillis()/1000;

                    //点赞
                    Log.d(TAG, "onClick: "+fromMine);
                    praise(bean,likeIcon,likeCountView);
                    break;
                }
                case R.id.iv_comment: {
                    // Compares the logged-in user's ID with the comment author's ID as strings.
                    // Self-comments show a toast and post no event.
                    if (User.getInstance().getUserId().equals(""+bean.getUserID())){
                        ToastUtils.showToast("不能评论自己");
                        return;
                    }
                    // Carries the author's nickname, the comment AutoID, the author ID and the
                    // bound position for whoever handles the reply.
                    EventBus.getDefault().post(new CommentOfferCommentEvent(bean.getNickName(),String.valueOf(bean.getAutoID()), String.valueOf(bean.getUserID()),position));
                    break;
                }
                // Uses the application context, the media URL and the same AutoID key and
                // drawables as checkCurrentHolder in convert.
                case R.id.rl_voice: {
                    //播放或者停止
                    MusicPlayer.getInstance().init(String.valueOf(bean.getAutoID()), MCallApplication.getInstance().getContext(),
                            bean.getMediaUrl(), playIcon, R.drawable.pink_play_icon, R.drawable.pink_pause_icon, null);

                    // The AutoID is passed twice, and only the type number differs between the two
                    // branches.
                    if(fromMine){
                        EventBus.getDefault().post(new PlayerItemContentEvent(bean.getNickName(),5, String.valueOf(bean.getUserID()),
                                bean.getIcon(),bean.getAutoID(),bean.getAutoID(),position));
                    }else{
                        EventBus.getDefault().post(new PlayerItemContentEvent(bean.getNickName(),7, String.valueOf(bean.getUserID()),
                                bean.getIcon(),bean.getAutoID(),bean.getAutoID(),position));
                    }

                    break;
                }
            }
        }
    }

    /**
     * Sends a praise operation for the comment's AutoID on behalf of the current user. Local state
     * changes only when the response reports success; otherwise nothing beyond the observer's base
     * onNext runs.
     */
    private void praise(final RewardCommentBean.OnlyOneDataBean item,final ImageView likeIcon,final TextView likeCountView){

        Map<String,String> paramMap = new HashMap<>();
        paramMap.put(RequestKeys.USER_ID,User.getInstance().getStringUserId());
        paramMap.put(RequestKeys.METHOD_NAME,"RewardCommentPraiseOperate");
        paramMap.put(RequestKeys.TARGET_ID,String.valueOf(item.getAutoID()));

        ApiClient.getInstance().praiseOperate(paramMap,new ResultObserver(){

            @Override
            public void onNext(ApiResponse apiResponse) {
                super.onNext(apiResponse);

                if(apiResponse.isReturnStatus()){
                    // Toggles rather than always setting liked, so the same request both likes and
                    // unlikes depending on the item's current flag.
                    toggleLike(item,likeIcon,likeCountView);
                    ToastUtils.showToast(apiResponse.getMessageCN());
                    MCallHelper.mobclickAgent(context, "voice_show_detail", "点赞");
                    // Elapsed seconds since the click. For example, a click at second 1000 and a
                    // response at 1002 records 2.
                    long currentTime = System.currentTimeMillis()/1000;
                    StatisticsUtils.savePV(MCallHelper.getCurrentAccount(),""+item.getAutoID(),0,0,19
                            ,(currentTime- lastClickTime),10,5,"悬赏动态详情点赞","");
                }

            }
        });
    }

    private void toggleLike(final RewardCommentBean.OnlyOneDataBean item, final ImageView likeIcon, final TextView likeCountView){
        // A value of 0 becomes liked and any other value becomes unliked. For example, flag 0 with
        // count 4 becomes flag 1 with count 5. The bean is changed in place, so later rebinds of
        // this row show the new state.
        if(item.getIsSayGood()==0){
            //加赞
            item.setIsSayGood(1);
            item.setSayGoodCount(item.getSayGoodCount()+1);
            likeCountView.setText(String.valueOf(item.getSayGoodCount()));
            likeIcon.setImageResource(R.drawable.like);
            likeCountView.setTextColor(context.getResources().getColor(R.color.pink_protocol));
        }else{
            item.setIsSayGood(0);
            // Unliking subtracts one from the stored count whatever its current value.
            item.setSayGoodCount(item.getSayGoodCount()-1);
            likeCountView.setText(String.valueOf(item.getSayGoodCount()));
            likeIcon.setImageResource(R.drawable.unlike);
            likeCountView.setTextColor(context.getResources().getColor(R.color.gray_middle));
        }
    }
}
