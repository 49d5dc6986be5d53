/*
 * Supplies share-channel rows, each with an icon and a name, to a list-style view. The list starts
 * unset, so the view is empty until notifyData hands one in. Each row's child views are looked up
 * once and cached in a tag holder for reuse.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evriza.mcall2.entity.ShareChannel;
import com.evriza.mh.R;

import java.util.List;

public class ShareChannelAdapter extends InflaterBaseAdapter{
    private List<ShareChannel> shareChannels;
    private Context context;

    private class ViewHolder{
        private ImageView icon;
        private TextView channelName;
    }

    public ShareChannelAdapter(Context context) {
        super(context);
        this.context=context;
    }

    @Override
    public int getCount() {
        // An unset list counts as empty, so getView is not asked for rows before notifyData.
        return shareChannels==null ? 0 : shareChannels.size();
    }

    @Override
    public Object getItem(int position) {
        return shareChannels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        if (convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.share_share_item,null);
            holder.icon=(ImageView)convertView.findViewById(R.id.img_shareIcon);
            holder.channelName=(TextView)convertView.findViewById(R.id.tv_shareChannel);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }

        ShareChannel shareChannel=shareChannels.get(position);
        // A null entry skips binding, and the row keeps whatever its reused views already show.
        if (shareChannel!=null){
            holder.channelName.setText(shareChannel.getChannelNick());
            holder.icon.setImageResource(shareChannel.getChannelIconId());
        }
        return convertView;
    }


    /**
     * Keeps the caller's list as given rather than copying it, then asks the view to redraw from
     * it.
     */
    public void notifyData(List<ShareChannel> shareChannels) {
        this.shareChannels=shareChannels;
        notifyDataSetChanged();
    }
}
