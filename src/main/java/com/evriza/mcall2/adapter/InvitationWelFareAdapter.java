/*
 * Binds each reward tier to a row with its title and content text. The constructor hands the given
 * list to the quick adapter as its data and keeps no context.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evriza.mcall2.entity.bean.InvitationWelFareBean;
import com.evriza.mh.R;

import java.util.List;

/**
 * The invitation reward tiers: what to reach and what it pays.
 */
public class InvitationWelFareAdapter extends BaseQuickAdapter<InvitationWelFareBean, BaseViewHolder> {

    public InvitationWelFareAdapter(List<InvitationWelFareBean> data, Context context) {
        super(R.layout.item_invitation_welfare, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InvitationWelFareBean item) {
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_content, item.getContent());
    }
}
