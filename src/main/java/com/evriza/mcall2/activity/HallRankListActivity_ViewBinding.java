/*
 * ButterKnife binding for HallRankListActivity. Its constructor looks up the pager and the tab
 * layout by id and stores them in the activity's fields, and unbind clears those fields again.
 */
package com.evriza.mcall2.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evriza.mcall2.view.ZoomTabLayout;
import com.evriza.mh.R;

public class HallRankListActivity_ViewBinding implements Unbinder {
    private HallRankListActivity target;


    public HallRankListActivity_ViewBinding(HallRankListActivity target) {
        // Uses the window's decor view as the root for the id lookups.
        this(target, target.getWindow().getDecorView());
    }

    public HallRankListActivity_ViewBinding(HallRankListActivity target, View source) {
        this.target = target;
        // Throws if the view is missing or has another type, and the description string names the
        // field in that error.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
        target.zoomTabLayout = Utils.findRequiredViewAsType(source, R.id.head_tab_layout, "field 'zoomTabLayout'", ZoomTabLayout.class);
    }

    @Override
    public void unbind() {
        HallRankListActivity target = this.target;
        // A second unbind is rejected, because the target has already been set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mViewPager = null;
        target.zoomTabLayout = null;
    }
}
