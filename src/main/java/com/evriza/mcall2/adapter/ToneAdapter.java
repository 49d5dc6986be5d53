/*
 * Shows a capped list of tag strings, one text cell each.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evriza.mh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's impression tags, at most one row of maxColumn tags.
 */
public class ToneAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ToneAdapter(Context context, List<String> tones, int maxColumn) {
        // Takes a copy of the first maxColumn tags, so five tags with maxColumn 3 keep three. Null
        // gives no cells, and maxColumn must not be negative or subList throws.
        super(R.layout.item_tone, tones == null ? new ArrayList<String>()
                : new ArrayList<>(tones.subList(0, Math.min(tones.size(), maxColumn))));
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_tone, item);
    }
}
