/*
 * Binds each reminder item to one row, showing avatar, nickname, time, and either a text body or a
 * voice bubble, with the description line beneath. The description line also holds the path of a
 * second "source" voice. Tapping the voice bubble or the source bubble starts the shared
 * MusicPlayer with a per-item id and the path. It then posts a PlayerItemContentEvent on the
 * default EventBus, so other listeners learn who is speaking and which dynamic it belongs to.
 */
package com.evriza.mcall2.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evriza.mcall2.MCallApplication;
import com.evriza.mcall2.entity.bean.DynamicRemindBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.PlayerItemContentEvent;
import com.evriza.mcall2.player.MusicPlayer;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mh.R;
import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.EventBus;

public class DynamicRemindAdapter extends BaseQuickAdapter<DynamicRemindBean.OnlyOneDataBean,BaseViewHolder>{

    /**
     * Context for loading the avatar image and for sizing the voice bubble. It is kept for the
     * adapter's lifetime.
     */
    private Activity activity;

    public DynamicRemindAdapter(Activity activity) {
        super(R.layout.comment_me_item);
        this.activity=activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final DynamicRemindBean.OnlyOneDataBean item) {
        // Registers the avatar and both voice areas for the adapter's child-click callbacks, and
        // this runs again on every bind.
        helper.addOnClickListener(R.id.img_avatar).addOnClickListener(R.id.rl_voice).addOnClickListener(R.id.rl_sourceVoice);
        ImageView avatar=(ImageView)helper.getView(R.id.img_avatar);
        TextView ageAndSex=(TextView)helper.getView(R.id.txt_ageAndSex);
        final TextView oneContent=(TextView)helper.getView(R.id.txt_oneContent);
        RelativeLayout voice=(RelativeLayout)helper.getView(R.id.rl_voice);
        final ImageView playIcon=(ImageView)helper.getView(R.id.img_playIcon);
        RelativeLayout sourseVoice=(RelativeLayout)helper.getView(R.id.rl_sourceVoice);
        final ImageView sourcePlayIcon=(ImageView)helper.getView(R.id.img_sourcePlayIcon);
        // Each bind sets fresh listeners that capture this row's item and icon. A recycled view
        // therefore plays the item it currently shows.
        voice.setOnClickListener(v -> playVoice(item, playIcon,v));
        sourseVoice.setOnClickListener(v -> playSourceVoice(item, sourcePlayIcon,v));
        ImageLoader.getInstance().loadCircleImage(activity, avatar, item.getSmallDataUrl());
        helper.setText(R.id.txt_nickName, item.getNickName());
        helper.setText(R.id.txt_time, item.getAddTime());

        // An isVoice value of 1 selects the voice layout and any other value shows the text
        // layout. Both branches set the visibility of the text view and the voice bubble, so a
        // recycled row never shows both.
        if (item.getIsVoice()==1) {
            helper.setVisible(R.id.txt_content,false);
            helper.setVisible(R.id.rl_voice,true);
            String voiceLength="";
            // A length of 0 leaves the bubble at its current width and the label empty. Otherwise
            // a length of 12 gives the label 12''.
            if (item.getVoiceLength()!=0){
                AppUtils.setBgWidthByVoiceLength(activity, voice, item.getVoiceLength(), 345, 59, 60, 2);
                voiceLength=item.getVoiceLength()+"''";
            }
            helper.setText(R.id.txt_voiceLength, voiceLength);
            // The holder is keyed by the AutoID, the same key playVoice starts, so a recycled row
            // shows the right play or pause icon.
            MusicPlayer.getInstance().checkCurrentHolder(item.getAutoID()+"", playIcon, R.drawable.pink_play_icon, R.drawable.pink_pause_icon, null);
        }else{
            helper.setText(R.id.txt_content,item.getContent());
            helper.setVisible(R.id.txt_content,true);
            helper.setVisible(R.id.rl_voice,false);
        }
        // Set in both branches, so the row always shows the description text.
        helper.setText(R.id.txt_oneContent, item.getDescription());
    }

    // Plays the voice stored in the description, attributed to the current user
    private static void playSourceVoice(DynamicRemindBean.OnlyOneDataBean item, ImageView view,View v) {
        Logger.d("source path =" + item.getDescription());
        // The player id is the item id and the user id joined by a colon (12 and "34" give "12:34"),
        // keeping it apart from the plain id used in playVoice.
        MusicPlayer.getInstance().init(item.getAutoID()+":"+User.getInstance().getUserId(), MCallApplication.getInstance().getContext(), item.getDescription(), view, R.drawable.pink_play_icon, R.drawable.pink_pause_icon, null);
        // Sends the current user's nickname, id and avatar, not the item sender's, together with
        // the item's dynamic id.
        EventBus.getDefault().post(new PlayerItemContentEvent(User.getInstance().getNickName(), 2, User.getInstance().getUserId(), User.getInstance().getHeadImg(), -1, item.getDynamicID(),-1));
    }


    // Plays the voice stored in the content, attributed to the item's sender
    private static void playVoice(DynamicRemindBean.OnlyOneDataBean item, ImageView view,View v) {
        Logger.d("path =" + item.getContent());
        MusicPlayer.getInstance().init(item.getAutoID()+"", MCallApplication.getInstance().getContext(), item.getContent(), view, R.drawable.pink_play_icon, R.drawable.pink_pause_icon, null);
        // Sends the sender's nickname, numeric user id as a string, and avatar URL.
        EventBus.getDefault().post(new PlayerItemContentEvent(item.getNickName(), 2, item.getUserID()+"", item.getSmallDataUrl(), -1, item.getDynamicID(),-1));
    }

}
