/*
 * Connects MyIntegralActivity to its layout. The constructor looks up each required view in the
 * source view and stores it in the matching activity field. It also gives the four clickable views
 * debounced listeners, each of which forwards to the activity's onClick. Those four views are kept
 * here so unbind can detach their listeners. unbind also nulls the activity's view fields and can
 * succeed only once.
 */
package com.evriza.mcall2.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evriza.mh.R;

public class MyIntegralActivity_ViewBinding implements Unbinder {
  private MyIntegralActivity target;

  private View leftClickView;

  private View rightClickView;

  private View presentClickView;

  private View getScoreClickView;

  /**
   * Uses the window's decor view as the source, so the content view must already be set or the
   * required lookups fail.
   */
  public MyIntegralActivity_ViewBinding(MyIntegralActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyIntegralActivity_ViewBinding(final MyIntegralActivity target, View source) {
    this.target = target;

    // A required lookup throws if the id is absent or the view has the wrong type. The description
    // string names the field or method in that error.
    target.mTxtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'mTxtTitle'", TextView.class);
    View imgLeftView;
    imgLeftView = Utils.findRequiredView(source, R.id.img_left, "field 'mImgLeft' and method 'onClick'");
    target.mImgLeft = Utils.castView(imgLeftView, R.id.img_left, "field 'mImgLeft'", ImageView.class);
    leftClickView = imgLeftView;
    // The debouncing listener ignores a second click that arrives right after the first, so a
    // quick double tap does not run onClick twice.
    imgLeftView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    View imgRightView;
    imgRightView = Utils.findRequiredView(source, R.id.img_right, "field 'mImgRight' and method 'onClick'");
    target.mImgRight = Utils.castView(imgRightView, R.id.img_right, "field 'mImgRight'", ImageView.class);
    rightClickView = imgRightView;
    imgRightView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTotalIntegral = Utils.findRequiredViewAsType(source, R.id.total_integral, "field 'mTotalIntegral'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeLayout'", SwipeRefreshLayout.class);
    View integralPresentView;
    // This view has no field in the activity; it is stored only so unbind can remove its listener.
    integralPresentView = Utils.findRequiredView(source, R.id.integral_present, "method 'onClick'");
    presentClickView = integralPresentView;
    integralPresentView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    View getScoreView;
    getScoreView = Utils.findRequiredView(source, R.id.tv_getScore, "method 'onClick'");
    getScoreClickView = getScoreView;
    getScoreView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MyIntegralActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of running again on fields that
    // are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTxtTitle = null;
    target.mImgLeft = null;
    target.mImgRight = null;
    target.mTotalIntegral = null;
    target.mRecyclerView = null;
    target.mSwipeLayout = null;

    // Removing the listeners stops the views from holding references to the activity through them.
    leftClickView.setOnClickListener(null);
    leftClickView = null;
    rightClickView.setOnClickListener(null);
    rightClickView = null;
    presentClickView.setOnClickListener(null);
    presentClickView = null;
    getScoreClickView.setOnClickListener(null);
    getScoreClickView = null;
  }
}
