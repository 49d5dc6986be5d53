/*
 * Fills MyInformationActivity's bound view fields from a root view and clears them on unbind. The
 * one-argument constructor uses the window's decor view as that root. Each field is looked up by
 * its ID and cast to the declared type, and the quoted field name is used in the error raised when
 * a view is missing or has the wrong type. unbind nulls the stored target first and then every
 * bound field, so a second call throws instead of quietly doing nothing.
 */
package com.evriza.mcall2.activity;

import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evriza.mcall2.view.ZoomTabLayout;
import com.evriza.mh.R;
import com.gavin.view.flexible.FlexibleLayout;

public class MyInformationActivity_ViewBinding implements Unbinder {
    /**
     * Kept only until unbind; a null value marks the bindings as cleared.
     */
    private MyInformationActivity target;

    public MyInformationActivity_ViewBinding(MyInformationActivity target) {
        // Suits an Activity whose content view is already set, since every ID is searched under
        // the decor view.
        this(target, target.getWindow().getDecorView());
    }

    public MyInformationActivity_ViewBinding(MyInformationActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws rather than returning null, so a layout without any of
        // these IDs fails here at bind time, not later in the activity.
        target.mHeadTabLayout = Utils.findRequiredViewAsType(source, R.id.head_tab_layout, "field 'mHeadTabLayout'", ZoomTabLayout.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'mScrollView'", RelativeLayout.class);
        target.mLayoutRoot = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'mLayoutRoot'", FlexibleLayout.class);
        target.mIvHeadView = Utils.findRequiredViewAsType(source, R.id.iv_head_view, "field 'mIvHeadView'", ImageView.class);
        target.mTxtTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTxtTitle'", TextView.class);
        target.mImgLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'mImgLeft'", ImageView.class);
        target.mImgEdit = Utils.findRequiredViewAsType(source, R.id.img_edit, "field 'mImgEdit'", ImageView.class);
        target.mRlTitle = Utils.findRequiredViewAsType(source, R.id.top_rl_title, "field 'mRlTitle'", RelativeLayout.class);
        target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
        target.tvFanNum = Utils.findRequiredViewAsType(source, R.id.tv_fan_num, "field 'tvFanNum'", TextView.class);
        target.tvAttentionNum = Utils.findRequiredViewAsType(source, R.id.tv_attention_num, "field 'tvAttentionNum'", TextView.class);
        target.tv_city = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tv_city'", TextView.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        target.rlUserInfo = Utils.findRequiredViewAsType(source, R.id.layout_user_info, "field 'rlUserInfo'", RelativeLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.btn_attention = Utils.findRequiredViewAsType(source, R.id.btn_attention, "field 'btn_attention'", TextView.class);
        target.rl_attention = Utils.findRequiredViewAsType(source, R.id.rl_attention, "field 'rl_attention'", RelativeLayout.class);
        target.tv_my_num = Utils.findRequiredViewAsType(source, R.id.tv_my_num, "field 'tv_my_num'", TextView.class);
        target.tv_copy_num = Utils.findRequiredViewAsType(source, R.id.tv_copy_num, "field 'tv_copy_num'", TextView.class);
    }

    @Override
    public void unbind() {
        MyInformationActivity target = this.target;
        // A second unbind, or one after the target was cleared, is reported as an error rather
        // than ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so the check above catches any repeated call.
        this.target = null;

        // Each bound field is set to null so the activity stops referring to the views, matching
        // one for one the assignments made in the constructor.
        target.mHeadTabLayout = null;
        target.mScrollView = null;
        target.mLayoutRoot = null;
        target.mIvHeadView = null;
        target.mTxtTitle = null;
        target.mImgLeft = null;
        target.mImgEdit = null;
        target.mRlTitle = null;
        target.mCoordinatorLayout = null;
        target.tvFanNum = null;
        target.tvAttentionNum = null;
        target.tv_city = null;
        target.viewPager = null;
        target.rlUserInfo = null;
        target.toolbar = null;
        target.btn_attention = null;
        target.rl_attention = null;
        target.tv_my_num = null;
        target.tv_copy_num = null;
    }
}
