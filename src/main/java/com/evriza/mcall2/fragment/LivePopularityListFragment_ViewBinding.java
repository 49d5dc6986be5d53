/*
 * Looks up the fragment's five view fields by id in the inflated root, checks their types, and
 * nulls them on unbind. Each binding can be unbound once; a second call throws.
 */
package com.evriza.mcall2.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evriza.mh.R;

public class LivePopularityListFragment_ViewBinding implements Unbinder {
  private LivePopularityListFragment target;

  @UiThread
  public LivePopularityListFragment_ViewBinding(LivePopularityListFragment target, View source) {
    this.target = target;

    // Fails at once if the id is missing or the view has another type, and the quoted field name
    // goes into the error message.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.rlIndicator = Utils.findRequiredViewAsType(source, R.id.rl_indicator, "field 'rlIndicator'", RelativeLayout.class);
    target.tvLiveValue = Utils.findRequiredViewAsType(source, R.id.tv_liveValue, "field 'tvLiveValue'", TextView.class);
    target.tvPopularity = Utils.findRequiredViewAsType(source, R.id.tv_popularity, "field 'tvPopularity'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    LivePopularityListFragment target = this.target;
    // A second unbind on the same binding is rejected rather than silently ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so the binding no longer
    // holds on to the fragment.
    this.target = null;

    target.mViewPager = null;
    target.rlTitle = null;
    target.rlIndicator = null;
    target.tvLiveValue = null;
    target.tvPopularity = null;
  }
}
