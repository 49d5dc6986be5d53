/*
 * Builds a menu dialog anchored to the bottom of the screen, with a grid of icon buttons chosen by
 * whether the user is an admin and whether the room is locked, and reports which entry was tapped.
 * The constructor inflates the layout, binds the views, styles the window and fills the grid, so
 * show() only has to display it. Tapping an entry stores its id in selectedId and dismisses the
 * dialog. onDismiss then hands that id to the registered DismissCallback. Some entries carry a red
 * dot backed by a stored flag, and the dot is cleared the first time the entry is tapped.
 */
package com.evriza.mcall2.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evriza.mcall2.entity.bean.DialogBean;
import com.evriza.mcall2.util.SpUtils;
import com.evriza.mcall2.view.WrapContentGridLayoutManager;
import com.evriza.mh.R;

import java.util.ArrayList;
import java.util.List;

public class LiveMoreDialog implements DialogInterface.OnDismissListener {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private List<DialogBean> items = new ArrayList<DialogBean>();
    private Context context;
    private View contentView;
    private Dialog dialog;
    /**
     * Id of the tapped entry. It stays 0 when the dialog is dismissed by touching outside it, and
     * since every entry id is 1 or more, 0 means nothing was chosen.
     */
    private int selectedId;
    private boolean isAdmin, hasLock;
    private DismissCallback dismissListener;

