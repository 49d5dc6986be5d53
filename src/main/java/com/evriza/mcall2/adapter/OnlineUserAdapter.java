/*
 * Binds each online user of a live room into a row showing avatar, name, an optional role tag and
 * an optional introduction. The checks run in a fixed order: anonymous first, then connected, then
 * room owner, then an ordinary user.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.evriza.mcall2.entity.bean.LiveOnlineListBean;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class OnlineUserAdapter extends BaseQuickAdapter<LiveOnlineListBean.OnlyOneDataBean,BaseViewHolder> {


    private Context context;

    public OnlineUserAdapter(Context context) {
        super(R.layout.online_user_item);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveOnlineListBean.OnlyOneDataBean item) {
        ImageView img_avatar=helper.getView(R.id.img_avatar);
        ImageLoader.getInstance().loadImage(context,img_avatar,item.getDataUrl());
        // An anonymous user is always shown with the fixed guest name and no tag, whatever its
        // other flags are.
        if (item.getIsAnonymous()==1) {//是否匿名用户
            helper.setText(R.id.tv_name, "游客");
            helper.setVisible(R.id.tv_tag,false);
        }else{
            // Being connected is checked before being the owner. A user with both flags set shows
            // the connected tag.
            if(item.getIsConnecter()==1) {  //是否正在连线
                helper.setText(R.id.tv_name, item.getNickName());
                helper.setVisible(R.id.tv_tag,true);
                helper.setText(R.id.tv_tag,"连线");
            }else {
                if (item.getIsLiveUser() == 1) {//是否房主
                    helper.setText(R.id.tv_name, item.getNickName());
                    helper.setVisible(R.id.tv_tag, true);
                    helper.setText(R.id.tv_tag, "房主");
                }else {
                    helper.setText(R.id.tv_name, item.getNickName());
                    helper.setVisible(R.id.tv_tag,false);
                }
            }
        }
        // Both null and empty introductions hide the introduction view. Every row sets that view's
        // visibility, so a recycled row can't keep an old introduction visible.
        if (TextUtils.isEmpty(item.getIntroduce())) {
            helper.setVisible(R.id.tv_introduce, false);
        }else {
            helper.setText(R.id.tv_introduce, item.getIntroduce());
            helper.setVisible(R.id.tv_introduce,true);
        }
    }
}
