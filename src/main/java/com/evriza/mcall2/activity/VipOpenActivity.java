/*
 * Runs a membership center screen. On create it binds views, fills a fixed grid of membership
 * perks, shows the user's name and avatar, hides the content behind a loading dialog and asks the
 * server for banner images. Each onStart requests the payment plans: the reply replaces moneyList,
 * and refreshVipView reveals the page, sets the badge and button text from the user's vip type,
 * and builds or refreshes the horizontal plan list. Tapping a plan moves the single checked flag
 * and selectedPosition, which the pay button hands on with the whole plan bean to
 * VipPayListActivity. onResume and onPause time each visible stretch and record it as a page view.
 */
package com.evriza.mcall2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.adapter.VipMoneyAdapter;
import com.evriza.mcall2.adapter.VipPermissionAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.constant.AppConstants;
import com.evriza.mcall2.entity.VipPermisson;
import com.evriza.mcall2.entity.bean.BannerBean;
import com.evriza.mcall2.entity.bean.NewBanner;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.bean.VipPayBean;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.ScreenUtils;
import com.evriza.mcall2.util.StatisticsUtils;
import com.evriza.mcall2.view.MyNoLineGridView;
import com.evriza.mcall2.view.recycleViewDecoration.GridSpacingItemDecoration;
import com.evriza.mcall2.view.roundimage.RoundedImageView;
import com.evriza.mh.R;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the back icon, the pay button and the single-setting row, all
 * registered in initTitleBar.
 */
