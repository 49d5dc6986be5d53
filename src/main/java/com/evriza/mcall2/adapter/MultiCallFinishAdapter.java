/*
 * Shows the participants of a finished multi-party call with avatar, name, an evaluate button and
 * a gift button. Two parallel lists, set through setEndCallUserState and setOrderId, are indexed
 * by the row's layout position alongside the adapter's own data. orderList supplies the call time
 * that decides the evaluate button's visibility, and callList supplies the order ID and meter
 * number used by the clicks. Both clicks start activities with FLAG_ACTIVITY_NEW_TASK, passing
 * data assembled from the row's item and callList.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evriza.mcall2.activity.CallEvaluateActivity;
import com.evriza.mcall2.activity.ShowGiftActivity;
import com.evriza.mcall2.entity.bean.DetailMultiCallBean;
import com.evriza.mcall2.entity.bean.IndexBean;
import com.evriza.mcall2.entity.bean.MUserBean;
import com.evriza.mcall2.entity.bean.MulCallDetailBean;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mh.R;

import java.util.List;

public class MultiCallFinishAdapter extends BaseQuickAdapter<IndexBean.OnlyOneDataBean, BaseViewHolder> {

    /**
     * Must line up index-for-index with the adapter data; read during binding, so it is needed
     * before the first bind.
     */
    List<DetailMultiCallBean.OnlyOneDataBean.OrderListBean> orderList;

    /**
     * Also aligned with the adapter data, but read only when the evaluate or gift button is
     * clicked.
     */
    List<MulCallDetailBean.OnlyOneDataBean> callList;

    private Context context;

    public MultiCallFinishAdapter(Context context) {

        super(R.layout.detail_multi_calls_finish_item);

        this.context = context;

    }


    @Override
    protected void convert(BaseViewHolder viewHolder, IndexBean.OnlyOneDataBean item) {
        ImageView user_head = viewHolder.getView(R.id.user_head);
        TextView user_name = viewHolder.getView(R.id.user_name);
        TextView tev_evaluate = viewHolder.getView(R.id.evaluate);
        TextView tev_gift = viewHolder.getView(R.id.gift);
        // The lambdas capture the holder, not a position, so the index into callList is read from
        // getLayoutPosition at click time.
        tev_evaluate.setOnClickListener(view -> evaluate(viewHolder, item, view));
        tev_gift.setOnClickListener(view -> sendGift(item, viewHolder, view));
        String headUrl = AppUtils.formatPath(item.getSmallDataUrl());
        if (!TextUtils.isEmpty(headUrl)) {//头像
            ImageLoader.getInstance().loadCircleImage(context, user_head, headUrl);
        }
        user_name.setText(item.getNickName());
        // Strictly greater than 3: a call time of 4 shows and enables evaluation, while 3 or less
        // hides and disables it.
        if (orderList.get(viewHolder.getLayoutPosition()).getCalltime() > 3) {
            tev_evaluate.setEnabled(true);
            tev_evaluate.setVisibility(View.VISIBLE);
        } else {
            tev_evaluate.setVisibility(View.GONE);
            tev_evaluate.setEnabled(false);

        }
    }

    /**
     * 评价
     */
    private void evaluate(BaseViewHolder viewHolder, IndexBean.OnlyOneDataBean item, View v) {
        MCallHelper.mobclickAgent(context, "multicalls_calling", "立即评价");
        // Sends the order ID from callList at the row's current position plus the participant's
        // sex to CallEvaluateActivity.
        Intent intent_evaluate = new Intent();
        intent_evaluate.setClass(context, CallEvaluateActivity.class);
        intent_evaluate.putExtra("orderid", callList.get(viewHolder.getLayoutPosition()).getOrderID());
        intent_evaluate.putExtra("sex", item.getSex());
        intent_evaluate.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent_evaluate);

    }

    /**
     * 赠送礼物
     */
    private void sendGift(IndexBean.OnlyOneDataBean item, BaseViewHolder viewHolder, View v) {
        MCallHelper.mobclickAgent(context, "multicalls_calling", "赠送礼物");

        // Builds the recipient from the row item, taking only the meter number from callList. The
        // bean is then passed whole as the user_info extra.
        MUserBean userBean = new MUserBean();
        userBean.setDataUrl(item.getSmallDataUrl());
        userBean.setNickName(item.getNickName());
        userBean.setAge(item.getAge());
        userBean.setSex(item.getSex());
        userBean.setMeterNo(callList.get(viewHolder.getLayoutPosition()).getToMeterNo());
        userBean.setUserID(item.getUserID());

        Intent intent = new Intent(context, ShowGiftActivity.class);
        intent.putExtra("tnum", item.getUserID());
        intent.putExtra("tnick", item.getNickName());
        intent.putExtra("user_info", userBean);
        intent.putExtra("page_id", 0);
        intent.putExtra("from_page_id", 0);
        intent.putExtra("classify", 18);
        intent.putExtra("source", 3);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Only stores the reference; rows already bound keep their evaluate visibility until the
     * adapter is notified.
     */
    public void setEndCallUserState(List<DetailMultiCallBean.OnlyOneDataBean.OrderListBean> endCallUserState) {
        this.orderList = endCallUserState;
    }

    public void setOrderId(List<MulCallDetailBean.OnlyOneDataBean> toSaveExost) {
        this.callList = toSaveExost;
    }
}
