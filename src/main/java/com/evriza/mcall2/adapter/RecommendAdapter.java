/*
 * Lays out home recommendation cards in two columns using hall_list_recommend_item. The avatar
 * container is a square whose side is computed once from the screen width at construction. The
 * horizontal padding is mirrored by position parity, so the two columns get different left and
 * right insets. Each card shows avatar, online label, nickname, age/sex tag and city. Tapping a
 * card opens the user's profile with a title chosen by listType.
 */
package com.evriza.mcall2.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.orhanobut.logger.Logger;

/**
 * 首页推荐的 item，双列显示
 */

@SuppressWarnings({"deprecation", "UnusedDeclaration"})
public class RecommendAdapter extends BaseQuickAdapter<IndexBean.OnlyOneDataBean, BaseViewHolder> {
    private Activity activity;
    private int listType;
    //我推荐给你
    private final int typeRecommend = 101;
    //潜力新声
    private final int typeVoice = 102;
    //免费爆聊
    private final int typeFree = 103;
    //附近的人
    private final int typeNearby = 104;

    // For example, on a 1080px screen at density 3, 45dp is 135px, so itemWidth = (1080 − 135) / 2
    // = 472px. This covers 15dp on each outer edge plus the 7dp and 15dp inner paddings.
    public RecommendAdapter(Activity activity, int listType) {
        super(R.layout.hall_list_recommend_item);
        this.listType = listType;
        this.activity = activity;
        itemWidth = (ScreenUtils.getScreenWidth(activity) - ScreenUtils.dip2px(activity, 45.0F)) / 2;
        Logger.d(" -- width = " + itemWidth);
    }

    // The free-call list returns early through the overload with a true flag. The other known
    // types set a title, and unmatched values fall through with an empty title. All calls pass 6
    // as the page.
    private void openUserInfo(IndexBean.OnlyOneDataBean item, View v) {
        String title = "";
        switch (listType) {
            case typeRecommend:
                title = "人气推荐";
                break;
            case typeVoice:
                title = "潜力心声";
                break;
            case typeFree:
                MCallHelper.toUserInfoActivity(activity, item.getUserID(), true, "免费通话", 6);
                return;
            case typeNearby:
                title = "附近的人";
                break;
        }
        MCallHelper.toUserInfoActivity(activity, item.getUserID(), title, 6);
    }

    // Assigned in the constructor and read-only afterwards. It lets convert size every card from
    // one value.
    private int itemWidth;

    @Override
    protected void convert(BaseViewHolder helper, IndexBean.OnlyOneDataBean item) {
        LinearLayout ll_main = (LinearLayout) helper.getView(R.id.ll_main);
        RelativeLayout rl_avatar = (RelativeLayout) helper.getView(R.id.rl_avatar);
        RoundedImageView imgAvatar = (RoundedImageView) helper.getView(R.id.img_avatar);
        //改变头像大小
        if (itemWidth != 0) {
            int mLayoutWidth = itemWidth;
            ViewGroup.LayoutParams layoutParams = rl_avatar.getLayoutParams();
            layoutParams.width = mLayoutWidth;
            layoutParams.height = mLayoutWidth;
            rl_avatar.setLayoutParams(layoutParams);
        }
        //左右两列的左右内边距互换
        if (helper.getLayoutPosition() % 2 == 0) {
            ll_main.setPadding(ScreenUtils.dip2px(activity, 7), 0, ScreenUtils.dip2px(activity, 15), ScreenUtils.dip2px(activity, 16));
        } else {
            ll_main.setPadding(ScreenUtils.dip2px(activity, 15), 0, ScreenUtils.dip2px(activity, 7), ScreenUtils.dip2px(activity, 16));
        }
        TextView ageTag = (TextView) helper.getView(R.id.tv_ageTag);
        ImageLoader.getInstance().loadImage(activity, imgAvatar, item.getSmallDataUrl(), R.drawable.default_app_bg);
        if (item.isIsOnline()) {
            helper.setVisible(R.id.txt_online, true);
        } else {
            helper.setVisible(R.id.txt_online, false);
        }
        helper.setText(R.id.txt_nickName, item.getNickName());
        MCallHelper.showAgeSexTag(item.getAge(), item.getSex(), ageTag);
        TextView txtCity = (TextView) helper.getView(R.id.tv_city);
        // Each branch sets visibility, so a recycled card never shows a previous item's city.
        if (!TextUtils.isEmpty(item.getCity())) {
            txtCity.setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_city, item.getCity());
        } else {
            txtCity.setVisibility(View.GONE);
        }
        // The lambda captures this bind's item, so the tap opens the profile of the card's current
        // data.
        helper.getView(R.id.ll_main).setOnClickListener(v -> {//两个item的点击事件统一处理
            openUserInfo(item, v);
        });
    }
}
