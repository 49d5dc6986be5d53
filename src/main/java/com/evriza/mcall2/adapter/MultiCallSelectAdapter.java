/*
 * Shows the users already picked for a multi-party call, each with a delete icon. The list arrives
 * through the notifyDataSetChanged(List) overload. A delete click clears the item's selected flag
 * and posts the item on EventBus. It then removes the user from MultiCallAdapter's static
 * selection map and posts AddOrRemoveMulticallSearchSuccessEvent. The map removal therefore
 * happens after the first post and before the second.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evriza.mcall2.entity.bean.IndexBean;
import com.evriza.mcall2.entity.event.AddOrRemoveMulticallSearchSuccessEvent;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mh.R;
import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class MultiCallSelectAdapter extends BaseAdapter {
    private Context context;
    /**
     * Null until the list overload is called; getCount reports zero meanwhile.
     */
    private List<IndexBean.OnlyOneDataBean> callUsers;

    public MultiCallSelectAdapter(Context context) {
        this.context = context;
    }


    @Override
    public int getCount() {

        return callUsers == null ? 0 : callUsers.size();
    }

    @Override
    public IndexBean.OnlyOneDataBean getItem(int position) {
        return callUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null entry with a recycled view returns that view untouched. With no recycled view, a
        // row is still inflated and then returned unbound below.
        if (callUsers.get(position) == null && convertView != null) {
            return convertView;
        }
        SelectItemHolder holder;
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.multicall_select_item, null);
            holder = new SelectItemHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.img_head);
            holder.name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.img_delete);
            holder.ageAndSex = (TextView) convertView.findViewById(R.id.txt_ageAndSex);

            convertView.setTag(holder);
        } else {

            holder = (SelectItemHolder) convertView.getTag();
        }
        IndexBean.OnlyOneDataBean item = callUsers.get(position);
        if (item == null) {
            return convertView;
        }
        String head = AppUtils.formatPath(item.getSmallDataUrl());
        // An empty path sets the default avatar explicitly, so a recycled row does not keep the
        // previous user's image.
        if (!TextUtils.isEmpty(head)) {  //头像
            ImageLoader.getInstance().loadCircleImage(context, holder.avatar, head);
        } else {
            holder.avatar.setImageResource(R.drawable.default_circle_avatar_bg);
        }
        holder.name.setText(item.getNickName());//昵称
        // A new listener per bind keeps the delete target matched to the row's current position.
        holder.deleteIcon.setOnClickListener(new DeleteClickListener(position));
        holder.ageAndSex.setText(String.valueOf(item.getAge()));
        if (item.getSex() == 1) {
            holder.ageAndSex.setCompoundDrawablesWithIntrinsicBounds(R.drawable.man, 0, 0, 0);
            holder.ageAndSex.setBackgroundResource(R.drawable.tag_light_blue);
        } else {
            holder.ageAndSex.setCompoundDrawablesWithIntrinsicBounds(R.drawable.woman, 0, 0, 0);
            holder.ageAndSex.setBackgroundResource(R.drawable.tag_light_pink);
        }

        return convertView;
    }

    /**
     * Overload that swaps in the caller's list reference and then refreshes through the base
     * no-argument method.
     */
    public void notifyDataSetChanged(List<IndexBean.OnlyOneDataBean> callUsers) {
        this.callUsers = callUsers;
        notifyDataSetChanged();

    }

    /**
     * viewHolder
     */
    private class SelectItemHolder {
        private ImageView avatar;
        private TextView name;
        private ImageView deleteIcon;
        private TextView ageAndSex;

    }

    /**
     * 移除已选用户的点击事件
     */
    class DeleteClickListener implements View.OnClickListener {

        private int position;

        public DeleteClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Resolves the user from callUsers at click time using the bind-time position. The
            // item is deselected and posted so subscribers can react to the deselection itself.
            // Removal from the shared map makes MultiCallAdapter rows show the user as unselected
            // on their next bind, and the final event signals that the selection changed.
            IndexBean.OnlyOneDataBean item = callUsers.get(position);
            item.setSelected(false);
            EventBus.getDefault().post(item);
            MultiCallAdapter.getSelectedUserInfos().remove(item.getUserID());
            EventBus.getDefault().post(new AddOrRemoveMulticallSearchSuccessEvent());

        }
    }
}
