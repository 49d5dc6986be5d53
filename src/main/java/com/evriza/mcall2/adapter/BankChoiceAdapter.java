/*
 * A list adapter that shows bank rows, each with an icon, a name and a selected or unselected
 * marker. notifyDataSetChanged(List) supplies the data by replacing the list. Each row's layout
 * gets a BankSelectListener bound to that row's position. A tap sets every item's status to 0,
 * sets the tapped item to 1, remembers it as the selected bank, redraws the list and finishes the
 * host activity. The adapter keeps the caller's list by reference, so status changes land in the
 * caller's BankInfo objects.
 */
package com.evriza.mcall2.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evriza.mcall2.entity.BankInfo;
import com.evriza.mh.R;

import java.util.List;

/**
 * 银行选择界面 Adapter
 */

public class BankChoiceAdapter extends BaseAdapter {

    /**
     * Stays null until notifyDataSetChanged(List) is called; getCount reports 0 while it is null.
     */
    private List<BankInfo> bankList;
    private Activity activity;
    /**
     * Only a row tap sets this, so getSelectedBankInfo returns null until then.
     */
    private BankInfo selectedBank;

    public BankChoiceAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return bankList == null ? 0 : bankList.size();
    }

    @Override
    public BankInfo getItem(int i) {

        return bankList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is the position itself.
        return i;
    }

    public BankInfo getSelectedBankInfo(){
        return selectedBank;
    }

    /**
     * Holds a row's child views and is stored as the view's tag, so recycled rows skip the
     * findViewById lookups.
     */
    private class BankViewHolder {

        private RelativeLayout layout;
        private ImageView icon;
        private ImageView selectIcon;
        private TextView nameText;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // For a null entry the recycled view is returned unchanged, and that view is null when
        // none was supplied.
        if (bankList.get(position) == null) {
            return convertView;
        }
        BankViewHolder bankViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.bank_choice_item, null);
            bankViewHolder = new BankViewHolder();
            bankViewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.rl_bank);
            bankViewHolder.icon = (ImageView) convertView.findViewById(R.id.img_icon);
            bankViewHolder.nameText = (TextView) convertView.findViewById(R.id.txt_bank);
            bankViewHolder.selectIcon = (ImageView) convertView.findViewById(R.id.img_select);
            convertView.setTag(bankViewHolder);
        }else {
           bankViewHolder = (BankViewHolder) convertView.getTag();
        }
        BankInfo bankInfo = bankList.get(position);
        if (bankInfo == null) {
            return convertView;
        }
        bankViewHolder.icon.setImageResource(bankInfo.getBankicon());
        bankViewHolder.nameText.setText(bankInfo.getBankname());
        // Status 1 is drawn as selected and any other value as unselected.
        if (bankInfo.getBankstatus() == 1) {
            bankViewHolder.selectIcon.setImageResource(R.drawable.selected);
        }else{
            bankViewHolder.selectIcon.setImageResource(R.drawable.select);
        }
        // A new listener is attached on every bind, so a recycled row always acts on the position
        // it currently shows.
        bankViewHolder.layout.setOnClickListener(new BankSelectListener(position));

        return convertView;
    }

    /**
     * Keeps the given list reference without copying it, then triggers a redraw.
     */
    public void notifyDataSetChanged(List<BankInfo> bankList) {
        this.bankList = bankList;
        notifyDataSetChanged();
    }

    /**
     * 选择后更新界面
     */
    class BankSelectListener implements View.OnClickListener {

        private int position;

        public BankSelectListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Clearing every status first leaves exactly one item with status 1 after the tap.
            for (int i = 0; i < bankList.size(); i++) {
                bankList.get(i).setBankstatus(0);
            }
            selectedBank = bankList.get(position);
            bankList.get(position).setBankstatus(1);
            notifyDataSetChanged(bankList);
            // The activity is finished right after the choice has been recorded in selectedBank
            // and in the items' statuses.
            activity.finish();
        }
    }

}
