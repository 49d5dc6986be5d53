/*
 * Binds album entries into square cells that show either a photo or a video cover, with a shadow
 * overlay on videos. In delete mode a selection marker is shown, and an under-review label appears
 * when verification is pending. Marker visibility depends on the shared deleteMode flag.
 * setDeleteState changes that flag and rebinds every row, so all cells show or hide their markers
 * at once.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evriza.mcall2.entity.bean.UserPhoto;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.ScreenUtils;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.orhanobut.logger.Logger;

/**
 * 个人主页相册
 *
 */
public class PersonPhotoAdapter extends BaseQuickAdapter<UserPhoto.OnlyOneDataBean, BaseViewHolder> {


    private Context context;
    /**
     * This starts out false. Only setDeleteState changes it.
     */
    private boolean deleteMode;


    public PersonPhotoAdapter(Context context) {
        super(R.layout.person_photo_item);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserPhoto.OnlyOneDataBean item) {
        // Taps on the selection marker go to the adapter's item-child click listener, which the
        // owner sets, rather than being handled here.
        helper.addOnClickListener(R.id.iv_select);
        ImageView img_photo = helper.getView(R.id.img_photo);
        RelativeLayout rl_videoShadow = helper.getView(R.id.rl_videoShadow);
        ImageView iv_select = helper.getView(R.id.iv_select);
        TextView tv_auditing = helper.getView(R.id.tv_auditing);
        //计算控件宽度
        int dimension = 4;
        ViewGroup.LayoutParams layoutParams = img_photo.getLayoutParams();
        layoutParams.width = (ScreenUtils.getScreenWidth(context) - dimension * 4) / 3;
        layoutParams.height = layoutParams.width;
        img_photo.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams layoutParams2 = rl_videoShadow.getLayoutParams();
        layoutParams2.width = (ScreenUtils.getScreenWidth(context) - dimension * 4) / 3;
        layoutParams2.height = layoutParams2.width;
        rl_videoShadow.setLayoutParams(layoutParams2);

        // Type 0 loads the photo and hides the shadow. Type 1 loads the video cover and shows the
        // shadow. Any other type sets neither, so the cell keeps whatever it was last bound with.
        if (item.getFileType()==0){
              //普通照片
            ImageLoader.getInstance().loadImage(context, img_photo, item.getImageUrl(), R.drawable.default_app_bg);
            rl_videoShadow.setVisibility(View.GONE);
        }else if (item.getFileType()==1){
            //视频封面
            ImageLoader.getInstance().loadImage(context, img_photo, item.getMediaCover(), R.drawable.default_app_bg);
            rl_videoShadow.setVisibility(View.VISIBLE);

        }
        Logger.d("相册 ---- "+item.getSpecialType()+" --- "+ MCallHelper.isSpecialist());
        // The marker appears only in delete mode, and never on type-2 photos when the current user
        // is a specialist. For example, a specialist in delete mode sees a marker on a type-0
        // photo but not on a type-2 one.
        if (deleteMode&&!(MCallHelper.isSpecialist()&&item.getSpecialType()==2)) {//删除状态，专家的SpecialType为2的照片不可选
            iv_select.setVisibility(View.VISIBLE);
            // Only an isSelected value of 1 shows the marker as selected.
            iv_select.setSelected(item.getIsSelected() == 1);
        } else {
            iv_select.setVisibility(View.GONE);
        }
        // Verification status 0 means under review and shows the label. Every other status hides
        // it.
        if (item.getVerifyStatus() == 0) {//审核中
            tv_auditing.setVisibility(View.VISIBLE);
        }else {
            tv_auditing.setVisibility(View.GONE);
        }

    }

    /**
     * 设置删除状态
     *
     * @param isSelect
     */
    public void setDeleteState(boolean isSelect) {
        // Every row is rebound so each cell re-evaluates its marker under the new mode.
        deleteMode = isSelect;
        notifyDataSetChanged();
    }
}
