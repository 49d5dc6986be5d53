/*
 * Lists awaken messages and shows the selected one from each bean's select flag, as a visible mark
 * and as the row's selected state. The adapter never changes selection itself.
 * getSelectedMagicAwake scans the same list the rows show.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evriza.mcall2.entity.bean.MagicCallBean;
import com.evriza.mh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The awaken messages to pick from; the selected row is marked.
 */
public class MagicAwakeAdapter extends BaseListAdapter {

    /**
     * Never null, because notifyDataChanged replaces a null list with an empty one. A non-null
     * list is held as given, so flag changes made by the caller show on the next redraw.
     */
    private List<MagicCallBean.OnlyOneDataBean.DataBean> awakes = new ArrayList<>();

    public MagicAwakeAdapter(Context context) {
        super(context);
    }

    public void notifyDataChanged(List<MagicCallBean.OnlyOneDataBean.DataBean> data) {
        awakes = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    /** The first selected row, or null when none is. */
    public MagicCallBean.OnlyOneDataBean.DataBean getSelectedMagicAwake() {
        for (MagicCallBean.OnlyOneDataBean.DataBean awake : awakes) {
            // When several beans are flagged, the one earliest in the list is returned.
            if (awake.isSelect()) return awake;
        }
        return null;
    }

    @Override
    public int getCount() {
        return awakes.size();
    }

    @Override
    public Object getItem(int position) {
        return awakes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_magic_awake, parent, false);
        }
        MagicCallBean.OnlyOneDataBean.DataBean awake = awakes.get(position);
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(awake.getContent());
        // INVISIBLE rather than GONE keeps the mark's space, so row content doesn't shift when the
        // selection moves.
        convertView.findViewById(R.id.iv_select).setVisibility(awake.isSelect() ? View.VISIBLE : View.INVISIBLE);
        convertView.setSelected(awake.isSelect());
        return convertView;
    }
}
