/*
 * Connects the card popup's fields to views in its inflated layout and routes its clicks. The
 * constructor looks up each view by id, fails when a required one is missing, casts it to the
 * field's type and stores it on the target. Seven clickable views also get a listener that
 * forwards to the target's onClick. unbind reverses this: it clears every view field on the target
 * and every stored listener, and it can succeed only once.
 */
package com.evriza.mcall2.popupWindow;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evriza.mcall2.view.roundimage.RoundedImageView;
import com.evriza.mh.R;

public class LiveUserCardPopupWindow_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how a second unbind is detected.
   */
  private LiveUserCardPopupWindow target;

  /**
   * Views that carry clicks are kept in these fields so unbind can detach their listeners,
   * including views the target has no field for.
   */
  private View ivAvatarView;

  private View tvAttentionView;

  private View tvAtView;

  private View tvCheckInfoView;

  private View ivCloseView;

  private View tvSendGiftView;

  private View tvReportView;

  /**
   * Each findRequiredView throws when the id is absent from source, so the layout must contain
   * every id used here; the string argument only names the field or method in that error message.
   */
  public LiveUserCardPopupWindow_ViewBinding(final LiveUserCardPopupWindow target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar' and method 'onClick'");
    target.ivAvatar = Utils.castView(view, R.id.iv_avatar, "field 'ivAvatar'", RoundedImageView.class);
    ivAvatarView = view;
    // ButterKnife's debouncing listener ignores further clicks on any debounced view until the
    // main thread has handled the current one, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_attention, "field 'tvAttention' and method 'onClick'");
    target.tvAttention = Utils.castView(view, R.id.tv_attention, "field 'tvAttention'", TextView.class);
    tvAttentionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without a click handler are found and cast in a single step.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvVip = Utils.findRequiredViewAsType(source, R.id.tv_vip, "field 'tvVip'", ImageView.class);
    target.txtAngel = Utils.findRequiredViewAsType(source, R.id.tv_angel, "field 'txtAngel'", TextView.class);
    target.txtAgeAndSex = Utils.findRequiredViewAsType(source, R.id.tv_ageAndSex, "field 'txtAgeAndSex'", TextView.class);
    target.tvArea = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'tvArea'", TextView.class);
    target.tvSignature = Utils.findRequiredViewAsType(source, R.id.tv_signature, "field 'tvSignature'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_at, "field 'tvAt' and method 'onClick'");
    target.tvAt = Utils.castView(view, R.id.tv_at, "field 'tvAt'", TextView.class);
    tvAtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    target.tvTotalTime = Utils.findRequiredViewAsType(source, R.id.tv_totalLive, "field 'tvTotalTime'", TextView.class);
    target.tvLatestTime = Utils.findRequiredViewAsType(source, R.id.tv_latestLive, "field 'tvLatestTime'", TextView.class);
    target.tvFansNum = Utils.findRequiredViewAsType(source, R.id.tv_fansNum, "field 'tvFansNum'", TextView.class);
    target.tvGiftValue = Utils.findRequiredViewAsType(source, R.id.tv_giftValue, "field 'tvGiftValue'", TextView.class);
    target.tvFirstCountTitle = Utils.findRequiredViewAsType(source, R.id.tv_firstCountTitle, "field 'tvFirstCountTitle'", TextView.class);
    target.tvSecondCountTitle = Utils.findRequiredViewAsType(source, R.id.tv_secondCountTitle, "field 'tvSecondCountTitle'", TextView.class);
    target.ivWealthIcon = Utils.findRequiredViewAsType(source, R.id.iv_wealthIcon, "field 'ivWealthIcon'", ImageView.class);
    target.ivCharmIcon = Utils.findRequiredViewAsType(source, R.id.iv_charmIcon, "field 'ivCharmIcon'", ImageView.class);
    target.tvWealthNumLevel = Utils.findRequiredViewAsType(source, R.id.tv_wealthNumLevel, "field 'tvWealthNumLevel'", TextView.class);
    target.tvCharmNumLevel = Utils.findRequiredViewAsType(source, R.id.tv_charmNumLevel, "field 'tvCharmNumLevel'", TextView.class);
    target.rlWealthTag = Utils.findRequiredViewAsType(source, R.id.wealthTag, "field 'rlWealthTag'", RelativeLayout.class);
    target.rlCharmTag = Utils.findRequiredViewAsType(source, R.id.charmTag, "field 'rlCharmTag'", RelativeLayout.class);
    // atLine is a plain View, so it needs no cast.
    target.atLine = Utils.findRequiredView(source, R.id.atLine, "field 'atLine'");
    target.mTvLive = Utils.findRequiredViewAsType(source, R.id.txt_author, "field 'mTvLive'", TextView.class);
    // These four ids only carry clicks and have no field on the target, so each view is kept only
    // here for unbind.
    view = Utils.findRequiredView(source, R.id.tv_checkInfo, "method 'onClick'");
    tvCheckInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sendGift, "method 'onClick'");
    tvSendGiftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_report, "method 'onClick'");
    tvReportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LiveUserCardPopupWindow target = this.target;
    // A second call throws because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the popup's view references; any later use of them in the target
    // would meet null.
    target.ivAvatar = null;
    target.tvAttention = null;
    target.tvName = null;
    target.tvVip = null;
    target.txtAngel = null;
    target.txtAgeAndSex = null;
    target.tvArea = null;
    target.tvSignature = null;
    target.tvAt = null;
    target.tvNum = null;
    target.tvTotalTime = null;
    target.tvLatestTime = null;
    target.tvFansNum = null;
    target.tvGiftValue = null;
    target.tvFirstCountTitle = null;
    target.tvSecondCountTitle = null;
    target.ivWealthIcon = null;
    target.ivCharmIcon = null;
    target.tvWealthNumLevel = null;
    target.tvCharmNumLevel = null;
    target.rlWealthTag = null;
    target.rlCharmTag = null;
    target.atLine = null;
    target.mTvLive = null;

    // Listeners are removed from the saved views so they no longer call into the unbound target.
    ivAvatarView.setOnClickListener(null);
    ivAvatarView = null;
    tvAttentionView.setOnClickListener(null);
    tvAttentionView = null;
    tvAtView.setOnClickListener(null);
    tvAtView = null;
    tvCheckInfoView.setOnClickListener(null);
    tvCheckInfoView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    tvSendGiftView.setOnClickListener(null);
    tvSendGiftView = null;
    tvReportView.setOnClickListener(null);
    tvReportView = null;
  }
}
