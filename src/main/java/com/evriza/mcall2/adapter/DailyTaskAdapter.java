/*
 * Binds daily tasks to R.layout.new_day_task_item rows. Each row shows the task name, a reward
 * text whose part before the first slash is emphasized, and an action button whose label and
 * enabled state follow the task result. Button taps are registered as child clicks, so the
 * listener the host sets on the adapter decides what the button does.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.evriza.mcall2.entity.bean.MyTaskBean;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import cn.iwgang.simplifyspan.SimplifySpanBuild;
import cn.iwgang.simplifyspan.unit.SpecialTextUnit;

/**
 * 描述：我的任务列表的adapter
 */
public class DailyTaskAdapter extends BaseQuickAdapter<MyTaskBean.OnlyOneDataBean.DailyTaskListBean, BaseViewHolder> {

    private Context context;

    public DailyTaskAdapter(Context context) {
        super(R.layout.new_day_task_item);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyTaskBean.OnlyOneDataBean.DailyTaskListBean item) {
        helper.addOnClickListener(R.id.btn_taskState);
        helper.setText(R.id.tv_taskContent, item.getTaskName());

        TextView tv_taskScore = (TextView) helper.getView(R.id.tv_taskScore);
        SimplifySpanBuild builder = new SimplifySpanBuild(context, tv_taskScore);

       CharSequence content;
        // Only a reward text that contains "/" is styled. For "50/day" the builder makes "50" bold
        // in the fixed orange color and appends "/day" as plain text, so the slash stays in the
        // plain part. Other texts, empty ones included, are set unchanged.
        if (!TextUtils.isEmpty(item.getRewardMsg()) && item.getRewardMsg().contains
                ("/")) {
            int subINdex = item.getRewardMsg().indexOf("/");
            builder.appendSpecialUnit(new SpecialTextUnit(item.getRewardMsg().substring(0, subINdex))
                    .useTextBold()
            .setSpecialTextColor(0xffffa00b)).appendNormalText(item.getRewardMsg().substring(subINdex));
            content = builder.build();
        } else {
            content = item.getRewardMsg();
        }
        tv_taskScore.setText(content);

        TextView btn_taskState = (TextView) helper.getView(R.id.btn_taskState);

        String textState;
        // Results 0 and 1 break to the shared code below, which sets the label and re-enables the
        // button. Results 2 and 3 return early. Any other value returns without touching the
        // button, so a recycled row keeps its earlier label and state.
        switch (item.getTaskResult()){
            //(0未满足,1满足,2已领取）
            case 0:
                helper.setVisible(R.id.btn_taskState,true);
                textState="前往";
                break;

            case 1:
                helper.setVisible(R.id.btn_taskState,true);
                textState = "领取";
                break;

            case 2:
                helper.setVisible(R.id.btn_taskState,true);
                helper.setText(R.id.btn_taskState,"已完成");
                btn_taskState.setEnabled(false);
                return;

            case 3:
                helper.setVisible(R.id.btn_taskState,false);
                return;

            default:
                return;
        }

        helper.setText(R.id.btn_taskState,textState);
        btn_taskState.setEnabled(true);
    }


}
