/*
 * Looks up three views of MainActivity by ID under a root view and assigns them to its fields,
 * then sets those fields back to null on unbind.
 */
package com.evriza.mcall2.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evriza.mcall2.view.NotScrollViewPager;
import com.evriza.mcall2.view.widget.LivePushView;
import com.evriza.mcall2.view.widget.MainActivityFootMenu;
import com.evriza.mh.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the root that the views are searched under.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the ID is absent or the view has a different type; the
    // quoted field name goes into that error message.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", NotScrollViewPager.class);
    target.rlFootMenu = Utils.findRequiredViewAsType(source, R.id.rl_footMenu, "field 'rlFootMenu'", MainActivityFootMenu.class);
    target.livePushView = Utils.findRequiredViewAsType(source, R.id.livePushView, "field 'livePushView'", LivePushView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Unbinding works only once: target is nulled, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.rlFootMenu = null;
    target.livePushView = null;
  }
}
