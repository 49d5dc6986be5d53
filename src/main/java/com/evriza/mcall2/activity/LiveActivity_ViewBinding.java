/*
 * Connects the views of the live room screen's layout to fields of a LiveActivity and routes their
 * clicks to that activity's onClick. The two-argument constructor looks up each view by resource
 * id under a source view and stores it in the matching activity field, failing with a descriptive
 * exception when a view is missing or has the wrong type. Clickable views also get a debouncing
 * listener that forwards to target.onClick, and each of them is kept in a private field of this
 * class. unbind later runs the same work backwards: it nulls every activity field, then detaches
 * and forgets every listener, and it may be called only once.
 */
package com.evriza.mcall2.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.evriza.mcall2.view.CountTimeTextView;
import com.evriza.mcall2.view.ExtendWaveView;
import com.evriza.mcall2.view.HorseAnimationView;
import com.evriza.mcall2.view.LiveSvgaGiftView;
import com.evriza.mcall2.view.LiveUserComingAnimationView;
import com.evriza.mcall2.view.NumberAnimTextView;
import com.evriza.mcall2.view.StrokeTextView;
import com.evriza.mcall2.view.VoiceShowCommentMenu;
import com.evriza.mcall2.view.roundimage.RoundedImageView;
import com.evriza.mh.R;

/**
 * Holds the activity plus one reference per clickable view; unbind needs both and a second unbind
 * is rejected, so an instance must not be reused after unbind.
 */
