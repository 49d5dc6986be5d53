package com.evriza.mcall2.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evriza.mcall2.entity.bean.RankBean;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mh.R;

/**
 * Rank rows from place 4 on (the top three sit in the header): place, avatar, nickname, value and,
 * on the live rank (type 1002), a "live now" mark that leads into the room.
 */
public class RankAdapter extends BaseQuickAdapter<RankBean.OnlyOneDataBean.DataBean, BaseViewHolder> {

    private final Context context;
    private final int type;

    public RankAdapter(Context context, int type) {
        super(R.layout.item_rank);
        this.context = context;
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, RankBean.OnlyOneDataBean.DataBean item) {
        helper.addOnClickListener(R.id.iv_avatar).addOnClickListener(R.id.ll_liveStatus);
        int place = helper.getLayoutPosition() - getHeaderLayoutCount() + 4;
        helper.setText(R.id.tv_rank, place < 10 ? "0" + place : String.valueOf(place));
        ImageLoader.getInstance().loadCircleImage(context, (ImageView) helper.getView(R.id.iv_avatar), item.getSmallDataUrl());
        helper.setText(R.id.tv_nick, item.getNickName());
        helper.setText(R.id.tv_value, item.getShowContent());
        helper.setVisible(R.id.ll_liveStatus, type == 1002 && item.getCurrentLiveID() > 0);
    }
}
