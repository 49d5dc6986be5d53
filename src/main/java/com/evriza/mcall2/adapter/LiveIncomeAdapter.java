/*
 * Shows live income as a sectioned list that mixes two row types from one data list. Type 1 is a
 * section header with a title and that day's total, and type 2 is a single gift entry. Each item
 * reports its own type, and BaseMultiItemQuickAdapter picks the layout registered for it. The two
 * attach overrides hand type 1 to FullSpanUtil so headers span the full width in grid layouts.
 */
package com.evriza.mcall2.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.widget.ImageView;

import com.evriza.mcall2.MCallApplication;
import com.evriza.mcall2.entity.bean.LiveInComeBean;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class LiveIncomeAdapter extends BaseMultiItemQuickAdapter<LiveInComeBean.InComeDetailListBean.InComeListBean,BaseViewHolder> {
    public LiveIncomeAdapter(List<LiveInComeBean.InComeDetailListBean.InComeListBean> data) {
        super(data);
        // Types 1 and 2 must match the values the items report, the cases in convert and the type
        // given to FullSpanUtil.
        this.addItemType(1, R.layout.item_liveincome_header);
        this.addItemType(2, R.layout.item_liveincome_data);

    }

    @Override
    protected void convert(BaseViewHolder helper, LiveInComeBean.InComeDetailListBean.InComeListBean item) {
        switch (helper.getItemViewType()) {
            case 1:
                helper.setText(R.id.live_time , item.getTitle()) ;
                // Html.fromHtml renders the amount in pink. Example: TodayMoney 120 shows
                // "本日收益:120声币", with "120声币" coloured.
                helper.setText(R.id.tlive_income , Html.fromHtml("本日收益:<font color= '#F64FA1'>"+item.getTodayMoney()+"声币</font>")) ;
                break;
            case 2:
                ImageView gift_img = (ImageView)helper.getView(R.id.gift_img) ;
                // The application context is used because this adapter's constructor takes no
                // Context.
                ImageLoader.getInstance().loadImage(MCallApplication.getInstance().getContext() , gift_img , item.getSmallUrl());
                // The sender's nickname appears in quotes and in pink, followed by 赠送 and the gift
                // name.
                helper.setText(R.id.gift_presenter , Html.fromHtml("<font color= '#F64FA1'>\""+item.getNickName()+"\"</font>赠送"+item.getGoodsName())) ;
                helper.setText(R.id.gift_value , "价值:"+item.getUnitPrice()+"    数量:"+item.getBuyNumber()) ;
                helper.setText(R.id.gift_time , item.getAddTime()) ;
                break;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Type 1, the header, is passed so that header rows take a full span under a grid layout
        // manager.
        com.oushangfeng.pinnedsectionitemdecoration.utils.FullSpanUtil.onAttachedToRecyclerView(recyclerView, this, 1);
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        // Each attached holder of type 1 is handed to FullSpanUtil so header rows span the full
        // width under a staggered grid layout.
        com.oushangfeng.pinnedsectionitemdecoration.utils.FullSpanUtil.onViewAttachedToWindow(holder, this, 1);
    }
}
