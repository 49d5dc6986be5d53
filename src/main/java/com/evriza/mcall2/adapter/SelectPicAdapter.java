/*
 * Binds selectable pictures into three-column grid cells, sizing each thumbnail and its background
 * as a square one third of the screen width. Each cell loads its image by path and mirrors the
 * item's selected state on the check icon. Taps on the selection area go through the base
 * adapter's child click mechanism.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evriza.mcall2.entity.SelectImageItem;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.ScreenUtils;
import com.evriza.mh.R;

public class SelectPicAdapter extends BaseQuickAdapter<SelectImageItem, BaseViewHolder> {

    private Context context;

    public SelectPicAdapter(Context context) {
        super(R.layout.select_pic_item);
        this.context = context;
    }


    @Override
    protected void convert(BaseViewHolder helper, SelectImageItem item) {
        helper.addOnClickListener(R.id.rl_isSelect);
        ImageView img_source = helper.getView(R.id.img_source);
        ImageView img_isSelect = helper.getView(R.id.img_isSelect);
        ImageView img_bg = helper.getView(R.id.img_bg);
        ViewGroup.LayoutParams lp = img_source.getLayoutParams();
        // Each cell is (screen width − 16) / 3 in integer division; for example, a 1080 px screen
        // gives 1064 / 3 = 354 px squares.
        int mImageSize = ScreenUtils.getScreenWidth(context) - 16;
        int width = mImageSize / 3;
        lp.width = width;
        lp.height = width;
        img_source.setLayoutParams(lp);
        ViewGroup.LayoutParams bg = img_bg.getLayoutParams();
        bg.width = width;
        bg.height = width;
        img_bg.setLayoutParams(bg);
        if (!TextUtils.isEmpty(item.getPath())) {
            ImageLoader.getInstance().loadImage(context, img_source, item.getPath());
        } else {
            img_source.setImageDrawable(null);
        }
        img_isSelect.setSelected(item.isSelected());
    }

    /**
     * Refreshes that position and passes the item as the change payload.
     */
    public void upDateItem(int pos, SelectImageItem item) {
        notifyItemChanged(pos, item);

    }

}
