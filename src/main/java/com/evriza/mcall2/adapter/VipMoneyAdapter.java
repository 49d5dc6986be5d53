/*
 * Shows VIP plans in a RecyclerView with a click callback. The mark on a plan comes only from its
 * isCheck flag, and the adapter never changes that flag. To move the mark, the click listener must
 * update the flags and then call notifyData or another notify method.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evriza.mcall2.entity.bean.VipPayBean;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mh.R;

import java.util.List;

/**
 * The VIP plans (months and price); the checked plan is marked and a tap reports its position.
 */
public class VipMoneyAdapter extends RecyclerView.Adapter<VipMoneyAdapter.Holder> {

    private final Context context;
    /**
     * The caller's list, kept by reference; null shows no rows.
     */
    private List<VipPayBean.OnlyOneDataBean> plans;
    private OnItemClickListener listener;

    public VipMoneyAdapter(Context context, List<VipPayBean.OnlyOneDataBean> plans) {
        this.context = context;
        this.plans = plans;
    }

    public void notifyData(List<VipPayBean.OnlyOneDataBean> plans) {
        this.plans = plans;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return plans == null ? 0 : plans.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder caches no views, so each bind looks its text views up again.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_vip_money, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        VipPayBean.OnlyOneDataBean plan = plans.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_month)).setText(plan.getValidMonth() + "个月");
        ((TextView) holder.itemView.findViewById(R.id.tv_money)).setText("￥" + AppUtils.formatDouble(String.valueOf(plan.getCashPayValue())));
        holder.itemView.setSelected(plan.isCheck());
        // Every bind sets both the selected state and the background, so a recycled row never
        // keeps another plan's mark.
        holder.itemView.setBackgroundColor(plan.isCheck() ? 0xFFFFE4EC : 0xFFFFFFFF);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time because the bound position can be stale after
            // changes; it is RecyclerView.NO_POSITION (-1) when the row is no longer in the
            // adapter. Without a listener, taps do nothing.
            if (listener != null) listener.onItemClick(holder.getAdapterPosition());
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
