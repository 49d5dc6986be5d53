/*
 * Binds each reward comment record into the offer_comment_item layout. A row shows either a voice
 * clip bar or text content, with a pink reply prefix when the record names a reply target, plus
 * avatar, sex tag, date and like state. convert builds two CommentClickListener instances per row:
 * one carries the row position and play icon for avatar, voice bar, more and comment clicks, the
 * other carries the like icon and count for like clicks. A like click stores the time in the
 * shared clickTime field and calls the praise API. Only when the response reports success does it
 * flip the item's like flag and count through toggleLike and log the elapsed seconds.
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

import cn.iwgang.simplifyspan.SimplifySpanBuild;
import cn.iwgang.simplifyspan.other.SpecialGravity;
import cn.iwgang.simplifyspan.unit.SpecialTextUnit;

import com.evriza.mcall2.MCallApplication;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.bean.RewardCommentList;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.CommentOfferCommentEvent;
import com.evriza.mcall2.entity.event.PlayerItemContentEvent;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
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
import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class RewardCommentAdapter extends BaseQuickAdapter<RewardCommentList.OnlyOneDataBean, BaseViewHolder> {


    /**
     * Used for color lookups, image loading and navigation from click handlers.
     */
    private Context context;
    /**
     * listType is compared against 1001 in convert. autoId stays 0 until setAutoId is called, and
     * onClick reads it at click time when posting a play event.
     */
    private int listType, autoId;
    /**
     * Seconds since the epoch of the latest like click, shared by every row; a second like click
     * before the first response returns overwrites it, so the first duration is measured from the
     * later click.
     */
    private long clickTime;
    private boolean isDetailMode;



    /**
     * The type becomes listType; passing 1001 makes convert hide the enroll state label and show
     * the comment layout.
     */
    public RewardCommentAdapter(Context context, int type, boolean isDetailMode) {
        super(R.layout.offer_comment_item);
        this.context = context;
        this.listType = type;
        this.isDetailMode = isDetailMode;

    }


    /**
     * Runs for every bind of a recycled holder, so each view whose content depends on the item is
     * set in both directions where the code has both branches.
     */
    @Override
    protected void convert(final BaseViewHolder helper, RewardCommentList.OnlyOneDataBean item) {

        // Registers these ids as child-click targets with the adapter; further down this method
        // also sets direct OnClickListeners on several of the same views.
        helper.addOnClickListener(R.id.img_avatar)
                .addOnClickListener(R.id.tv_enrollState)
                .addOnClickListener(R.id.rl_voice)
                .addOnClickListener(R.id.iv_item_more)
                .addOnClickListener(R.id.iv_comment)
                .addOnClickListener(R.id.iv_like)
                .addOnClickListener(R.id.layout_comment);

        //user avatar
        RoundedImageView userAvatar = helper.getView(R.id.img_avatar);
        TextView tv_ageTag = helper.getView(R.id.tv_ageTag);
        TextView tv_identityTag = helper.getView(R.id.tv_identityTag);

        TextView tv_enrollState = helper.getView(R.id.tv_enrollState);
        TextView tv_voiceReply = helper.getView(R.id.tv_voiceReply);
        TextView tv_content = helper.getView(R.id.tv_content);
        final RelativeLayout rl_voice = helper.getView(R.id.rl_voice);
        ImageView img_playIcon = helper.getView(R.id.img_playIcon);
        TextView txt_vip = helper.getView(R.id.txt_vip);
        ImageView iv_wealthIcon = helper.getView(R.id.iv_wealthIcon);
        ImageView iv_charmIcon = helper.getView(R.id.iv_charmIcon);
        TextView tv_wealthNumLevel = helper.getView(R.id.tv_wealthNumLevel);
        TextView tv_charmNumLevel = helper.getView(R.id.tv_charmNumLevel);
        RelativeLayout wealthTag = helper.getView(R.id.wealthTag);
        RelativeLayout charmTag = helper.getView(R.id.charmTag);

        View view = helper.getView(R.id.view);
        Log.d(TAG, "convert: ---  " + mData.size());
        Log.d(TAG, "convert: ---  " + getItemCount());
        // Compares the holder's layout position with the adapter's total count, so with 5 rows and
        // no header or footer, only position 4 hides its divider.
        if (helper.getLayoutPosition() == getItemCount() - 1) {
            view.setVisibility(View.GONE);
        }else {
            view.setVisibility(View.VISIBLE);
        }

        ImageView iv_itemMore = helper.getView(R.id.iv_item_more);
        RelativeLayout layout_comment = helper.getView(R.id.layout_comment);
        final TextView tv_likeNum = helper.getView(R.id.tv_like_num);
        ImageView iv_like = helper.getView(R.id.iv_like);
        ImageView iv_comment = helper.getView(R.id.iv_comment);


        // Only a flag of exactly 1 counts as liked here; any other value shows the unlike icon and
        // gray count.
        if (item.getIsSayGood() == 1) {
            iv_like.setImageResource(R.drawable.like);
            tv_likeNum.setTextColor(ContextCompat.getColor(context, R.color.pink_protocol));
        } else {
            iv_like.setImageResource(R.drawable.unlike);
            tv_likeNum.setTextColor(ContextCompat.getColor(context, R.color.gray_middle));
        }
        // Concatenating with "" turns the int into text; passing the int directly to setText would
        // be read as a string resource id.
        tv_likeNum.setText("" + item.getSayGoodCount());

        //user avatar
        String imgPath = AppUtils.formatPath(item.getSmallDataUrl());
        // Clearing the drawable when there is no path keeps a recycled holder from showing the
        // previous row's avatar.
        if (!TextUtils.isEmpty(imgPath)) {
            ImageLoader.getInstance().loadImage(context, userAvatar, imgPath);
        } else {
            userAvatar.setImageDrawable(null);
        }


        //nickName
        helper.setText(R.id.tv_nickName, item.getNickName());
        MCallHelper.showSexTag(item.getSex(), tv_ageTag);
        helper.setText(R.id.tv_date, item.getAddTime());
        // Only hides the enroll state and shows the comment layout; other list types leave those
        // views as they were.
        if (listType == 1001) {
            tv_enrollState.setVisibility(View.GONE);
            layout_comment.setVisibility(View.VISIBLE);
        }


        // An isVoice flag of 1 selects the voice bar layout; any other value shows text content.
        if (item.getIsVoice() == 1) {
            //voice content
            helper.setVisible(R.id.tv_content, false);
            helper.setVisible(R.id.rl_voiceContent, true);


            // With no reply target the reply line is hidden, so a recycled row does not keep an
            // earlier prefix.
            if (TextUtils.isEmpty(item.getReplyNickName())) {
                helper.setVisible(R.id.tv_voiceReply, false);
                tv_voiceReply.setVisibility(View.GONE);
            } else {
                tv_voiceReply.setVisibility(View.VISIBLE);
                // The span is plain prefix text followed by the reply nickname and a colon, in
                // size 14 and color 0xFFFF7591, centered vertically.
                SimplifySpanBuild builder = new SimplifySpanBuild(context, tv_voiceReply);
                builder.appendNormalText("回复")
                        .appendSpecialUnit(new SpecialTextUnit(item.getReplyNickName() + "：")
                                .setTextSize(14)
                                .setGravity(SpecialGravity.CENTER)
                                .setSpecialTextColor(0xFFFF7591));
                tv_voiceReply.setText(builder.build());
            }


            //sync play icon with the current player state
            MusicPlayer.getInstance().checkCurrentHolder(String.valueOf(item.getAutoID()),
                    img_playIcon,
                    R.drawable.pink_play_icon,
                    R.drawable.pink_pause_icon,null);

            //set voice bar width by voice length
            AppUtils.setBgWidthByVoiceLength(context, rl_voice,
                    item.getMediaLength(), 345, 62, 60, 2);


            // The media length is handed to the formatter as a string, and the result fills the
            // duration label beside the voice bar.
            helper.setText(R.id.txt_voiceLength, PlayTimeFormatter
                    .getInstance()
                    .setPlayTime(String.valueOf(item.getMediaLength())));

        } else {
            //text content
            helper.setVisible(R.id.tv_content, true);
            helper.setVisible(R.id.rl_voiceContent, false);

            // Holds either the spanned reply text or the plain user content, so one setText call
            // covers both cases.
            CharSequence content ;
            if (!TextUtils.isEmpty(item.getReplyNickName())) {
                SimplifySpanBuild builder = new SimplifySpanBuild(context, tv_content);
                builder.appendNormalText("回复")
                        .appendSpecialUnit(new SpecialTextUnit(item.getReplyNickName() + "：")
                                .setTextSize(14)
                                .setGravity(SpecialGravity.CENTER)
                                .setSpecialTextColor(0xFFFF7591))
                        .appendNormalText(item.getUserContent());
                content = builder.build();
            }else {
                content = item.getUserContent();
            }


            tv_content.setText(content);
        }



        // Captures the layout position at bind time; the voice view argument is null, and this
        // listener serves avatar, enroll state, voice bar, more and comment clicks.
        CommentClickListener clickListener = new CommentClickListener(
                helper.getLayoutPosition(), item, img_playIcon, null);
        //user avatar
        userAvatar.setOnClickListener(clickListener);
        //user status
        tv_enrollState.setOnClickListener(clickListener);

        //user voice reply
        rl_voice.setOnClickListener(clickListener);

        //more
        iv_itemMore.setOnClickListener(clickListener);

        //offer detail comment icon

        CommentClickListener likeLstn = new CommentClickListener(item,  iv_like,
                tv_likeNum);
        // The comment icon uses the position listener because the comment event needs the row
        // position.
        iv_comment.setOnClickListener(clickListener);
        // The like listener is built with the like constructor, so it carries the like views but
        // has position 0 and no play icon.
        iv_like.setOnClickListener(likeLstn);
        // layout_comment shares the like listener, and in onClick its case falls through to the
        // like handling.
        layout_comment.setOnClickListener(likeLstn);



    }



    /**
     * Each constructor fills only the fields that its own click cases read. The position
     * constructor leaves likeIcon and likeCountView null, and the like constructor leaves position
     * at 0 and playIcon null. An instance therefore works only for the view ids it was attached
     * to.
     */
    class CommentClickListener implements View.OnClickListener {

        /**
         * Row index sent with play and comment events; 0 when built by the like constructor.
         */
        private int position;
        private RewardCommentList.OnlyOneDataBean bean;
        private ImageView playIcon;
        private HorVoiceView voiceView;
        ImageView likeIcon;
        TextView likeCountView;

        /**
         * Used for avatar, enroll state, voice bar, more and comment clicks.
         */
        public CommentClickListener(int position, RewardCommentList.OnlyOneDataBean bean,
                                    ImageView playIcon,  HorVoiceView voiceView) {
            this.position = position;
            this.bean = bean;
            this.playIcon = playIcon;
            this.voiceView = voiceView;
        }

        /**
         * Used only for like and comment-layout clicks, which read just bean, likeIcon and
         * likeCountView.
         */
        public CommentClickListener(RewardCommentList.OnlyOneDataBean bean,
                                    ImageView likeIcon, TextView likeCountView) {
            this.bean = bean;
            this.likeIcon = likeIcon;
            this.likeCountView = likeCountView;
        }

        @Override
        public void onClick(View v) {
            // Dispatches on the clicked view's id; iv_item_more and tv_enrollState reach the
            // default case and do nothing here.
            switch (v.getId()) {
                case R.id.img_avatar:
                    // Opens the author's profile, with the user id as a string and an empty second
                    // argument.
                    MCallHelper.toUserInfoActivity(context, String.valueOf(bean.getUserID()), "");
                    break;

                case R.id.rl_voice:
                    // Starts or toggles playback keyed by the comment's autoID, swapping this
                    // row's icon between the pink play and pause drawables.
                    MusicPlayer.getInstance().init(String.valueOf(bean.getAutoID()),
                            MCallApplication.getInstance().getContext(),
                            bean.getMediaUrl(),
                            playIcon,
                            R.drawable.pink_play_icon,
                            R.drawable.pink_pause_icon,null);
                    Logger.d("ss --- " + bean.getAutoID());
                    // Announces the playing item with the author's data, the adapter's autoId
                    // field (0 if never set) and this row's position.
                    EventBus.getDefault().post(
                            new PlayerItemContentEvent(bean.getNickName(),
                                    7,
                                    String.valueOf(bean.getUserID()),
                                    bean.getSmallDataUrl(),
                                    bean.getUserID(),
                                    autoId,
                                    position));
                    break;

                case R.id.iv_comment:

                    // Compares the current user's id string with the author id, so a user cannot
                    // open a comment on their own comment.
                    if (User.getInstance().getUserId().equals(String.valueOf(bean.getUserID()))) {
                        ToastUtils.showToast("不能评论自己");
                        return;
                    }
                    // Ids are sent as strings built by concatenation, together with the row
                    // position.
                    EventBus.getDefault().post(new
                            CommentOfferCommentEvent(bean.getNickName(),
                            bean.getAutoID() + "",
                            bean.getUserID()+"",
                            position));
                    break;


                case R.id.iv_like:
                case R.id.layout_comment:
                    // Stored before the request so the success callback can compute how long the
                    // round trip took.
                    clickTime = System.currentTimeMillis() / 1000;
                    praiseVoiceComment(bean, likeIcon, likeCountView);
                    break;
                default:
                    break;
            }
        }
    }



    /**
     * Sends the current user id, the VoiceCommentPraiseOperate method name and the comment's
     * autoID. Local like state changes only inside onNext on success, so a failed or rejected call
     * leaves the icon and count unchanged.
     */
    private void praiseVoiceComment(final RewardCommentList.OnlyOneDataBean bean, final ImageView likeIcon,
                                    final TextView likeCountView) {

        Map<String, String> map = new HashMap<>();
        map.put(RequestKeys.KEY_USER_ID, User.getInstance().getStringUserId());
        map.put(RequestKeys.KEY_METHOD, "VoiceCommentPraiseOperate");
        map.put(RequestKeys.KEY_AUTO_ID, String.valueOf(bean.getAutoID()));

        ApiClient.getInstance().voiceCommentPraiseOperate(map, new ResultObserver() {
            @Override
            public void onNext(ApiResponse apiResponse) {
                super.onNext(apiResponse);
                Logger.d("赏声评论列表点赞 --- " + apiResponse.toString());
                // When the status is false, neither a toast nor any state change happens.
                if (apiResponse.isReturnStatus()) {
                    ToastUtils.showToast(apiResponse.getMessageCN());
                    toggleLike(bean, likeIcon, likeCountView);
                    MCallHelper.mobclickAgent(context, "voice_show_detail", "点赞");


                    // Example: a click stored as 1000 and a response at 1002 gives a duration of 2
                    // seconds.
                    long endTime = System.currentTimeMillis() / 1000;
                    long duration =  endTime - clickTime;
                    StatisticsUtils.savePV(MCallHelper.getCurrentAccount(),
                            bean.getAutoID() + "",
                            0,
                            0, 19, duration, 10, 5, "悬赏动态详情点赞", "");


                }
            }
        });


    }

    /**
     * A flag of 0 becomes 1 with the count raised by one; any other flag becomes 0 with the count
     * lowered by one. For example, flag 0 and count 4 become flag 1 and count 5. The bean is
     * changed in place, so a later convert shows the same state.
     */
    private void toggleLike(RewardCommentList.OnlyOneDataBean item, ImageView likeIcon, TextView likeCountView) {
        if (item.getIsSayGood() == 0) {
            item.setIsSayGood(1);
            item.setSayGoodCount(item.getSayGoodCount() + 1);
            likeCountView.setText(String.valueOf(item.getSayGoodCount()));
            likeIcon.setImageResource(R.drawable.like);
            likeCountView.setTextColor(context.getResources().getColor(R.color.pink_protocol));
        } else {
            item.setIsSayGood(0);
            item.setSayGoodCount(item.getSayGoodCount() - 1);

            likeCountView.setText(String.valueOf(item.getSayGoodCount()));
            likeIcon.setImageResource(R.drawable.unlike);
            likeCountView.setTextColor(context.getResources().getColor(R.color.gray_middle));

        }

    }



    /**
     * The listener reads this field at click time, so rows bound before the call still send the
     * new value.
     */
    public void setAutoId(int autoId) {
        this.autoId = autoId;
    }
}
