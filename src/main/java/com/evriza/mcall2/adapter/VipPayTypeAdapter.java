/*
 * Lists pay types in a ListView adapter that stores the choice in each item's selected flag.
 * notifyData supplies the items and the balance, getView shows the flag and moves it on a tap, and
 * getVipPayTypeInfo reads it back.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evriza.mcall2.entity.bean.VipPayBean;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Ways to pay for VIP; the balance way (pay type 0) shows the balance. Exactly one way is chosen:
 * a tap moves the choice, getVipPayTypeInfo gives it.
 */
public class VipPayTypeAdapter extends BaseListAdapter {

    private List<VipPayBean.PayTypeListBean> payTypes = new ArrayList<>();
    private double balance;

    public VipPayTypeAdapter(Context context) {
        super(context);
    }

    public void notifyData(List<VipPayBean.PayTypeListBean> data, double balance) {
        // Held by reference, so the selected flags set by taps are written into the caller's
        // items.
        payTypes = data == null ? new ArrayList<>() : data;
        this.balance = balance;
        notifyDataSetChanged();
    }

    public VipPayBean.PayTypeListBean getVipPayTypeInfo() {
        // Returns the first selected item, or null when none is selected, as happens before any
        // tap if the data arrives unselected.
        for (VipPayBean.PayTypeListBean payType : payTypes) {
            if (payType.isSelected()) return payType;
        }
        return null;
    }

    @Override
    public int getCount() {
        return payTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return payTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_vip_pay_type, parent, false);
        }
        VipPayBean.PayTypeListBean payType = payTypes.get(position);
        String title = payType.getPayTypeTitle();
        // Only type 0 gets the balance from the last notifyData appended to its title.
        if (payType.getPayType() == 0) {
            title = title + "（余额" + AppUtils.formatDouble(String.valueOf(balance)) + "）";
        }
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(title);
        convertView.findViewById(R.id.iv_select).setVisibility(payType.isSelected() ? View.VISIBLE : View.INVISIBLE);
        convertView.setOnClickListener(v -> {
            // Clears every other flag and sets the tapped one, so three types with the middle one
            // tapped become false, true, false. Tapping the chosen row keeps it chosen.
            for (int i = 0; i < payTypes.size(); i++) {
                payTypes.get(i).setSelected(i == position);
            }
            notifyDataSetChanged();
        });
        return convertView;
    }
}