public class VipOpenActivity extends MCallFragmentActivity implements View.OnClickListener {
    @BindView(R.id.head_title)
    RelativeLayout mHeadTitle;
    @BindView(R.id.img_head)
    RoundedImageView mImgHead;
    @BindView(R.id.txt_name)
    TextView mTxtName;
    @BindView(R.id.txt_vip)
    ImageView mTxtVip;
    @BindView(R.id.tv_time_up)
    TextView mTvTimeUp;
    @BindView(R.id.recycle_view_money)
    RecyclerView mRecycleViewMoney;
    @BindView(R.id.banner)
    BGABanner mBanner;
    @BindView(R.id.tv_go_to_pay)
    TextView mTvGoToPay;
    @BindView(R.id.grid_vipPermission)
    MyNoLineGridView gridView_vipPermission;
    @BindView(R.id.layout_vip_single)
    LinearLayout layoutVipSingle;
    /**
     * Plan rows shown in the horizontal list; this same instance is given to VipMoneyAdapter, so
     * replies clear and refill it in place rather than assigning a new list.
     */
    private List<VipPayBean.OnlyOneDataBean> moneyList = new ArrayList<>();
    /**
     * Index into moneyList of the checked plan, sent to the payment screen; refreshVipView resets
     * it to 0 when a shorter list arrives so it stays in bounds.
     */
    private int selectedPosition = 0;
    /**
     * Latest successful plan reply; null until the first one arrives, and refreshVipView does
     * nothing while it is null.
     */
    private VipPayBean payBean;
    private NestedScrollView scrollView;
    /**
     * Seconds since the epoch when the page last became visible, set in onResume and subtracted in
     * onPause.
     */
    private long pageStartTime;
    /**
     * These three come from the launching intent and default to 0; classify and source go on to
     * the payment screen, fromPageId into the page-view record.
     */
    private int classify;
    private int source;
    private int fromPageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_open);
        // Binding has to happen after setContentView and before setupViews, which dereferences
        // bound fields such as mTxtName and layoutVipSingle.
        ButterKnife.bind(this);
        setupViews();
        MCallHelper.mobclickAgent(this, "vip_center");
        classify = getIntent().getIntExtra("classify", 0);
        source = getIntent().getIntExtra("source", 0);
        fromPageId = getIntent().getIntExtra("from_page_id", 0);
    }

    /**
     * The scroll view stays invisible under a loading dialog until a successful plan reply reaches
     * refreshVipView; on an error reply the dialog is hidden but the content stays invisible.
     */
    private void setupViews() {
        initTitleBar();
        initPermissionGrid();
        scrollView = findViewById(R.id.scrollView);
        scrollView.setVisibility(View.INVISIBLE);
        mTxtName.setText(User.getInstance().getNickName());
        ImageLoader.getInstance().loadImage(context, mImgHead, User.getInstance().getHeadImg());
        immersionBar.init();
        showLoadingDialog(false);
        requestBannerInfo();
    }

    private void loadBannerItemImage(View convertView, BannerBean itemBean) {
        // Target width is the screen width less 15dp on each side; if dip2px turns 30dp into 90px,
        // a 1080px-wide screen gives 990px.
        int width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 2 * 15);
        RoundedImageView imageView = convertView.findViewById(R.id.img_live);
        // An item with an empty or null image URL leaves the inflated view as it is.
        if (!TextUtils.isEmpty(itemBean.getImg())) {
            Log.d("44444", "initBannerItemView: " + itemBean.getImg());
            ImageLoader.getInstance().loadBannerImage(context, imageView, itemBean.getImg(), width, mBanner);

        }
    }

    /**
     * Tap handler for banner pages: passes the item's Android target and banner name to
     * AppUtils.jumpToTargetView, ignores a null item, and uses none of the other arguments.
     */
    private static void jumpToBannerTarget(BGABanner banner, View view, BannerBean itemBean, int position) {
        if (itemBean == null) {
            return;
        }
        AppUtils.jumpToTargetView(itemBean.getAndroidUrl(), itemBean.getBannerName());


    }

    /**
     * Keeps exactly one plan checked: clears every other row, checks position, pushes the list to
     * the adapter and records the index. With position 2 in a four-row list, rows 0, 1 and 3 end
     * unchecked and selectedPosition becomes 2. position must be a valid index, or get throws.
     */
    private void selectMoneyItem(VipMoneyAdapter adapter, int position) {
        for (int i = 0; i < moneyList.size(); i++) {
            if (i != position)
                moneyList.get(i).setCheck(false);
        }
        moneyList.get(position).setCheck(true);
        adapter.notifyData(moneyList);
        selectedPosition = position;
    }

    private void setupBanner(List<BannerBean> list) {

        // Each page is bound by bindBannerItem, and taps are routed to jumpToBannerTarget further
        // down.
        BGABanner.Adapter<View, BannerBean> binnerAdapter = this::bindBannerItem;
        mBanner.setPageChangeDuration(5000);
        mBanner.setAdapter(binnerAdapter);
        mBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A null or empty list hides the banner entirely; otherwise pages are inflated from
        // banner_liverecommend_item, and autoplay is on only with more than one item, so a single
        // banner stays still.
        if (list == null || list.isEmpty()) {
            mBanner.setVisibility(View.GONE);
        } else {
            mBanner.setData(R.layout.banner_liverecommend_item, list, null);
            mBanner.setAutoPlayAble(list.size() > 1 ? true : false);
            mBanner.setDelegate((BGABanner.Delegate<View, BannerBean>) VipOpenActivity::jumpToBannerTarget);

        }

    }

    /**
     * Asks for banner data with a fixed method name and AutoID; only a reply with a successful
     * status reaches setupBanner, so on any failure the banner is never configured.
     */
    private void requestBannerInfo() {
        Map<String, String> map = new HashMap<>();
        map.put(RequestKeys.KEY_METHOD, "GetBannerInfo");
        map.put("AutoID", "3031");
        ApiClient.getInstance().getBannerInfo(map, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(ApiResponse apiResponse) {
                super.onNext(apiResponse);
                Logger.d("获取背景图 --- " + apiResponse.toString());
                if (apiResponse.isReturnStatus()) {
                    // The data is cast to NewBanner; a null or empty getOnlyOneData is handled by
                    // setupBanner hiding the banner.
                    NewBanner newBanner = (NewBanner) apiResponse.getData();
                    List<BannerBean> bannerBeans = newBanner.getOnlyOneData();
                    setupBanner(bannerBeans);
                }
            }
        });

    }

    /**
     * Binds one banner page; a null item leaves the inflated view unchanged.
     */
    private void bindBannerItem(BGABanner banner, View view, BannerBean itemBean, int position) {
        if (itemBean != null) {
            loadBannerItemImage(view, itemBean);
        }

    }

    /**
     * txtTitle, imgLeft and immersionBar come from the base activity. The three listeners set here
     * cover exactly the ids onClick switches on.
     */
    private void initTitleBar() {
        txtTitle = findViewById(R.id.txt_title);
        txtTitle.setText(com.evriza.mh.R.string.vipCenter);
        imgLeft = findViewById(R.id.img_left);
        imgLeft.setVisibility(View.VISIBLE);
        imgLeft.setOnClickListener(this);
        layoutVipSingle.setOnClickListener(this);
        mTvGoToPay.setOnClickListener(this);
    }

    /**
     * Applies the latest plan reply. Vip type 1 shows the member badge, the renew label and the
     * end time from payBean; any other value shows the non-member badge, the open label and a
     * not-yet-opened note.
     */
    private void refreshVipView() {
        if (payBean == null) {
            return;
        }
        scrollView.setVisibility(View.VISIBLE);
        if (User.getInstance().getVipType() == 1) {
            mTxtVip.setImageResource(R.drawable.is_vip);
            mTvGoToPay.setText("立即续费");
            mTvTimeUp.setText(payBean.getMemberEndTime());
        } else {
            mTxtVip.setImageResource(R.drawable.no_vip);
            mTvGoToPay.setText("立即开通");
            mTvTimeUp.setText("暂未开通VIP");
        }
        // An adapter exists only after the first successful reply, so its presence marks a
        // refetch. If plan 3 was picked and the new list has 2 rows, the index falls back to 0 and
        // row 0 is checked; an empty list checks nothing.
        if (mRecycleViewMoney.getAdapter() != null) {
            // A refetch refreshes the existing adapter and keeps the picked plan checked.
            if (selectedPosition >= moneyList.size()) selectedPosition = 0;
            if (!moneyList.isEmpty()) selectMoneyItem((VipMoneyAdapter) mRecycleViewMoney.getAdapter(), selectedPosition);
            return;
        }
        // First build: this code checks no row, so the rows keep whatever check flags they arrived
        // with, while selectedPosition stays 0.
        VipMoneyAdapter adapter = new VipMoneyAdapter(context, moneyList);
        LinearLayoutManager lm = new LinearLayoutManager(context);
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecycleViewMoney.setLayoutManager(lm);
        mRecycleViewMoney.setAdapter(adapter);
        // Added only on this first-build path, so later refetches don't stack extra spacing.
        mRecycleViewMoney.addItemDecoration(new GridSpacingItemDecoration(10));
        // Tapping a row moves the check to it through selectMoneyItem.
        adapter.setOnItemClickListener(position -> {
            selectMoneyItem(adapter, position);
        });

    }


    /**
     * Fills the perk grid with twelve fixed entries, each an icon plus a title and a description
     * string; list order is display order.
     */
    private void initPermissionGrid() {
        VipPermissionAdapter adapter = new VipPermissionAdapter(context);
        gridView_vipPermission.setAdapter(adapter);
        List<VipPermisson> listPermission = new ArrayList<>();
        listPermission.add(new VipPermisson(R.drawable.vip_exclusive_icon
                , getString(R.string.vip_permission_one)
                , getString(R.string.vip_permission_one_describe)));
        listPermission.add(new VipPermisson(R.drawable.vip_visitor_icon
                , getString(R.string.vip_permission_tow)
                , getString(R.string.vip_permission_tow_describe)));
        listPermission.add(new VipPermisson(R.drawable.vip_person_letter
                , getString(R.string.vip_permission_three)
                , getString(R.string.vip_permission_three_describe)));
        listPermission.add(new VipPermisson(R.drawable.vip_picture_letter
                , getString(R.string.vip_permission_four)
                , getString(R.string.vip_permission_four_describe)));
        listPermission.add(new VipPermisson(R.drawable.vip_privacy_icon
                , getString(R.string.vip_permission_seven)
                , getString(R.string.vip_permission_seven_describe)));
        listPermission.add(new VipPermisson(R.drawable.vip_free_call
                , getString(R.string.vip_permission_six)
                , getString(R.string.vip_permission_six_describe)));
        listPermission.add(new VipPermisson(R.drawable.vip_magic_wakeup
                , getString(R.string.vip_permission_eight)
                , getString(R.string.vip_permission_eight_describe)));
        listPermission.add(new VipPermisson(R.drawable.vip_free_bg
                , getString(R.string.vip_permission_nine)
                , getString(R.string.vip_permission_nine_describe)));
        listPermission.add(new VipPermisson(R.drawable.vip_exclusive_gift
                , getString(R.string.vip_permission_five)
                , getString(R.string.vip_permission_five_describe)));
        listPermission.add(new VipPermisson(R.drawable.live_lock
                , getString(R.string.vip_permission_price)
                , getString(R.string.vip_permission_ten_price)));
        listPermission.add(new VipPermisson(R.drawable.share_new
                , getString(R.string.vip_permission_share_new)
                , getString(R.string.vip_permission_share_new_tips)));
        listPermission.add(new VipPermisson(R.drawable.frist_link
                , getString(R.string.vip_permission_frist_link)
                , getString(R.string.vip_permission_frist_link_tips)));
        adapter.notifyData(listPermission);
    }


    /**
     * Requests the plan list with a fixed method and use type plus the app's channel id. Because
     * onStart calls it, plans and membership status reload every time the page comes back into
     * view.
     */
    private void requestVipPayList() {
        Map<String, String> map = new HashMap<>();
        map.put(RequestKeys.KEY_METHOD, "GetVIPMoney");
        map.put("UseType", "1");
        map.put("ChannelID", AppConstants.CHANNEL_ID);
        ApiClient.getInstance().getVipPayList(map, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Logger.d("会员中心 ---- " + e.getMessage());
                hideLoadingDialog();
            }

            @Override
            public void onNext(ApiResponse apiResponse) {
                super.onNext(apiResponse);
                // A reply arriving while the activity is finishing is dropped before it touches
                // any view.
                if (isFinishing()) {
                    return;
                }
                hideLoadingDialog();
                Logger.d("vip支付面额 ---- " + apiResponse.toString());
                // Only a successful status replaces the plans; otherwise the page stays as it was,
                // still hidden if this is the first load.
                if (apiResponse.isReturnStatus()) {
                    payBean = (VipPayBean) apiResponse.getData();
                    // Clearing and refilling keeps the list instance the adapter was built with.
                    moneyList.clear();
                    moneyList.addAll(payBean.getOnlyOneData());
                    refreshVipView();
                }
            }
        });
    }

    /**
     * Starts the page from any Context, hence NEW_TASK. Only ADD_MONEY is put here, so classify,
     * source and from_page_id are read as 0 on this path.
     */
    public static void openVipActivity(Context context, boolean isAddMoney) {
        Intent intent = new Intent(context, VipOpenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("ADD_MONEY", isAddMoney);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Sends the whole plan bean and the checked index; payBean is still null if no
            // successful plan reply has arrived. isFromNetCall is copied from this page's own
            // intent, false if absent.
            case R.id.tv_go_to_pay:
                intent = new Intent(context, VipPayListActivity.class);
                intent.putExtra("pay_type", payBean);
                intent.putExtra("position", selectedPosition);
                intent.putExtra("classify", classify);
                intent.putExtra("source", source);
                intent.putExtra("isFromNetCall", getIntent().getBooleanExtra("isFromNetCall", false));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.img_left:
                // Logs the back tap under the same event name used when the page opened, then
                // closes the page.
                MCallHelper.mobclickAgent(this, "vip_center", "返回");
                finish();
                break;
            case R.id.layout_vip_single:
                intent = new Intent(context, SingleSettingActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Whole seconds; the stay is now minus the last onResume mark, e.g. resumed at 1000 and
        // paused at 1012 gives 12.
        long time = System.currentTimeMillis() / 1000;
        // Records one page view with the current account, the source page id and the stay length;
        // the other numbers and the text are fixed for this page.
        StatisticsUtils.savePV(MCallHelper.getCurrentAccount(), "", 41, fromPageId, 20, time - pageStartTime, 0, 0, "退出会员中心页面", "");
        // Moves the start mark to now, so the next measured span begins here.
        pageStartTime = time;
    }

    @Override
    protected void onResume() {
        super.onResume();
        pageStartTime = System.currentTimeMillis() / 1000;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fetching here rather than in onCreate reloads plans whenever the page becomes visible
        // again, including after returning from another screen.
        requestVipPayList();
    }
}
