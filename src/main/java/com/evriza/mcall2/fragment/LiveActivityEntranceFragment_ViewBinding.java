/*
 * Binds the banner, the two indicator dots and the dot container of LiveActivityEntranceFragment
 * from its inflated layout, failing if a required view is missing or has the wrong type. unbind
 * nulls those fields again and may be called only once.
 */
package com.evriza.mcall2.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.evriza.mh.R;

public class LiveActivityEntranceFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the bindings as released.
     */
    private LiveActivityEntranceFragment target;

    public LiveActivityEntranceFragment_ViewBinding(LiveActivityEntranceFragment target, View source) {
        this.target = target;

        target.liveBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'liveBanner'", BGABanner.class);
        target.ivPointOne = Utils.findRequiredViewAsType(source, R.id.iv_pointOne, "field 'ivPointOne'", ImageView.class);
        target.ivPointTwo = Utils.findRequiredViewAsType(source, R.id.iv_pointTwo, "field 'ivPointTwo'", ImageView.class);
        target.llIndexPoint = Utils.findRequiredViewAsType(source, R.id.ll_indexPoint, "field 'llIndexPoint'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        LiveActivityEntranceFragment target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.liveBanner = null;
        target.ivPointOne = null;
        target.ivPointTwo = null;
        target.llIndexPoint = null;
    }
}
