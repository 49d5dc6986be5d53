/*
 * Looks up the tab layout and view pager that HomeFragment needs and stores them in its fields.
 * unbind sets both fields to null and can run only once: a second call finds the target already
 * cleared and throws.
 */
package com.evriza.mcall2.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evriza.mcall2.view.NotScrollViewPager;
import com.evriza.mcall2.view.ZoomTabLayout;
import com.evriza.mh.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field name when the id is missing from the layout or the
    // view has a different type.
    target.mHorizontalTabLayout = Utils.findRequiredViewAsType(source, R.id.horizontal_tab_layout, "field 'mHorizontalTabLayout'", ZoomTabLayout.class);
    target.mMViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mMViewPager'", NotScrollViewPager.class);
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHorizontalTabLayout = null;
    target.mMViewPager = null;
  }
}
