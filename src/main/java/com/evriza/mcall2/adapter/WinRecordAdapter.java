/*
 * Feeds an endlessly scrolling list of prize-win records into auto_poll rows, each showing a
 * nickname, a prize name and an avatar. getItemCount reports Integer.MAX_VALUE whenever there are
 * records. onBindViewHolder wraps each position with modulo, so the rows cycle through the real
 * list.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evriza.mcall2.entity.bean.OpenBoxActBean;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.view.roundimage.RoundedImageView;
import com.evriza.mh.R;

import java.util.ArrayList;
import java.util.List;

public class WinRecordAdapter extends RecyclerView.Adapter<WinRecordAdapter.WinRecordHolder> {

    /**
     * The constructor replaces this empty list with its argument, which may be null; getItemCount
     * handles both null and empty.
     */
    private List<OpenBoxActBean.UserWinRecordBean> records = new ArrayList<>();
    private Context context;

    public WinRecordAdapter(List<OpenBoxActBean.UserWinRecordBean> fakeRecords, Context context) {
        this.records = fakeRecords;
        this.context = context;
    }

    //无限循环滚动，无数据时不显示
    @Override
    public int getItemCount() {
        // With records, every position maps back with modulo; with 3 records, position 7 shows
        // record 1.
        return records == null || records.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public void onBindViewHolder(WinRecordHolder holder, int position) {
        holder.nickNameText.setText(records.get(position % records.size()).getNickName());
        holder.numberText.setText(records.get(position % records.size()).getPrizeName());
        ImageLoader.getInstance().loadImage(context, holder.avatar, records.get(position % records.size()).getDataUrl());
    }

    @Override
    public WinRecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.auto_poll, parent, false);
        return new WinRecordHolder(view);
    }

    /**
     * Looks up its three views once when the view is created, so binds only set their content.
     */
    public class WinRecordHolder extends RecyclerView.ViewHolder {

        private TextView numberText;
        private RoundedImageView avatar;
        private TextView nickNameText;

        public WinRecordHolder(View itemView) {
            super(itemView);
            numberText = (TextView) itemView.findViewById(R.id.tv_num);
            avatar = (RoundedImageView) itemView.findViewById(R.id.iv_user_icon);
            nickNameText = (TextView) itemView.findViewById(R.id.tv_nick_name);
        }
    }

    public void setList(List<OpenBoxActBean.UserWinRecordBean> records){
        // The adapter holds lists by reference, so clearing here empties the caller's previous
        // list object; the identity check keeps a list passed in again from being cleared before
        // it is stored.
        if (this.records != null && this.records != records) {
            this.records.clear();
        }
        this.records = records;
    }
}
