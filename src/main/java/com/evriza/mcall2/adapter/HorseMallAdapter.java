/*
 * Binds shop goods from HorseListBean into square cover cards in horse_mall_item. The layout runs
 * in two modes, chosen once by isOwnedList. Owned items show an in-use tag and an end time. Shop
 * items show a validity in days and a NEW, HOT or 活动 tag picked from the item type. Every bind
 * sets the price and, when non-zero, the score cost and the minimum level label. The play button
 * is registered as a child click, so taps reach the adapter's item-child click listener.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evriza.mcall2.entity.bean.HorseListBean;
import com.evriza.mcall2.util.DisplayUtil;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.ScreenUtils;
import com.evriza.mcall2.view.PlayTimeFormatter;
import com.evriza.mcall2.view.roundimage.RoundedImageView;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

@SuppressWarnings({"UnusedDeclaration"})
public class HorseMallAdapter extends BaseQuickAdapter<HorseListBean.OnlyOneDataBean, BaseViewHolder> {
    private Context context;
    // Fixed at construction. It chooses which tag and time rules convert applies to every row.
    private boolean isOwnedList;

    public HorseMallAdapter(Context context, boolean isOwnedList) {
        super(R.layout.horse_mall_item);
        this.context = context;
        this.isOwnedList = isOwnedList;
    }

    @Override
    protected void convert(BaseViewHolder helper, HorseListBean.OnlyOneDataBean item) {
        // Only registers iv_play for the base adapter's child-click dispatch; the tap is handled
        // by whatever item-child listener the owner sets.
        helper.addOnClickListener(R.id.iv_play);
        // Two columns with three 15dp gaps (left, middle, right). For example, on a 1080px screen
        // at density 3: (1080 − 3×45) / 2 = 472px per side.
        int itemWidth = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 15) * 3) / 2;
        RoundedImageView ivHorseCover = (RoundedImageView) helper.getView(R.id.iv_horseCover);
        ViewGroup.LayoutParams imgConvert = ivHorseCover.getLayoutParams();
        imgConvert.width = itemWidth;
        imgConvert.height = itemWidth;
        ivHorseCover.setLayoutParams(imgConvert);
        ImageLoader.getInstance().loadImage(context, ivHorseCover, item.getDefaultUrl(), R.color.default_photo_bg);

        // The container is resized to the same square so it matches the cover image.
        RelativeLayout rlCover = (RelativeLayout) helper.getView(R.id.rl_horseCover);
        ViewGroup.LayoutParams layoutParams = rlCover.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemWidth;
        rlCover.setLayoutParams(layoutParams);
        helper.setText(R.id.tv_horseName, item.getGoodsName());

        //设置最低可购买等级
        if (item.getCanBuyLevel() != 0) {
            helper.setVisible(R.id.tv_buyLevel, true);
            helper.setText(R.id.tv_buyLevel, "仅限财富/魅力" + item.getCanBuyLevel() + "级以上用户");
        } else {
            helper.setVisible(R.id.tv_buyLevel, false);
        }
        TextView view_tag = (TextView) helper.getView(R.id.tv_tag);
        helper.setText(R.id.tv_coin, DisplayUtil.formatNumber(item.getUnitPrice()) + "声币");
        int costScore = item.getCostScore();
        // A score cost of 0 hides the score label. Otherwise the value is formatted by
        // PlayTimeFormatter.formatHorseScore, with two leading spaces to separate it from the coin
        // price.
        if (costScore == 0) {
            helper.setVisible(R.id.tv_score, false);
        } else {
            helper.setVisible(R.id.tv_score, true);
            helper.setText(R.id.tv_score, "  " + PlayTimeFormatter.formatHorseScore(costScore) + "积分");
        }
        if (isOwnedList) {
            // Only isUse == 1 shows the tag. Every branch sets the tag's visibility, so a recycled
            // card never keeps another item's tag.
            if (item.getIsUse() == 1) {
                view_tag.setVisibility(View.VISIBLE);
                view_tag.setText("使用中");
                view_tag.setBackgroundResource(R.drawable.pink_radius_bg);
            } else {
                view_tag.setVisibility(View.GONE);
            }
            // In owned mode the time field shows the end time string as given. In shop mode it
            // shows the validity as "N天".
            helper.setText(R.id.tv_horseSurplusTime, item.getEndTime());
        } else {
            helper.setText(R.id.tv_horseSurplusTime, item.getValidDay() + "天");

            // Types 2, 3 and 4 each get their own text and background. Any other type hides the
            // tag.
            if (item.getType() == 2) {  //new
                view_tag.setVisibility(View.VISIBLE);
                view_tag.setText("NEW");
                view_tag.setBackgroundResource(R.drawable.pink_radius_bg);
            } else if (item.getType() == 3) {     //hot
                view_tag.setVisibility(View.VISIBLE);
                view_tag.setText("HOT");
                view_tag.setBackgroundResource(R.drawable.yellow_radius_bg);
            } else if (item.getType() == 4) { //促销活动
                view_tag.setVisibility(View.VISIBLE);
                view_tag.setText("活动");
                view_tag.setBackgroundResource(R.drawable.tag_purple);
            } else {
                view_tag.setVisibility(View.GONE);
            }
        }
    }
}
