/*
 * Binds users who can be mentioned to R.layout.offer_at_user_item rows with an avatar, nickname,
 * sex and angel tags, a signature and a selection mark. Avatar taps are registered as child
 * clicks. upDateItem redraws one row after the caller changes its selected flag.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.evriza.mcall2.entity.OfferAtUserInfo;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.view.roundimage.RoundedImageView;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 描述：可@用户的adapter
 */
public class OfferAtUserAdapter extends BaseQuickAdapter<OfferAtUserInfo, BaseViewHolder> {

    private Context context;

    public OfferAtUserAdapter(Context context) {
        super(R.layout.offer_at_user_item);
        this.context = context;
    }


    @Override
    protected void convert(BaseViewHolder helper, OfferAtUserInfo offerAtUserInfo) {
        helper.addOnClickListener(R.id.img_avatar);
        RoundedImageView imgAvatar = (RoundedImageView) helper.getView(R.id.img_avatar);
        TextView tv_ageAndSex = (TextView) helper.getView(R.id.txt_ageAndSex);
        TextView txt_angle = (TextView) helper.getView(R.id.txt_angel);
        ImageView iv_isSelected = (ImageView) helper.getView(R.id.iv_isSelected);

        // The avatar path goes through AppUtils.formatPath. An empty result skips loading and
        // clears the recycled view's old image.
        String url = AppUtils.formatPath(offerAtUserInfo.getAvatar());

        if (!TextUtils.isEmpty(url)) {
            // Loads the avatar through loadRoundImage, with 8 as the corner value.
            ImageLoader.getInstance().loadRoundImage(context, imgAvatar, url, 8);
        } else {
            imgAvatar.setImageDrawable(null);
        }
        helper.setText(R.id.tv_nickName, offerAtUserInfo.getNick());
        // The two MCallHelper calls fill the sex and angel tags from sex and role id. The angel
        // tag here uses the overload that takes no user level.
        MCallHelper.showSexTag(offerAtUserInfo.getSex(), tv_ageAndSex);//显示性别
        MCallHelper.showAngleTag(offerAtUserInfo.getSex(), offerAtUserInfo.getRoleId(), txt_angle);//显示天使标签
        // An empty signature hides tv_sign, so the text of a recycled row does not stay visible.
        if (!TextUtils.isEmpty(offerAtUserInfo.getSignature())) {
            helper.setText(R.id.tv_sign, offerAtUserInfo.getSignature());
            helper.setVisible(R.id.tv_sign, true);
        } else {
            helper.setVisible(R.id.tv_sign, false);
        }

        // Both branches set the selected state, so a recycled row never carries over another
        // user's mark.
        if (offerAtUserInfo.isSelected()) {
            iv_isSelected.setSelected(true);
        } else {
            iv_isSelected.setSelected(false);
        }
    }

    /*
     * 刷新选中项
     */
    public void upDateItem(int position, OfferAtUserInfo data) {
        // The payload is only passed along, because convert reads the list item. Set isSelected on
        // that item before calling.
        notifyItemChanged(position, data);
    }
}
