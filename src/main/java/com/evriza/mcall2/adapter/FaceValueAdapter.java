/*
 * Backs an AdapterView with top-up options taken from the PayBalanceBean items passed to
 * notifyData. Each cell shows the item's title with the coin unit, its cash price and its selected
 * state. Inflated cells are reused through a ViewHolder kept in the view tag. Selection is stored
 * in the beans themselves, so a caller changes each item's selected flag and calls notifyData
 * again to repaint.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evriza.mcall2.entity.bean.PayBalanceBean;
import com.evriza.mh.R;

import java.util.List;

public class FaceValueAdapter extends InflaterBaseAdapter {
    private Context context;
    private List<PayBalanceBean.OnlyOneDataBean> list;

    public FaceValueAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list stays null until notifyData runs, so until then the view reports zero items and
        // requests no cells.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no cell is available for reuse. The new cell's child views are
        // looked up once and cached in its tag for later binds.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.face_value_item, null);
            viewHolder = new ViewHolder();
            viewHolder.priceText = (TextView) convertView.findViewById(R.id.txt_money);
            viewHolder.discountText = (TextView) convertView.findViewById(R.id.txt_discount);
            viewHolder.balanceText = (TextView) convertView.findViewById(R.id.tv_balance);
            viewHolder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rl_main);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PayBalanceBean.OnlyOneDataBean onlyOneDataBean = list.get(position);
        // A null entry skips binding and returns the cell unchanged.
        if (onlyOneDataBean != null) {
            viewHolder.priceText.setText(onlyOneDataBean.getTitle() + "声币");
            viewHolder.discountText.setText("¥" + onlyOneDataBean.getCashPayValue());
            double subCashValue = onlyOneDataBean.getSubCashValue();
            if (subCashValue > 0) {
                viewHolder.balanceText.setVisibility(View.GONE);
                viewHolder.balanceText.setText("赠 " + subCashValue);
            } else {
                viewHolder.balanceText.setVisibility(View.GONE);
            }
            //设置valueCard选中
            viewHolder.rootLayout.setSelected(onlyOneDataBean.isSelected());
            viewHolder.balanceText.setSelected(onlyOneDataBean.isSelected());
            viewHolder.discountText.setSelected(onlyOneDataBean.isSelected());
        }
        return convertView;
    }

    /**
     * Stores the given list reference instead of copying it, so later changes to that list appear
     * on the next refresh.
     */
    public void notifyData(List<PayBalanceBean.OnlyOneDataBean> dataBeen) {
        this.list = dataBeen;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        private TextView priceText;
        private TextView discountText;
        private TextView balanceText;
        private RelativeLayout rootLayout;
    }
}
