/*
 * Binds each PraiseMeBean.OnlyOneDataBean into a praise_me_item row: a circular avatar, the
 * nickname, the add time, and the content text behind a fixed prefix coloured #ff7591 by
 * AppUtils.setHtmlTextColor. Only the avatar is registered as a child click, so the host's
 * item-child-click listener handles avatar taps.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.evriza.mcall2.entity.bean.PraiseMeBean;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class PraiseMeAdapter extends BaseQuickAdapter<PraiseMeBean.OnlyOneDataBean, BaseViewHolder> {


    private Context context;

    public PraiseMeAdapter(Context context) {
        super(R.layout.praise_me_item);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, PraiseMeBean.OnlyOneDataBean item) {
        helper.addOnClickListener(R.id.img_avatar);
        ImageView imageView = (ImageView) helper.getView(R.id.img_avatar);
        TextView ageSex = (TextView) helper.getView(R.id.txt_ageAndSex);
        TextView content = (TextView) helper.getView(R.id.txt_content);
        ImageLoader.getInstance().loadCircleImage(context,imageView,item.getSmallDataUrl());
        helper.setText(R.id.txt_nickName,item.getNickName());
        helper.setText(R.id.txt_time,item.getAddTime());
        // The colour and the prefix are passed as separate arguments, which keeps the highlighted
        // prefix apart from the content.
        content.setText(AppUtils.setHtmlTextColor("#ff7591","赞了我的动态：",item.getContent(),""));

    }


}
