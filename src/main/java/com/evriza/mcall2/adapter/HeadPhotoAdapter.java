/*
 * Lists the host's head photos as RecyclerView slots, capped at MAX_HEADS. Slots before headCount
 * show a photo, and the slot after the last photo shows an add icon. setData swaps the list and
 * redraws all slots. Taps go to the listener set through setListener, carrying the slot position.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evriza.mcall2.entity.bean.LiveSettingBean;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mh.R;

import java.util.List;

/**
 * The host's live head photos, one slot each, plus an empty slot to add one while fewer than
 * MAX_HEADS are set. A tap on a slot reports the slot index, which names the photo to upload.
 */
public class HeadPhotoAdapter extends RecyclerView.Adapter<HeadPhotoAdapter.Holder> {

    /**
     * Cap on slots, add slot included: with 3 photos there are 4 slots; with 5 there are 5 and
     * none is an add slot.
     */
    private static final int MAX_HEADS = 5;

    /**
     * May be null, which headCount treats as no photos; the list is held as given.
     */
    private List<LiveSettingBean.LiveHeadListBean> heads;
    private final Context context;
    private OnHeadClickListener listener;

    public HeadPhotoAdapter(List<LiveSettingBean.LiveHeadListBean> heads, Context context) {
        this.heads = heads;
        this.context = context;
    }

    public void setListener(OnHeadClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<LiveSettingBean.LiveHeadListBean> heads) {
        this.heads = heads;
        notifyDataSetChanged();
    }

    private int headCount() {
        return heads == null ? 0 : heads.size();
    }

    @Override
    public int getItemCount() {
        // One more than the photos for the add slot, capped at MAX_HEADS; with 6 photos only the
        // first 5 get slots.
        return Math.min(headCount() + 1, MAX_HEADS);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_head_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        ImageView image = holder.itemView.findViewById(R.id.iv_head);
        // Positions past the photos bind the add icon; with a null list headCount is 0, so slot 0
        // is the add slot.
        if (position < headCount()) {
            ImageLoader.getInstance().loadImage(context, image, AppUtils.formatPath(heads.get(position).getLiveHead()));
        } else {
            image.setImageResource(android.R.drawable.ic_input_add);
        }
        // A new click listener is set on each bind with the position fixed at bind time; the field
        // is read at tap time, so a later setListener still applies.
        holder.itemView.setOnClickListener(v -> {
            // The listener is passed as its own first argument, and the slot position arrives as
            // type.
            if (listener != null) listener.onHeadClick(listener, position);
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    public interface OnHeadClickListener {
        void onHeadClick(OnHeadClickListener listener, int type);
    }
}
