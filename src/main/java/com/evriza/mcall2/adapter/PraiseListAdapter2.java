/*
 * Shows each user who liked a voice post as a circular avatar in a voiceshow_praise_item row,
 * loaded from the entry's small image URL through ImageLoader. Avatar taps are registered as child
 * clicks for the list owner to handle.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.evriza.mcall2.entity.bean.DynamicDetail;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class PraiseListAdapter2 extends BaseQuickAdapter<DynamicDetail.OnlyOneDataBean.PraiseListBean, BaseViewHolder> {

    private Context context;

    public PraiseListAdapter2(Context context) {
        super(R.layout.voiceshow_praise_item);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final DynamicDetail.OnlyOneDataBean.PraiseListBean item) {

        helper.addOnClickListener(R.id.img_avatar);

        ImageView img_avatar = helper.getView(R.id.img_avatar);

        ImageLoader.getInstance().loadCircleImage(context,img_avatar,item.getSmallDataUrl());


    }
}
