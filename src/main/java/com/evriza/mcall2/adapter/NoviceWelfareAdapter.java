/*
 * Binds novice-welfare users to half-screen-wide cards that show an avatar, nickname, identity tag
 * and a struck-through per-minute fee.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evriza.mcall2.entity.bean.IndexBean;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.ScreenUtils;
import com.evriza.mcall2.view.roundimage.RoundedImageView;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 描述：新手福利的adapter
 */
public class NoviceWelfareAdapter extends BaseQuickAdapter<IndexBean.OnlyOneDataBean, BaseViewHolder> {

    private Context context;

    public NoviceWelfareAdapter(Context context) {
        super(R.layout.novice_welfare_item);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, IndexBean.OnlyOneDataBean item) {

        RelativeLayout relativeLayout = (RelativeLayout) helper.getView(R.id.rl_main);
        ViewGroup.LayoutParams params = relativeLayout.getLayoutParams();
        // The existing layout params are edited in place to half the screen width, e.g. 540 px on
        // a 1080 px screen, with a wrapped height.
        params.width = ScreenUtils.getScreenWidth(context) / 2;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        RoundedImageView iv_AVatar = (RoundedImageView) helper.getView(R.id.iv_avatar);
        ImageLoader.getInstance().loadImage(context, iv_AVatar, item.getSmallDataUrl());

        helper.setText(R.id.tv_name, item.getNickName());

        TextView sexAndAge = (TextView) helper.getView(R.id.tv_identityTag);
        // MCallHelper.showAngleTag fills the tag view from the user's sex, role id and user level.
        MCallHelper.showAngleTag(item.getSex(),item.getRoleID(),item.getUserLevel(),sexAndAge);


        TextView tv_originalprice = (TextView) helper.getView(R.id.tv_feeamount);
        // setFlags replaces all paint flags, so anti-aliasing is set again together with
        // strike-through.
        tv_originalprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // A fee of 5 shows "（5声币/分钟）" crossed out.
        tv_originalprice.setText("（" + item.getFeeAmount() + "声币/分钟）");
    }

}
