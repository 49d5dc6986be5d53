/*
 * Binds gifts to R.layout.network_gift_item_new cells in the same way as NetworkGiftAdapter, and
 * also shows a lucky marker and a free-count label. urlMode, fixed at construction, drives both
 * the image source (100 picks the big URL) and the price text (102 shows a free count).
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evriza.mcall2.entity.bean.GiftListBean;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 描述：礼物的adapter
 */
public class NetworkGiftNewAdapter extends BaseQuickAdapter<GiftListBean, BaseViewHolder> {

    private Context context;
    private int urlMode;

    public NetworkGiftNewAdapter(Context context, int urlMode) {
        super(R.layout.network_gift_item_new);
        this.context = context;
        this.urlMode = urlMode;
    }


    @Override
    protected void convert(BaseViewHolder helper, GiftListBean item) {
        helper.addOnClickListener(R.id.rl_main);
        ImageView imgGift = (ImageView) helper.getView(R.id.img_gift);
        RelativeLayout relativeMain = (RelativeLayout) helper.getView(R.id.ll_content);
        TextView tvScoreIcon = (TextView) helper.getView(R.id.tv_ScoreIcon);
        TextView txt_lucky = (TextView) helper.getView(R.id.txt_lucky);

        // Mode 100 takes the big URL as is; every other mode, 102 included, formats the small URL
        // through AppUtils.formatPath.
        String url = urlMode == 100 ? item.getBigUrl() : AppUtils.formatPath(item.getSmallUrl());

        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().loadImage(context, imgGift, url);
        }
        if (item.isSelect()) {
            relativeMain.setSelected(true);
        } else {
            relativeMain.setSelected(false);
        }

        if (item.isIsVIPCanBuy()) {
            helper.setVisible(R.id.txt_vip, true);
        } else {
            helper.setVisible(R.id.txt_vip, false);
        }
        // Type 3 gifts show txt_lucky. The else branch hides it again, so a recycled cell does not
        // keep it.
        if (item.getType() == 3) {
            txt_lucky.setVisibility(View.VISIBLE);
        } else {
            txt_lucky.setVisibility(View.GONE);
        }
        helper.setText(R.id.txt_giftName, item.getGoodsName());

        // In mode 102 the value reads as a free count, so a giftNum of 3 gives "免费（3个）". Otherwise
        // it is the unit price followed by "声币".
        helper.setText(R.id.txt_value,urlMode==102?("免费（"+item.getGiftNum()+"个）"):(item.getUnitPrice()+"声币"));
    }


    /*
     * 刷新选中列表
     */
    public void upDateItem(int position, GiftListBean data) {
        // Redraws one cell. The payload is only passed on; convert reads the list item, which must
        // already carry the change.
        notifyItemChanged(position, data);
    }
}
