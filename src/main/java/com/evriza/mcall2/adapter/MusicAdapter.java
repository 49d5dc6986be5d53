/*
 * Binds hall list rows into hall_list_item: avatar, online state, age/sex and role tags, author
 * info, VIP badge, a call-status icon, and either a signature line or a voice-clip entry. The city
 * and location dot are shown only when listType is the nearby list. Tapping the clip area starts
 * playback through the shared MusicPlayer, posts a PlayerItemContentEvent, and registers a status
 * callback. That callback swaps the row's static icon for an animated bar chart while playing and
 * back on completion. Tapping the row opens the user's profile with a title chosen by listType and
 * records a page-view stat timed from lastPvTime.
 */
package com.evriza.mcall2.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evriza.mcall2.MCallApplication;
import com.evriza.mcall2.entity.bean.IndexBean;
import com.evriza.mcall2.entity.event.PlayerItemContentEvent;
import com.evriza.mcall2.player.MusicPlayer;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.StatisticsUtils;
import com.evriza.mcall2.view.roundimage.RoundedImageView;
import com.evriza.mcall2.view.voiceLine.BarChartView;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.orhanobut.logger.Logger;
import org.greenrobot.eventbus.EventBus;

@SuppressWarnings({"deprecation", "UnusedDeclaration"})
public class MusicAdapter extends BaseQuickAdapter<IndexBean.OnlyOneDataBean, BaseViewHolder> {
    private Activity activity;
    // Compared against the 101 to 104 constants below. Any other value still opens the profile,
    // with an empty title.
    private int listType;
    // Epoch seconds. Reset by every row's rl_main tap, so each PV duration measures from the
    // previous profile open made through this adapter.
    private long lastPvTime;
    // Only reported in the PV stat. Profile navigation always passes 6 as its page argument.
    private int fromPage;
    //我推荐给你
    private final int typeRecommend = 101;
    //潜力新声
    private final int typeVoice = 102;
    //免费爆聊
    private final int typeFree = 103;
    //附近的人
    private final int typeNearby = 104;

    // This constructor leaves fromPage at 0. The first PV it reports measures from construction.
    public MusicAdapter(Activity activity, int listType) {
        super(R.layout.hall_list_item);
        this.listType = listType;
        this.activity = activity;
        this.lastPvTime = System.currentTimeMillis() / 1000;
    }

    public MusicAdapter(Activity activity, int listType, int fromPage) {
        super(R.layout.hall_list_item);
        this.listType = listType;
        this.activity = activity;
        this.lastPvTime = System.currentTimeMillis() / 1000;
        this.fromPage = fromPage;
    }

