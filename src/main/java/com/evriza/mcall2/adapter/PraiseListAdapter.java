/*
 * Binds each PraiseListBean.OnlyOneDataBean into a praise_item row: a circular avatar, the
 * nickname, the age, a sex tag drawn by MCallHelper on the age view, and the signature. Taps on
 * the avatar and on the row body are registered as child clicks, so the host's item-child-click
 * listener decides what happens.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.evriza.mcall2.entity.bean.PraiseListBean;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class PraiseListAdapter extends BaseQuickAdapter<PraiseListBean.OnlyOneDataBean, BaseViewHolder> {


    private Context context;

    public PraiseListAdapter(Context context) {
        super(R.layout.praise_item);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, PraiseListBean.OnlyOneDataBean item) {
        helper.addOnClickListener(R.id.img_avatar).addOnClickListener(R.id.rl_main);
        ImageView imageView = (ImageView) helper.getView(R.id.img_avatar);
        TextView imageView2 = (TextView) helper.getView(R.id.txt_ageAndSex);
        ImageLoader.getInstance().loadCircleImage(context,imageView,item.getSmallDataUrl());
        helper.setText(R.id.txt_nickName,item.getNickName());
        // The age is turned into text by concatenation. showSexTag then styles the same view
        // according to the sex flag.
        helper.setText(R.id.txt_ageAndSex,item.getAge()+"");
        MCallHelper.showSexTag(item.isSex(),imageView2);
        helper.setText(R.id.txt_signature,item.getMyTips());


    }


}
