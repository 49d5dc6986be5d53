/*
 * Binds gifts to R.layout.network_gift_item cells with an image, name, unit price, VIP marker and
 * selection highlight. urlMode, fixed at construction, picks the image source. upDateItem lets the
 * caller redraw one cell after changing its selection.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evriza.mcall2.entity.NetWorkGiftInfo;
import com.evriza.mcall2.entity.bean.GiftListBean;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 描述：礼物的adapter
 */
public class NetworkGiftAdapter extends BaseQuickAdapter<GiftListBean, BaseViewHolder> {

    private Context context;
    private int urlMode;

    public NetworkGiftAdapter(Context context, int urlMode) {
        super(R.layout.network_gift_item);
        this.context = context;
        this.urlMode = urlMode;
    }


    @Override
    protected void convert(BaseViewHolder helper, GiftListBean item) {
        // Taps on rl_main are delivered to the child click listener set on the adapter.
        helper.addOnClickListener(R.id.rl_main);
        ImageView imgGift = (ImageView) helper.getView(R.id.img_gift);
        RelativeLayout relativeMain = (RelativeLayout) helper.getView(R.id.ll_content);
        TextView tvScoreIcon = (TextView) helper.getView(R.id.tv_ScoreIcon);
        TextView txt_lucky = (TextView) helper.getView(R.id.txt_lucky);
        // Mode 100 uses the big image URL unchanged; any other mode passes the small URL through
        // AppUtils.formatPath. An empty result skips loading.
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

        helper.setText(R.id.txt_giftName, item.getGoodsName());
        // The price text is the unit price followed by "声币", so 10 gives "10声币".
        helper.setText(R.id.txt_value,item.getUnitPrice()+"声币");
    }


    /*
     * 刷新选中列表
     */
    public void upDateItem(int position, NetWorkGiftInfo data) {
        // Calls notifyItemChanged with data as the payload. convert still binds from the item in
        // the adapter's list, so that item must already hold the new state.
        notifyItemChanged(position, data);
    }
}
