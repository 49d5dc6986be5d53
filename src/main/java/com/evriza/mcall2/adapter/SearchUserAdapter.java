/*
 * Binds user search results and lets the viewer follow them. Each row shows avatar, nickname,
 * number and fan count, plus a follow button that is hidden on the viewer's own row. Row taps open
 * the viewer's own information page or the other user's profile. Follow taps go through
 * followUser, which on a successful reply updates the bean in place and rebinds the row so the
 * button turns to 已关注.
 */
package com.evriza.mcall2.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evriza.mcall2.activity.MyInformationActivity;
import com.evriza.mcall2.entity.bean.SearchResult;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.network.ResultSubscriber;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.LoadingDialogUtils;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mcall2.view.roundimage.RoundedImageView;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hyphenate.easeui.domain.HXUserInfo;

public class SearchUserAdapter extends BaseQuickAdapter<SearchResult.OnlyOneDataBean, BaseViewHolder> {
    private Activity activity;

    public SearchUserAdapter(Activity activity) {
        super(R.layout.search_user_item);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchResult.OnlyOneDataBean bean) {
        RoundedImageView avatarView = helper.getView(R.id.iv_avatar);
        ImageLoader.getInstance().loadImage(activity, avatarView, bean.getSmallDataUrl());

        helper.setText(R.id.tv_nick, bean.getNickName());
        helper.setText(R.id.tv_num, "考米号：" + bean.getMeterNo());
        helper.setText(R.id.tv_fansCount, "粉丝数：" + bean.getFansCount());

        TextView tvAttention = helper.getView(R.id.tv_attention);
        /*判断是不是自己*/
        if (User.getInstance().getUserId().equals(String.valueOf(bean.getUserID()))) {
            tvAttention.setVisibility(View.GONE);
        } else {
            tvAttention.setVisibility(View.VISIBLE);
            // isFan 1 shows a disabled gray 已关注, and any other value shows an enabled pink 关注ta.
            // Text, enabled state and background are all reset so recycled rows don't carry over
            // the old state.
            if (bean.getIsFan() == 1) {
                tvAttention.setText("已关注");
                tvAttention.setEnabled(false);
                tvAttention.setBackground(activity.getResources().getDrawable(R.drawable.btn_gray_bg));
            } else {
                tvAttention.setText("关注ta");
                tvAttention.setEnabled(true);/*按钮设置成可点击*/
                tvAttention.setBackground(activity.getResources().getDrawable(R.drawable.btn_pink_bg));
            }
        }
        // One listener per bind handles both the follow button and the whole row. The position it
        // holds is the layout position at bind time, which is used to refresh the row after
        // following.
        SearchUserClickListener searchUserClickListener = new SearchUserClickListener(bean, helper.getLayoutPosition());
        helper.getView(R.id.tv_attention).setOnClickListener(searchUserClickListener);
        helper.getView(R.id.rl_main).setOnClickListener(searchUserClickListener);
    }

    class SearchUserClickListener implements View.OnClickListener {

        private SearchResult.OnlyOneDataBean bean;
        private int position;

        public SearchUserClickListener(SearchResult.OnlyOneDataBean bean, int position) {
            this.bean = bean;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_attention:
                    followUser(bean, position);
                    break;
                case R.id.rl_main:
                    // The viewer's own row opens the information page with from_page_id 7. Any
                    // other user opens the profile with the source label 搜索结果.
                    if (User.getInstance().getUserId().equals(bean.getUserID())) {
                        Intent intent = new Intent(activity, MyInformationActivity.class);
                        intent.putExtra("from_page_id", 7);
                        activity.startActivity(intent);
                    } else {
                        MCallHelper.toUserInfoActivity(activity, bean.getUserID(), "搜索结果");
                    }
                    break;
            }
        }
    }

    private void followUser(final SearchResult.OnlyOneDataBean bean, final int position) {
        // The loading dialog is shown before the request. Both callbacks hide it unless the
        // activity is gone.
        LoadingDialogUtils.showLoadingDialog(activity, true);
        HXUserInfo hxUserInfo = MCallHelper.getSingleChatUserInfo(bean.getUserID(), bean.getSmallDataUrl(), bean.getNickName(), bean.getAge(), bean.getSex());
        String userId = bean.getUserID();
        // The third argument is 1 when isFan is 0 and 0 otherwise. The button is disabled once
        // isFan is 1, so taps normally arrive with isFan 0 and pass 1.
        ResultSubscriber resultSubscriber = new ResultSubscriber(bean.getMeterNo(), hxUserInfo, bean.getIsFan() == 0 ? 1 : 0) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Callbacks can arrive after the activity has finished or been destroyed, so in
                // that case nothing touches its dialog.
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                LoadingDialogUtils.hideLoadingDialog(activity);
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                LoadingDialogUtils.hideLoadingDialog(activity);
                // On success the bean itself is changed: isFan becomes 1 and the fan count grows
                // by one, for example from 12 to 13. The row then rebinds and shows 已关注. A false
                // status changes nothing.
                if (response.isReturnStatus()){
                    ToastUtils.showToast(response.getMessageCN());
                    bean.setIsFan(1);
                    bean.setFansCount(bean.getFansCount() + 1);
                    notifyItemChanged(position, bean);
                }
            }
        };
        // The request is issued through MCallHelper.handleAttentionList with the target's user id,
        // and the subscriber above receives its result.
        MCallHelper.handleAttentionList(userId, resultSubscriber);
    }
}
