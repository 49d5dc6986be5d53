/*
 * Binds a user's prize-win records into rows showing the prize image, name, price and the time it
 * was obtained. Every row also has a divider, which is hidden on the last row.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evriza.mcall2.entity.bean.OpenBoxActBean;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * My Win 记录适配器
 */
public class MyWinRecordAdapter extends BaseQuickAdapter<OpenBoxActBean.MyWinRecordBean, BaseViewHolder> {


    private Context context;

    /**
     * The caller chooses the layout, and that layout must contain every view ID that convert looks
     * up.
     */
    public MyWinRecordAdapter(Context context, int layoutResId) {
        super(layoutResId);
        this.context=context;

    }

    @Override
    protected void convert(BaseViewHolder helper, OpenBoxActBean.MyWinRecordBean item) {

        ImageView imageView=helper.getView(R.id.iv_goods_icon);
        TextView tv_goods_name=helper.getView(R.id.tv_goods_name);
        TextView tv_goods_price=helper.getView(R.id.tv_goods_price);
        TextView tv_get_time=helper.getView(R.id.tv_get_time);
        // The divider is hidden on the last row only. With 5 records, position 4 hides it and
        // positions 0 to 3 show it. INVISIBLE keeps the divider's space so every row has the same
        // height.
        helper.getView(R.id.view_line).setVisibility(helper.getLayoutPosition()==(getData().size()-1)?View.INVISIBLE:View.VISIBLE);//最后一条的分割线隐藏
        ImageLoader.getInstance().loadImage(context,imageView,item.getPrizeUrl());
        // A price of exactly 0.0 leaves the text blank. Any other price is shown as "价值", then the
        // raw double, then "声币".
        tv_goods_price.setText(item.getPrizePrice()==0d?"":"价值"+item.getPrizePrice()+"声币" );
        tv_goods_name.setText(item.getPrizeName());
        tv_get_time.setText(item.getAddTime()+"获得");

    }

}
