/*
 * Binds call-background entries into calling_bg_item rows. Each row shows an image, a title, a
 * price label and a select marker. A default entry uses a local drawable and fixed texts. For
 * other entries, the price label depends on the current user's VIP type and on whether the item
 * was bought. Taps on the image and on the marker are registered as child clicks for the list
 * owner to handle. getSelectBg finds the entry whose isSelected flag is set.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.evriza.mcall2.entity.CallingBgInfo;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 来电背景Adapter
 */
public class CallingBgAdapter extends BaseQuickAdapter<CallingBgInfo,BaseViewHolder> {

    private Context context;

    public CallingBgAdapter(Context context) {
        super(R.layout.calling_bg_item);
        this.context = context;

    }

    @Override
    protected void convert(BaseViewHolder helper, CallingBgInfo item) {
        helper.addOnClickListener(R.id.img_selectBg).addOnClickListener(R.id.img_bg);
        ImageView img_bg = helper.getView(R.id.img_bg);
        ImageView img_selectBg = helper.getView(R.id.img_selectBg);
        TextView txt_vip_value=helper.getView(R.id.txt_vip_value);

        // Isdefault 1 skips the image URL and shows a local drawable, a fixed title and a free
        // label, with the struck-through price hidden.
        if(item.getIsdefault()==1){
            helper.setImageResource(R.id.img_bg,R.drawable.network_bg);
            helper.setText(R.id.txt_themeName,"默认背景");
            helper.setText(R.id.txt_value,"免费");
            helper.setVisible(R.id.txt_vip_value,false);
        } else {
            String data_url = AppUtils.formatPath(item.getImg());
            // When the formatted path is empty, no load starts and the view keeps the drawable it
            // already holds.
            if (!TextUtils.isEmpty(data_url)) {
                ImageLoader.getInstance().loadImage(context, img_bg, data_url, R.drawable.default_network_bg);
            }
            helper.setText(R.id.txt_themeName, item.getTitle());
            // VipType 1 shows "免费" plus the original price struck through. The strike-through is
            // added to the paint's other flags rather than replacing them.
            if (User.getInstance().getVipType() == 1) {
                helper.setText(R.id.txt_value, "免费");
                txt_vip_value.getPaint().setFlags(txt_vip_value.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                txt_vip_value.setText("（" + item.getPrice() + "声币）");
                helper.setVisible(R.id.txt_vip_value, true);
            } else {
                helper.setVisible(R.id.txt_vip_value, false);
                // For other VIP types a bought item (isbuy 1) shows the purchased label, and any
                // other item shows its price with the currency suffix, so price 30 becomes "30声币".
                helper.setText(R.id.txt_value, item.getIsbuy() == 1 ? "已购买" : item.getPrice() + "声币");
            }
        }
        // The selected state is set in both branches, so a recycled view never keeps the previous
        // row's state.
        if(item.isSelected()){
            img_selectBg.setSelected(true);
        } else {
            img_selectBg.setSelected(false);
        }
    }

    /**
     * Returns the first item whose isSelected is true, or null when the data is null or no item is
     * selected.
     */
    public CallingBgInfo getSelectBg(){
        CallingBgInfo selectBg=null;
        List<CallingBgInfo> callingBgs=getData();
        if(callingBgs==null){
           return null;
        }
        for(CallingBgInfo item : callingBgs) {
            if (item.isSelected()) {
                selectBg = item;
               return selectBg;
            }
        }
        return selectBg;
    }
}
