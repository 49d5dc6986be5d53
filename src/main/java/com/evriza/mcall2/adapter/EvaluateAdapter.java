/*
 * Binds one review row per item: reviewer name, date, comment, sex tag, timbre and accent tags, a
 * five-star score and an avatar. The anonymous flag, fixed at construction, chooses between a
 * fixed prefix followed by a masked meter number and the reviewer's nickname. Optional text views
 * are shown or hidden on each bind, and the stars are cleared before being set, so recycled rows
 * do not keep an earlier item's values.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evriza.mcall2.entity.bean.EvaluateBean;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.view.roundimage.RoundedImageView;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class EvaluateAdapter extends BaseQuickAdapter<EvaluateBean.OnlyOneDataBean.EvaluateListBean, BaseViewHolder> {
    Context context;
    private boolean anonymous;

    public EvaluateAdapter(Context context, boolean anonymous) {
        super(R.layout.friend_evaluate_list_item);
        this.context = context;
        this.anonymous = anonymous;
    }

    @Override
    protected void convert(BaseViewHolder helper, EvaluateBean.OnlyOneDataBean.EvaluateListBean item) {
        // When the flag is false, the name is the fixed prefix plus the meter number with its
        // middle replaced; when it is true, the nickname is shown as given.
        if (!anonymous) {
            int meterNoLenth = item.getMeterNo().length();
            StringBuffer stringBuffer = new StringBuffer(item.getMeterNo());
            // Keeps the first two and last two characters; for example, 12345678901 becomes
            // 12****01. A value shorter than four characters is masked whole.
            if (meterNoLenth >= 4) {
                stringBuffer = stringBuffer.replace(2, meterNoLenth - 2, "****");
            } else {
                stringBuffer = stringBuffer.replace(0, meterNoLenth, "****");
            }
            helper.setText(R.id.txt_user_name, "悦听网友" + stringBuffer.toString());
        } else {
            helper.setText(R.id.txt_user_name, item.getNickName());
        }
        // Keeps only the text before the first T, so a timestamp with a day part, a T and a time
        // part shows just the day part; a string with no T is shown whole.
        if (!TextUtils.isEmpty(item.getCommentTime()) && item.getCommentTime().contains("T")) {
            helper.setText(R.id.txt_date, item.getCommentTime().split("T")[0] + "");
        } else {
            helper.setText(R.id.txt_date, item.getCommentTime() + "");
        }
        //评价内容
        TextView txt_info = helper.getView(R.id.txt_info);
        // An empty comment hides the view, so the row collapses instead of leaving a blank line.
        if (TextUtils.isEmpty(item.getComment())) {
            txt_info.setVisibility(View.GONE);
        } else {
            txt_info.setVisibility(View.VISIBLE);
            helper.setText(R.id.txt_info, item.getComment());
        }

        TextView txt_age = helper.getView(R.id.txt_age);
        //性别
        int sex_bg;
        // A sex value of 1 picks the male icon and the blue tag background; any other value,
        // including 0, picks the female icon and the pink background.
        if (item.getSex() == 1) {
            txt_age.setCompoundDrawablesWithIntrinsicBounds(R.drawable.man, 0, 0, 0);
            sex_bg = R.drawable.tag_light_blue;
        } else {
            txt_age.setCompoundDrawablesWithIntrinsicBounds(R.drawable.woman, 0, 0, 0);
            sex_bg = R.drawable.tag_light_pink;
        }
        helper.setBackgroundRes(R.id.txt_age, sex_bg);

        //印象
        TextView txt_user_impress = helper.getView(R.id.txt_user_impress);
        if (!TextUtils.isEmpty(item.getTimbre())) {
            txt_user_impress.setVisibility(View.VISIBLE);
            helper.setText(R.id.txt_user_impress, item.getTimbre());
        } else {
            txt_user_impress.setVisibility(View.GONE);
        }
        //Accent
        TextView txt_user_accent = helper.getView(R.id.txt_user_accent);
        if (!TextUtils.isEmpty(item.getAccent())) {
            txt_user_accent.setVisibility(View.VISIBLE);
            helper.setText(R.id.txt_user_accent, item.getAccent());
        } else {
            txt_user_accent.setVisibility(View.GONE);
        }

        //评分
        ImageView img_star1 = helper.getView(R.id.img_star1);
        ImageView img_star2 = helper.getView(R.id.img_star2);
        ImageView img_star3 = helper.getView(R.id.img_star3);
        ImageView img_star4 = helper.getView(R.id.img_star4);
        ImageView img_star5 = helper.getView(R.id.img_star5);
        List<ImageView> stars = new ArrayList<>();
        stars.add(img_star1);
        stars.add(img_star2);
        stars.add(img_star3);
        stars.add(img_star4);
        stars.add(img_star5);
        // All five stars are deselected first, because a recycled row may still show the previous
        // item's rating.
        for (int i = 0; i < stars.size(); i++) {
            stars.get(i).setSelected(false);
        }
        // Selects the first score stars, so a score of 3 lights stars one to three; the score must
        // fall within 0 to 5, the size of the list.
        for (int i = 0; i < item.getScore(); i++) {
            stars.get(i).setVisibility(View.VISIBLE);
            stars.get(i).setSelected(true);
        }
        helper.setText(R.id.txt_start, item.getScore() + "分");
        //头像
        RoundedImageView imageView = helper.getView(R.id.img_user_head);
        // The avatar loads through the shared loader, using the context held since construction.
        ImageLoader.getInstance().loadImage(context, imageView, item.getDataUrl());
    }
}
