/*
 * Renders a message thread: the add time goes in the warning text, the message body goes either in
 * a plain text bubble or in an image card, and a link area appears when the entry has an Android
 * URL. Clicks on both head images and the link area go to a MessageClickListener. That listener
 * keeps the adapter position from bind time, looks the entry up in mData when clicked, and
 * branches on the clicked view's id. The readOnly flag comes from the constructor or notifyData,
 * and it only blocks the two head-image branches.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evriza.mcall2.activity.MyInformationActivity;
import com.evriza.mcall2.entity.bean.MessageDetailBean;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.view.roundimage.RoundedImageView;
import com.evriza.mh.R;

public class MessageDetailAdapter extends BaseQuickAdapter<MessageDetailBean.OnlyOneDataBean, BaseViewHolder> {

    private Context context;
    /**
     * 是否只读  true 只读，false可以操作
     **/
    private boolean readOnly;


    public MessageDetailAdapter(Context context, boolean readOnly) {
        super(R.layout.message_detail_item);
        this.context = context;
        this.readOnly = readOnly;
    }


    @Override
    protected void convert(BaseViewHolder helper, MessageDetailBean.OnlyOneDataBean item) {
        RelativeLayout rlCallRecord = helper.getView(R.id.rl_from_user);
        ImageView imgLeft = helper.getView(R.id.img_from_head);
        // A new listener is built on every bind, so a recycled row always carries the position of
        // the entry it currently shows.
        imgLeft.setOnClickListener(new MessageClickListener(helper.getAdapterPosition()));
        TextView txtLeftContent = helper.getView(R.id.txt_from_msg);
        ImageView imgLeftGift = helper.getView(R.id.img_from_gift);
        RelativeLayout rlRightRecord = helper.getView(R.id.rl_current_user);
        ImageView imgRight = helper.getView(R.id.img_current_head);
        imgRight.setOnClickListener(new MessageClickListener(helper.getAdapterPosition()));
        TextView txtRightContent = helper.getView(R.id.txt_current_msg);
        ImageView imgRightGift = helper.getView(R.id.img_current_gift);
        TextView txtWarn = helper.getView(R.id.txt_warn_info);
        View rlGiftRecord = helper.getView(R.id.view_from_bottom);
        RelativeLayout rl_from_msg_url = helper.getView(R.id.rl_from_msg_url);
        LinearLayout layout_horse = helper.getView(R.id.layout_horse);
        TextView tv_horseContent = helper.getView(R.id.tv_horseContent);
        RoundedImageView iv_horseCover = helper.getView(R.id.iv_horseCover);
        txtWarn.setText(item.getAddTime());
        String from = item.getMessage();


        //将转义的换行符还原为真正的换行
        if (!TextUtils.isEmpty(from) && from.contains("\\n")) {
            from = from.replace("\\n", "\n");
        }

        txtLeftContent.setText(from);
        txtLeftContent.setMinWidth(40);
        // A hasImg of 1 hides the plain bubble and puts the same text into layout_horse next to
        // the loaded cover image. Any other value shows the plain bubble and hides the card, which
        // resets rows recycled from image entries.
        if (item.getHasImg() == 1) {
            txtLeftContent.setVisibility(View.GONE);
            layout_horse.setVisibility(View.VISIBLE);
            tv_horseContent.setText(from);
            ImageLoader.getInstance().loadImage(context, iv_horseCover, item.getImgUrl(), R.color.default_photo_bg);
        } else {
            txtLeftContent.setVisibility(View.VISIBLE);
            layout_horse.setVisibility(View.GONE);
        }
        // The link area is shown and clickable only for a non-empty Android URL; its click falls
        // to the default branch of onClick.
        if (!TextUtils.isEmpty(item.getAndRoidUrl())) {
            rl_from_msg_url.setVisibility(View.VISIBLE);
            rl_from_msg_url.setOnClickListener(new MessageClickListener(helper.getAdapterPosition()));
        } else {
            rl_from_msg_url.setVisibility(View.GONE);
        }
    }


    /**
     * Existing listeners read the field when clicked, so the new flag applies to them too; the
     * rebind refreshes every row.
     */
    public void notifyData(boolean isReadOnly) {
        this.readOnly = isReadOnly;
        notifyDataSetChanged();
    }


    /**
     * 消息条目点击事件
     */
    class MessageClickListener implements View.OnClickListener {

        private int position;

        public MessageClickListener(int position) {
            this.position = position;

        }

        @Override
        public void onClick(View v) {
            // Resolves the entry from the adapter's current data at click time, using the position
            // captured when the row was bound.
            MessageDetailBean.OnlyOneDataBean dataBean = mData.get(position);
            switch (v.getId()) {
                case R.id.img_from_head://--记录Item头像跳转----
                    if (readOnly) {
                        return;
                    }
                    MCallHelper.toUserInfoActivity(context, "" + dataBean.getUserID(), "消息");
                    break;
                // The current user's own head logs an analytics event and then opens the
                // personal-information screen. FLAG_ACTIVITY_NEW_TASK allows starting it from a
                // context that is not an Activity.
                case R.id.img_current_head:

                    if (readOnly) {
                        return;
                    }
                    MCallHelper.mobclickAgent(context, "private_page", "头像");
                    Intent intent_mine = new Intent(context, MyInformationActivity.class);
                    intent_mine.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent_mine);
                    break;

                // Reached here only from the link area. It ignores readOnly and hands the entry's
                // Android URL to AppUtils.jumpToTargetView.
                default:
                    AppUtils.jumpToTargetView(dataBean.getAndRoidUrl(), "");
                    break;
            }
        }

    }

}
