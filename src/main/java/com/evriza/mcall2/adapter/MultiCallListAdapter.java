/*
 * ListView adapter for users in a multi-party call list, built on BaseListAdapter. It holds
 * whatever list notifyData last supplied and reports zero rows before that. getView recycles rows
 * through a tagged ListItemHolder and fills the avatar, name, age with a sex-dependent icon and
 * background, and the fee per minute.
 */
package com.evriza.mcall2.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evriza.mcall2.entity.bean.IndexBean;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mh.R;

import java.util.List;

@SuppressLint("NewApi")
public class MultiCallListAdapter extends BaseListAdapter {

    private Activity activity;
    /**
     * Null until notifyData runs; getCount treats null as an empty list.
     */
    private List<IndexBean.OnlyOneDataBean> items;

    public MultiCallListAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemHolder holder = null;
        // A fresh row is inflated without a parent and tagged with its holder; recycled rows reuse
        // that tag instead of repeating the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.multicall_calllist_item, null);
            holder = new ListItemHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.img_head);
            holder.name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.ageAndSex = (TextView) convertView.findViewById(R.id.txt_ageAndSex);
            holder.fee = (TextView) convertView.findViewById(R.id.txt_feeamount);

            convertView.setTag(holder);
        } else {
            holder = (ListItemHolder) convertView.getTag();
        }

        IndexBean.OnlyOneDataBean item = items.get(position);
        // A null entry skips all binding, so a recycled row keeps the previous user's content.
        if (item != null) {

            String headPath = AppUtils.formatPath(item.getSmallDataUrl());
            // An empty path skips loading, and the avatar view shows the default avatar again.
            if (!TextUtils.isEmpty(headPath)) {
                ImageLoader.getInstance().loadCircleImage(activity, holder.avatar, headPath);
            } else {
                holder.avatar.setImageResource(R.drawable.default_circle_avatar_bg);
            }
            holder.name.setText(item.getNickName());
            holder.ageAndSex.setText(String.valueOf(item.getAge()));
            // Only sex value 1 gets the blue male style; every other value, including 0, gets the
            // pink female style.
            if (item.getSex() == 1) {
                holder.ageAndSex.setCompoundDrawablesWithIntrinsicBounds(R.drawable.man, 0, 0, 0);
                holder.ageAndSex.setBackgroundResource(R.drawable.tag_light_blue);
            } else {
                holder.ageAndSex.setCompoundDrawablesWithIntrinsicBounds(R.drawable.woman, 0, 0, 0);
                holder.ageAndSex.setBackgroundResource(R.drawable.tag_light_pink);
            }
            holder.fee.setText(item.getFeeAmount() + "声币/分钟");

        }

        return convertView;
    }


    /**
     * 刷新数据
     */
    public void notifyData(List<IndexBean.OnlyOneDataBean> userInfoBean) {
        // Keeps the caller's list reference, so later edits to that list show up after the next
        // notify.
        this.items = userInfoBean;
        notifyDataSetChanged();
    }


    private class ListItemHolder {
        private ImageView avatar;
        private TextView name;
        private TextView ageAndSex;
        private TextView fee;
    }
}
