/*
 * Connects InvitationPrizeActivity to its layout: it looks up each view by id and assigns it to
 * the activity's fields. It also gives nine clickable views a debouncing listener that forwards to
 * onViewClicked and keeps each of those views so unbind can detach it later. unbind reverses all
 * of this and may be called only once.
 */
package com.evriza.mcall2.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evriza.mcall2.view.CustomScrollView;
import com.evriza.mcall2.view.recycleView.AutoRollRecycleView;
import com.evriza.mh.R;

public class InvitationPrizeActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in; set to null in unbind to mark the bindings as
   * cleared.
   */
  private InvitationPrizeActivity target;

  /**
   * Each of these fields holds a view that got a click listener, so unbind can remove the listener
   * even after the activity's own field has been cleared.
   */
  private View viewCashNote;

  private View viewBackPrizeList;

  private View viewInvitationPlay;

  private View viewCopy;

  private View viewPeople;

  private View viewCashMoney;

  private View viewIncome;

  private View viewEarnMoney;

  private View viewActionNote;

  /**
   * Uses the window's decor view as the root, so every id below is searched across the whole
   * content of the activity.
   */
  public InvitationPrizeActivity_ViewBinding(InvitationPrizeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required: if the layout lacks an id or has the wrong view type, binding fails
   * with an exception naming the field or method, instead of leaving a null field.
   */
  public InvitationPrizeActivity_ViewBinding(final InvitationPrizeActivity target, View source) {
    this.target = target;

    View view;
    target.rvPoll = Utils.findRequiredViewAsType(source, R.id.rv_poll, "field 'rvPoll'", AutoRollRecycleView.class);
    target.rvWelfare = Utils.findRequiredViewAsType(source, R.id.rv_welfare, "field 'rvWelfare'", RecyclerView.class);
    target.tvPeopleNum = Utils.findRequiredViewAsType(source, R.id.tv_people_num, "field 'tvPeopleNum'", TextView.class);
    target.tvInvitationCode = Utils.findRequiredViewAsType(source, R.id.tv_invitation_code, "field 'tvInvitationCode'", TextView.class);
    // tv_cash_note is both a field and a click target, so it is found once, cast into the field,
    // and given the listener.
    view = Utils.findRequiredView(source, R.id.tv_cash_note, "field 'tvCashNote' and method 'onViewClicked'");
    target.tvCashNote = Utils.castView(view, R.id.tv_cash_note, "field 'tvCashNote'", TextView.class);
    viewCashNote = view;
    // The debouncing listener filters rapid repeat clicks before forwarding the view to
    // onViewClicked, which then switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'tvTitle'", TextView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.leftBtn = Utils.findRequiredViewAsType(source, R.id.img_left, "field 'leftBtn'", ImageView.class);
    target.rightBtn = Utils.findRequiredViewAsType(source, R.id.img_right, "field 'rightBtn'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_backprize_list, "field 'tvBackList' and method 'onViewClicked'");
    target.tvBackList = Utils.castView(view, R.id.tv_backprize_list, "field 'tvBackList'", TextView.class);
    viewBackPrizeList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvUseCount = Utils.findRequiredViewAsType(source, R.id.tv_can_use_count, "field 'tvUseCount'", TextView.class);
    target.tvInCome = Utils.findRequiredViewAsType(source, R.id.tv_income, "field 'tvInCome'", TextView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mScrollView'", CustomScrollView.class);
    // Views that have a click handler but no field in the activity are kept only here, in their
    // own field, for unbind.
    view = Utils.findRequiredView(source, R.id.ll_action_note, "method 'onViewClicked'");
    viewActionNote = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_invitation_play, "method 'onViewClicked'");
    viewInvitationPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_invitaion_earn_money, "method 'onViewClicked'");
    viewEarnMoney = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_copy, "method 'onViewClicked'");
    viewCopy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cash_money, "method 'onViewClicked'");
    viewCashMoney = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_people, "method 'onViewClicked'");
    viewPeople = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_income, "method 'onViewClicked'");
    viewIncome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    InvitationPrizeActivity target = this.target;
    // A second unbind call finds target already null and throws, so this binding can be cleared
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the activity no longer holds references to its views once it is
    // unbound.
    target.rvPoll = null;
    target.rvWelfare = null;
    target.tvPeopleNum = null;
    target.tvInvitationCode = null;
    target.tvCashNote = null;
    target.tvTitle = null;
    target.rlTitle = null;
    target.leftBtn = null;
    target.rightBtn = null;
    target.tvBackList = null;
    target.tvUseCount = null;
    target.tvInCome = null;
    target.mScrollView = null;

    // Detaches each click listener before dropping the reference, so a late click cannot reach the
    // released activity.
    viewCashNote.setOnClickListener(null);
    viewCashNote = null;
    viewBackPrizeList.setOnClickListener(null);
    viewBackPrizeList = null;
    viewActionNote.setOnClickListener(null);
    viewActionNote = null;
    viewInvitationPlay.setOnClickListener(null);
    viewInvitationPlay = null;
    viewEarnMoney.setOnClickListener(null);
    viewEarnMoney = null;
    viewCopy.setOnClickListener(null);
    viewCopy = null;
    viewCashMoney.setOnClickListener(null);
    viewCashMoney = null;
    viewPeople.setOnClickListener(null);
    viewPeople = null;
    viewIncome.setOnClickListener(null);
    viewIncome = null;
  }
}
