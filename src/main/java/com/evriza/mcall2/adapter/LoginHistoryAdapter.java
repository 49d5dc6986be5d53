/*
 * Shows saved logins with avatar and account number and turns taps into Handler messages, so the
 * screen owning the Handler does the selecting and deleting itself. Each bind sets both click
 * listeners again for the row's current position. send then packs that position into the message's
 * data Bundle.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evriza.mcall2.entity.LoginHistory;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mh.R;

import java.util.List;

/**
 * Rows of the accounts logged in before. A row tap posts what=1 with "sel_id", the delete mark
 * posts what=2 with "del_id"; both carry the row position.
 */
public class LoginHistoryAdapter extends BaseListAdapter {

    /**
     * Held as given and may be null, in which case getCount reports no rows.
     */
    private final List<LoginHistory> histories;
    private final Handler handler;

    public LoginHistoryAdapter(Context context, List<LoginHistory> histories, Handler handler) {
        super(context);
        this.histories = histories;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return histories == null ? 0 : histories.size();
    }

    @Override
    public Object getItem(int position) {
        return histories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_login_history, parent, false);
        }
        LoginHistory history = histories.get(position);
        ImageLoader.getInstance().loadCircleImage(context, (ImageView) convertView.findViewById(R.id.iv_head), history.getHeadUrl());
        ((TextView) convertView.findViewById(R.id.tv_num)).setText(history.getNum());
        // The position is captured when the row is bound; a recycled view gets new listeners on
        // its next bind, so a tap reports the row it currently shows.
        convertView.setOnClickListener(v -> send(1, "sel_id", position));
        convertView.findViewById(R.id.iv_delete).setOnClickListener(v -> send(2, "del_id", position));
        return convertView;
    }

    private void send(int what, String key, int position) {
        // obtainMessage takes a pooled Message aimed at this handler, which receives it on its own
        // looper's thread.
        Message msg = handler.obtainMessage(what);
        Bundle data = new Bundle();
        data.putInt(key, position);
        msg.setData(data);
        handler.sendMessage(msg);
    }
}
