package com.evriza.mcall2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

/**
 * A BaseAdapter that knows how to inflate layouts.
 */
public abstract class InflaterBaseAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    public InflaterBaseAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * 获得 layout 文件所对应的 View 对象
     *
     * @param layoutRes LayoutRes
     * @return 对应的 View 对象
     */
    public View getInflaterView(int layoutRes) {
        // Without a parent, the root's layout_ attributes are dropped and the view is returned
        // unattached.
        return inflater.inflate(layoutRes, null);
    }

}
