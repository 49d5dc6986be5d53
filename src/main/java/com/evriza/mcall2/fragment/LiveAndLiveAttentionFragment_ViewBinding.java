/*
 * Connects LiveAndLiveAttentionFragment to its layout. The constructor finds the required views in
 * the source view, assigns the pager and head-view fields, and attaches debounced click listeners
 * that forward both the head view and the live button to onViewClicked. unbind reverses this: it
 * nulls the target's fields, detaches both listeners and drops every reference.
 */
package com.evriza.mcall2.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evriza.mcall2.view.widget.OppoHeadView;
import com.evriza.mh.R;

public class LiveAndLiveAttentionFragment_ViewBinding implements Unbinder {
    private LiveAndLiveAttentionFragment target;

    /**
     * The clickable views are kept here so unbind can remove their listeners after the target's
     * fields are cleared.
     */
    private View mainHeadViewRef;
    private View liveButtonRef;

    public LiveAndLiveAttentionFragment_ViewBinding(final LiveAndLiveAttentionFragment target, View source) {
        this.target = target;

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
        // The description string is used only in the error raised when the view is missing from
        // the layout.
        View view = Utils.findRequiredView(source, R.id.main_head_view, "field 'mMainHeadView' and method 'onViewClicked'");
        target.mMainHeadView = Utils.castView(view, R.id.main_head_view, "field 'mMainHeadView'", OppoHeadView.class);
        mainHeadViewRef = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_live, "method 'onViewClicked'");
        liveButtonRef = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        LiveAndLiveAttentionFragment target = this.target;
        // A second unbind fails because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.mMainHeadView = null;

        mainHeadViewRef.setOnClickListener(null);
        mainHeadViewRef = null;
        liveButtonRef.setOnClickListener(null);
        liveButtonRef = null;
    }
}
