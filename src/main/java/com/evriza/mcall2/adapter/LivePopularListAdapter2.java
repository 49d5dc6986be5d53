/*
 * Binds each ranked user into a popularity-list row showing avatar, rank label, name, a live
 * indicator, a display value and a follow button. Rows are recycled, so every binding resets the
 * follow button's text, enabled state, visibility and tag from the current bean. Tapping the
 * avatar opens the user's profile and passes along the source page and type given at construction.
 * Tapping the follow button on an unfollowed user calls addAttention. That request updates the
 * bean when it completes, and it updates the button only if the button still belongs to that bean.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evriza.mcall2.entity.bean.RankBean;
import com.evriza.mcall2.network.ResultSubscriber;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.util.DisplayUtil;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.view.roundimage.RoundedImageView;
import com.evriza.mcall2.view.voiceLine.BarChartView;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.orhanobut.logger.Logger;
import com.hyphenate.easeui.domain.HXUserInfo;

public class LivePopularListAdapter2 extends BaseQuickAdapter<RankBean.OnlyOneDataBean.DataBean, BaseViewHolder> {

    private Context context;
    /**
     * Passed unchanged to the profile screen so it can tell which list it was opened from.
     */
    private String sourcePage;
    private int sourceType;

    public LivePopularListAdapter2(Context context, String sourcePage, int sourceType) {
        super(R.layout.oppo_live_popular_list_item);
        this.context = context;
        this.sourcePage = sourcePage;
        this.sourceType = sourceType;
    }

    @Override
    protected void convert(BaseViewHolder helper, final RankBean.OnlyOneDataBean.DataBean bean) {
        RoundedImageView iv_avatar = helper.getView(R.id.iv_avatar);//头像
        ImageLoader.getInstance().loadCircleImage(context, iv_avatar, bean.getSmallDataUrl());//头像
        TextView txt_rank = helper.getView(R.id.txt_rank);//排名
        // The label is computed from the adapter position plus three. The first row (position 0)
        // gets getShowNumber(3), the second gets getShowNumber(4), and so on.
        txt_rank.setText(DisplayUtil.getShowNumber(helper.getAdapterPosition() + 3));
        TextView tv_name = helper.getView(R.id.tv_name);//姓名
        tv_name.setText("" + bean.getNickName());
        BarChartView bar = helper.getView(R.id.bar);//动画
        FrameLayout fl_living = helper.getView(R.id.fl_living);//正在直播布局
        // Any positive current live ID counts as live. Zero or a negative ID hides the indicator.
        if (bean.getCurrentLiveID() > 0) {//当前直播ID
            fl_living.setVisibility(View.VISIBLE);
            bar.start();
        } else {
            fl_living.setVisibility(View.GONE);
        }
        CheckBox cb_attention = helper.getView(R.id.cb_attention);//关注按钮
        // The bean is stored on the view so the asynchronous follow callback can tell whether this
        // recycled button has since been rebound to another user.
        cb_attention.setTag(bean);
        // A followed user's button is disabled, so it can't trigger a second follow request.
        if (bean.getIsAttention()) {//是否关注
            cb_attention.setText("已关注");
            cb_attention.setEnabled(false);
        } else {
            cb_attention.setText("关注");
            cb_attention.setEnabled(true);
        }
        helper.setText(R.id.tv_value, bean.getShowContent());//展示内容
        // The row's account number must be non-null here. The current account's own row gets no
        // follow button.
        cb_attention.setVisibility(bean.getMeterNo().equals(MCallHelper.getCurrentAccount()) ? View.GONE : View.VISIBLE);
        iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users without an ID don't open a profile.
                if (bean.getUserID() != null)
                    MCallHelper.toUserInfoActivity(context, bean.getUserID(), sourcePage, sourceType);
            }
        });
        cb_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This checks the bean at click time, not the state captured when the row was
                // bound, so a follow that completed in the meantime is respected.
                if (!bean.getIsAttention())
                    addAttention(bean, cb_attention);

            }
        });

    }

    /**
     * Builds a chat user record from the bean's ID, avatar, nickname and sex, with 0 as the fourth
     * argument. It then sends the follow request through handleAttentionList, handing the
     * subscriber the account number, that record and the value 1.
     */
    private void addAttention(RankBean.OnlyOneDataBean.DataBean bean, final CheckBox cb_attention) {
        Logger.d("--addAttention--");
        HXUserInfo singleChatUserInfo = MCallHelper.getSingleChatUserInfo(bean.getUserID(), bean.getSmallDataUrl(),
                bean.getNickName(), 0, bean.getSex());
        MCallHelper.handleAttentionList(bean.getUserID(), new ResultSubscriber(bean.getMeterNo(), singleChatUserInfo, 1) {

            @Override
            public void onError(Throwable e) {
                // Errors get only the base subscriber's handling, so the bean and button stay
                // unchanged and the user can tap again.
                super.onError(e);
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                // Only a response whose return status is true marks the bean as followed.
                if (response.isReturnStatus()) {
                    bean.setIsAttention(true);
                    // This compares references. If the row was recycled for another user before
                    // the response arrived, only the bean is updated, and the new user's button is
                    // left untouched.
                    if (cb_attention.getTag() == bean) {
                        cb_attention.setText("已关注");
                        cb_attention.setEnabled(false);
                    }
                }
            }
        });

    }


}
