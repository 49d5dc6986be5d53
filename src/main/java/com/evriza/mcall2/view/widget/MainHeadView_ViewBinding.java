/*
 * Binds MainHeadView's annotated fields to views in its inflated layout and routes clicks on the
 * avatar, search and rank views to MainHeadView.onClick; unbind reverses all of it. Each lookup
 * throws if the id is missing, and its description string names the field or method in that error.
 * Clicks pass through DebouncingOnClickListener, which drops repeat clicks arriving before it
 * re-enables on the main thread, so a fast double tap reaches onClick once.
 */
package com.evriza.mcall2.view.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evriza.mcall2.view.ZoomTabLayout;
import com.evriza.mcall2.view.roundimage.RoundedImageView;
import com.evriza.mh.R;

public class MainHeadView_ViewBinding implements Unbinder {
    private MainHeadView target;

    /**
     * Kept so that unbind can detach the click listeners.
     */
    private View headView;
    private View searchView;
    private View rankView;

    public MainHeadView_ViewBinding(MainHeadView target) {
        // With no separate source, lookups search the target itself, which is where initView
        // inflated the layout.
        this(target, target);
    }

    public MainHeadView_ViewBinding(MainHeadView target, View source) {
        this.target = target;

        View view = Utils.findRequiredView(source, R.id.iv_head, "field 'mIvHead' and method 'onClick'");
        target.mIvHead = Utils.castView(view, R.id.iv_head, "field 'mIvHead'"
                , RoundedImageView.class);
        headView = view;
        headView .setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTvVoiceChat =
                Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvVoiceChat'"
                        , TextView.class);

        view = Utils.findRequiredView(source, R.id.iv_search, "field 'mIvSearch' and method 'onClick'");
        target.mIvSearch = Utils.castView(view, R.id.iv_search
                , "field 'mIvSearch'", ImageView.class);
        searchView = view;
        searchView .setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.iv_rank, "field 'mIvRank' and method 'onClick'");
        target.mIvRank =
                Utils.castView(view, R.id.iv_rank, "field 'mIvRank'", ImageView.class);
        rankView = view;
        rankView .setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        target.mHeadTabLayout =
                Utils.findRequiredViewAsType(source, R.id.head_tab_layout, "field " +
                                "'mHeadTabLayout'"
                        , ZoomTabLayout.class);
        target.mIvSoundNew =
                Utils.findRequiredViewAsType(source, R.id.iv_sound_new, "field " +
                                "'mIvSoundNew'"
                        , ImageView.class);

    }

    @Override
    public void unbind() {
        MainHeadView target = this.target;
        // A second unbind throws, because the first one clears the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvHead = null;
        target.mTvVoiceChat = null;
        target.mIvSearch = null;
        target.mIvRank = null;
        target.mHeadTabLayout = null;
        target.mIvSoundNew = null;

        headView .setOnClickListener(null);
        headView  = null;
        searchView .setOnClickListener(null);
        searchView  = null;
        rankView .setOnClickListener(null);
        rankView  = null;
    }
}
