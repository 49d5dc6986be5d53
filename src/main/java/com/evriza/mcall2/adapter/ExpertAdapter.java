/*
 * Binds expert rows from IndexBean.OnlyOneDataBean into the hall_expert_item layout: avatar,
 * nickname, age/sex, identity and expert tags, VIP badge, job and specialty text. Consultation
 * time is shown in whole hours: 60 minutes or less shows 1小时, and 150 minutes shows 2小时 because of
 * integer division. Each bound row gets one listener that serves two tap targets. The voice area
 * starts that user's clip through the shared MusicPlayer and posts a PlayerItemContentEvent. The
 * main area opens the user's profile and reports a page-view stat, timed from lastPvTime, which
 * every row shares.
 */
package com.evriza.mcall2.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evriza.mcall2.MCallApplication;
import com.evriza.mcall2.entity.bean.IndexBean;
import com.evriza.mcall2.entity.event.PlayerItemContentEvent;
import com.evriza.mcall2.player.MusicPlayer;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.StatisticsUtils;
import com.evriza.mcall2.view.WrapContentGridLayoutManager;
import com.evriza.mcall2.view.roundimage.RoundedImageView;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.orhanobut.logger.Logger;
import org.greenrobot.eventbus.EventBus;

/**
 * 专家 Adapter
 */

@SuppressWarnings({"deprecation", "UnusedDeclaration"})
public class ExpertAdapter extends BaseQuickAdapter<IndexBean.OnlyOneDataBean, BaseViewHolder> {


    private Activity activity;
    private int fromPage;
    // Epoch seconds. Set at construction and reset on every rl_main tap from any row, so each
    // reported duration is the time since the previous profile opened from this adapter.
    private long lastPvTime;
    // Picks the profile title in onClick: 1 to 5 each map to a fixed title, and any other value
    // sends an empty title.
    private int expertType;

    public ExpertAdapter(Activity activity, int expertType, int fromPage) {
        super(R.layout.hall_expert_item);
        this.expertType = expertType;
        this.activity = activity;
        this.fromPage = fromPage;
        this.lastPvTime = System.currentTimeMillis() / 1000;
    }

    @Override
    protected void convert(BaseViewHolder helper, IndexBean.OnlyOneDataBean item) {
        RoundedImageView imgAvatar = (RoundedImageView) helper.getView(R.id.img_avatar);
        TextView tvAgeTag = (TextView) helper.getView(R.id.tv_ageTag);
        ImageView imgPlayIcon = (ImageView) helper.getView(R.id.img_playIcon);
        TextView txtVoiceLength = (TextView) helper.getView(R.id.txt_voiceLength);
        TextView tvExpertTag = (TextView) helper.getView(R.id.tv_expert_tag);
        RecyclerView hobby_list = (RecyclerView) helper.getView(R.id.hobby_list);
        TextView tv_insert = (TextView) helper.getView(R.id.tv_insert);
        TextView tvIdentityTag = (TextView) helper.getView(R.id.tv_identityTag);
        // A new grid layout manager with 3 columns is created on every bind, including when a
        // recycled holder is rebound.
        hobby_list.setLayoutManager(new WrapContentGridLayoutManager(activity, 3));
        // Each branch sets the visibility explicitly, so a recycled row never keeps the specialty
        // line from a previous item.
        if (!TextUtils.isEmpty(item.getFieldTitle())) {
            tv_insert.setVisibility(View.VISIBLE);
            tv_insert.setText("特长：" + item.getFieldTitle());
        } else {
            tv_insert.setVisibility(View.GONE);
        }
        Logger.d("当前角色 ---- " + item.getRoleID());
        Logger.d("直播角色 ---- " + item.getLiveType());
        // The small avatar URL is normalized with AppUtils.formatPath first. The image load is
        // skipped when the result is empty.
        String path = AppUtils.formatPath(item.getSmallDataUrl());
        if (!TextUtils.isEmpty(path))
            ImageLoader.getInstance().loadImage(activity, imgAvatar, path, R.drawable.default_app_bg);
        helper.setText(R.id.txt_nickName, item.getNickName());
        MCallHelper.showAgeSexTag(item.getAge(), item.getSex(), tvAgeTag);
        MCallHelper.showAuthorInfo(tvIdentityTag, item.getLiveType());
        // The first argument is the constant 1, not the item's sex as MusicAdapter passes.
        MCallHelper.showAngleTag(1, item.getRoleID(), item.getUserLevel(), tvExpertTag);

        ImageView txtVip = (ImageView) helper.getView(R.id.txt_vip);
        if (item.isIsVip()) {
            txtVip.setVisibility(View.VISIBLE);
        } else {
            txtVip.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(item.getJob())) {
            helper.setVisible(R.id.txt_job, false);
        } else {
            helper.setVisible(R.id.txt_job, true);
            helper.setText(R.id.txt_job, item.getJob());
        }
        //设置时间
        helper.setText(R.id.txt_consultationTime, item.getAnswerMinute() <= 60 ? "1小时" : item.getAnswerMinute() / 60 + "小时");
        //动画状态
        MusicPlayer.getInstance().checkCurrentHolder(item.getUserID(), imgPlayIcon, R.drawable.yellow_play_icon, R.drawable.yellow_pause_icon, null);
        // One listener per bind holds this row's item and play icon. Both click targets share it,
        // and onClick branches on the tapped view's id.
        ExpertClickListener listener = new ExpertClickListener(item, imgPlayIcon);
        helper.getView(R.id.rl_voice).setOnClickListener(listener);
        helper.getView(R.id.rl_main).setOnClickListener(listener);
    }

