/*
 * Lists users applying to connect on a live line, showing nickname, avatar, a waiting-state icon,
 * sex and role tags and a connect button. A constructor flag fixes the button's visibility, and
 * the current user's row gets a gray background. Clicks on the arrow, avatar and connect button
 * are child clicks, so the host decides what each does.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.evriza.mcall2.entity.bean.ApplyListBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.view.roundimage.RoundedImageView;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class LiveLineUserAdapter extends BaseQuickAdapter<ApplyListBean,BaseViewHolder>{

    private Context context;
    /**
     * Set once in the constructor and applied the same way to every row.
     */
    boolean showConnect;
    public LiveLineUserAdapter(Context context, boolean showConenct) {
        super(R.layout.live_line_user_item);
        this.context = context;
        this.showConnect = showConenct;
    }

    @Override
    protected void convert(BaseViewHolder helper, ApplyListBean item) {
        //点击事件
        helper.addOnClickListener(R.id.img_arrow)
                .addOnClickListener(R.id.img_avatar)
                .addOnClickListener(R.id.btn_connect);
        //昵称
        helper.setText(R.id.tv_name,item.getNickName());

        //头像
        RoundedImageView mHead = (RoundedImageView) helper.getView(R.id.img_avatar);
        ImageLoader.getInstance().loadImage(context,mHead,item.getDataUrl());

        ImageView mWaitType = (ImageView) helper.getView(R.id.img_isLining);
        // The item's isSelect flag drives the icon's selected state. It is set on every bind, so
        // recycled rows do not keep an old state.
        mWaitType.setSelected(item.isSelect());
        //标签
        TextView sex = (TextView) helper.getView(R.id.txt_ageAndSex);//性别


        MCallHelper.showSexTag(item.getSex(),sex);//设置性别



        TextView angel = (TextView) helper.getView(R.id.txt_angel);
        // The sex is the first argument and the level is fixed at 0.
        MCallHelper.showAngleTag(item.getSex(),item.getRoleID(),0,angel);//角色标签
        // A live type of 0 is always passed here, unlike BlackListAdapter, which passes the item's
        // live type.
        MCallHelper.showAuthorInfo((TextView) helper.getView(R.id.txt_author),0);//主播标识


        helper.setVisible(R.id.btn_connect,showConnect);

        // equals is called on the item's UserID, so that value must be non-null. The current
        // user's row gets line_gray, and every other row gets white.
        helper.setBackgroundRes(R.id.rl_main, item.getUserID().equals(User.getInstance().getUserId())?R.color.line_gray:R.color.white);

    }
}
