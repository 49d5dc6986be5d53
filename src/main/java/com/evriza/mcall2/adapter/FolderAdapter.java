/*
 * Binds one album folder row in a media picker: a center-cropped cover from the folder's first
 * media item, the item count, the folder name and a check mark. The check mark shows only on the
 * row whose layout position equals the static PickerConfig.folderSelectIndex. Whoever changes that
 * index must refresh both the old and new rows, and upDateItem rebinds one position for that.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.evriza.mcall2.entity.Folder;
import com.evriza.mcall2.entity.MediaBean;
import com.evriza.mcall2.entity.PickerConfig;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class FolderAdapter extends BaseQuickAdapter<Folder, BaseViewHolder> {
    private Context context;

    public FolderAdapter(Context context) {
        super(R.layout.pic_folder_item);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Folder item) {
        helper.addOnClickListener(R.id.rl_main);
        ImageView imgHead = helper.getView(R.id.img_cover);
        // A missing or empty media list skips the cover and the count, and so does a first item
        // with an empty path.
        if (item.getMedias() != null && !item.getMedias().isEmpty()) {
            MediaBean mediaBean = item.getMedias().get(0);
            if (!TextUtils.isEmpty(mediaBean.path)) {
                ImageLoader.getInstance().loadCenterCropImage(context, imgHead, mediaBean.path);
                helper.setText(R.id.txt_picNum, item.getMedias().size() + "张");
            }
        }

        helper.setText(R.id.txt_folderName, item.name);
        if (helper.getLayoutPosition() == PickerConfig.folderSelectIndex) {
            helper.setVisible(R.id.img_isSelect, true);
        } else {
            helper.setVisible(R.id.img_isSelect, false);
        }

    }

    /**
     * 局部刷新数据
     */
    public void upDateItem(int position, Folder item) {
        notifyItemChanged(position, item);
    }
}
