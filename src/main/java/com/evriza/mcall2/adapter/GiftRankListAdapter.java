package com.evriza.mcall2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evriza.mcall2.entity.GiftRankingInfo;
import com.evriza.mh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the gift rank below the top three header: place and account number.
 */
public class GiftRankListAdapter extends BaseListAdapter {

    private final List<GiftRankingInfo> ranks = new ArrayList<>();

    public GiftRankListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        return ranks.size();
    }

    @Override
    public Object getItem(int position) {
        return ranks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_gift_rank, parent, false);
        }
        // The top three sit in the header, so the first row is place 4.
        ((TextView) convertView.findViewById(R.id.tv_rank)).setText(String.valueOf(position + 4));
        ((TextView) convertView.findViewById(R.id.tv_num)).setText(ranks.get(position).getNum());
        return convertView;
    }
}
