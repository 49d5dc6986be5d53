package com.evriza.mcall2.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mh.R;

/**
 * Picture cells of a post (picture addresses); a tap goes to the item click listeners.
 */
public class PictureAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private final Context context;

    public PictureAdapter(Context context) {
        super(R.layout.item_picture);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageLoader.getInstance().loadCenterCropImage(context, (ImageView) helper.getView(R.id.iv_picture), item);
    }
}
