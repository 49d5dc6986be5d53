/*
 * Supplies a ListView-style adapter over a list of gift-count strings, one TextView row each. The
 * list is absent until notifyData swaps it in and refreshes.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evriza.mh.R;

import java.util.List;

public class GiftNumAdapter extends InflaterBaseAdapter {

    private List<String> giftNums;
    private Context context;

    public GiftNumAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list, before notifyData is first called, reports zero rows, so getView is never
        // asked for one.
        return giftNums == null ? 0 : giftNums.size();
    }

    @Override
    public Object getItem(int i) {
        return giftNums.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        GiftNumViewHolder holder;
        // Only new rows inflate the layout and cache the TextView in a holder. Recycled views
        // reuse the holder stored in their tag, which avoids repeated findViewById calls.
        if (view == null) {
            holder = new GiftNumViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.gift_num_list_item, null);
            holder.giftNumView = view.findViewById(R.id.tv_giftNum);
            view.setTag(holder);
        } else {
            holder = (GiftNumViewHolder) view.getTag();
        }
        // Null or empty entries leave the TextView as it is.
        if (!TextUtils.isEmpty(giftNums.get(i))) {
            holder.giftNumView.setText(giftNums.get(i));
        }
        return view;
    }

    private class GiftNumViewHolder {
        private TextView giftNumView;
    }

    /**
     * Keeps the caller's list reference, not a copy, then redraws.
     */
    public void notifyData(List<String> list) {
        this.giftNums = list;
        notifyDataSetChanged();
    }
}
