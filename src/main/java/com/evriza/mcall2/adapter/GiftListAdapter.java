/*
 * Binds each sendable gift to a row showing its picture, name and price with the currency suffix.
 * A VIP mark appears only when the gift's VIP flag is set. The picture and the row are both
 * registered as child click targets, so the screen's item-child click listener receives either
 * tap.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evriza.mcall2.entity.bean.GiftListBean;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mh.R;

/**
 * The gifts one can send: picture, name and price; the picture and the row open the send dialog.
 */
public class GiftListAdapter extends BaseQuickAdapter<GiftListBean, BaseViewHolder> {

    private final Context context;

    public GiftListAdapter(Context context) {
        super(R.layout.item_gift_list);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, GiftListBean item) {
        helper.addOnClickListener(R.id.img_head).addOnClickListener(R.id.rl_main);
        ImageLoader.getInstance().loadImage(context, (ImageView) helper.getView(R.id.img_head), AppUtils.formatPath(item.getSmallUrl()));
        helper.setText(R.id.txt_giftName, item.getGoodsName());
        helper.setText(R.id.txt_value, AppUtils.formatDouble(String.valueOf(item.getUnitPrice())) + "声币");
        // Visibility is set on every bind, so a recycled row doesn't keep the previous gift's
        // mark.
        helper.setVisible(R.id.txt_vip, item.isIsVIPCanBuy());
    }
}
