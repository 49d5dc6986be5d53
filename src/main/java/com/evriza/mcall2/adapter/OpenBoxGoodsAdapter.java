/*
 * Binds prize entries into grid cells showing a square icon, the prize name and a formatted price.
 * The icon size is computed from the screen width every time a cell is bound.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evriza.mcall2.entity.bean.OpenBoxActBean;
import com.evriza.mcall2.util.DisplayUtil;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.ScreenUtils;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class OpenBoxGoodsAdapter extends BaseQuickAdapter<OpenBoxActBean.PrizeInfoBean, BaseViewHolder> {


    private Context context;

    public OpenBoxGoodsAdapter(Context context) {
        super(R.layout.open_box_goods_item);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenBoxActBean.PrizeInfoBean item) {
        ImageView iv_goods_icon=helper.getView(R.id.iv_goods_icon);
        TextView tv_goods_name=helper.getView(R.id.tv_goods_name);
        TextView tv_goods_price=helper.getView(R.id.tv_goods_price);
        ViewGroup.LayoutParams layoutParams=iv_goods_icon.getLayoutParams();
        // The width is the screen width minus three 10dp gaps, divided by three. On a 1080px
        // screen at density 3, each gap is 30px, so (1080 - 90) / 3 = 330px. The height is then
        // set to the same value to make the icon square.
        layoutParams.width=(ScreenUtils.getScreenWidth(context)-ScreenUtils.dip2px(context,10)*3)/3;
        layoutParams.height=layoutParams.width;
        iv_goods_icon.setLayoutParams(layoutParams);
        ImageLoader.getInstance().loadImage(context,iv_goods_icon,item.getPrizeUrl());
        String formatNumber= DisplayUtil.formatNumber(item.getPrizePrice());
        // When the formatted price is the string "0", the price text is left blank. Otherwise it
        // reads "价值" followed by the formatted number and "元".
        tv_goods_price.setText("0".equals(formatNumber)?"":"价值"+formatNumber+"元" );//价值8888元
        tv_goods_name.setText(item.getPrizeName());
    }
}
