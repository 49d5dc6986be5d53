/*
 * Binds OppoHeadView's tab layout and forwards debounced clicks on the rank view to
 * OppoHeadView.onClick. Unbind clears the field, detaches the listener and throws if called twice.
 * The rank view has no field of its own, so its lookup message names only the method.
 */
package com.evriza.mcall2.view.widget;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evriza.mcall2.view.ZoomTabLayout;
import com.evriza.mh.R;

public class OppoHeadView_ViewBinding implements Unbinder {
    private OppoHeadView target;

    private View rankView;

    public OppoHeadView_ViewBinding(OppoHeadView target) {
        this(target, target);
    }

    public OppoHeadView_ViewBinding(OppoHeadView target, View source) {
        this.target = target;

        target.mHeadTabLayout =
                Utils.findRequiredViewAsType(source, R.id.head_tab_layout, "field " +
                                "'mHeadTabLayout'"
                        , ZoomTabLayout.class);

        rankView = Utils.findRequiredView(source, R.id.iv_rank, "method 'onClick'");
        rankView .setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

    }

    @Override
    public void unbind() {
        OppoHeadView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mHeadTabLayout = null;

        rankView .setOnClickListener(null);
        rankView  = null;
    }
}
