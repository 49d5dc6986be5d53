/*
 * Shows report reasons in a list and tracks the one chosen row by index. The index lives in the
 * adapter, not in the reasons, so notifyDataChanged resets it and getSelectInfo maps it back to a
 * reason. Each row's click handler changes the index, rebinds all rows and posts the event.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evriza.mcall2.entity.bean.ReportBean;
import com.evriza.mcall2.entity.event.ReportSelectEvent;
import com.evriza.mh.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Report reasons, one of which can be chosen. A tap selects the reason (a second tap clears it)
 * and posts ReportSelectEvent; getSelectInfo gives the choice.
 */
public class ReasonAdapter extends BaseListAdapter {

    private List<ReportBean.OnlyOneDataBean> reasons = new ArrayList<>();
    /**
     * -1 means nothing is chosen; any other value is an index into reasons.
     */
    private int selected = -1;

    public ReasonAdapter(Context context) {
        super(context);
    }

    public void notifyDataChanged(List<ReportBean.OnlyOneDataBean> data) {
        // The caller's list is kept by reference. The selection is cleared because an old index
        // would point at a different reason.
        reasons = data == null ? new ArrayList<>() : data;
        selected = -1;
        notifyDataSetChanged();
    }

    public ReportBean.OnlyOneDataBean getSelectInfo() {
        // Bounds are checked so that a list shrunk by its owner gives null instead of an
        // exception.
        return selected >= 0 && selected < reasons.size() ? reasons.get(selected) : null;
    }

    @Override
    public int getCount() {
        return reasons.size();
    }

    @Override
    public Object getItem(int position) {
        return reasons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_reason, parent, false);
        }
        TextView name = convertView.findViewById(R.id.tv_reason);
        name.setText(reasons.get(position).getName());
        name.setSelected(position == selected);
        name.setTextColor(position == selected ? 0xFFFF4081 : 0xFF333333);
        convertView.setOnClickListener(v -> {
            // Tapping the chosen row clears it, and tapping another row moves the choice; with
            // selected 2, a tap on row 2 gives -1.
            selected = selected == position ? -1 : position;
            notifyDataSetChanged();
            // The selection is already updated when the event goes out.
            EventBus.getDefault().post(new ReportSelectEvent());
        });
        return convertView;
    }
}
