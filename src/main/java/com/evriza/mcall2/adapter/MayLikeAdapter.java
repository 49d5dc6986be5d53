/*
 * Lists suggested users in a ListView-style adapter built on BaseListAdapter, which supplies the
 * inflater and context used here. notifyDataChanged replaces the rows by copying them into the
 * adapter's own list, and getView binds each row from that list by position.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evriza.mcall2.entity.bean.IndexBean;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of users the search page suggests: avatar and nickname.
 */
public class MayLikeAdapter extends BaseListAdapter {

    /**
     * The adapter's own copy of the rows, filled only by notifyDataChanged, so later changes to
     * the caller's list are not shown.
     */
    private final List<IndexBean.OnlyOneDataBean> users = new ArrayList<>();

    public MayLikeAdapter(Context context) {
        super(context);
    }

    /**
     * Null clears the grid; any other list is copied, so three users give a count of three until
     * the next call.
     */
    public void notifyDataChanged(List<IndexBean.OnlyOneDataBean> data) {
        users.clear();
        if (data != null) users.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id names a row only until the data is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its views, and both avatar and name are rebound below, so it shows
        // no stale user.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_may_like, parent, false);
        }
        IndexBean.OnlyOneDataBean user = users.get(position);
        ImageLoader.getInstance().loadCircleImage(context, (ImageView) convertView.findViewById(R.id.iv_head), user.getSmallDataUrl());
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(user.getNickName());
        return convertView;
    }
}
