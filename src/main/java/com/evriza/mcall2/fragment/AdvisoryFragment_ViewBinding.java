/*
 * Binds AdvisoryFragment's tab layout, pager and new-user image from the given root view, and
 * clears them again in unbind.
 */
package com.evriza.mcall2.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evriza.mcall2.view.HorizontalTabLayout;
import com.evriza.mcall2.view.NotScrollViewPager;
import com.evriza.mh.R;

public class AdvisoryFragment_ViewBinding implements Unbinder {
  private AdvisoryFragment fragment;

  /**
   * Each lookup throws if the id is absent or if the view has a different type.
   */
  public AdvisoryFragment_ViewBinding(AdvisoryFragment fragment, View source) {
    this.fragment = fragment;

    fragment.mHorizontalTabLayout = Utils.findRequiredViewAsType(source, R.id.horizontal_tab_layout, "field 'mHorizontalTabLayout'", HorizontalTabLayout.class);
    fragment.mMViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mMViewPager'", NotScrollViewPager.class);
    fragment.mIvNewUser = Utils.findRequiredViewAsType(source, R.id.iv_new_user, "field 'mIvNewUser'", ImageView.class);
  }

  /**
   * Can succeed only once. this.fragment is cleared first, so a repeated call throws
   * IllegalStateException.
   */
  @Override
  public void unbind() {
    AdvisoryFragment fragment = this.fragment;
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.fragment = null;

    fragment.mHorizontalTabLayout = null;
    fragment.mMViewPager = null;
    fragment.mIvNewUser = null;
  }
}