    @Override
    protected void convert(BaseViewHolder helper, IndexBean.OnlyOneDataBean item) {

        RoundedImageView imgAvatar = (RoundedImageView) helper.getView(R.id.img_avatar);
        TextView ageTag = (TextView) helper.getView(R.id.tv_ageTag);
        TextView identityTag = (TextView) helper.getView(R.id.tv_identityTag);
        ImageView animView = (ImageView) helper.getView(R.id.item_anim);
        ImageView txt_status = (ImageView) helper.getView(R.id.txt_status);
        TextView txt_author = (TextView) helper.getView(R.id.txt_author);
        ImageLoader.getInstance().loadImage(activity, imgAvatar, item.getSmallDataUrl(), R.drawable.default_app_bg);
        ImageView iv_dot = (ImageView) helper.getView(R.id.iv_dot);
        // Sets the dot for online users, but the listType block below makes the final decision on
        // the dot.
        if (item.isIsOnline()) {
            helper.setVisible(R.id.txt_online, true);
            iv_dot.setVisibility(View.VISIBLE);
        } else {
            helper.setVisible(R.id.txt_online, false);
            iv_dot.setVisibility(View.GONE);
        }
        helper.setText(R.id.txt_nickName, item.getNickName());
        MCallHelper.showAgeSexTag(item.getAge(), item.getSex(), ageTag);
        MCallHelper.showAngleTag(item.getSex(), item.getRoleID(), item.getUserLevel(), identityTag);
        MCallHelper.showAuthorInfo(txt_author, item.getLiveType());
        TextView txtCity = (TextView) helper.getView(R.id.tv_city);
        // Final dot state: nearby, with a city and online gives visible. Nearby and offline leaves
        // it gone from the step above. Nearby with no city, or any other list, gives gone.
        if (listType == typeNearby) {
            if (!TextUtils.isEmpty(item.getCity())) {
                txtCity.setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_city, item.getCity());
                if (item.isIsOnline()) {
                    iv_dot.setVisibility(View.VISIBLE);
                }
            } else {
                iv_dot.setVisibility(View.GONE);
            }
        } else {
            txtCity.setVisibility(View.GONE);
            iv_dot.setVisibility(View.GONE);
        }
        ImageView txtVip = (ImageView) helper.getView(R.id.tv_vipTag);
        if (item.isIsVip()) {
            txtVip.setVisibility(View.VISIBLE);
        } else {
            txtVip.setVisibility(View.GONE);
        }
        ImageView status = (ImageView) helper.getView(R.id.txt_status);
        Logger.d("当前通话状态 --- " + item.getCallStatus());
        //判断通话状态
        if (item.getCallStatus() == 5 && MCallHelper.isSpeciallyInviteAnchor(item.getLiveType())) {
            status.setVisibility(View.GONE);
        } else {
            status.setVisibility(View.VISIBLE);
            switch (item.getCallStatus()) {
                case -1:
                case 7:
                case 9:
                case 3:
                case 1:
                case 6:
                case 4:
                case 8:
                    status.setImageResource(R.drawable.no_call);
                    break;
                //通话中
                case 2:
                    status.setImageResource(R.drawable.out_ing);
                    break;
                default:
                    status.setVisibility(View.GONE);
                    break;
            }
        }
        Logger.d("个性签名 ---- " + item.getMyTips());
        Logger.d("个性签名 ---- " + item.getMediaUrl());
        // Precedence: a voice clip wins whenever a media URL exists, and the signature text shows
        // only without one. With neither, a default line is shown. The clip length is suffixed
        // with two quotes, so 15 shows as 15''.
        if (!TextUtils.isEmpty(item.getMyTips()) && !TextUtils.isEmpty(item.getMediaUrl())) {
            helper.setVisible(R.id.txt_signature, false);
            helper.setVisible(R.id.layout_music, true);
            helper.setText(R.id.id_voice_length, item.getMediaLength() + "''");
        } else if (!TextUtils.isEmpty(item.getMyTips())) {
            helper.setVisible(R.id.txt_signature, true);
            helper.setVisible(R.id.layout_music, false);
            helper.setText(R.id.txt_signature, item.getMyTips());
        } else if (!TextUtils.isEmpty(item.getMediaUrl())) {
            helper.setVisible(R.id.txt_signature, false);
            helper.setVisible(R.id.layout_music, true);
            helper.setText(R.id.id_voice_length, item.getMediaLength() + "''");
        } else {
            helper.setVisible(R.id.txt_signature, true);
            helper.setVisible(R.id.layout_music, false);
            helper.setText(R.id.txt_signature, "有你的陪伴，生活才会更加美好");
        }
        BarChartView barChartView=(BarChartView) helper.getView(R.id.listening_anima);
        // Both state drawables are R.drawable.anim, so the icon image itself does not change
        // between playing and paused.
        MusicPlayer.getInstance().checkCurrentHolder(item.getUserID(), animView, R.drawable.anim, R.drawable.anim, null);
        // One listener per bind holds this row's item, icon and bar chart. The clip layout and the
        // row share it, and onClick branches on view id.
        MusicClickListener listener = new MusicClickListener(item, animView, barChartView);
        helper.getView(R.id.layout_music).setOnClickListener(listener);
        helper.getView(R.id.rl_main).setOnClickListener(listener);
    }

    // Non-static inner class: it reads listType, activity and fromPage and updates the adapter's
    // lastPvTime.
    class MusicClickListener implements View.OnClickListener {
        private IndexBean.OnlyOneDataBean bean;
        private ImageView icon;
        private BarChartView barChart;
        public MusicClickListener(IndexBean.OnlyOneDataBean bean, ImageView icon,BarChartView barChart) {
            this.bean = bean;
            this.icon = icon;
            this.barChart=barChart;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_music:  //播放录音
                    Logger.d("点击了 ---- " + v.getId());
                    MusicPlayer.getInstance().init(bean.getUserID(), MCallApplication.getInstance().getContext(), bean.getMediaUrl(), icon, R.drawable.anim
                            , R.drawable.anim, null);
                    // The event carries the nickname, the user ID and the avatar URL, with 0 and
                    // three −1 values as its fixed arguments.
                    EventBus.getDefault().post(new PlayerItemContentEvent(bean.getNickName(), 0, bean.getUserID(), bean.getSmallDataUrl(), -1, -1, -1));
                    // Registered on the shared player after each clip tap, bound to the tapped
                    // row's icon and chart.
                    MusicPlayer.getInstance().setOnPlayStatusCallBack(new MusicPlayer.PlayStatusCallback() {
                        @Override
                        public void onPlay() {
                            Logger.d("播放音乐 ---- 开始播放");
                            // onPlay shows and starts the chart and hides the icon. onCompletion
                            // reverses this. onPause only logs, so a paused row keeps showing the
                            // chart.
                            barChart.clearAnimation();
                            barChart.setVisibility(View.VISIBLE);
                            barChart.start();
                            icon.clearAnimation();
                            icon.setVisibility(View.GONE);
                        }

                        @Override
                        public void onPause() {
                            Logger.d("播放音乐 ---- 暂停播放");
                        }

                        @Override
                        public void onCompletion() {
                            Logger.d("播放音乐 ---- 播放完成");
                            barChart.stop();
                            barChart.clearAnimation();
                            icon.setVisibility(View.VISIBLE);
                            barChart.clearAnimation();
                            barChart.setVisibility(View.GONE);

                        }
                    });
                    break;
                case R.id.rl_main:
                    String title = "";
                    // The free-call list uses the overload with a true flag and its own fixed
                    // title. Every branch passes 6 as the page.
                    switch (listType) {
                        case typeRecommend:
                            title = "人气推荐";
                            MCallHelper.toUserInfoActivity(activity, bean.getUserID(), title, 6);
                            break;
                        case typeVoice:
                            title = "潜力心声";
                            MCallHelper.toUserInfoActivity(activity, bean.getUserID(), title, 6);
                            break;
                        case typeFree:
                            MCallHelper.toUserInfoActivity(activity, bean.getUserID(), true, "免费通话", 6);
                            break;
                        case typeNearby:
                            title = "附近的人";
                            MCallHelper.toUserInfoActivity(activity, bean.getUserID(), title, 6);
                            break;
                        default:
                            MCallHelper.toUserInfoActivity(activity, bean.getUserID(), title, 6);
                    }
                    long nowTime = System.currentTimeMillis() / 1000;
                    // Duration example: adapter built at 2000s and tapped at 2030s sends 30, and
                    // the next tap measures from 2030.
                    StatisticsUtils.savePV(MCallHelper.getCurrentAccount(), "", 6, fromPage, 20, nowTime - lastPvTime, 0, 0, "首页跳转个人主页", "");
                    lastPvTime = nowTime;
                    break;
            }
        }
    }

}