    public LiveMoreDialog(Context context, boolean isAdmin, boolean hasLock) {
        this.context = context;
        this.isAdmin = isAdmin;
        this.hasLock = hasLock;
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.dialog_live_more, null);
        dialog = new Dialog(context, R.style.LightDialogStyle);
        // Binding must happen before initItems, which uses mRecyclerView.
        ButterKnife.bind(this, contentView);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.PopupWindow);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initItems();
        // The listener is this object, so every dismissal, whether from a tap or an outside touch,
        // reaches onDismiss.
        dialog.setOnDismissListener(this);
    }

    /**
     * Picks entries by role: admins get 10 entries without a lock or 11 with one (id 2 changes
     * label and icon, and id 3 is added), and others get 7. Ids are not in display order (12 sits
     * before 7), so callers should switch on the id, not the position. With 5 columns, 11 entries
     * lay out as rows of 5, 5 and 1.
     */
    private void initItems() {
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new WrapContentGridLayoutManager(context, 5));
        if (isAdmin) {
            items.add(new DialogBean(1, R.drawable.live_send_pic, "发送图片"));
            if (hasLock) {
                items.add(new DialogBean(2, R.drawable.live_more_add_lock, "加锁续费"));
                items.add(new DialogBean(3, R.drawable.live_more_unlock, "房间解锁"));
            } else {
                items.add(new DialogBean(2, R.drawable.live_lock_more, "房间加锁"));
            }
            items.add(new DialogBean(4, R.drawable.live_notic_dialog, "公告设置"));
            items.add(new DialogBean(5, R.drawable.live_setting_more, "房间设置"));
            items.add(new DialogBean(6, R.drawable.live_share_more, "分享房间"));
            items.add(new DialogBean(12, R.drawable.set_hi, "打招呼设置"));
            items.add(new DialogBean(7, R.drawable.live_task_center, "任务中心"));
            items.add(new DialogBean(8, R.drawable.live_vip_pay, "VIP购买"));
            items.add(new DialogBean(9, R.drawable.live_horse_mall, "装扮商城"));
            items.add(new DialogBean(10, R.drawable.live_feedback, "意见反馈"));
        } else {
            items.add(new DialogBean(1, R.drawable.live_send_pic, "发送图片"));
            items.add(new DialogBean(6, R.drawable.live_share_more, "分享房间"));
            // Id 7 keeps the same icon and meaning for non-admins but gets a different label.
            items.add(new DialogBean(7, R.drawable.live_task_center, "赚取积分"));
            items.add(new DialogBean(8, R.drawable.live_vip_pay, "VIP购买"));
            items.add(new DialogBean(9, R.drawable.live_horse_mall, "装扮商城"));
            items.add(new DialogBean(10, R.drawable.live_feedback, "意见反馈"));
            items.add(new DialogBean(11, R.drawable.live_more_re, "举报房间"));
        }
        DialogAdapter adapter = new DialogAdapter(items, context);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Returns the last tapped id, the same value that is passed to the callback.
     */
    public int getId() {
        return selectedId;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dismissListener != null) {
            dismissListener.dismiss(selectedId);
        }
    }

    /**
     * Must be set before the dialog is dismissed to receive the id, and a later call replaces the
     * earlier listener.
     */
    public void setOnDisMissListener(DismissCallback listener) {
        this.dismissListener = listener;
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public interface DismissCallback {
        void dismiss(int id);
    }

    /**
     * Works on the same list object that the dialog filled, passed in by reference.
     */
    class DialogAdapter extends RecyclerView.Adapter<DialogAdapter.ItemViewHolder> {
        private List<DialogBean> items = new ArrayList<DialogBean>();
        private Context context;

        public DialogAdapter(List<DialogBean> items, Context context) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(final ItemViewHolder holder, int position) {
            final DialogBean dialogBean = items.get(position);
            // An entry shows a red dot while its SpUtils flag reads false. Ids 3, 4, 5, 6 and 12
            // each map to their own key, and other ids never show one.
            if ((dialogBean.getId() == 3 && !SpUtils.getBoolean(context, "live_add_lock")) ||
                    (dialogBean.getId() == 4 && !SpUtils.getBoolean(context, "live_set_no")) ||
                    (dialogBean.getId() == 5 && !SpUtils.getBoolean(context, "live_room_set")) ||
                    (dialogBean.getId() == 6 && !SpUtils.getBoolean(context, "live_more_share")) ||
                    (dialogBean.getId() == 12 && !SpUtils.getBoolean(context, "live_set_hi"))) {
                holder.redDot.setVisibility(View.VISIBLE);
            }
            holder.icon.setImageResource(dialogBean.getDrawableId());
            holder.nameText.setText(dialogBean.getItemName());
            holder.itemView.setOnClickListener(view -> {
                // selectedId is set before dismiss() so that onDismiss already sees the new id.
                selectedId = dialogBean.getId();
                dialog.dismiss();
                // Storing true marks the entry as seen, so its red dot is not shown when the
                // dialog is built again.
                if (dialogBean.getId() == 3) {
                    SpUtils.putBoolean(context, "live_add_lock", true);
                    holder.redDot.setVisibility(View.GONE);
                } else if (dialogBean.getId() == 4) {
                    holder.redDot.setVisibility(View.GONE);
                    SpUtils.putBoolean(context, "live_set_no", true);
                } else if (dialogBean.getId() == 5) {
                    holder.redDot.setVisibility(View.GONE);
                    SpUtils.putBoolean(context, "live_room_set", true);
                } else if (dialogBean.getId() == 6) {
                    holder.redDot.setVisibility(View.GONE);
                    SpUtils.putBoolean(context, "live_more_share", true);
                } else if (dialogBean.getId() == 12) {
                    holder.redDot.setVisibility(View.GONE);
                    SpUtils.putBoolean(context, "live_set_hi", true);
                }
            });
        }

        @Override
        public DialogAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent,
                                                               int viewType) {
            // Inflated with a null parent, so the item layout is not measured against the grid at
            // inflation time.
            View view = View.inflate(context, R.layout.dialog_item, null);
            return new ItemViewHolder(view);
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {

            private ImageView icon;
            private TextView nameText;
            private ImageView redDot;

            public ItemViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.item_icon);
                nameText = itemView.findViewById(R.id.tv_item_name);
                redDot = itemView.findViewById(R.id.iv_red_dot);
            }

        }

    }
}
