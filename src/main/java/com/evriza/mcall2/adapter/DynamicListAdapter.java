/*
 * Binds each feed post into a RecyclerView row and routes every tap on that row to playback,
 * detail, praise, share, topic, picture preview or a more menu. The base adapter calls convert
 * once per row: it fills avatar, tags, counts, text, an optional voice clip and a picture block,
 * then attaches a fresh DynamicItemClickListener that captures the item, its bind-time position
 * and its voice views. The listType given to the constructor picks the analytics labels,
 * fromPageId and the action-menu type used by those handlers. The praise and share handlers call
 * the server; a successful praise edits the item and refreshes its row through upDateItem. A share
 * reply is kept in the shareBean field and then read by showShareDialog, and lastEventTime is
 * shared across all rows to time page-view records.
 */
package com.evriza.mcall2.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evriza.mcall2.MCallApplication;
import com.evriza.mcall2.activity.VoiceShowDetailActivity;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.dialog.ActionMenuDialog;
import com.evriza.mcall2.dialog.share.ShareDialogFragment;
import com.evriza.mcall2.entity.MediaBean;
import com.evriza.mcall2.entity.ShareInfo;
import com.evriza.mcall2.entity.bean.Base.BaseShareBean;
import com.evriza.mcall2.entity.bean.DymanicSharebean;
import com.evriza.mcall2.entity.bean.DynamicListBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.PlayerItemContentEvent;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.player.MusicPlayer;
import com.evriza.mcall2.util.ApkDownloader;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.DisplayUtil;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.LoadingDialogUtils;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.StatisticsUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mcall2.view.PlayTimeFormatter;
import com.evriza.mcall2.view.WrapContentGridLayoutManager;
import com.evriza.mcall2.view.roundimage.RoundedImageView;
import com.evriza.mcall2.view.voiceLine.BarChartView;
import com.evriza.mcall2.view.voiceLine.ExpandableTextView;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 动态列表适配器
 */
public class DynamicListAdapter extends BaseQuickAdapter<DynamicListBean.OnlyOneDataBean, BaseViewHolder> {

    /**
     * List kind code; the branches below handle 101–105, 201–203, 301 and 302, and it picks
     * fromPageId, click analytics labels, the menu type, and whether the avatar tap opens a
     * profile (105 does nothing).
     */
    private int listType;
    /**
     * Host activity used to load images, start activities, build dialogs and show loading
     * indicators.
     */
    private Activity activity;
    /**
     * Set together with backIndex by setIsBack.
     */
    private boolean isBack;
    private int backIndex;
    /**
     * Filled by fetchShareInfo's reply and read by showShareDialog; being one field for the whole
     * adapter, the latest successful reply is what gets shown.
     */
    private BaseShareBean shareBean;
    /**
     * Kept across calls so that a share tap while the dialog is already visible neither builds nor
     * shows a second one.
     */
    private ShareDialogFragment shareDialog;
    // 数据统计字段
    private long praiseStartTime, lastEventTime;
    /**
     * Page id sent with page-view stats and with the detail-page intent; 25, 26 or 27 for list
     * types 101, 102, 103, and left at the int default 0 for any other type.
     */
    private int fromPageId;

    /**
     * Maps listType to fromPageId; for example a type 102 list gets 26, while a type 201 list
     * keeps 0.
     */
    public DynamicListAdapter(Activity activity, int listType) {
        super(R.layout.dynamics_list_item);
        this.listType = listType;
        this.activity = activity;
        switch (listType) {
            case 101:
                fromPageId = 25;
                break;
            case 102:
                fromPageId =
                        26;
                break;
            case 103:
                fromPageId = 27;
                break;
        }
        // Stored in whole seconds, the unit of every later duration; it is the starting point for
        // the first page-view record made by this adapter.
        lastEventTime = System.currentTimeMillis() / 1000;
    }

