/*
 * Binds each volunteer-application rule entry into a row that shows its title and its content
 * text.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;

import com.evriza.mcall2.entity.bean.ApplyVolunteer;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class VolunteerRuleAdapter extends BaseQuickAdapter<ApplyVolunteer.IntroduceBean, BaseViewHolder> {

    private Context context;

    public VolunteerRuleAdapter(Context context) {
        super(R.layout.apply_volunteer_rule_item);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ApplyVolunteer.IntroduceBean item) {

        helper.setText(R.id.tv_title,item.getTitle());
        helper.setText(R.id.tv_content,item.getContent());
    }
}
