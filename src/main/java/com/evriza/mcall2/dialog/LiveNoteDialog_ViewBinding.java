/*
 * Wires the tv_cancel and tv_sure views of a LiveNoteDialog to its onClick method through
 * debounced click listeners, and removes that wiring in unbind. The constructor needs a root view
 * that contains both ids, because findRequiredView fails when one is absent. unbind may run only
 * once, and after it target is null.
 */
package com.evriza.mcall2.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evriza.mh.R;

public class LiveNoteDialog_ViewBinding implements Unbinder {
    private LiveNoteDialog target;

    /**
     * Holds the tv_cancel view so unbind can detach its listener.
     */
    private View view2131298038;

    /**
     * Holds the tv_sure view for the same reason.
     */
    private View view2131298390;

    public LiveNoteDialog_ViewBinding(final LiveNoteDialog target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
        view2131298038 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_sure, "method 'onClick'");
        view2131298390 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // A second call fails here instead of touching views that were already released.
        if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        this.view2131298038.setOnClickListener(null);
        this.view2131298038 = null;
        this.view2131298390.setOnClickListener(null);
        this.view2131298390 = null;
    }
}
