package com.evriza.mcall2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

/**
 * Base of the app's ListView adapters: keeps the context and its inflater.
 */
public abstract class BaseListAdapter extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;

    public BaseListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }
}
