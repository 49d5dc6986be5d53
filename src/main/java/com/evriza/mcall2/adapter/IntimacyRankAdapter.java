/*
 * Renders intimacy ranking rows with avatar, rank number, nickname, formatted score and a guardian
 * logo. The rank text is derived from the row position rather than from the item, so the first row
 * of this list is labelled 3.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.evriza.mcall2.entity.bean.GuardRankBean;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class IntimacyRankAdapter extends BaseQuickAdapter<GuardRankBean.OnlyOneDataBean,BaseViewHolder> {

    private Context context;

    public IntimacyRankAdapter(Context context) {
        super(R.layout.intimact_rank_list_item);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, GuardRankBean.OnlyOneDataBean rankDataBean) {

        ImageView avatar = (ImageView) baseViewHolder.getView(R.id.img_avatar);
        ImageLoader.getInstance().loadCircleImage(context,avatar,rankDataBean.getDataUrl());

        // Layout position plus 3: position 0 shows "3", and position 4 shows "7".
        baseViewHolder.setText(R.id.txt_rank, String.valueOf(baseViewHolder.getLayoutPosition()+3));
        baseViewHolder.setText(R.id.txt_nick, rankDataBean.getNickName());
        // The intimacy_count string resource is used as a format pattern, with the score value as
        // its only argument.
        baseViewHolder.setText(R.id.txt_content,String.format(context.getResources().getString(R.string.intimacy_count),rankDataBean.getScoreValue()));

        ImageView ivGuardLogo = (ImageView) baseViewHolder.getView(R.id.ivGuardLogo);
        // Only an IsGuarder of exactly 1 shows the logo. Any other value uses GONE, which also
        // removes the logo's space from the row.
        if (rankDataBean.getIsGuarder() == 1){
            ivGuardLogo.setVisibility(View.VISIBLE);
        }else {
            ivGuardLogo.setVisibility(View.GONE);
        }
    }
}
