/*
 * Binds novice tasks to R.layout.task_center_item rows with the task name, the reward text shown
 * as is, and an action button driven by taskResult in the same way as DailyTaskAdapter. Button
 * taps go to the child click listener set on the adapter.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.widget.TextView;

import com.evriza.mcall2.entity.bean.MyTaskBean;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 描述：新手任务的adapter
 */
public class TaskCenterAdapter extends BaseQuickAdapter<MyTaskBean.OnlyOneDataBean.NoviceTaskListBean, BaseViewHolder> {

    private Context context;

    public TaskCenterAdapter(Context context) {
        super(R.layout.task_center_item);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyTaskBean.OnlyOneDataBean.NoviceTaskListBean item) {
        helper.addOnClickListener(R.id.btn_taskState);
        helper.setText(R.id.tv_taskContent, item.getTaskName());
        helper.setText(R.id.tv_taskScore, item.getRewardMsg());
        TextView btn_taskState = (TextView) helper.getView(R.id.btn_taskState);

        String textState;
        // Results 0 and 1 break to the shared code that sets the label and enables the button.
        // Result 2 shows "已完成" with the button disabled, and 3 hides and disables it. Any other
        // value returns and leaves the recycled button untouched.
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
                // Unlike in the daily task list, a hidden button is also disabled here.
                btn_taskState.setEnabled(false);
                return;

            default:
                return;
        }

        helper.setText(R.id.btn_taskState,textState);
        btn_taskState.setEnabled(true);
    }


}
