/*
 * Binds the ten view fields of VipOpenActivity by looking each one up by id in a root view and
 * assigning it, and clears them again on unbind. The one-argument constructor uses the window's
 * decor view as root, so it works only once the content view is set, which is why ButterKnife.bind
 * in onCreate comes after setContentView. A view that cannot be found makes the lookup throw.
 */
package com.evriza.mcall2.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.evriza.mcall2.view.MyNoLineGridView;
import com.evriza.mcall2.view.roundimage.RoundedImageView;
import com.evriza.mh.R;

public class VipOpenActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; set to null once unbind has run.
   */
  private VipOpenActivity target;

  public VipOpenActivity_ViewBinding(VipOpenActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each quoted description names the field in the error raised when its required view is missing
   * or of another type.
   */
  public VipOpenActivity_ViewBinding(VipOpenActivity target, View source) {
    this.target = target;

    target.mHeadTitle = Utils.findRequiredViewAsType(source, R.id.head_title, "field 'mHeadTitle'", RelativeLayout.class);
    target.mImgHead = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'mImgHead'", RoundedImageView.class);
    target.mTxtName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'mTxtName'", TextView.class);
    target.mTxtVip = Utils.findRequiredViewAsType(source, R.id.txt_vip, "field 'mTxtVip'", ImageView.class);
    target.mTvTimeUp = Utils.findRequiredViewAsType(source, R.id.tv_time_up, "field 'mTvTimeUp'", TextView.class);
    target.mRecycleViewMoney = Utils.findRequiredViewAsType(source, R.id.recycle_view_money, "field 'mRecycleViewMoney'", RecyclerView.class);
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", BGABanner.class);
    target.mTvGoToPay = Utils.findRequiredViewAsType(source, R.id.tv_go_to_pay, "field 'mTvGoToPay'", TextView.class);
    target.gridView_vipPermission = Utils.findRequiredViewAsType(source, R.id.grid_vipPermission, "field 'gridView_vipPermission'", MyNoLineGridView.class);
    target.layoutVipSingle = Utils.findRequiredViewAsType(source, R.id.layout_vip_single, "field 'layoutVipSingle'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    VipOpenActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to the views.
    target.mHeadTitle = null;
    target.mImgHead = null;
    target.mTxtName = null;
    target.mTxtVip = null;
    target.mTvTimeUp = null;
    target.mRecycleViewMoney = null;
    target.mBanner = null;
    target.mTvGoToPay = null;
    target.gridView_vipPermission = null;
    target.layoutVipSingle = null;
  }
}
