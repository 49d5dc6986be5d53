/*
 * Shows a carousel of user cards fetched from the index API and a count of free-call coupons, and
 * starts a call to whichever card is on screen. onCreate binds views, registers on EventBus and
 * calls initView, which fires requestIndexData. On success that request stores the list in
 * bannerList and calls setupBanner, whose adapter fills each page through bindItemView, setupTones
 * and setupSound. The page listener keeps currentPosition in step with the visible card, and
 * getNetCallUserInfo reads bannerList at that index to build the request handed to requestCalling.
 * Autoplay is started in onResume only when more than one card exists, and stopped on pause and
 * destroy.
 */
package com.evriza.mcall2.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.evriza.mcall2.MCallApplication;
import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.adapter.ToneAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.dialog.PhoneCallDialog;
import com.evriza.mcall2.entity.NetWorkUserInfo;
import com.evriza.mcall2.entity.bean.CallStatusBean;
import com.evriza.mcall2.entity.bean.IndexBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.MessageEvent;
import com.evriza.mcall2.entity.event.PlayerItemContentEvent;
import com.evriza.mcall2.floatWindow.FloatService;
import com.evriza.mcall2.floatWindow.FloatWindowManager;
import com.evriza.mcall2.player.MusicPlayer;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.LoadingDialogUtils;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.view.GPageTransformer;
import com.evriza.mcall2.view.WrapContentGridLayoutManager;
import com.evriza.mcall2.view.recycleViewDecoration.GridSpacingItemDecoration;
import com.evriza.mcall2.view.voiceLine.BarChartView;
import com.evriza.mh.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 描述：新手福利页面
 **/
public class NewBoonActivity extends MCallFragmentActivity {


    @BindView(R.id.txt_title)
    TextView mTxtTitle;
    @BindView(R.id.img_left)
    ImageView mImgLeft;
    @BindView(R.id.banner)
    BGABanner mHeadBanner;
    @BindView(R.id.no_data_layout)
    RelativeLayout no_data_layout;

    @BindView(R.id.tv_call_time)
    TextView tv_call_time;
    @BindView(R.id.root_layout)
    RelativeLayout mRootLayout;

