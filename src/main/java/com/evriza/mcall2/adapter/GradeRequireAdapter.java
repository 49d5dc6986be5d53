/*
 * Flattens an AngleManageBean into one list of section headers and requirement rows for a
 * PinnedSectionListView, where headers stay pinned while scrolling. The constructor builds the
 * list once, in the fixed order upgrade welfare, upgrade requirements, keep-level requirements,
 * and skips any section whose source list is null or empty. Every row is a
 * KeepLevelRequireListBean whose type tells a header (1) from a data row (2). Its state field
 * holds a drawable id for headers and a completion status for data rows. getView and
 * getItemViewType both branch on that type.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evriza.mcall2.entity.bean.AngleManageBean;
import com.evriza.mcall2.entity.bean.KeepLevelRequireListBean;
import com.evriza.mcall2.entity.bean.UpLevelRequireListBean;
import com.evriza.mcall2.entity.bean.UpLevelWelfareListBean;
import com.evriza.mcall2.view.PinnedSectionListView;
import com.evriza.mh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：等级要求的adapter
 */
public class GradeRequireAdapter extends BaseAdapter implements
        PinnedSectionListView.PinnedSectionAdapter {

    private Context context;
    private List<KeepLevelRequireListBean> items;

    public GradeRequireAdapter(Context context, AngleManageBean angleManageBean) {
        this.context = context;
        List<KeepLevelRequireListBean> keepLevelRequireList = angleManageBean.getKeepLevelRequireList();
        List<UpLevelRequireListBean> upLevelRequireList = angleManageBean.getUpLevelRequireList();
        List<UpLevelWelfareListBean> upLevelWelfareList = angleManageBean.getUpLevelWelfareList();
        items = new ArrayList<>();
        // The welfare section is a header followed by one data row for each non-empty amountMsg
        // and each non-empty rewardMsg, so a bean with both messages yields two rows and a bean
        // with neither yields none. Example: two beans with both messages plus one upgrade
        // requirement give 1+4 plus 1+1, which is 7 rows.
        if (upLevelWelfareList != null && upLevelWelfareList.size() > 0) {
            KeepLevelRequireListBean gradeBean = new KeepLevelRequireListBean();
            gradeBean.setState(R.drawable.grade_angel);
            gradeBean.setType(1);
            // With no next level the header reads "升级福利"; with a next level of V3 it reads
            // "升级（V3）福利".
            gradeBean.setTitle(TextUtils.isEmpty(angleManageBean.getNextUserLevel()) ? "升级福利" : "升级（" + angleManageBean.getNextUserLevel() + "）福利");
            items.add(gradeBean);
            for (UpLevelWelfareListBean bean : upLevelWelfareList) {
                if (!TextUtils.isEmpty(bean.getAmountMsg())) {
                    gradeBean = new KeepLevelRequireListBean();
                    gradeBean.setType(2);
                    // State 2 is neither 0 nor 1, so getView hides both the status label and the
                    // completion value for welfare rows.
                    gradeBean.setState(2);
                    gradeBean.setTitle(bean.getAmountMsg());
                    items.add(gradeBean);
                }
                if (!TextUtils.isEmpty(bean.getRewardMsg())) {
                    gradeBean = new KeepLevelRequireListBean();
                    gradeBean.setType(2);
                    gradeBean.setState(2);
                    gradeBean.setTitle(bean.getRewardMsg());
                    items.add(gradeBean);
                }

            }
        }


        if (upLevelRequireList != null && upLevelRequireList.size() > 0) {
            KeepLevelRequireListBean gradeBean = new KeepLevelRequireListBean();
            gradeBean.setType(1);
            gradeBean.setState(R.drawable.grade_angel);
            gradeBean.setTitle("升级（" + angleManageBean.getNextUserLevel() + "）要求");
            items.add(gradeBean);
            for (UpLevelRequireListBean bean : upLevelRequireList) {
                gradeBean = new KeepLevelRequireListBean();
                gradeBean.setType(2);
                // Requirement rows carry the server's state and completeRate, so getView can show
                // whether each one is met and at what rate.
                gradeBean.setState(bean.getState());
                gradeBean.setTitle(bean.getTitle());
                gradeBean.setCompleteRate(bean.getCompleteRate());
                items.add(gradeBean);
            }
        }

        if (keepLevelRequireList != null && keepLevelRequireList.size() > 0) {
            KeepLevelRequireListBean gradeBean = new KeepLevelRequireListBean();
            gradeBean.setType(1);
            gradeBean.setState(R.drawable.grade_angel);
            gradeBean.setTitle("保持等级（" + angleManageBean.getCurrentUserLevel() + "）要求");
            items.add(gradeBean);
            // Keep-level beans are added as they are, not copied, and their type is set to 2 in
            // place, so the objects inside angleManageBean's list change too.
            for (KeepLevelRequireListBean bean : keepLevelRequireList) {
                bean.setType(2);
                items.add(bean);
            }
        }
    }


    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GradeViewHolder holder = null;
        // The view holder is created once per inflated view and stored as its tag. Both the header
        // layout and the data layout live in R.layout.item_grade and are toggled per row, so each
        // branch below must set every visibility it relies on.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_grade, null);
            holder = new GradeViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.txt_title);
            holder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.rl_txt_title);
            holder.callCompleting = (TextView) convertView.findViewById(R.id.tv_callcompleting);
            holder.presentConnect = (TextView) convertView.findViewById(R.id.tv_present_connect);
            holder.currentValue = (TextView) convertView.findViewById(R.id.tv_currentValue);
            holder.dataLayout = (RelativeLayout) convertView.findViewById(R.id.rl_data);
            convertView.setTag(holder);
        } else {
            holder = (GradeViewHolder) convertView.getTag();
        }

        KeepLevelRequireListBean bean = items.get(position);
        if (bean.getType() == 1) {
            holder.dataLayout.setVisibility(View.GONE);
            holder.titleLayout.setVisibility(View.VISIBLE);
            holder.title.setText(bean.getTitle());
            // For headers, state holds a drawable resource id, which is drawn at the left of the
            // title.
            holder.title.setCompoundDrawablesWithIntrinsicBounds(bean.getState(), 0, 0, 0);
        } else {
            holder.dataLayout.setVisibility(View.VISIBLE);
            holder.titleLayout.setVisibility(View.GONE);
            holder.presentConnect.setVisibility(View.VISIBLE);
            // State 0 shows "未达标" in rose_red, with the rate in full-width brackets, e.g. a
            // completeRate of 60% shows "（60%）". State 1 shows "已达标" in grade_bright, and any
            // other state hides the label. The rate is hidden unless state is 0.
            if (bean.getState() == 0) {
                holder.presentConnect.setText("未达标");
                holder.presentConnect.setTextColor(context.getResources().getColor(R.color.rose_red));
                holder.currentValue.setVisibility(View.VISIBLE);

                holder.currentValue.setText("（" + bean.getCompleteRate() + "）");
            } else {
                if (bean.getState() == 1) {
                    holder.presentConnect.setText("已达标");
                    holder.presentConnect.setTextColor(context.getResources().getColor(R.color.grade_bright));
                } else {
                    holder.presentConnect.setVisibility(View.GONE);
                }
                holder.currentValue.setVisibility(View.GONE);
            }

            holder.callCompleting.setText(bean.getTitle());
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // There are two view types: 1 for headers, and 0, the default BaseAdapter returns through
        // super, for data rows.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        KeepLevelRequireListBean item = items.get(position);
        if (item.getType() == 1)
            return 1;
        else
            return super.getItemViewType(position);
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {

        // PinnedSectionListView pins rows whose view type matches here, which makes headers (type
        // 1) the pinned rows.
        return viewType == 1 || viewType == 2;
    }

    /**
     * Holds the views found once per inflated item, so recycled views skip findViewById.
     */
    class GradeViewHolder {
        TextView callCompleting, presentConnect, currentValue, title;
        RelativeLayout dataLayout, titleLayout;
    }
}
