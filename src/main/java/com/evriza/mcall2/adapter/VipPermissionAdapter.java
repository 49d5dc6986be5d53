/*
 * Shows a list of perks, copying the given items into the adapter's own list and rebinding each
 * row from that list by position.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evriza.mcall2.entity.VipPermisson;
import com.evriza.mh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The VIP perks: icon, title and description.
 */
public class VipPermissionAdapter extends BaseListAdapter {

    /**
     * The adapter's own copy, so later changes to the caller's list show only after the next
     * notifyData.
     */
    private final List<VipPermisson> permissions = new ArrayList<>();

    public VipPermissionAdapter(Context context) {
        super(context);
    }

    /**
     * Null clears the list.
     */
    public void notifyData(List<VipPermisson> data) {
        permissions.clear();
        if (data != null) permissions.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return permissions.size();
    }

    @Override
    public Object getItem(int position) {
        return permissions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row gets its icon, title and description all reset below, so no stale
            // perk remains.
            convertView = inflater.inflate(R.layout.item_vip_permission, parent, false);
        }
        // getIconId is passed to setImageResource as a drawable resource id.
        VipPermisson permission = permissions.get(position);
        ((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(permission.getIconId());
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(permission.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_describe)).setText(permission.getDescribe());
        return convertView;
    }
}
