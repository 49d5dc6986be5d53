/*
 * Lists candidate users for a multi-party call. Each bind fills the avatar, name, an age tag
 * coloured by sex, a role tag from MCallHelper, a VIP marker, the fee and a voice-intro row. It
 * also sets the add button from the shared static selectedUserInfos map and the user's call
 * status. The map is public and static, so other code, such as MultiCallSelectAdapter's delete
 * handler, edits the same selection, and every rebind re-derives item.isSelected from it. Voice
 * clicks drive the MusicPlayer singleton and post a PlayerItemContentEvent. Binding the first row
 * can trigger a two-page guide overlay until a SpUtils flag records that it was shown.
 */
package com.evriza.mcall2.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evriza.mcall2.MCallApplication;
import com.evriza.mcall2.entity.bean.IndexBean;
import com.evriza.mcall2.entity.event.PlayerItemContentEvent;
import com.evriza.mcall2.player.MusicPlayer;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.SpUtils;
import com.evriza.mcall2.view.PlayTimeFormatter;
import com.evriza.mcall2.view.voiceLine.HorVoiceView;
import com.evriza.mh.R;
import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class MultiCallAdapter extends BaseQuickAdapter<IndexBean.OnlyOneDataBean, BaseViewHolder> {

    private final Context context;
    /**
     * Keyed by userID; a non-null entry means the user is chosen for the call. It outlives any
     * single adapter instance.
     */
    public static Map<String, IndexBean.OnlyOneDataBean> selectedUserInfos = new HashMap<>();


    public MultiCallAdapter(Context context) {
        super(R.layout.multicall_list_item);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, IndexBean.OnlyOneDataBean item) {
        // Child clicks registered here reach the host through the adapter's child click listener.
        helper.addOnClickListener(R.id.btn_add);
        helper.addOnClickListener(R.id.rl_voice);
        ImageView imgHead = helper.getView(R.id.img_head);
        ImageLoader.getInstance().loadImage(context, imgHead, item.getSmallDataUrl());
        helper.setText(R.id.txt_name, item.getNickName());
        TextView txtAgeAndSex = helper.getView(R.id.txt_ageAndSex);
        TextView txtAngel = helper.getView(R.id.txt_angel);
        helper.setText(R.id.txt_ageAndSex, String.valueOf(item.getAge()));
        int strResource;
        if (item.getSex() == 1) {
            txtAgeAndSex.setCompoundDrawablesWithIntrinsicBounds(R.drawable.man, 0, 0, 0);
            strResource = R.drawable.tag_light_blue;

        } else {
            txtAgeAndSex.setCompoundDrawablesWithIntrinsicBounds(R.drawable.woman, 0, 0, 0);
            strResource = R.drawable.tag_light_pink;
        }
        txtAgeAndSex.setBackgroundResource(strResource);
        txtAngel.setBackgroundResource(strResource);
        MCallHelper.showAngleTag(item.getSex(), item.getRoleID(), item.getUserLevel(), txtAngel);

        TextView txtVip = helper.getView(R.id.txt_vip);
        if (item.isIsVip()) {
            txtVip.setVisibility(View.VISIBLE);
        } else {
            txtVip.setVisibility(View.GONE);
        }
        //加入多方通话按钮的选中与可用状态
        TextView btnAdd = helper.getView(R.id.btn_add);
        // Re-enabled on every bind because a recycled row may still be disabled from a previous
        // user.
        btnAdd.setEnabled(true);
        // Selection comes only from the shared map, so a user removed elsewhere shows as
        // unselected after the next bind.
        if (selectedUserInfos.get(item.getUserID()) == null) {
            item.setSelected(false);
            btnAdd.setSelected(false);
        } else {
            item.setSelected(true);
            btnAdd.setSelected(true);
        }
        // Call-status check runs after the map lookup and wins. A user whose status fails is
        // disabled and deselected on screen even while still present in the map.
        if (!MCallHelper.getMulticallUserState(item.getCallStatus())) {
            btnAdd.setEnabled(false);
            item.setSelected(false);
            btnAdd.setSelected(false);
        }
        //改变加入多方通话的模式按钮
        btnAdd.setText(MCallHelper.getMulticallUserState(context, item.getCallStatus(), item.isSelected()));

        //资费（测试账号隐藏）
        TextView txtMoney = helper.getView(R.id.txt_feeamount);

        // Test accounts get INVISIBLE rather than GONE, keeping the row's layout space. Otherwise
        // a fee of 10 shows as 10 followed by the unit suffix.
        if (!MCallHelper.isTestAccount()) {
            txtMoney.setVisibility(View.VISIBLE);
            txtMoney.setText(item.getFeeAmount() + "声币/分钟");
        } else {
            txtMoney.setVisibility(View.INVISIBLE);
        }
        //聊天语音播放
        RelativeLayout rlVoice = helper.getView(R.id.rl_voice);
        TextView txtPlayTime = helper.getView(R.id.txt_voiceLength);
        // The voice row appears only with a non-empty media URL. Within it, the length label is
        // shown only for a non-zero length, which is passed to PlayTimeFormatter as a string.
        if (!TextUtils.isEmpty(item.getMediaUrl())) {
            rlVoice.setVisibility(View.VISIBLE);
            if (item.getMediaLength() != 0) {
                txtPlayTime.setVisibility(View.VISIBLE);
                txtPlayTime.setText(PlayTimeFormatter.getInstance().setPlayTime(item.getMediaLength() + ""));
            } else {
                txtPlayTime.setVisibility(View.GONE);
            }
        } else {
            rlVoice.setVisibility(View.GONE);
        }

        // The play-state check runs on every bind so a recycled icon shows the state for this
        // row's userID rather than the previous occupant's.
        ImageView imgPlayIcon = helper.getView(R.id.img_playIcon);
        //切换item 判断是否在播放
        MusicPlayer.getInstance().checkCurrentHolder(item.getUserID(), imgPlayIcon, R.drawable.yellow_play_icon, R.drawable.yellow_pause_icon, null);

        // Each bind installs a listener holding this row's item and icon; no voice-line view is
        // passed.
        rlVoice.setOnClickListener(new VoiceClickListener(helper.getLayoutPosition(), item, imgPlayIcon, null));


        // Only adapter position 0 can trigger the guide, and only while the flag is unset. Posting
        // to itemView defers it until the row is laid out, so the highlight has real bounds. The
        // flag is written only when the second page inflates, so a guide closed earlier can appear
        // on a later bind.
        if (helper.getAdapterPosition() == 0 && !SpUtils.getBoolean(context, "is_first_show_group_chat_guide", false)) {
            helper.itemView.post(() -> showGroupChatGuide(helper));
        }
    }

    /**
     * Casts context to Activity to find the footer and host the guide, so the adapter must be
     * built with an Activity. Page one highlights the row; page two highlights the footer and is
     * dismissed only via tvGot. Both pages share the same 600 ms fade-in and fade-out animations.
     */
    private void showGroupChatGuide(BaseViewHolder helper) {
        View footer = (((Activity) context).findViewById(R.id.rl_multi_call_footer));
        Animation enterAnimation = new AlphaAnimation(0f, 1f);
        enterAnimation.setDuration(600);
        enterAnimation.setFillAfter(true);

        Animation exitAnimation = new AlphaAnimation(1F, 0F);
        exitAnimation.setDuration(600);
        exitAnimation.setFillAfter(true);
        NewbieGuide.with((Activity) context)
                .setLabel("guide2")
                .alwaysShow(true)
                .addGuidePage(
                        com.app.hubert.guide.model.GuidePage.newInstance()
                                .addHighLight(helper.itemView)
                                .setLayoutRes(R.layout.layer_call_remind)
                                .setEnterAnimation(enterAnimation)
                                .setExitAnimation(exitAnimation)
                )
                .addGuidePage(
                        com.app.hubert.guide.model.GuidePage.newInstance()
                                .addHighLight(footer)
                                .setLayoutRes(R.layout.layer_call_remind_next, R.id.tvGot)
                                .setEverywhereCancelable(false)
                                .setEnterAnimation(enterAnimation)
                                .setExitAnimation(exitAnimation)
                                .setOnLayoutInflatedListener(new com.app.hubert.guide.listener.OnLayoutInflatedListener() {
                                    // Called when the second page's layout inflates; persisting
                                    // the flag here stops later first-row binds from showing the
                                    // guide again.
                                    @Override
                                    public void onLayoutInflated(View view, Controller controller) {
                                        com.orhanobut.logger.Logger.d("蒙层进来了 ----- 1111");
                                        SpUtils.putBoolean(context, "is_first_show_group_chat_guide",true);
                                    }
                                })
                ).show();

    }

    /**
     * Returns the live static map itself, so removals by callers change the selection every
     * MultiCallAdapter reads.
     */
    public static Map<String, IndexBean.OnlyOneDataBean> getSelectedUserInfos() {
        return selectedUserInfos;
    }


    class VoiceClickListener implements View.OnClickListener {
        private HorVoiceView voiceView;
        private ImageView playIcon;
        private IndexBean.OnlyOneDataBean holderBean;

        public VoiceClickListener(int position, IndexBean.OnlyOneDataBean holderBean, ImageView playIcon, HorVoiceView voiceView) {
            this.holderBean = holderBean;
            this.playIcon = playIcon;
            this.voiceView = voiceView;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rl_voice:

                    MusicPlayer.getInstance().init(String.valueOf(holderBean.getUserID()), MCallApplication.getInstance().getContext(), holderBean.getMediaUrl(), playIcon, R.drawable.yellow_play_icon, R.drawable.yellow_pause_icon, voiceView);
                    EventBus.getDefault().post(new PlayerItemContentEvent(holderBean.getNickName(), 0, holderBean.getUserID(), holderBean.getSmallDataUrl(), -1, -1, -1));
                    break;
            }
        }
    }

}
