/*
 * Binds the three view fields of UserRecommendFragment from an inflated layout and clears them
 * again in unbind. It fills swipeRefreshLayout, recyclerView and noDataLayout by ID and type.
 */
package com.evriza.mcall2.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evriza.mh.R;

public class UserRecommendFragment_ViewBinding implements Unbinder {
  private UserRecommendFragment target;

  public UserRecommendFragment_ViewBinding(UserRecommendFragment target, View source) {
    this.target = target;

    // Each lookup fails with IllegalStateException when the ID is missing or the view has another
    // type.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.data_list, "field 'recyclerView'", RecyclerView.class);
    target.noDataLayout = Utils.findRequiredViewAsType(source, R.id.no_data_layout, "field 'noDataLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    UserRecommendFragment target = this.target;
    // A second unbind throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.noDataLayout = null;
  }
}
