/*
 * Serves two callers through one object. In picker mode, the inherited quick-adapter binding in
 * convert fills each cell from a GiftListBean and mirrors its select flag onto the cell. In grid
 * mode, the class answers the ListAdapter calls itself. There, notifyDataChanged fills its own
 * received list and fires its own DataSetObservable, and getCount and getView read only that list.
 * The two modes share no data: the received list and the quick adapter's data are kept apart.
 */
package com.evriza.mcall2.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evriza.mcall2.entity.bean.GiftListBean;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Gift cells. As a list adapter (Activity, type) it is one page of the gift picker: picture, name,
 * price and the selected state; a tap on the cell goes to the item-child click listeners. As a
 * grid adapter (Context) it shows the pictures of the gifts a user received.
 */
public class GiftAdapter extends BaseQuickAdapter<GiftListBean, BaseViewHolder> implements ListAdapter {

    private final Context context;
    /**
     * Grid-mode entries: either GiftListBean objects or values whose String.valueOf is a picture
     * address.
     */
    private final List<Object> received = new ArrayList<>();
    /**
     * Grid views register here through registerDataSetObserver, so notifyDataChanged reaches them
     * without the quick adapter's own notify calls.
     */
    private final DataSetObservable observable = new DataSetObservable();

    public GiftAdapter(Activity activity, int type) {
        super(R.layout.item_gift);
        this.context = activity;
    }

    public GiftAdapter(Context context) {
        super(R.layout.item_gift_received);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, GiftListBean item) {
        // Registering rl_main makes a cell tap reach the item-child click listener rather than the
        // item click listener.
        helper.addOnClickListener(R.id.rl_main);
        ImageLoader.getInstance().loadImage(context, (ImageView) helper.getView(R.id.img_gift), AppUtils.formatPath(item.getSmallUrl()));
        // Selection is read from the bean on each bind, so a cell shows whatever the bean holds
        // after its next rebind.
        helper.getView(R.id.rl_main).setSelected(item.isSelect());
        helper.setText(R.id.txt_giftName, item.getGoodsName());
        // The price is formatted as text through AppUtils.formatDouble before the currency suffix
        // is appended.
        helper.setText(R.id.txt_value, AppUtils.formatDouble(String.valueOf(item.getUnitPrice())) + "声币");
    }

    /** Grid mode: the received gifts (picture addresses or gift beans). */
    public void notifyDataChanged(List<?> gifts) {
        received.clear();
        if (gifts != null) received.addAll(gifts);
        observable.notifyChanged();
    }

    @Override
    public int getCount() {
        return received.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gift_received, parent, false);
        }
        Object gift = received.get(position);
        // A bean gives its small picture address; any other entry is taken as the address itself
        // via String.valueOf.
        String url = gift instanceof GiftListBean ? ((GiftListBean) gift).getSmallUrl() : String.valueOf(gift);
        ImageLoader.getInstance().loadImage(context, (ImageView) convertView.findViewById(R.id.img_gift), AppUtils.formatPath(url));
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        return received.isEmpty() ? super.getItemViewType(position) : 0;
    }

    @Override
    public int getViewTypeCount() {
        // One row layout only, so the ListView may recycle any convertView for any position.
        return 1;
    }

    @Override
    public boolean isEmpty() {
        // Reports the grid list, not the quick adapter's data, so an empty view follows the
        // received gifts only.
        return received.isEmpty();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
