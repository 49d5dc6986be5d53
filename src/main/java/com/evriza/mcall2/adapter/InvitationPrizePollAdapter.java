/*
 * Binds each reward entry's content text to a row of the rolling list; the list given to the
 * constructor becomes the adapter's data, and the context argument is not kept.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evriza.mcall2.entity.bean.InvitationPollBean;
import com.evriza.mh.R;

import java.util.List;

/**
 * The rolling line of recent invitation rewards.
 */
public class InvitationPrizePollAdapter extends BaseQuickAdapter<InvitationPollBean, BaseViewHolder> {

    public InvitationPrizePollAdapter(List<InvitationPollBean> data, Context context) {
        super(R.layout.item_invitation_poll, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InvitationPollBean item) {
        helper.setText(R.id.tv_content, item.getContent());
    }
}