public class LiveActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here as its "already cleared"
   * marker.
   */
  private LiveActivity activity;

  /**
   * The 25 fields from here through picView keep the clickable views so unbind can remove their
   * listeners after the activity's own fields are nulled; 20 of them mirror an activity field,
   * while the last five (close, share, gift, message input, picture) are held only here.
   */
  private View imgStarLiveView;
  private View tvOnlineNumView;
  private View imgLineView;
  private View imgAuthorAttentionView;
  private View llNewMsgTipsView;
  private View llAtViewView;
  private View ivEarTalkView;
  private View imgArrowView;
  private View imgAuthorAvatarView;
  private View imgFirstAvatarView;
  private View tvFirstNameView;
  private View firstLineClickView;
  private View imgSecondAvatarView;
  private View tvSecondNameView;
  private View secondLineClickView;
  private View imgThirdAvatarView;
  private View tvThirdNameView;
  private View thirdLineClickView;
  private View fourthLineClickView;
  private View tvGiftTitleView;
  private View closeLiveView;
  private View shareView;
  private View giftView;
  private View msgContentView;
  private View picView;

  /**
   * Binds against the window's decor view, so it can find the views only after the activity has
   * set its content view; called earlier, the first lookup throws.
   */
  public LiveActivity_ViewBinding(LiveActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds each view in a fixed order; a throw partway leaves the earlier activity fields set and
   * later ones untouched, and this instance is never returned to the caller.
   */
  public LiveActivity_ViewBinding(final LiveActivity target, View source) {
    // Stored first so unbind can reach the activity's fields later.
    this.activity = target;

    // The quoted text names the field and is only used in the exception message when the id has no
    // view under source or the view is not of the given class.
    target.tvRoomName = Utils.findRequiredViewAsType(source, R.id.tv_roomName, "field 'tvRoomName'", TextView.class);
    target.imgAvatarBg = Utils.findRequiredViewAsType(source, R.id.img_avatarBg, "field 'imgAvatarBg'", ImageView.class);
    target.tvLiveTime = Utils.findRequiredViewAsType(source, R.id.tv_liveTime, "field 'tvLiveTime'", CountTimeTextView.class);
    // One local is reused for every clickable view: it receives the lookup, is cast into the
    // activity field, is saved in this class's field and then gets the listener.
    View view;
    // The message names both the field and onClick because this one lookup serves the field
    // binding and the click binding.
    view = Utils.findRequiredView(source, R.id.img_starLive, "field 'imgStarLive' and method 'onClick'");
    // castView checks the found view against ImageView; a mismatched layout element fails here
    // rather than later in the activity.
    target.imgStarLive = Utils.castView(view, R.id.img_starLive, "field 'imgStarLive'", ImageView.class);
    // Saved before the listener is attached so unbind can detach it even after target.imgStarLive
    // has been nulled.
    imgStarLiveView = view;
    // Every listener in this class calls the same target.onClick with the view that was clicked,
    // so onClick has to tell the sources apart by the view or its id; the debouncing listener also
    // drops rapid repeat clicks, so a double tap leads to one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // rlOnLine gets no listener; only the online-count text inside this block is clickable.
    target.rlOnLine = Utils.findRequiredViewAsType(source, R.id.rl_onLine, "field 'rlOnLine'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_onlineNum, "field 'tvOnlineNum' and method 'onClick'");
    target.tvOnlineNum = Utils.castView(view, R.id.tv_onlineNum, "field 'tvOnlineNum'", TextView.class);
    tvOnlineNumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The gift ranking list is bound as a support RecyclerView; its adapter and layout manager are
    // not set here.
    target.giftRankList = Utils.findRequiredViewAsType(source, R.id.gift_rankList, "field 'giftRankList'", RecyclerView.class);
    target.inputMenu = Utils.findRequiredViewAsType(source, R.id.comment_menu, "field 'inputMenu'", VoiceShowCommentMenu.class);
    target.rlBottomMenu = Utils.findRequiredViewAsType(source, R.id.rl_bottomMenu, "field 'rlBottomMenu'", RelativeLayout.class);
    target.rl_main = Utils.findRequiredViewAsType(source, R.id.rl_main, "field 'rl_main'", RelativeLayout.class);
    target.countDown = Utils.findRequiredViewAsType(source, R.id.tv_count_down, "field 'countDown'", TextView.class);
    target.tvAuthorWaitLineNum = Utils.findRequiredViewAsType(source, R.id.tv_authorWaitLineNum, "field 'tvAuthorWaitLineNum'", TextView.class);
    // The image for the waiting line is clickable; its count label, bound just above, is not.
    view = Utils.findRequiredView(source, R.id.img_line, "field 'imgLine' and method 'onClick'");
    target.imgLine = Utils.castView(view, R.id.img_line, "field 'imgLine'", ImageView.class);
    imgLineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The field is named like an image but is bound and cast as TextView, so the activity must
    // declare it with a TextView-compatible type.
    view = Utils.findRequiredView(source, R.id.img_authorAttention, "field 'imgAuthorAttention' and method 'onClick'");
    target.imgAuthorAttention = Utils.castView(view, R.id.img_authorAttention, "field 'imgAuthorAttention'", TextView.class);
    imgAuthorAttentionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // These three gift-animation views are bound without listeners; giftAnimationNum must be a
    // NumberAnimTextView in the layout, or castView throws.
    target.giftAnimationImg = Utils.findRequiredViewAsType(source, R.id.gift_animation_img, "field 'giftAnimationImg'", ImageView.class);
    target.giftAnimationNum = Utils.findRequiredViewAsType(source, R.id.gift_animation_num, "field 'giftAnimationNum'", NumberAnimTextView.class);
    target.giftAnimationContainer = Utils.findRequiredViewAsType(source, R.id.gift_animation_container, "field 'giftAnimationContainer'", LinearLayout.class);
    // The new-message tips container is clickable as a whole; the count text inside it (next
    // binding) has no listener of its own, so taps on it reach onClick only if they fall through
    // to this parent.
    view = Utils.findRequiredView(source, R.id.ll_new_msg_tips, "field 'llNewMsgTips' and method 'onClick'");
    target.llNewMsgTips = Utils.castView(view, R.id.ll_new_msg_tips, "field 'llNewMsgTips'", LinearLayout.class);
    llNewMsgTipsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.tvNewMsgCount = Utils.findRequiredViewAsType(source, R.id.tv_new_msg_count, "field 'tvNewMsgCount'", TextView.class);
    // The container for a mention is clickable; its avatar image bound below is not.
    view = Utils.findRequiredView(source, R.id.ll_atView, "field 'llAtView' and method 'onClick'");
    target.llAtView = Utils.castView(view, R.id.ll_atView, "field 'llAtView'", LinearLayout.class);
    llAtViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.ivAtAvatar = Utils.findRequiredViewAsType(source, R.id.iv_atAvatar, "field 'ivAtAvatar'", ImageView.class);
    // The field and id names differ: rlMainAuthor binds R.id.rl_author.
    target.rlMainAuthor = Utils.findRequiredViewAsType(source, R.id.rl_author, "field 'rlMainAuthor'", RelativeLayout.class);
    // Here rlAvatarContainer binds R.id.live_lining, another case where the field and id names do
    // not match.
    target.rlAvatarContainer = Utils.findRequiredViewAsType(source, R.id.live_lining, "field 'rlAvatarContainer'", RelativeLayout.class);
    // The seven fireWork views are bound with no type check, so the activity fields only need to
    // be of type View and any layout element with these ids is accepted.
    target.fireWork1 = Utils.findRequiredView(source, R.id.fireWork1, "field 'fireWork1'");
    target.fireWork2 = Utils.findRequiredView(source, R.id.fireWork2, "field 'fireWork2'");
    target.fireWork3 = Utils.findRequiredView(source, R.id.fireWork3, "field 'fireWork3'");
    target.fireWork4 = Utils.findRequiredView(source, R.id.fireWork4, "field 'fireWork4'");
    target.fireWork5 = Utils.findRequiredView(source, R.id.fireWork5, "field 'fireWork5'");
    target.fireWork6 = Utils.findRequiredView(source, R.id.fireWork6, "field 'fireWork6'");
    target.fireWork7 = Utils.findRequiredView(source, R.id.fireWork7, "field 'fireWork7'");
    // The ear-talk image is clickable and forwards to the same shared onClick.
    view = Utils.findRequiredView(source, R.id.iv_earTalk, "field 'ivEarTalk' and method 'onClick'");
    target.ivEarTalk = Utils.castView(view, R.id.iv_earTalk, "field 'ivEarTalk'", ImageView.class);
    ivEarTalkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The header banner is a BGABanner; this binding only supplies the view, not its data.
    target.mHeadBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mHeadBanner'", BGABanner.class);
    // Bound to field mImgArrow; its listener view is saved as imgArrowView.
    view = Utils.findRequiredView(source, R.id.img_arrow, "field 'mImgArrow' and method 'onClick'");
    target.mImgArrow = Utils.castView(view, R.id.img_arrow, "field 'mImgArrow'", ImageView.class);
    imgArrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The three background containers for publish, coin and gift are bound without listeners.
    target.mRlPublishBg = Utils.findRequiredViewAsType(source, R.id.rl_publishBg, "field 'mRlPublishBg'", RelativeLayout.class);
    target.mRlCoinBg = Utils.findRequiredViewAsType(source, R.id.rl_coinBg, "field 'mRlCoinBg'", RelativeLayout.class);
    target.mRlGiftBg = Utils.findRequiredViewAsType(source, R.id.rl_giftBg, "field 'mRlGiftBg'", RelativeLayout.class);
    target.authorAnim = Utils.findRequiredViewAsType(source, R.id.author_anim, "field 'authorAnim'", ExtendWaveView.class);
    target.tvAuthorLeave = Utils.findRequiredViewAsType(source, R.id.tv_authorLeave, "field 'tvAuthorLeave'", TextView.class);
    // The author avatar is a RoundedImageView and is clickable; the author name bound next is not.
    view = Utils.findRequiredView(source, R.id.img_authorAvatar, "field 'imgAuthorAvatar' and method 'onClick'");
    target.imgAuthorAvatar = Utils.castView(view, R.id.img_authorAvatar, "field 'imgAuthorAvatar'", RoundedImageView.class);
    imgAuthorAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.tvAuthorName = Utils.findRequiredViewAsType(source, R.id.tv_authorName, "field 'tvAuthorName'", TextView.class);
    // The first of four line slots: its avatar, name and row container each get their own
    // listener, so one tap can reach onClick from any of three views, and onClick must map each id
    // to that slot.
    view = Utils.findRequiredView(source, R.id.img_firstAvatar, "field 'imgFirstAvatar' and method 'onClick'");
    target.imgFirstAvatar = Utils.castView(view, R.id.img_firstAvatar, "field 'imgFirstAvatar'", RoundedImageView.class);
    imgFirstAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // For every slot the empty-line image, forbid-speak marker and head layout are display only.
    target.mOneEmptyLine = Utils.findRequiredViewAsType(source, R.id.one_empty_line, "field 'mOneEmptyLine'", ImageView.class);
    target.imgFirstForbidSpeak = Utils.findRequiredViewAsType(source, R.id.img_firstForbidSpeak, "field 'imgFirstForbidSpeak'", ImageView.class);
    target.mLayoutOneHead = Utils.findRequiredViewAsType(source, R.id.layout_one_head, "field 'mLayoutOneHead'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_firstName, "field 'tvFirstName' and method 'onClick'");
    target.tvFirstName = Utils.castView(view, R.id.tv_firstName, "field 'tvFirstName'", TextView.class);
    tvFirstNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The description names field firstLineView, while the saved listener view is
    // firstLineClickView; both refer to the same R.id.rl_firstLine.
    view = Utils.findRequiredView(source, R.id.rl_firstLine, "field 'firstLineView' and method 'onClick'");
    target.firstLineView = Utils.castView(view, R.id.rl_firstLine, "field 'firstLineView'", RelativeLayout.class);
    firstLineClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // Second slot, wired the same way as the first: avatar, name and row container are clickable.
    view = Utils.findRequiredView(source, R.id.img_secondAvatar, "field 'imgSecondAvatar' and method 'onClick'");
    target.imgSecondAvatar = Utils.castView(view, R.id.img_secondAvatar, "field 'imgSecondAvatar'", RoundedImageView.class);
    imgSecondAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mTwoEmptyLine = Utils.findRequiredViewAsType(source, R.id.two_empty_line, "field 'mTwoEmptyLine'", ImageView.class);
    target.imgSecondForbidSpeak = Utils.findRequiredViewAsType(source, R.id.img_secondForbidSpeaking, "field 'imgSecondForbidSpeak'", ImageView.class);
    target.mLayoutTwoHead = Utils.findRequiredViewAsType(source, R.id.layout_two_head, "field 'mLayoutTwoHead'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_secondName, "field 'tvSecondName' and method 'onClick'");
    target.tvSecondName = Utils.castView(view, R.id.tv_secondName, "field 'tvSecondName'", TextView.class);
    tvSecondNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // Row container of the second slot, saved as secondLineClickView for unbind.
    view = Utils.findRequiredView(source, R.id.rl_secondLine, "field 'secondLineView' and method 'onClick'");
    target.secondLineView = Utils.castView(view, R.id.rl_secondLine, "field 'secondLineView'", RelativeLayout.class);
    secondLineClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_thirdAvatar, "field 'imgThirdAvatar' and method 'onClick'");
    target.imgThirdAvatar = Utils.castView(view, R.id.img_thirdAvatar, "field 'imgThirdAvatar'", RoundedImageView.class);
    imgThirdAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mThreeEmptyLine = Utils.findRequiredViewAsType(source, R.id.three_empty_line, "field 'mThreeEmptyLine'", ImageView.class);
    target.imgThirdforbidSpeak = Utils.findRequiredViewAsType(source, R.id.img_thirdForbidSpeak, "field 'imgThirdforbidSpeak'", ImageView.class);
    target.mLayoutThreeHead = Utils.findRequiredViewAsType(source, R.id.layout_three_head, "field 'mLayoutThreeHead'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_thirdName, "field 'tvThirdName' and method 'onClick'");
    target.tvThirdName = Utils.castView(view, R.id.tv_thirdName, "field 'tvThirdName'", TextView.class);
    tvThirdNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // Row container of the third slot, bound like the first two.
    view = Utils.findRequiredView(source, R.id.rl_thirdLine, "field 'thirdLineView' and method 'onClick'");
    target.thirdLineView = Utils.castView(view, R.id.rl_thirdLine, "field 'thirdLineView'", RelativeLayout.class);
    thirdLineClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // In the fourth slot only the row container gets a listener; its avatar, name, marker and head
    // layout are bound as plain fields.
    target.mImgFourthAvatar = Utils.findRequiredViewAsType(source, R.id.img_fourthAvatar, "field 'mImgFourthAvatar'", RoundedImageView.class);
    target.mFourEmptyLine = Utils.findRequiredViewAsType(source, R.id.four_empty_line, "field 'mFourEmptyLine'", ImageView.class);
    target.mImgFourthForbidSpeaking = Utils.findRequiredViewAsType(source, R.id.img_fourthForbidSpeaking, "field 'mImgFourthForbidSpeaking'", ImageView.class);
    target.mLayoutFourHead = Utils.findRequiredViewAsType(source, R.id.layout_four_head, "field 'mLayoutFourHead'", RelativeLayout.class);
    target.mTvFourthName = Utils.findRequiredViewAsType(source, R.id.tv_fourthName, "field 'mTvFourthName'", TextView.class);
    // Saved as fourthLineClickView, the only clickable view of the fourth slot.
    view = Utils.findRequiredView(source, R.id.rl_fourthLine, "field 'mRlFourthLine' and method 'onClick'");
    target.mRlFourthLine = Utils.castView(view, R.id.rl_fourthLine, "field 'mRlFourthLine'", RelativeLayout.class);
    fourthLineClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The layout holding the line slots is bound without a listener.
    target.mLayoutLine = Utils.findRequiredViewAsType(source, R.id.layout_line, "field 'mLayoutLine'", LinearLayout.class);
    // The gift title text is clickable and forwards to onClick like the rest.
    view = Utils.findRequiredView(source, R.id.tv_giftTitle, "field 'mTvGiftTitle' and method 'onClick'");
    target.mTvGiftTitle = Utils.castView(view, R.id.tv_giftTitle, "field 'mTvGiftTitle'", TextView.class);
    tvGiftTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The forbid-speak marker of the author and the four wave views for slots one to four are
    // display only; the author's wave view was bound earlier as authorAnim.
    target.imgAuthorForbidSpeak = Utils.findRequiredViewAsType(source, R.id.img_authorForbidSpeak, "field 'imgAuthorForbidSpeak'", ImageView.class);
    target.animOne = Utils.findRequiredViewAsType(source, R.id.anim_one, "field 'animOne'", ExtendWaveView.class);
    target.animTwo = Utils.findRequiredViewAsType(source, R.id.anim_two, "field 'animTwo'", ExtendWaveView.class);
    target.animThree = Utils.findRequiredViewAsType(source, R.id.anim_three, "field 'animThree'", ExtendWaveView.class);
    target.animFour = Utils.findRequiredViewAsType(source, R.id.anim_four, "field 'animFour'", ExtendWaveView.class);
    // User id, lived label and lock icon are bound as plain fields.
    target.mTvUserId = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'mTvUserId'", TextView.class);
    target.tvLived = Utils.findRequiredViewAsType(source, R.id.tv_lived, "field 'tvLived'", TextView.class);
    target.iv_lock = Utils.findRequiredViewAsType(source, R.id.iv_lock, "field 'iv_lock'", ImageView.class);
    // The field valueAnimationView binds R.id.bigValueAnimationView, and the publish, coin and
    // gift reward blocks that follow are display only.
    target.valueAnimationView = Utils.findRequiredViewAsType(source, R.id.bigValueAnimationView, "field 'valueAnimationView'", RelativeLayout.class);
    target.rlPublishView = Utils.findRequiredViewAsType(source, R.id.rl_publishView, "field 'rlPublishView'", RelativeLayout.class);
    target.rlRewardCoinView = Utils.findRequiredViewAsType(source, R.id.rl_rewardCoinView, "field 'rlRewardCoinView'", RelativeLayout.class);
    target.rlRewardGiftView = Utils.findRequiredViewAsType(source, R.id.rl_rewardGiftView, "field 'rlRewardGiftView'", RelativeLayout.class);
    // ivPublishAvatar binds R.id.iv_toAvatar; the names do not line up, so search by id when
    // editing the layout.
    target.ivPublishAvatar = Utils.findRequiredViewAsType(source, R.id.iv_toAvatar, "field 'ivPublishAvatar'", RoundedImageView.class);
    target.tvPublishContent = Utils.findRequiredViewAsType(source, R.id.tv_publishContent, "field 'tvPublishContent'", TextView.class);
    target.tvGiftContent = Utils.findRequiredViewAsType(source, R.id.tv_giftContent, "field 'tvGiftContent'", TextView.class);
    // tvValueGiftNum binds R.id.tv_giftNum and must be a StrokeTextView.
    target.tvValueGiftNum = Utils.findRequiredViewAsType(source, R.id.tv_giftNum, "field 'tvValueGiftNum'", StrokeTextView.class);
    target.ivValueGift = Utils.findRequiredViewAsType(source, R.id.iv_valueGift, "field 'ivValueGift'", ImageView.class);
    target.tvCoinContent = Utils.findRequiredViewAsType(source, R.id.tv_coinContent, "field 'tvCoinContent'", TextView.class);
    target.mLayoutLucky = Utils.findRequiredViewAsType(source, R.id.rl_luckyView, "field 'mLayoutLucky'", RelativeLayout.class);
    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", RoundedImageView.class);
    target.tvLuckyContent = Utils.findRequiredViewAsType(source, R.id.tv_luckyContent, "field 'tvLuckyContent'", TextView.class);
    // tvLuckyNum binds R.id.tv_luckNum as a StrokeTextView; the lucky, lucky-gift and open-box
    // blocks around it are all display only.
    target.tvLuckyNum = Utils.findRequiredViewAsType(source, R.id.tv_luckNum, "field 'tvLuckyNum'", StrokeTextView.class);
    target.mLayoutLuckyGift = Utils.findRequiredViewAsType(source, R.id.rl_lucky_gift_View, "field 'mLayoutLuckyGift'", RelativeLayout.class);
    target.mIvIconLuckyGift = Utils.findRequiredViewAsType(source, R.id.iv_icon_lucky_gift, "field 'mIvIconLuckyGift'", RoundedImageView.class);
    target.tvLuckyGiftContent = Utils.findRequiredViewAsType(source, R.id.tv_lucky_gift_Content, "field 'tvLuckyGiftContent'", TextView.class);
    target.ivOpenBox = Utils.findRequiredViewAsType(source, R.id.iv_open_box, "field 'ivOpenBox'", ImageView.class);
    target.ivLuckyBg = Utils.findRequiredViewAsType(source, R.id.iv_lucky_bg, "field 'ivLuckyBg'", ImageView.class);
    target.mLayoutOpenBox = Utils.findRequiredViewAsType(source, R.id.rl_open_box_View, "field 'mLayoutOpenBox'", RelativeLayout.class);
    target.tvOpenBoxContent = Utils.findRequiredViewAsType(source, R.id.tv_open_box_Content, "field 'tvOpenBoxContent'", TextView.class);
    target.mIvOpenBoxWin = Utils.findRequiredViewAsType(source, R.id.iv_open_box_win, "field 'mIvOpenBoxWin'", ImageView.class);
    // The three animation views are custom types and each cast fails if the layout uses a
    // different class for that id.
    target.horseView = Utils.findRequiredViewAsType(source, R.id.HorseAnimationView, "field 'horseView'", HorseAnimationView.class);
    target.comingView = Utils.findRequiredViewAsType(source, R.id.HorseUserComingView, "field 'comingView'", LiveUserComingAnimationView.class);
    target.mSVGAView = Utils.findRequiredViewAsType(source, R.id.svgaView, "field 'mSVGAView'", LiveSvgaGiftView.class);
    // From here on, the five views are looked up only for their clicks: no activity field receives
    // them and no type is checked, so the saved fields in this class are the only references used
    // to detach them.
    view = Utils.findRequiredView(source, R.id.img_closeLive, "method 'onClick'");
    closeLiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The share image works the same way: click only, no activity field.
    view = Utils.findRequiredView(source, R.id.img_share, "method 'onClick'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The gift image is click only; the gift title text bound earlier is a separate listener.
    view = Utils.findRequiredView(source, R.id.img_gift, "method 'onClick'");
    giftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The message input is bound only as a click target here, with no field or type on the
    // activity side.
    view = Utils.findRequiredView(source, R.id.edit_msgContent, "method 'onClick'");
    msgContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The last lookup; if it throws, the four listeners attached just above stay on their views.
    view = Utils.findRequiredView(source, R.id.img_Pic, "method 'onClick'");
    picView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  /**
   * Clears all bindings; the activity must not touch any bound field afterwards, since each one is
   * null and would throw on use.
   */
  @Override
  public void unbind() {
    // A local copy is taken so the field can be nulled before the long list of assignments.
    LiveActivity target = this.activity;
    // A second call finds activity null and throws, so only one unbind per instance is allowed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the per-field work, so even if a later step throws, a retry is still rejected
    // rather than run again halfway.
    this.activity = null;

    // Nulls each activity field that the constructor set, in the same order, so the activity stops
    // holding views of the torn-down layout.
    target.tvRoomName = null;
    target.imgAvatarBg = null;
    target.tvLiveTime = null;
    target.imgStarLive = null;
    target.rlOnLine = null;
    target.tvOnlineNum = null;
    target.giftRankList = null;
    target.inputMenu = null;
    target.rlBottomMenu = null;
    target.rl_main = null;
    target.countDown = null;
    target.tvAuthorWaitLineNum = null;
    target.imgLine = null;
    target.imgAuthorAttention = null;
    target.giftAnimationImg = null;
    target.giftAnimationNum = null;
    target.giftAnimationContainer = null;
    target.llNewMsgTips = null;
    target.tvNewMsgCount = null;
    target.llAtView = null;
    target.ivAtAvatar = null;
    target.rlMainAuthor = null;
    target.rlAvatarContainer = null;
    target.fireWork1 = null;
    target.fireWork2 = null;
    target.fireWork3 = null;
    target.fireWork4 = null;
    target.fireWork5 = null;
    target.fireWork6 = null;
    target.fireWork7 = null;
    target.ivEarTalk = null;
    target.mHeadBanner = null;
    target.mImgArrow = null;
    target.mRlPublishBg = null;
    target.mRlCoinBg = null;
    target.mRlGiftBg = null;
    target.authorAnim = null;
    target.tvAuthorLeave = null;
    target.imgAuthorAvatar = null;
    target.tvAuthorName = null;
    target.imgFirstAvatar = null;
    target.mOneEmptyLine = null;
    target.imgFirstForbidSpeak = null;
    target.mLayoutOneHead = null;
    target.tvFirstName = null;
    target.firstLineView = null;
    target.imgSecondAvatar = null;
    target.mTwoEmptyLine = null;
    target.imgSecondForbidSpeak = null;
    target.mLayoutTwoHead = null;
    target.tvSecondName = null;
    target.secondLineView = null;
    target.imgThirdAvatar = null;
    target.mThreeEmptyLine = null;
    target.imgThirdforbidSpeak = null;
    target.mLayoutThreeHead = null;
    target.tvThirdName = null;
    target.thirdLineView = null;
    target.mImgFourthAvatar = null;
    target.mFourEmptyLine = null;
    target.mImgFourthForbidSpeaking = null;
    target.mLayoutFourHead = null;
    target.mTvFourthName = null;
    target.mRlFourthLine = null;
    target.mLayoutLine = null;
    target.mTvGiftTitle = null;
    target.imgAuthorForbidSpeak = null;
    target.animOne = null;
    target.animTwo = null;
    target.animThree = null;
    target.animFour = null;
    target.mTvUserId = null;
    target.tvLived = null;
    target.iv_lock = null;
    target.valueAnimationView = null;
    target.rlPublishView = null;
    target.rlRewardCoinView = null;
    target.rlRewardGiftView = null;
    target.ivPublishAvatar = null;
    target.tvPublishContent = null;
    target.tvGiftContent = null;
    target.tvValueGiftNum = null;
    target.ivValueGift = null;
    target.tvCoinContent = null;
    target.mLayoutLucky = null;
    target.mIvIcon = null;
    target.tvLuckyContent = null;
    target.tvLuckyNum = null;
    target.mLayoutLuckyGift = null;
    target.mIvIconLuckyGift = null;
    target.tvLuckyGiftContent = null;
    target.ivOpenBox = null;
    target.ivLuckyBg = null;
    target.mLayoutOpenBox = null;
    target.tvOpenBoxContent = null;
    target.mIvOpenBoxWin = null;
    // The three animation views are nulled like the rest; any running animation inside them is not
    // stopped here.
    target.horseView = null;
    target.comingView = null;
    target.mSVGAView = null;

    // Listener removal comes after the activity fields are cleared and uses this class's own
    // references, which is why those 25 fields were kept; each reference is nulled right after its
    // listener is detached.
    imgStarLiveView.setOnClickListener(null);
    imgStarLiveView = null;
    tvOnlineNumView.setOnClickListener(null);
    tvOnlineNumView = null;
    imgLineView.setOnClickListener(null);
    imgLineView = null;
    imgAuthorAttentionView.setOnClickListener(null);
    imgAuthorAttentionView = null;
    llNewMsgTipsView.setOnClickListener(null);
    llNewMsgTipsView = null;
    llAtViewView.setOnClickListener(null);
    llAtViewView = null;
    ivEarTalkView.setOnClickListener(null);
    ivEarTalkView = null;
    imgArrowView.setOnClickListener(null);
    imgArrowView = null;
    imgAuthorAvatarView.setOnClickListener(null);
    imgAuthorAvatarView = null;
    imgFirstAvatarView.setOnClickListener(null);
    imgFirstAvatarView = null;
    tvFirstNameView.setOnClickListener(null);
    tvFirstNameView = null;
    firstLineClickView.setOnClickListener(null);
    firstLineClickView = null;
    imgSecondAvatarView.setOnClickListener(null);
    imgSecondAvatarView = null;
    tvSecondNameView.setOnClickListener(null);
    tvSecondNameView = null;
    secondLineClickView.setOnClickListener(null);
    secondLineClickView = null;
    imgThirdAvatarView.setOnClickListener(null);
    imgThirdAvatarView = null;
    tvThirdNameView.setOnClickListener(null);
    tvThirdNameView = null;
    thirdLineClickView.setOnClickListener(null);
    thirdLineClickView = null;
    // For the fourth slot only the row container had a listener, so only it is detached here.
    fourthLineClickView.setOnClickListener(null);
    fourthLineClickView = null;
    tvGiftTitleView.setOnClickListener(null);
    tvGiftTitleView = null;
    // The five click-only views have no activity field, so they are cleared only through these
    // references.
    closeLiveView.setOnClickListener(null);
    closeLiveView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    giftView.setOnClickListener(null);
    giftView = null;
    msgContentView.setOnClickListener(null);
    msgContentView = null;
    // The last detach; after it, this instance holds no views and no activity.
    picView.setOnClickListener(null);
    picView = null;
  }
}