    // A non-static inner class, so it reads and updates the adapter's activity, expertType,
    // fromPage and lastPvTime.
    class ExpertClickListener implements View.OnClickListener {
        private IndexBean.OnlyOneDataBean bean;
        private ImageView icon;

        public ExpertClickListener(IndexBean.OnlyOneDataBean bean, ImageView icon) {
            this.bean = bean;
            this.icon = icon;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {   //播放录音
                case R.id.rl_voice:
                    // Hands the player the user ID, the application context, the clip URL, this
                    // row's icon and the play/pause drawables. The event then carries the
                    // nickname, the user ID and the avatar URL.
                    MusicPlayer.getInstance().init(bean.getUserID(), MCallApplication.getInstance().getContext(), bean.getMediaUrl(), icon, R.drawable.yellow_play_icon
                            , R.drawable.yellow_pause_icon, null);
                    EventBus.getDefault().post(new PlayerItemContentEvent(bean.getNickName(), 0, bean.getUserID(), bean.getSmallDataUrl(), -1, -1, -1));
                    break;
                case R.id.rl_main:
                    Logger.d("rl_main");
                    String title = "";
                    switch (expertType) {
                        case 1:
                            title = "专家-心理咨询";
                            break;
                        case 2:
                            title = "专家-情感解惑";
                            break;
                        case 3:
                            title = "专家-两性健康";
                            break;
                        case 4:
                            title = "专家-美容瘦身";
                            break;
                        case 5:
                            title = "专家-星座八字";
                            break;
                    }
                    // fromPage is passed through both to the profile screen and to the PV record
                    // below.
                    MCallHelper.toUserInfoActivity(activity, bean.getUserID(), title, fromPage);
                    long nowTime = System.currentTimeMillis() / 1000;
                    // The duration argument is seconds since the last profile open. For example,
                    // with the adapter built at 1000s and the tap at 1045s, 45 is sent and
                    // lastPvTime becomes 1045.
                    StatisticsUtils.savePV(MCallHelper.getCurrentAccount(), "", 6, fromPage, 20, nowTime - lastPvTime, 0, 0, "首页跳转个人主页", "");
                    lastPvTime = nowTime;
                    break;
            }
        }
    }


}