    /**
     * Fills one recycled row. Every optional part (top mark, VIP tag, topic, voice block,
     * pictures) sets its visibility in both branches, so a reused view never keeps another item's
     * state.
     */
    @Override
    protected void convert(BaseViewHolder helper, final DynamicListBean.OnlyOneDataBean item) {
        // Registers these child ids with the base adapter's child-click support; the same views
        // also get their own DynamicItemClickListener at the end of this method.
        helper.addOnClickListener(R.id.iv_avatar)
                .addOnClickListener(R.id.iv_comment)
                .addOnClickListener(R.id.tv_commentNum)
                .addOnClickListener(R.id.iv_praise)
                .addOnClickListener(R.id.tv_praiseNum)
                .addOnClickListener(R.id.iv_share)
                .addOnClickListener(R.id.tv_shareNum)
                .addOnClickListener(R.id.iv_topic)
                .addOnClickListener(R.id.tv_topic)
                .addOnClickListener(R.id.tv_content)
                .addOnClickListener(R.id.iv_edit).addOnClickListener(R.id.rl_voice)
                .addOnClickListener(R.id.iv_singlePicture)
                .addOnClickListener(R.id.ll_picture)
                .addOnClickListener(R.id.tv_open)
                .addOnClickListener(R.id.rl_main);
        ImageView img_avatar = helper.getView(R.id.iv_avatar);
        // Avatar comes from the item's small image URL.
        ImageLoader.getInstance().loadImage(activity, img_avatar, item.getSmallDataUrl());
        ImageView ivTop = helper.getView(R.id.iv_top);
        // The top marker shows only when the item is flagged as pinned.
        if (item.isIsTop()) {
            ivTop.setVisibility(View.VISIBLE);
        } else {
            ivTop.setVisibility(View.GONE);
        }
        helper.setText(R.id.tv_nick, item.getNickName());
        TextView tvSex = helper.getView(R.id.tv_ageTag);
        MCallHelper.showSexTag(item.getSex(), tvSex);
        ImageView tvVipTag = helper.getView(R.id.tv_vipTag);
        // Any VIP value above zero shows the tag; zero or negative hides it.
        if (item.getIsVIP() > 0) {
            tvVipTag.setVisibility(View.VISIBLE);
        } else {
            tvVipTag.setVisibility(View.GONE);
        }
        helper.setText(R.id.tv_date, item.getAddTime());
        // Comment, praise and share counts are all shown through DisplayUtil.getFormat.
        helper.setText(R.id.tv_commentNum, String.valueOf(DisplayUtil.getFormat(item.getEvaluateCount())));
        // Praise icon: a value of 1 means liked; any other value shows the unliked icon.
        helper.setImageResource(R.id.iv_praise, item.getIsPraise() == 1 ? R.drawable.dynamics_list_praise : R.drawable.dynamics_list_unpraise);
        helper.setText(R.id.tv_praiseNum, String.valueOf(DisplayUtil.getFormat(item.getSayGoodCount())));
        helper.setText(R.id.tv_shareNum, DisplayUtil.getFormat(item.getShareCount()));
        ExpandableTextView tvContent = helper.getView(R.id.tv_content);
        // The expandable text receives the row's adapter position along with the content.
        tvContent.setText(item.getDynamicContent(), helper.getAdapterPosition());
        // Tapping the text body opens the detail page without the comment popup.
        tvContent.setOnContentClickListener(() -> {
            openDetail(item, helper);
        });
        Logger.d("po =" + helper.getLayoutPosition());
        Logger.d("type =" + listType);
        final ImageView ivTopic = helper.getView(R.id.iv_topic);
        final TextView tvTopic = helper.getView(R.id.tv_topic);
        // Topic icon and title are shown or hidden together, depending on whether the title is
        // non-empty.
        if (!TextUtils.isEmpty(item.getTopicTitle())) {
            ivTopic.setVisibility(View.VISIBLE);
            tvTopic.setVisibility(View.VISIBLE);
            tvTopic.setText(item.getTopicTitle());
        } else {
            ivTopic.setVisibility(View.GONE);
            tvTopic.setVisibility(View.GONE);
        }

        final RelativeLayout rlVoice = helper.getView(R.id.rl_voice);
        final BarChartView waveView = helper.getView(R.id.listening_anim);
        final ImageView musicIcon = helper.getView(R.id.iv_music);

        // A non-empty media URL marks a voice post; the bubble is shown and its length label set.
        if (!TextUtils.isEmpty(item.getMediaUrl())) {
            rlVoice.setVisibility(View.VISIBLE);
            String time = "";
            if (!TextUtils.isEmpty(String.valueOf(item.getMediaLength()))) {
                int paddingWidth = 360;
                int paddingHeight = 75;
                int startWidth = 300;
                int maxDurationLength = 3;
                // Sizes the voice bubble from the clip length using these fixed layout parameters.
                AppUtils.setBgWidthByVoiceLength(activity, rlVoice, item.getMediaLength(), paddingWidth, paddingHeight, startWidth, maxDurationLength);
                PlayTimeFormatter playTimeFormatter = PlayTimeFormatter.getInstance();
                // The length is turned into text before PlayTimeFormatter formats it for the time
                // label.
                time = playTimeFormatter.setPlayTime(item.getMediaLength() + "");
            } else {
                time = " ";
            }
            helper.setText(R.id.tv_voiceTime, time);
        } else {
            rlVoice.setVisibility(View.GONE);
        }

        final LinearLayout llPicture = helper.getView(R.id.ll_picture);
        // Null or empty picture lists hide the whole picture block.
        if (item.getPicList() != null && !item.getPicList().isEmpty()) {
            final RoundedImageView ivPic = helper.getView(R.id.iv_singlePicture);
            RecyclerView recyclerView = helper.getView(R.id.recyclerView);
            llPicture.setVisibility(View.VISIBLE);
            // Exactly one picture uses the single centre-cropped image; two or more use a 3-column
            // grid backed by a new PictureAdapter on each bind.
            if (item.getPicList().size() == 1) {
                ivPic.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                ImageLoader.getInstance().loadCenterCropImage(activity, ivPic, item.getPicList().get(0));
            } else {
                ivPic.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                PictureAdapter adapter = new PictureAdapter(activity);
                recyclerView.setLayoutManager(new WrapContentGridLayoutManager(activity, 3));
                recyclerView.setAdapter(adapter);
                adapter.setNewData(item.getPicList());

                // The view tag keeps the previous bind's touch listener so it can be removed
                // first; otherwise a recycled grid would collect listeners and one tap would open
                // previews for several earlier items.
                Object oldPictureListener = recyclerView.getTag(R.id.recyclerView);
                if (oldPictureListener instanceof RecyclerView.OnItemTouchListener) {
                    recyclerView.removeOnItemTouchListener((RecyclerView.OnItemTouchListener) oldPictureListener);
                }
                // Used as an item touch listener on the grid; a plain item tap opens the preview
                // at the tapped index using this item's picture list.
                OnItemClickListener pictureClickListener = new OnItemClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        super.onItemChildClick(adapter, view, position);
                    }

                    @Override
                    public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                        showPicturePreview(position, item.getPicList());
                    }
                };
                recyclerView.addOnItemTouchListener(pictureClickListener);
                // Stored under the recyclerView id key so the next bind of this view finds and
                // removes it.
                recyclerView.setTag(R.id.recyclerView, pictureClickListener);
            }
        } else {
            llPicture.setVisibility(View.GONE);
        }

        // Gives the shared player this row's id and music icon, with the same drawable for both
        // states.
        MusicPlayer.getInstance().checkCurrentHolder(String.valueOf(item.getAutoID()), musicIcon,
                R.drawable.user_music, R.drawable.user_music, null);
        //点击事件
        DynamicItemClickListener dynamicItemClickListener = new DynamicItemClickListener(helper.getLayoutPosition(), item, musicIcon, waveView);
        // One listener instance serves every clickable view of the row; it keeps the layout
        // position read at bind time, so that position is only as current as the last bind.
        rlVoice.setOnClickListener(dynamicItemClickListener);
        helper.getView(R.id.iv_avatar).setOnClickListener(dynamicItemClickListener);
        helper.getView(R.id.iv_edit).setOnClickListener(dynamicItemClickListener);
        helper.getView(R.id.iv_comment).setOnClickListener(dynamicItemClickListener);
        helper.getView(R.id.tv_commentNum).setOnClickListener(dynamicItemClickListener);
        helper.getView(R.id.iv_praise).setOnClickListener(dynamicItemClickListener);
        helper.getView(R.id.tv_praiseNum).setOnClickListener(dynamicItemClickListener);
        helper.getView(R.id.iv_share).setOnClickListener(dynamicItemClickListener);
        helper.getView(R.id.tv_shareNum).setOnClickListener(dynamicItemClickListener);
        helper.getView(R.id.rl_main).setOnClickListener(dynamicItemClickListener);
        helper.getView(R.id.tv_content).setOnClickListener(dynamicItemClickListener);
        helper.getView(R.id.rl_voice).setOnClickListener(dynamicItemClickListener);
        helper.getView(R.id.iv_singlePicture).setOnClickListener(dynamicItemClickListener);
        helper.getView(R.id.ll_picture).setOnClickListener(dynamicItemClickListener);
        helper.getView(R.id.tv_open).setOnClickListener(dynamicItemClickListener);
        helper.getView(R.id.tv_topic).setOnClickListener(dynamicItemClickListener);
        helper.getView(R.id.iv_topic).setOnClickListener(dynamicItemClickListener);
    }

    /**
     * Marks the adapter as returning and stores the index; a null or non-numeric string throws
     * NumberFormatException from parseInt.
     */
    public void setIsBack(String index) {
        isBack = true;
        backIndex = Integer.parseInt(index);
    }

    /**
     * Passes the item as a change payload so the base adapter rebinds just that row through
     * convert.
     */
    public void upDateItem(int position, DynamicListBean.OnlyOneDataBean item) {
        notifyItemChanged(position, item);
    }


    /**
     * 列表点击事件
     */
    class DynamicItemClickListener implements View.OnClickListener {
        /**
         * Layout position taken at bind time; used as the position extra and for praise/share row
         * refreshes.
         */
        private int position;
        private DynamicListBean.OnlyOneDataBean item;
        private ImageView musicIcon;
        private BarChartView waveView;

        public DynamicItemClickListener(int position, DynamicListBean.OnlyOneDataBean item, ImageView musicIcon, BarChartView waveView) {
            this.position = position;
            this.item = item;
            this.musicIcon = musicIcon;
            this.waveView = waveView;
        }

        /**
         * Runs in two stages: the listType switch first fires an analytics event and sets pageName
         * for every tap, whichever view was hit; then the view-id switch does the action.
         */
        @Override
        public void onClick(final View v) {
            // Stays empty for list types the switch does not cover; it is passed to the
            // visitor-login screen.
            String pageName = "";
            switch (listType) {
                case 101:
                    pageName = "推荐页";
                    MCallHelper.mobclickAgent(activity, "main_search", "最新", "评论");
                    break;
                case 102:
                    pageName = "推荐页";
                    MCallHelper.mobclickAgent(activity, "main_search", "推荐", "评论");
                    break;
                case 103:
                    pageName = "推荐页";
                    MCallHelper.mobclickAgent(activity, "main_search", "关注", "评论");
                    break;
                case 201:
                case 202:
                case 203:
                    pageName = "话题详情页";
                    MCallHelper.mobclickAgent(activity, "topic_detail", "进入声音秀详情");
                    break;
                case 104:
                    pageName = "个人主页";
                    MCallHelper.mobclickAgent(activity, "user_info", "声音秀列表_评论");
                    break;
                default:
                    break;
            }

            switch (v.getId()) {
                case R.id.rl_voice:
                    // Starts the shared player on this item's clip, keyed by its id and using the
                    // application context.
                    MusicPlayer.getInstance().init(String.valueOf(item.getAutoID()), MCallApplication.getInstance().getContext(),
                            item.getMediaUrl(), musicIcon, R.drawable.user_music, R.drawable.user_music, null);
                    // Announces the playing item (nickname, user id, avatar, id) to EventBus
                    // subscribers; the -1 arguments are passed as given.
                    PlayerItemContentEvent contentEvent = new PlayerItemContentEvent(item.getNickName(), 1,
                            item.getUserID(), item.getSmallDataUrl(), -1, item.getAutoID(), -1);
                    EventBus.getDefault().post(contentEvent);
                    // Play hides the music icon and starts the wave bars; completion stops the
                    // bars and restores the icon. Pause only logs, so the wave view stays as it
                    // was.
                    MusicPlayer.getInstance().setOnPlayStatusCallBack(new MusicPlayer.PlayStatusCallback() {
                        @Override
                        public void onPlay() {
                            Logger.d("播放音乐 ---- 开始播放");
                            waveView.clearAnimation();
                            waveView.setVisibility(View.VISIBLE);
                            waveView.start();
                            musicIcon.clearAnimation();
                            musicIcon.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onPause() {
                            Logger.d("播放音乐 ---- 暂停播放");
                        }

                        @Override
                        public void onCompletion() {
                            Logger.d("播放音乐 ---- 播放完成");
                            waveView.stop();
                            waveView.clearAnimation();
                            musicIcon.setVisibility(View.VISIBLE);
                            waveView.clearAnimation();
                            waveView.setVisibility(View.GONE);
                        }
                    });
                    break;
                case R.id.iv_avatar:
                    // On type 105 lists the avatar tap does nothing.
                    if (listType == 105) {
                        break;
                    } else {
                        MCallHelper.toUserInfoActivity(activity, item.getUserID() + "", "");
                    }
                    break;
                case R.id.iv_comment:
                case R.id.tv_commentNum:
                    // Signed-out users are sent to visitor login, and a page-view record is saved
                    // with the seconds since the last recorded event.
                    if (User.getInstance().isSignOut()) {
                        MCallHelper.toVisitorLoginActivity(pageName);
                        long currentTime = System.currentTimeMillis() / 1000;
                        StatisticsUtils.savePV(MCallHelper.getCurrentAccount(), "", fromPageId, 0, 20, (currentTime - lastEventTime), 0, 0, "动态列表跳转游客登录弹窗", "");
                        lastEventTime = currentTime;
                    } else {
                        // The detail page is asked to open the comment popup only when the post
                        // has no comments yet.
                        boolean isShowCommentPop = item.getEvaluateCount() == 0;
                        Intent intent = new Intent(activity, VoiceShowDetailActivity.class);
                        // NEW_TASK flag is set on the intent before starting it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("contentid", "0");
                        intent.putExtra("index", String.valueOf(item.getAutoID()));
                        intent.putExtra("isShowCommentPop", isShowCommentPop);
                        intent.putExtra("position", position);
                        intent.putExtra("fromType", listType);
                        intent.putExtra("from_page_id", fromPageId);
                        activity.startActivity(intent);
                        // Duration is in seconds: with lastEventTime 1000 and now 1030 the record
                        // carries 30, then the baseline moves to 1030 for the next event.
                        long currentTime = System.currentTimeMillis() / 1000;
                        StatisticsUtils.savePV(MCallHelper.getCurrentAccount(), "", fromPageId, 0, 20, (currentTime - lastEventTime), 0, 0, "列表跳转动态详情", "");
                        lastEventTime = currentTime;
                    }
                    break;
                case R.id.iv_praise:
                case R.id.tv_praiseNum:
                    // Praise needs a signed-in user; signed-out taps log the same visitor-login
                    // page view as comments.
                    if (User.getInstance().isSignOut()) {
                        MCallHelper.toVisitorLoginActivity(pageName);
                        long currentTime = System.currentTimeMillis() / 1000;
                        StatisticsUtils.savePV(MCallHelper.getCurrentAccount(), "", fromPageId, 0, 20, (currentTime - lastEventTime), 0, 0, "动态列表跳转游客登录弹窗", "");
                        lastEventTime = currentTime;
                    } else {
                        praise(position, item);
                    }
                    break;
                case R.id.iv_share:
                case R.id.tv_shareNum:
                    // Sharing has no sign-in check here; it goes straight to the server request.
                    fetchShareInfo(item, position);
                    break;
                case R.id.tv_topic:
                case R.id.iv_topic:
                    // Uses the base adapter's context rather than the stored activity.
                    MCallHelper.toTopicDetailActivity(mContext, item.getTopicID(), item.isIsShowSoundTab());
                    break;
                case R.id.ll_picture:
                case R.id.rl_main:
                    Logger.d("");
                    // Opening detail from the picture area or the row body checks sign-in but
                    // saves no page-view record.
                    if (User.getInstance().isSignOut()) {
                        MCallHelper.toVisitorLoginActivity(pageName);
                    } else
                        MCallHelper.toVoiceShowDetailActivity(activity, String.valueOf(item.getAutoID()), "0", position, listType, fromPageId);
                    break;
                case R.id.iv_edit:
                    if (User.getInstance().isSignOut()) {
                        MCallHelper.toVisitorLoginActivity(pageName);
                        long currentTime = System.currentTimeMillis() / 1000;
                        StatisticsUtils.savePV(MCallHelper.getCurrentAccount(), "", fromPageId, 0, 20, (currentTime - lastEventTime), 0, 0, "动态列表跳转游客登录弹窗", "");
                        lastEventTime = currentTime;
                    } else {
                        // The more menu is built differently for the post's owner and for other
                        // users.
                        showMoreMenu(item, position, v);
                    }
                    break;
                case R.id.iv_singlePicture:
                    // The single-picture view always previews from index 0.
                    showPicturePreview(0, item.getPicList());
                    break;
            }
        }
    }

    //点赞
    private void praise(final int position, final DynamicListBean.OnlyOneDataBean item) {
        // Start time in seconds; the praise statistic records the time from sending the request to
        // receiving a successful reply.
        praiseStartTime = System.currentTimeMillis() / 1000;
        Map<String, String> params = new HashMap<>();
        // Both dynamicid and commentid carry the post's id; type is sent as 1 for both like and
        // unlike.
        params.put(RequestKeys.METHOD, "DynamicPraiseOperate");
        params.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        params.put("type", "1");
        params.put("dynamicid", item.getAutoID() + "");
        params.put("commentid", item.getAutoID() + "");
        ApiClient.getInstance().dynamicPraiseOperate(params, new ResultObserver() {
            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                Logger.d("动态点赞和取消点赞 ---" + response.toString());
                // On success the state is flipped locally from the current flag, not read from the
                // reply: a post at 7 likes and not liked becomes liked with 8, and a liked one
                // drops back by one.
                if (response.isReturnStatus()) {
                    if (item.getIsPraise() == 0) {
                        item.setIsPraise(1);
                        item.setSayGoodCount(item.getSayGoodCount() + 1);
                    } else {
                        item.setIsPraise(0);
                        item.setSayGoodCount(item.getSayGoodCount() - 1);
                    }
                    // Rebinds the row at the bind-time position so the icon and count update.
                    upDateItem(position, item);

                    ToastUtils.showToast(response.getMessageCN());
                    long currentTime = System.currentTimeMillis() / 1000;
                    StatisticsUtils.savePV(MCallHelper.getCurrentAccount(),
                            item == null ? "" : item.getAutoID() + "",
                            0, 0,
                            19,
                            (currentTime - praiseStartTime),
                            10,
                            5,
                            "动态列表点赞", "");
                }
            }
        });
    }

    // 打开图片预览页面
    private void showPicturePreview(int position, final List<String> picList) {
        // Each URL becomes a MediaBean path; a name is set only when ApkDownloader gives a
        // non-empty one. The list must be non-null, as size() is read directly.
        ArrayList<MediaBean> mediaList = new ArrayList<>();
        for (int i = 0; i < picList.size(); i++) {
            MediaBean mediaBean = new MediaBean();
            mediaBean.path = picList.get(i);
            String name = ApkDownloader.getInstance().formatPictureFileName(picList.get(i));
            if (!TextUtils.isEmpty(name)) {
                mediaBean.name = name;
            }
            Logger.d("name = " + mediaBean.name);
            mediaList.add(mediaBean);
        }
        // Opens the preview starting at the given index with the two flags false and true.
        MCallHelper.toMediaPreViewActivity(activity, position, mediaList, false, true);
    }

    // 获取动态分享信息
    private void fetchShareInfo(final DynamicListBean.OnlyOneDataBean item, final int position) {
        // A null item returns before the loading dialog is shown, so nothing is left to hide.
        if (item == null) {
            return;
        }
        // The loading dialog is hidden on error and after every onNext, whether or not the reply
        // succeeded.
        LoadingDialogUtils.showLoadingDialog(activity, true);
        MCallHelper.getShareInfo(1, item.getUserID() + "", item.getAutoID() + "", new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LoadingDialogUtils.hideLoadingDialog(activity);
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                Logger.d("动态详情分享动态 --- " + response.toString());
                if (response.isReturnStatus()) {
                    // The reply data is cast to DymanicSharebean; the dialog appears only when its
                    // single data entry is non-null.
                    DymanicSharebean dymaicSharebean = (DymanicSharebean) response.getData();
                    shareBean = dymaicSharebean.getOnlyOneData();
                    if (shareBean != null) {
                        showShareDialog(item, position);
                    }
                }
                LoadingDialogUtils.hideLoadingDialog(activity);
            }
        });
    }

    // 显示分享对话框
    private void showShareDialog(final DynamicListBean.OnlyOneDataBean item, final int position) {
        // Share content comes from shareBean; only the user id comes from the list item.
        ShareInfo info = new ShareInfo();
        info.setUserID(item.getUserID());
        info.setImageURL(shareBean.getIcon());
        info.setContent(shareBean.getFirstContent());
        info.setFriendShareContent(shareBean.getWechatContent());
        info.setDetailURL(shareBean.getLink());
        info.setTitle(shareBean.getTitle());
        // The dialog and its share data are built again for each call unless it is still showing.
        if (shareDialog == null || !shareDialog.isShowing()) {
            shareDialog = ShareDialogFragment.newInstance(true, info, 1);
            shareDialog.setShareData(item, position, String.valueOf(item.getAutoID()))
                    .setType(5, 101)
                    .setAnimStyle(R.style.PopupWindow)
                    .setSize(0, 0)
                    .showGravity(Gravity.BOTTOM);
        }
        // Shows only when not already visible, so repeated taps while it is open do nothing.
        if (!shareDialog.isShowing()) {
            // Requires the adapter's context to be a FragmentActivity; any other context fails the
            // cast.
            shareDialog.show(((FragmentActivity) mContext).getSupportFragmentManager());
        }
    }

    // 点击更多按钮
    private void showMoreMenu(DynamicListBean.OnlyOneDataBean item, int position, View ivEdit) {
        // Maps list type to menu type: 101–103 keep their value, 104→105, 105→106,
        // 201–203→107–109, 301→113, 302→114; any other type gives 0.
        int type = 0;
        switch (listType) {
            case 101:
                type = 101;
                break;
            case 102:
                type = 102;
                break;
            case 103:
                type = 103;
                break;
            case 104:
                type = 105;
                break;
            case 105:
                type = 106;
                break;
            case 201:
                type = 107;
                break;
            case 202:
                type = 108;
                break;
            case 203:
                type = 109;
                break;
            case 301:
                type = 113;
                break;
            case 302:
                type = 114;
                break;
            default:
                break;
        }

        // Owner check compares the signed-in user id string with the post's user id; owners get
        // the menu built from type, position and post id, plus delete analytics for types 101–103.
        if (User.getInstance().getUserId().equals(String.valueOf(item.getUserID()))) {
            new ActionMenuDialog(activity, type, position, item.getAutoID()).show();
            if (listType == 101) {
                MCallHelper.mobclickAgent(activity, "main_search", "最新", "删除");

            } else if (listType == 102) {
                MCallHelper.mobclickAgent(activity, "main_search", "推荐", "删除");

            } else if (listType == 103) {
                MCallHelper.mobclickAgent(activity, "main_search", "关注", "删除");
            }
        } else {
            // Other users get a type 5 menu built with the post's content, id, nickname and user
            // id, plus report analytics for types 101–104.
            new ActionMenuDialog(activity, 5, item.getDynamicContent(), item.getAutoID(), item.getNickName(), item.getUserID() + "").show();

            if (listType == 101) {
                MCallHelper.mobclickAgent(activity, "main_search", "最新", "举报");
            } else if (listType == 102) {
                MCallHelper.mobclickAgent(activity, "main_search", "推荐", "举报");
            } else if (listType == 103) {
                MCallHelper.mobclickAgent(activity, "main_search", "关注", "举报");
            } else if (listType == 104) {
                MCallHelper.mobclickAgent(activity, "user_info", "声音秀列表_举报/取消");
            }
        }
    }

    /**
     * Same extras as the comment-tap path, but the popup is off, the position is read at tap time
     * from getAdapterPosition, and there is no sign-in check or statistic.
     */
    private void openDetail(DynamicListBean.OnlyOneDataBean item, BaseViewHolder helper) {
        Intent intent = new Intent(activity, VoiceShowDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("contentid", "0");
        intent.putExtra("index", String.valueOf(item.getAutoID()));
        intent.putExtra("isShowCommentPop", false);
        intent.putExtra("position", helper.getAdapterPosition());
        intent.putExtra("fromType", listType);
        intent.putExtra("from_page_id", fromPageId);
        activity.startActivity(intent);
    }
}
