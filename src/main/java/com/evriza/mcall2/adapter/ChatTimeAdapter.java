/*
 * Shows a map of weekday to periods as list rows. notifyDataChanged copies the map's entries into
 * a list so rows can be reached by position. Each row prints the key, and the value with its
 * commas turned into line breaks, in the map's iteration order.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evriza.mh.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A user's chat periods: one row per weekday with its periods (type 1: shown read-only).
 */
public class ChatTimeAdapter extends BaseListAdapter {

    /**
     * Entries in the order the given map iterated them; null data leaves it empty.
     */
    private final List<Map.Entry<String, String>> rows = new ArrayList<>();
    public ChatTimeAdapter(Context context, int type) {
        super(context);
    }

    public void notifyDataChanged(Map<String, String> data) {
        rows.clear();
        if (data != null) rows.addAll(data.entrySet());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_chat_time, parent, false);
        }
        Map.Entry<String, String> row = rows.get(position);
        ((TextView) convertView.findViewById(R.id.tv_week)).setText(row.getKey());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(row.getValue().replace(",", "\n"));
        return convertView;
    }
}
