/*
 * Connects HallRankMainFragment to its inflated layout. The constructor looks up the required
 * RadioGroup and the three day, week and month buttons, and sends each button's clicks through a
 * debouncing listener to target.onClick. unbind clears the group field and the listeners, and it
 * can run only once.
 */
package com.evriza.mcall2.fragment;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evriza.mh.R;

public class HallRankMainFragment_ViewBinding implements Unbinder {
  private HallRankMainFragment target;

  /**
   * The button views are kept so that unbind can detach their click listeners.
   */
  private View rbDayView;

  private View rbWeekView;

  private View rbMonthView;

  public HallRankMainFragment_ViewBinding(final HallRankMainFragment target, View source) {
    this.target = target;

    View view;
    // The required lookups fail with the quoted field or method name when the id is missing from
    // the layout.
    target.rg = Utils.findRequiredViewAsType(source, R.id.rg, "field 'rg'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.rb_day, "method 'onClick'");
    rbDayView = view;
    // Debouncing drops clicks that follow too quickly after another, so a fast double tap leads to
    // a single switchTab call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_week, "method 'onClick'");
    rbWeekView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_month, "method 'onClick'");
    rbMonthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HallRankMainFragment target = this.target;
    // target is cleared just below, so a second unbind call reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rg = null;

    rbDayView.setOnClickListener(null);
    rbDayView = null;
    rbWeekView.setOnClickListener(null);
    rbWeekView = null;
    rbMonthView.setOnClickListener(null);
    rbMonthView = null;
  }
}
