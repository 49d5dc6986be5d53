/*
 * Looks up the views of the AboutMeFragment layout, assigns thirteen of them to the fragment's
 * fields and attaches a click handler to thirteen views, each of which forwards to
 * fragment.onClick. The constructor does every lookup against the supplied root view, and unbind
 * later undoes both kinds of wiring. Views that carry a listener are also kept in this object's
 * own fields, because several of them (rl_base_info, rl_help and others) are never stored on the
 * fragment, and unbind needs them to detach the listeners. unbind may succeed only once per
 * instance.
 */
package com.evriza.mcall2.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evriza.mcall2.view.CustomScrollView;
import com.evriza.mcall2.view.roundimage.RoundedImageView;
import com.evriza.mh.R;

public class AboutMeFragment_ViewBinding implements Unbinder {
  /**
   * Target of the bindings; unbind sets it to null, which also marks that the bindings are gone.
   */
  private AboutMeFragment fragment;

  /**
   * This field and the twelve below hold one view per clickable id, and only unbind reads them, to
   * remove the listeners.
   */
  private View imgHeadView;

  private View rlLiveSettingView;

  private View rlDollarView;

  private View rlTitleView;

  private View rlBaseInfoView;

  private View rlAccountView;

  private View rlMyInfoView;

  private View rlLogoutAccountView;

  private View rlAboutUsView;

  private View rlMyNumView;

  private View layoutUpdateVersionView;

  private View rlHelpView;

  private View tvLogoutUserView;

  /**
   * Resolves each id under source in turn. A missing view makes Utils throw, with the quoted
   * description naming the field or method that needed it, so the layout must contain every one of
   * these ids. For ids that are both a field and a click target, such as img_head, the view is
   * found once with findRequiredView, castView checks its type before the assignment, and that
   * same view gets the listener.
   */
  public AboutMeFragment_ViewBinding(final AboutMeFragment fragment, View source) {
    this.fragment = fragment;

    View view;
    view = Utils.findRequiredView(source, R.id.img_head, "field 'img_head' and method 'onClick'");
    fragment.img_head = Utils.castView(view, R.id.img_head, "field 'img_head'", RoundedImageView.class);
    imgHeadView = view;
    // Every listener calls the same fragment.onClick with the clicked view, so the fragment has to
    // tell the targets apart from that view. DebouncingOnClickListener filters rapid repeated
    // clicks before it calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onClick(v);
      }
    });
    // Display-only views are looked up and type-checked in one step, and get no listener.
    fragment.txt_name = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txt_name'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_liveSetting, "field 'rl_liveSetting' and method 'onClick'");
    fragment.rl_liveSetting = Utils.castView(view, R.id.rl_liveSetting, "field 'rl_liveSetting'", RelativeLayout.class);
    rlLiveSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onClick(v);
      }
    });
    fragment.txt_liveSetting = Utils.findRequiredViewAsType(source, R.id.txt_liveSetting, "field 'txt_liveSetting'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_add_money, "field 'rlDollar' and method 'onClick'");
    fragment.rlDollar = Utils.castView(view, R.id.rl_add_money, "field 'rlDollar'", RelativeLayout.class);
    rlDollarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onClick(v);
      }
    });
    fragment.tvMyAccount = Utils.findRequiredViewAsType(source, R.id.tv_my_account, "field 'tvMyAccount'", TextView.class);
    fragment.tvMyNum = Utils.findRequiredViewAsType(source, R.id.tv_my_num, "field 'tvMyNum'", TextView.class);
    fragment.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", CustomScrollView.class);
    view = Utils.findRequiredView(source, R.id.rl_title, "field 'mHeadView' and method 'onClick'");
    fragment.mHeadView = Utils.castView(view, R.id.rl_title, "field 'mHeadView'", RelativeLayout.class);
    rlTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onClick(v);
      }
    });
    fragment.iv_icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'iv_icon'", RoundedImageView.class);
    fragment.mTvTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'mTvTitle'", TextView.class);
    fragment.tv_update_version = Utils.findRequiredViewAsType(source, R.id.tv_update_version, "field 'tv_update_version'", TextView.class);
    fragment.tv_version = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tv_version'", TextView.class);
    // From here on the views are click targets only. No fragment field receives them, so the
    // private field is the only reference kept for unbind.
    view = Utils.findRequiredView(source, R.id.rl_base_info, "method 'onClick'");
    rlBaseInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_account, "method 'onClick'");
    rlAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_my_info, "method 'onClick'");
    rlMyInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_logoutAccount, "method 'onClick'");
    rlLogoutAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_about_us, "method 'onClick'");
    rlAboutUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_my_num, "method 'onClick'");
    rlMyNumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_update_version, "method 'onClick'");
    layoutUpdateVersionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_help, "method 'onClick'");
    rlHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_logout_user, "method 'onClick'");
    tvLogoutUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onClick(v);
      }
    });
  }

  /**
   * Detaches everything the constructor set up. Clearing this.fragment first means a second call
   * finds null and throws IllegalStateException instead of dereferencing view fields that were
   * already nulled.
   */
  @Override
  public void unbind() {
    AboutMeFragment fragment = this.fragment;
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.fragment = null;

    // Nulling the fragment's view fields lets the old view hierarchy be released while the
    // fragment itself stays alive.
    fragment.img_head = null;
    fragment.txt_name = null;
    fragment.rl_liveSetting = null;
    fragment.txt_liveSetting = null;
    fragment.rlDollar = null;
    fragment.tvMyAccount = null;
    fragment.tvMyNum = null;
    fragment.mScrollView = null;
    fragment.mHeadView = null;
    fragment.iv_icon = null;
    fragment.mTvTitle = null;
    fragment.tv_update_version = null;
    fragment.tv_version = null;

    // Listeners are removed because each one holds the fragment captured in the constructor, and
    // leaving them would keep the fragment reachable from the views. The kept view references are
    // dropped after that.
    imgHeadView.setOnClickListener(null);
    imgHeadView = null;
    rlLiveSettingView.setOnClickListener(null);
    rlLiveSettingView = null;
    rlDollarView.setOnClickListener(null);
    rlDollarView = null;
    rlTitleView.setOnClickListener(null);
    rlTitleView = null;
    rlBaseInfoView.setOnClickListener(null);
    rlBaseInfoView = null;
    rlAccountView.setOnClickListener(null);
    rlAccountView = null;
    rlMyInfoView.setOnClickListener(null);
    rlMyInfoView = null;
    rlLogoutAccountView.setOnClickListener(null);
    rlLogoutAccountView = null;
    rlAboutUsView.setOnClickListener(null);
    rlAboutUsView = null;
    rlMyNumView.setOnClickListener(null);
    rlMyNumView = null;
    layoutUpdateVersionView.setOnClickListener(null);
    layoutUpdateVersionView = null;
    rlHelpView.setOnClickListener(null);
    rlHelpView = null;
    tvLogoutUserView.setOnClickListener(null);
    tvLogoutUserView = null;
  }
}
