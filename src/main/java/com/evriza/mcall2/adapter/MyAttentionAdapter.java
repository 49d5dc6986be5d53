/*
 * Binds followed-user entries into my_attention_item rows. Each row shows an avatar, nickname, sex
 * tag, role tag, signature and a call button. Whether the call button shows depends on the current
 * user and on the listed user's role. Clicks on the avatar, the call button and the whole row,
 * plus long clicks on the row, are registered as child events for the list owner to handle.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evriza.mcall2.entity.bean.MyAttentionBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.view.roundimage.RoundedImageView;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class MyAttentionAdapter extends BaseQuickAdapter<MyAttentionBean.OnlyOneDataBean,BaseViewHolder> {
    private Context context;

    public MyAttentionAdapter(Context context) {
        super(R.layout.my_attention_item);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyAttentionBean.OnlyOneDataBean item) {
        helper.addOnClickListener(R.id.img_head).
                addOnClickListener(R.id.btn_calling).
                addOnClickListener(R.id.rl_main);
        helper.addOnLongClickListener(R.id.rl_main);
        RoundedImageView img_head = helper.getView(R.id.img_head);
        TextView txt_ageAndSex = helper.getView(R.id.txt_ageAndSex);
        TextView txt_area = helper.getView(R.id.txt_area);
        Button btn_calling = helper.getView(R.id.btn_calling);
        TextView txt_angel = helper.getView(R.id.txt_angel);


        String img=AppUtils.formatPath(item.getSmallDataUrl());
        // An empty path falls back to the default avatar drawable, so a recycled row never shows
        // another user's picture.
        if (!TextUtils.isEmpty(img)) {
            ImageLoader.getInstance().loadImage(context, img_head,img);
        } else {
            img_head.setImageResource(R.drawable.default_circle_avatar_bg);
        }
        // When the current user passes isCanUserAll, the button is shown. Otherwise rows with
        // roleID 7 or 2 hide it and every other role shows it; for example, roleID 3 with
        // isCanUserAll false keeps it visible.
        if (User.getInstance().isCanUserAll()) {
            btn_calling.setVisibility(View.VISIBLE);
            btn_calling.setVisibility(View.VISIBLE);
        } else {
            if (item.getRoleID() == 7 || item.getRoleID() == 2) {
                btn_calling.setVisibility(View.GONE);
                btn_calling.setVisibility(View.GONE);
            } else {
                btn_calling.setVisibility(View.VISIBLE);
                btn_calling.setVisibility(View.VISIBLE);
            }
        }
        helper.setText(R.id.txt_user_name, item.getNickName());
        MCallHelper.showSexTag(item.isSex(), txt_ageAndSex);
        // MCallHelper picks the role tag from sex, roleID and userLevel together.
        MCallHelper.showAngleTag(item.isSex(),item.getRoleID(),item.getUserLevel(),txt_angel);
        // The signature is set when non-empty and cleared otherwise.
        if (!TextUtils.isEmpty(item.getMyTips())) {
            helper.setText(R.id.txt_signature, item.getMyTips());
        } else {
            helper.setText(R.id.txt_signature, "");
        }

    }
}
