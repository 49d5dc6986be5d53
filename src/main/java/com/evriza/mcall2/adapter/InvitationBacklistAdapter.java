/*
 * Shows the invitation leaderboard: each row gets a rank marker, avatar, nickname, rebate income
 * and invite count. Tapping the whole row opens that user's profile. The row position, not the
 * item's r_Number, decides whether a medal image or the numeric text is visible and which
 * background is used; r_Number only supplies the text. Every branch sets both views' visibility
 * because rows are recycled.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evriza.mcall2.entity.bean.InvitationListBean;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.view.roundimage.RoundedImageView;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class InvitationBacklistAdapter extends BaseQuickAdapter<InvitationListBean.RankDataBean, BaseViewHolder> {
    private Context context;

    public InvitationBacklistAdapter(Context context) {
        super(R.layout.item_invitation_backlist);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final InvitationListBean.RankDataBean item) {
        LinearLayout ll_main = (LinearLayout) helper.getView(R.id.ll_main);//背景
        TextView tv_num = (TextView) helper.getView(R.id.tv_num);//排名数字
        RoundedImageView img_head = (RoundedImageView) helper.getView(R.id.img_head);//头像
        TextView tv_nick_name = (TextView) helper.getView(R.id.tv_nick_name);//昵称
        TextView tv_income = (TextView) helper.getView(R.id.tv_income);//收益
        TextView tv_InviteCount = (TextView) helper.getView(R.id.tv_InviteCount);//邀人数
        ImageView iv_num = (ImageView)helper.getView(R.id.iv_num);//排名图片

        String smallDataUrl = item.getSmallDataUrl();
        String nickName = item.getNickName();
        int r_Number = item.getR_Number();
        String inviteCount = item.getInviteCount();//邀请人数
        String rebateMoney = item.getRebateMoney();//邀请收益


        // This position is read once and drives both the medal switch and the background choice.
        // Positions 0, 1 and 2 get medal images and the highlighted background, and every later
        // position shows tv_num instead.
        int adapterPosition = helper.getAdapterPosition();

        switch (adapterPosition){
            case 0://第一名
                tv_num.setVisibility(View.GONE);
                iv_num.setVisibility(View.VISIBLE);
                iv_num.setImageResource(R.drawable.icon_invitation_rank1);
                break;
            case 1://第二名
                tv_num.setVisibility(View.GONE);
                iv_num.setVisibility(View.VISIBLE);
                iv_num.setImageResource(R.drawable.icon_invitation_rank2);
                break;
            case 2://第三名
                tv_num.setVisibility(View.GONE);
                iv_num.setVisibility(View.VISIBLE);
                iv_num.setImageResource(R.drawable.icon_invitation_rank3);
                break;
            default:
                tv_num.setVisibility(View.VISIBLE);
                iv_num.setVisibility(View.GONE);
                break;
        }
        // When r_Number is 0, tv_num is cleared.
        if(r_Number != 0){
            // The number is written even on the top three rows, where tv_num is hidden. Example:
            // r_Number 7 gives "7".
            tv_num.setText(""+r_Number);
        }else {
            tv_num.setText("");
        }
        ImageLoader.getInstance().loadImage(context,img_head,smallDataUrl);
        // String concatenation turns a null nickname or rebate into the text "null" rather than an
        // empty field.
        tv_nick_name.setText(""+nickName);
        tv_income.setText(""+rebateMoney);
        // Example: an inviteCount of "5" gives "共邀请5人".
        tv_InviteCount.setText("共邀请"+inviteCount+"人");

        //置顶的用特殊背景
        if (adapterPosition <=2){
            ll_main.setBackgroundResource(R.drawable.shape_invitation_backprize_item_bg);
        }else {
            ll_main.setBackgroundResource(R.drawable.shape_invitation_backprize_item_alpha_bg);
        }

        // A new listener replaces the old one on each bind, so the captured item always matches
        // the row now shown. It passes "" and 6, the same arguments the two invitation record
        // adapters use.
        ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MCallHelper.toUserInfoActivity(context,item.getUserID(),"",6);
            }
        });
    }
}
