/*
 * Shows the picked pictures in a ListView adapter, drawing an item flagged by isAdd as the add
 * cell instead of a picture. Positions map directly onto the list, so the add cell is counted by
 * getCount and returned by getItem like any picture.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evriza.mcall2.entity.VoiceUploadPicInfo;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures picked for a new voice show, with the "add" cell where the list has one.
 */
public class VoiceImageAdapter extends BaseListAdapter {

    /**
     * Never null, because null input is replaced with an empty list.
     */
    private List<VoiceUploadPicInfo> pictures = new ArrayList<>();

    public VoiceImageAdapter(Context context) {
        super(context);
    }

    /** Shows this list; later changes to it show after notifyDataSetChanged(). */
    public void notifyDataSetChanged(List<VoiceUploadPicInfo> data) {
        pictures = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public Object getItem(int position) {
        return pictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_voice_image, parent, false);
        }
        ImageView image = convertView.findViewById(R.id.iv_picture);
        VoiceUploadPicInfo picture = pictures.get(position);
        // The add cell uses the platform's add icon; any other item loads its URI center-cropped.
        if (picture.isAdd()) {
            image.setImageResource(android.R.drawable.ic_input_add);
        } else {
            ImageLoader.getInstance().loadCenterCropImage(context, image, picture.getUri());
        }
        return convertView;
    }
}