    /**
     * Holds the activity itself so anonymous listeners and adapters can pass it where `this` would
     * mean the inner class.
     */
    private Context context = this;
    GridSpacingItemDecoration decorationItem;
    /**
     * Rebuilt on every call-button press, so it only holds the last request sent.
     */
    private NetWorkUserInfo netCallUserInfo;
    /**
     * Starts empty so onResume and updateNoDataLayout behave before the response arrives. It is
     * replaced wholesale by the server's list, and every reader checks it for null as well as for
     * empty.
     */
    private List<IndexBean.OnlyOneDataBean> bannerList = new ArrayList<>();
    /**
     * Index of the card the pager last reported as selected, 0 until the first onPageSelected.
     * getNetCallUserInfo uses it to index bannerList.
     */
    private int currentPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are set before the layout is inflated.
        applyUiFlags();
        setContentView(R.layout.activity_new_boon);
        immersionBar.statusBarDarkFont(false).init();
        // Binding must come before initView, which writes to the bound mTxtTitle and tv_call_time.
        // The EventBus registration here is paired with the unregister in onDestroy.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mHeadBanner != null) {
            mHeadBanner.stopAutoPlay();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With one card or none, autoplay is left off, matching setupBanner, which disables it for
        // a single card. Before the data arrives the list is empty, so nothing starts.
        if (mHeadBanner != null && bannerList != null && bannerList.size() > 1) {
            mHeadBanner.startAutoPlay();
        }
    }

    private void initView() {
        mTxtTitle.setText("新手福利");
        mTxtTitle.setVisibility(View.VISIBLE);
        // Asynchronous: the banner is filled later from the response callback, not here.
        requestIndexData();

        // The coupon count is read once from the User singleton at creation and is not refreshed
        // on resume.
        tv_call_time.setText("你有 "+ User.getInstance().getCouponCount()+" 张6分钟免费通话券可以使用");
    }

    //隐藏导航栏
    protected void applyUiFlags() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Plain assignment, so hide-navigation becomes the only systemUiVisibility flag on the
        // window and any earlier flags are dropped.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        window.setAttributes(params);
    }

    //------------------------获取人气推荐部分数据------------

    private void requestIndexData() {
        // Every path of both callbacks below hides this dialog again.
        showLoadingDialog(true);
        Map<String, String> map = new HashMap<>();
        // Only page 1 is requested, with the fixed type "1012" and ExpertType "0", so the carousel
        // never shows more than the first page.
        map.put(RequestKeys.KEY_METHOD, "GetData");
        map.put(RequestKeys.KEY_PAGE, String.valueOf(1));
        map.put(RequestKeys.KEY_TYPE, "1012");
        map.put("ExpertType", "0");
        ApiClient.getInstance().getIndexData(map, new ResultObserver() {

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoadingDialog();
                updateNoDataLayout();
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                com.orhanobut.logger.Logger.d("首页人气推荐 ---- " + response.toString());
                // A response arriving after the activity started finishing is dropped before any
                // view is touched.
                if (isFinishing()) return;
                if (response.isReturnStatus()) {
                    IndexBean data = (IndexBean) response.getData();
                    // Null data is treated like an empty list: the no-data layout is shown and the
                    // dialog hidden.
                    if (data == null) { updateNoDataLayout(); hideLoadingDialog(); return; }
                    bannerList = data.getOnlyOneData();
                    setupBanner();
                }
                // Also runs when isReturnStatus is false. bannerList then keeps its earlier value
                // (initially empty), so the no-data layout appears.
                updateNoDataLayout();
                hideLoadingDialog();
            }
        });
    }

    private void updateNoDataLayout() {
        // Shown for a null or empty list, hidden otherwise.
        no_data_layout.setVisibility(bannerList != null && !bannerList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * 新手福利轮播图部分
     */
    private void setupBanner() {
        BGABanner.Adapter<View, IndexBean.OnlyOneDataBean> adapter = new BGABanner.Adapter<View, IndexBean.OnlyOneDataBean>() {
            @Override
            public void fillBannerItem(BGABanner banner, View itemView, IndexBean.OnlyOneDataBean model, int position) {
                // A null model leaves the item view as it was rather than clearing it.
                if (model == null) return;
                bindItemView(itemView, model);
            }
        };

        mHeadBanner.setPageChangeDuration(5000);
        mHeadBanner.setAdapter(adapter);
        mHeadBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The call button reads bannerList at this index, so it targets the card the user
                // is looking at.
                currentPosition = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // The adapter and page listener are attached even for an empty list, but data, page
        // settings and the click delegate only when there is at least one card.
        if (bannerList != null && !bannerList.isEmpty()) {
            mHeadBanner.setData(R.layout.banner_item, bannerList, null);
            if (bannerList.size() > 1) {
                mHeadBanner.setAutoPlayAble(true);
                // Keeping two pages on each side lets the transformer render the neighbouring
                // cards, which show beside the current one because clipChildren is off below.
                mHeadBanner.getViewPager().setOffscreenPageLimit(2);
            } else {
                mHeadBanner.setAutoPlayAble(false);
                mHeadBanner.getViewPager().setOffscreenPageLimit(1);
            }

            mHeadBanner.getViewPager().setClipChildren(false);
            mHeadBanner.getViewPager().setPageTransformer(false, new GPageTransformer());
            // The cast fixes the Delegate's generic types so the method reference matches
            // onBannerItemClick's signature.
            mHeadBanner.setDelegate((BGABanner.Delegate<View, IndexBean.OnlyOneDataBean>) this::onBannerItemClick);
        }
    }

    private void onBannerItemClick(BGABanner banner, View itemView, IndexBean.OnlyOneDataBean model, int position) {
        com.orhanobut.logger.Logger.d("点击新手福利 ---- " + model);
        if (model == null) return;
        com.orhanobut.logger.Logger.d("点击新手福利 ---- " + position);
        // Opens the tapped card's user profile by its user ID, passing an empty string as the
        // second argument.
        MCallHelper.toUserInfoActivity(context, model.getUserID(), "");

    }


    //------------------填充轮播图部分------------------------------

    /**
     * 初始化轮播图ITEM布局
     *
     * @param itemView  itemView
     * @param itemModel 每个item的数据model
     */
    private void bindItemView(View itemView, IndexBean.OnlyOneDataBean itemModel) {
        // Each bind looks its views up by id inside banner_item, the layout given to setData.
        ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_head_view);
        TextView txtName = (TextView) itemView.findViewById(R.id.txt_nickName);
        ImageLoader.getInstance().loadImage(this, imageView, itemModel.getDataUrl());

        txtName.setText(itemModel.getNickName());
        TextView menterNo = itemView.findViewById(R.id.tv_dot);
        ImageView imgVip = itemView.findViewById(R.id.tv_vip);
        TextView tvAuthor = itemView.findViewById(R.id.txt_author);
        TextView tvRole = itemView.findViewById(R.id.txt_identity);
        TextView tvAge = itemView.findViewById(R.id.txt_age);
        TextView txtStatus = itemView.findViewById(R.id.txt_online);
        TextView txtCar = itemView.findViewById(R.id.tv_city);

        MCallHelper.showVipInfo(context, imgVip, itemModel.isIsVip());
        int sex = itemModel.getSex();
        int userVipStatus = itemModel.getUserLevel();
        int roleId = itemModel.getRoleID();
        MCallHelper.showAngleTag(sex, roleId, userVipStatus, tvRole);
        MCallHelper.showAuthorInfo(tvAuthor, itemModel.getLiveType());
        //==显示年龄
        MCallHelper.showAgeSexTag(itemModel.getAge(), sex, tvAge);

        final boolean isOnline = itemModel.isIsOnline();
        // One online flag drives both the status text and the dot, so they always show or hide
        // together.
        int showStatus = !isOnline ? View.GONE : View.VISIBLE;
        txtStatus.setVisibility(showStatus);
        menterNo.setVisibility(showStatus);

        txtCar.setText(itemModel.getCity());

        setupTones(itemView, itemModel);

        setupSound(itemView, itemModel);

    }

    /**
     * @param itemView  根View
     * @param itemModel ITEM的内容MODEL
     */
    private void setupTones(View itemView, IndexBean.OnlyOneDataBean itemModel) {
        RelativeLayout rel_impress = itemView.findViewById(R.id.rl_impress);
        RecyclerView rv_tone = itemView.findViewById(R.id.rv_impress);
        final List<String> toneList = itemModel.getToneList();
        // The value 4 is used as the column count for the adapter, the grid layout manager and the
        // spacing decoration alike.
        final int margin = 4;
        int maxColumn = margin;
        // A fresh adapter and layout manager are created on every bind and replace whatever the
        // grid had before.
        final ToneAdapter toneAdapter = new ToneAdapter(context, toneList, maxColumn);
        RecyclerView.LayoutManager layoutManager = new WrapContentGridLayoutManager(context, maxColumn);
        rv_tone.setLayoutManager(layoutManager);
        rv_tone.setAdapter(toneAdapter);

        // One decoration is kept for the whole activity and shared by every page's grid. It is
        // removed before being added, so a rebind of the same grid adds no further spacing.
        if (decorationItem == null) {
            decorationItem = new GridSpacingItemDecoration(maxColumn);
        }
        //----给recycleView设置分隔属性、------
        rv_tone.removeItemDecoration(decorationItem);
        rv_tone.addItemDecoration(decorationItem);

        // A null or empty tone list hides the whole impressions area, not just the grid.
        final boolean showTones = toneList != null && toneList.size() > 0;
        rel_impress.setVisibility(showTones ? View.VISIBLE : View.GONE);
    }

    /**
     * @param itemView  根View
     * @param itemModel ITEM的内容MODEL
     */
    private void setupSound(View itemView, final IndexBean.OnlyOneDataBean itemModel) {
        RelativeLayout rel_audio_area = itemView.findViewById(R.id.rl_sound);
        TextView txt_audio_desc = itemView.findViewById(R.id.txt_sound);
        final ImageView imgMusic = itemView.findViewById(R.id.iv_music);
        final BarChartView barChart = itemView.findViewById(R.id.listening_anim);
        //------------------------语音-----------------------
        if (TextUtils.isEmpty(itemModel.getMediaUrl())) {
            rel_audio_area.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(itemModel.getMediaUrl()) && itemModel.getMediaLength() == 0) {
            txt_audio_desc.setText("");
            rel_audio_area.setVisibility(View.VISIBLE);
        } else {
            final int mediaLength = itemModel.getMediaLength();
            // A length of 0 was handled above, so this branch hides the area only for a negative
            // length.
            if (mediaLength <= 0) {
                rel_audio_area.setVisibility(View.GONE);
            } else {
                rel_audio_area.setVisibility(View.VISIBLE);
                txt_audio_desc.setText(mediaLength + "''");
                rel_audio_area.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The application context is passed to the player rather than the
                        // activity, and the same drawable is given for both icon arguments.
                        MusicPlayer.getInstance().init(itemModel.getUserID(), MCallApplication.getInstance().getContext(),
                                itemModel.getMediaUrl(),
                                imgMusic,
                                R.drawable.user_music,
                                R.drawable.user_music,
                                null);

                        // Broadcasts the item's nickname, user ID and small image to other
                        // EventBus subscribers when playback is requested.
                        EventBus.getDefault().post(new PlayerItemContentEvent(itemModel.getNickName(), 0, itemModel.getUserID(), itemModel.getSmallDataUrl(), -1, -1, -1));
                        // The callback is registered after init for this item. onPlay swaps the
                        // music icon for the bar-chart animation and onCompletion swaps them back,
                        // while onPause only logs, so the animation stays as it was.
                        MusicPlayer.getInstance().setOnPlayStatusCallBack(new MusicPlayer.PlayStatusCallback() {
                            @Override
                            public void onPause() {
                                com.orhanobut.logger.Logger.d("播放音乐 ---- 暂停播放");
                            }

                            @Override
                            public void onPlay() {
                                com.orhanobut.logger.Logger.d("播放音乐 ---- 开始播放");
                                barChart.clearAnimation();
                                barChart.setVisibility(View.VISIBLE);
                                barChart.start();
                                imgMusic.clearAnimation();
                                imgMusic.setVisibility(View.GONE);
                            }

                            @Override
                            public void onCompletion() {
                                com.orhanobut.logger.Logger.d("播放音乐 ---- 播放完成");
                                barChart.stop();
                                barChart.clearAnimation();
                                imgMusic.setVisibility(View.VISIBLE);
                                barChart.clearAnimation();
                                barChart.setVisibility(View.GONE);
                            }
                        });
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHeadBanner != null) {
            mHeadBanner.stopAutoPlay();
        }
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.img_left, R.id.btn_call})
    public void onClick(View v) {
        // Only the two ids bound by @OnClick arrive here: the call button starts the call flow and
        // the back arrow closes the screen.
        switch (v.getId()) {
            case R.id.btn_call:
                getNetCallUserInfo();
                break;
            case R.id.img_left:
                finish();
                break;
        }
    }

    /**
     * No thread mode is given, so EventBus delivers on the posting thread. Only "finish_activity"
     * is handled; any other message is ignored.
     */
    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        String msg = event.getMessage();
        switch (msg) {
            case "finish_activity":
                finish();
                break;
        }
    }

    public void getNetCallUserInfo() {
        // Does nothing when no cards were loaded. The caller's fields come from the User
        // singleton, the callee's from the card at currentPosition, and ages become strings
        // through concatenation.
        if (bannerList != null && !bannerList.isEmpty()) {
            netCallUserInfo = new NetWorkUserInfo();
            netCallUserInfo.setFromImg(User.getInstance().getHeadImg());
            netCallUserInfo.setFromNick(User.getInstance().getNickName());
            netCallUserInfo.setFromNum(User.getInstance().getStringUserId());
            netCallUserInfo.setFromAge(User.getInstance().getAge() + "");
            netCallUserInfo.setFromSex(User.getInstance().getSex());
            netCallUserInfo.setToNum(bannerList.get(currentPosition).getUserID());
            netCallUserInfo.setToAge(bannerList.get(currentPosition).getAge() + "");
            netCallUserInfo.setToNick(bannerList.get(currentPosition).getNickName());
            netCallUserInfo.setToImg(bannerList.get(currentPosition).getDataUrl());
            netCallUserInfo.setToRoleId(bannerList.get(currentPosition).getRoleID());
            netCallUserInfo.setToSex(bannerList.get(currentPosition).getSex());
            // Passes true for isFromFree, so the status request is sent with IsFromFree "1".
            requestCalling(this, netCallUserInfo, true);
        }
    }

    //------------------------------------呼叫前先检查状态处理部分---------------------------------

    public void requestCalling(final Activity context, final NetWorkUserInfo userInfo, final boolean isFromFree) {
        // Any floating music window is dismissed before the status check, even if userInfo then
        // turns out to be null.
        if (FloatService.isMusicFloatViewExist()) {
            FloatWindowManager.dismissMusicFloatView();
        }
        if (userInfo == null) return;
        // Uses the shared LoadingDialogUtils dialog for the passed activity rather than this
        // activity's own loading dialog.
        LoadingDialogUtils.showLoadingDialog(context, true);
        Map<String, String> map = new HashMap<>();
        map.put(RequestKeys.KEY_FROM_USER_ID, User.getInstance().getStringUserId());
        map.put(RequestKeys.KEY_TO_USER_ID, userInfo.getToNum());
        map.put(RequestKeys.KEY_METHOD, "ShowCallStatus");
        // The flag travels as "1" or "0" in the request map.
        map.put("IsFromFree", isFromFree ? "1" : "0");
        ApiClient.getInstance().showCallStatus(map, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On a network error the dialog is only hidden and no call dialog appears.
                LoadingDialogUtils.hideLoadingDialog(context);
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                com.orhanobut.logger.Logger.d("个人主页点击语聊按钮 ---- " + response.toString());
                if (context.isFinishing()) return;
                if (response.isReturnStatus()) {
                    // The relation flags, free minutes and meter numbers from the response are
                    // copied into userInfo before the dialog is built from it.
                    CallStatusBean.OnlyOneDataBean bean = ((CallStatusBean) response.getData()).getOnlyOneData();
                    userInfo.setFromAttentionTo(bean.isIRelationHe());
                    userInfo.setToAttentionFrom(bean.isHeRelationI());
                    userInfo.setFreetime(bean.getCanUseFreeMinute());
                    userInfo.setToMeterNo(bean.getToUserMeterNo());
                    userInfo.setMeterNo(User.getInstance().getMeterNo());
                    PhoneCallDialog pDialog = new PhoneCallDialog(context, bean.isIsOnline(), userInfo.getPageId(),
                            userInfo.getFromPageId(), userInfo.getClassify(), userInfo.getSource(), userInfo.getTime());
                    if (pDialog.isShowing()) return;
                    pDialog.show(userInfo, bean, "", "");
                }
                // Also reached when isReturnStatus is false, so the loading dialog is hidden in
                // that case too.
                LoadingDialogUtils.hideLoadingDialog(context);
            }
        });
    }


}
