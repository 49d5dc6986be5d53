/*
 * Header bar for a tabbed screen. One of two entry points, showUiByIndex or showLiveUiByIndex,
 * stores the caller's pager, fragment manager and mode, loads the avatar, then fits a
 * mode-specific adapter into the supplied ViewPager and links the ZoomTabLayout to it. The stored
 * mode then steers the search and rank buttons in onClick, which open activities, post EventBus
 * messages or start the anchor-application check. In social mode a page listener tracks
 * currentPageIndex, which decides whether the status dialog edits typeStatus or soundStatus.
 */
package com.evriza.mcall2.view.widget;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evriza.mcall2.MCallApplication;
import com.evriza.mcall2.activity.AgreeProtocolActivity;
import com.evriza.mcall2.activity.HallRankListActivity;
import com.evriza.mcall2.activity.SearchActivity;
import com.evriza.mcall2.adapter.MainFragmentAdapter;
import com.evriza.mcall2.adapter.RankFragmentAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.dialog.SelectStatusDialog;
import com.evriza.mcall2.entity.AuthenticateStateBean;
import com.evriza.mcall2.entity.bean.LiveColumnList;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.MessageEvent;
import com.evriza.mcall2.fragment.AdvisoryFragment;
import com.evriza.mcall2.fragment.BaseFragment;
import com.evriza.mcall2.fragment.ExpertMainFragment;
import com.evriza.mcall2.fragment.VolunteerFragment;
import com.evriza.mcall2.call.CallManager;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.LoadingDialogUtils;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.SpUtils;
import com.evriza.mcall2.util.StatisticsUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mcall2.view.ZoomTabLayout;
import com.evriza.mcall2.view.roundimage.RoundedImageView;
import com.evriza.mh.R;
import com.evriza.mcall2.constant.AppConstants;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MainHeadView extends RelativeLayout {
    @BindView(R.id.iv_search)
    ImageView mIvSearch;
    @BindView(R.id.head_tab_layout)
    ZoomTabLayout mHeadTabLayout;
    @BindView(R.id.iv_sound_new)
    ImageView mIvSoundNew;
    @BindView(R.id.tv_title)
    TextView mTvVoiceChat;
    @BindView(R.id.iv_head)
    RoundedImageView mIvHead;
    @BindView(R.id.iv_rank)
    ImageView mIvRank;
    /**
     * Titles for the tab strip. showUiByIndex replaces this list with the caller's own list, and
     * the live-column setup clears and refills whatever list the field refers to at that moment.
     */
    List<String> tabTitles = new ArrayList<>();
    private Context context;
    /**
     * Mode from the last show call: 0 uses setupAdvisoryTabs, 1 setupRankTabs, 2
     * setupLiveColumnTabs, 3 setupSocialTabs and 4 only toggles views; onClick branches on the
     * same value.
     */
    private int mode;
    /**
     * Last status picked in the dialog while on page 1 (typeStatus) or page 2 (soundStatus); each
     * one seeds the dialog the next time it opens on that page.
     */
    private int typeStatus = 0;
    private int soundStatus = 0;
    /**
     * Only setupSocialTabs and its page listener write this, so it stays 0 in the other modes.
     */
    private int currentPageIndex = 0;
    private ViewPager viewPager;
    /**
     * Epoch seconds of the last tracked search-button click, seeded in showLiveUiByIndex; the gap
     * to the next click is passed to StatisticsUtils.savePV.
     */
    private long lastClickTime;
    private List<LiveColumnList.OnlyOneDataBean> liveColumns;
    FragmentManager fragmentManager;

    /**
     * Both constructors keep the context for later activity launches and inflate and bind the
     * layout at once, so the bound views exist before any show call.
     */
    public MainHeadView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public MainHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * 设置社交 tabLayout
     */
    private void setupSocialTabs() {
        // The start page is 1 when the user's check switch is on, otherwise the index saved under
        // "save_tab_key" (0 if nothing was saved); a saved 2, for example, opens the third page.
        int currentSelectIndex = 1;
        if (User.getInstance().isCheckSwitch()) {
            currentSelectIndex = 1;
        } else {
            currentSelectIndex = SpUtils.getInt(context, "save_tab_key", 0) ;
        }
        // Three pages, all of type 0; the list size also marks the last page, index 2, for the
        // listener below.
        List<Integer> types = new ArrayList<>();
        types.add(0);
        types.add(0);
        types.add(0);

        RankFragmentAdapter rankFragmentAdapter =
                new RankFragmentAdapter(fragmentManager, types, 600);
        viewPager.setAdapter(rankFragmentAdapter);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(currentSelectIndex);
        mHeadTabLayout.setDataList(tabTitles);
        mHeadTabLayout.setupWithViewPager(viewPager);
        // Added after setCurrentItem, so the restored page does not fire onPageSelected.
        // currentPageIndex and the rank icon are set for the restored page after the listener.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPageIndex = position;
                // The rank button doubles as the status-dialog trigger, so it shows only on pages
                // 1 and 2, the pages dispatchStatus acts on.
                if (position == 1 || position == 2) {
                    mIvRank.setVisibility(VISIBLE);
                } else {
                    mIvRank.setVisibility(GONE);
                }
                // Reaching the last page records "is_first_show_social_new", so the new marker
                // stays hidden in later setups.
                if (position == types.size() - 1) {
                    SpUtils.putBoolean(context, "is_first_show_social_new", true);
                    mIvSoundNew.setVisibility(GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        currentPageIndex = viewPager.getCurrentItem();
        if (currentPageIndex == 1 || currentPageIndex == 2) {
            mIvRank.setVisibility(VISIBLE);
        }

        // The marker shows until the last page has been visited once, because only the page
        // listener writes this flag.
        if (!SpUtils.getBoolean(context, "is_first_show_social_new")) {
            mIvSoundNew.setVisibility(VISIBLE);
        }
    }

    /**
     * Stores the dialog's choice under the current page and broadcasts it: page 1 posts
     * "offer_type", page 2 posts "offer_sound", and on any other page nothing is stored or posted.
     */
    private void dispatchStatus(int status) {
        if (currentPageIndex == 1) {
            typeStatus = status;
            EventBus.getDefault().post(new MessageEvent("offer_type", typeStatus));
        } else if (currentPageIndex == 2) {
            soundStatus = status;
            EventBus.getDefault().post(new MessageEvent("offer_sound", soundStatus));
        }
        Logger.d("当前选中的 ----- " + soundStatus);
    }

    /**
     * 初始化 咨询tab
     */
    private void setupAdvisoryTabs() {
        // Pages run advisory, then expert unless AppConstants.hideExpertTab is set, then
        // volunteer, so the volunteer page sits at index 2 or 1; tabTitles come from the caller
        // and are not adjusted to the flag.
        List<BaseFragment> fragments = new ArrayList<>();
        AdvisoryFragment advisoryFragment = new AdvisoryFragment();
        fragments.add(advisoryFragment);
        if (!AppConstants.hideExpertTab){
            ExpertMainFragment expertMainFragment = ExpertMainFragment.newInstance(6, 0);
            fragments.add(expertMainFragment);
        }
        VolunteerFragment volunteerFragment = new VolunteerFragment();
        fragments.add(volunteerFragment);

        MainFragmentAdapter mAdapter = new MainFragmentAdapter(fragmentManager);
        mAdapter.notifyData(fragments);
        viewPager.setCurrentItem(0);
        viewPager.setOffscreenPageLimit(2);
        mHeadTabLayout.setDataList(tabTitles);
        viewPager.setAdapter(mAdapter);
        mHeadTabLayout.setupWithViewPager(viewPager);
    }

    /**
     * 设置排行榜 tabLayout
     */
    private void setupRankTabs() {
        // Three pages of types 1, 2 and 3, each paired by position with a module code string; the
        // pager opens on the middle page.
        List<Integer> types = new ArrayList<>();
        types.add(1);
        types.add(2);
        types.add(3);
        List<String> moduleCodes = new ArrayList<>();
        moduleCodes.add("1011");
        moduleCodes.add("1010");
        moduleCodes.add("1003");
        RankFragmentAdapter mAdapter = new RankFragmentAdapter(fragmentManager, types,
                700, moduleCodes);
        viewPager.setOffscreenPageLimit(3);
        mHeadTabLayout.setDataList(tabTitles);
        viewPager.setAdapter(mAdapter);
        mHeadTabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(1);
    }

    /**
     * 初始化直播栏目 tab
     */
    private void setupLiveColumnTabs() {
        // Builds one page per live column, with the page type equal to its index and the column's
        // getTitle() as tab label; three columns, for example, give types 0, 1 and 2.
        tabTitles.clear();
        List<Integer> types = new ArrayList<>();
        List<LiveColumnList.OnlyOneDataBean> liveColumnIds = new ArrayList<>();
        // liveColumns is non-null here because showLiveUiByIndex returns early on null; an empty
        // list yields no pages.
        for (int i = 0; i < liveColumns.size(); i++) {
            LiveColumnList.OnlyOneDataBean liveColumn = liveColumns.get(i);
            types.add(i);
            liveColumnIds.add(liveColumn);
            tabTitles.add(liveColumns.get(i).getTitle());
        }
        Logger.d("直播栏目 --- " + types.size());
        RankFragmentAdapter mLiveColumnAdapter = new RankFragmentAdapter(fragmentManager, types,
                liveColumnIds, 200);
        viewPager.setAdapter(mLiveColumnAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setOffscreenPageLimit(4);
        mHeadTabLayout.setDataList(tabTitles);
        viewPager.setAdapter(mLiveColumnAdapter);
        mHeadTabLayout.setupWithViewPager(viewPager);
        // ViewPager clamps this index to the last page, so a single column keeps page 0 selected,
        // and two or more columns open on the second one.
        viewPager.setCurrentItem(1);
    }

    /**
     * Asks the server whether the user may go live and shows a loading dialog for the request;
     * both callbacks hide the dialog again before finishing.
     */
    private void checkAnchorApply() {
        LoadingDialogUtils.showLoadingDialog(getContext(), "", true);
        Map<String, String> map = new HashMap<>();
        map.put(RequestKeys.METHOD, "LiveApplyValidate");
        ApiClient.getInstance().liveApplyValidate(map, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LoadingDialogUtils.hideLoadingDialog(getContext());
            }

            @Override
            public void onNext(ApiResponse bean) {
                super.onNext(bean);
                Logger.d("申请主播 ---- " + bean.toString());
                AuthenticateStateBean status = (AuthenticateStateBean) bean.getData();
                if(bean.isReturnStatus()){
                    // Status 1 opens toApplyAnchorActivity, 2 the apply-reason screen once the
                    // live protocol is accepted, 3 toApplyAuthorCheckingActivity, and 4 joins a
                    // live room with an empty id; other values only close the dialog.
                    switch (status.getStatus()) {
                        case 1:
                            MCallHelper.toApplyAnchorActivity(context);
                            break;
                        case 2:
                            // The protocol flag is stored per account by appending
                            // getCurrentAccount() to the key, so each account accepts it once;
                            // while the flag is unread, the protocol screen opens instead of the
                            // reason screen.
                            boolean isReadLiveProtocol =
                                    SpUtils.getBoolean(MCallApplication.getInstance().getContext(),
                                            "is_first_show_live_protocol_"
                                                    + MCallHelper.getCurrentAccount(), false);
                            if (!isReadLiveProtocol) {
                                AgreeProtocolActivity
                                        .openLiveProtocolActivity(MCallApplication.getInstance().getContext(),
                                                50);
                                // Hidden here because the early return skips the hide at the end
                                // of onNext.
                                LoadingDialogUtils.hideLoadingDialog(getContext());
                                return;
                            }
                            MCallHelper.toApplyReasonActivity(context);
                            break;
                        case 3:
                            MCallHelper.toApplyAuthorCheckingActivity(context);
                            break;
                        case 4:
                            MCallHelper.joinLiveRoom(getContext(), "");
                            break;
                    }
                }else {
                    ToastUtils.showToast("请求数据失败");
                }
                LoadingDialogUtils.hideLoadingDialog(getContext());
            }

        });
    }

    public RoundedImageView getIvHead() {
        return mIvHead;
    }

    public void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.main_head_view, this);
        ButterKnife.bind(this, view);
    }

    // 展示选择弹窗
    private void showStatusDialog() {
        // Seeds the dialog with the stored status of the current page, 0 on page 0, and routes the
        // pick to dispatchStatus, which reads currentPageIndex again when the pick arrives.
        int status = 0;
        if (currentPageIndex == 1) {
            status = typeStatus;
        } else if (currentPageIndex == 2) {
            status = soundStatus;
        }
        SelectStatusDialog statusDialog = new SelectStatusDialog(getContext(), status, currentPageIndex);
        statusDialog.show();
        statusDialog.setListener(new SelectStatusDialog.OnSelectClick() {
            @Override
            public void onSelected(int status) {
                dispatchStatus(status);
            }
        });
    }

    @OnClick({R.id.iv_head,  R.id.iv_rank, R.id.iv_search })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_head:
                //我的
                EventBus.getDefault().post(new MessageEvent("open_mine"));
                break;
            case R.id.iv_search:
                // The search button's role depends on mode: in mode 2 it shows the open-live image
                // and starts or applies for a broadcast, mode 3 opens search with 60, and every
                // other mode opens it with 50.
                switch (mode) {
                    case 2:
                        // Blocked while a phone call or an in-app call is active; a toast is shown
                        // instead.
                        if (!AppUtils.isTelephonyCalling(context) && !CallManager.getInstance().isCalling()) {
                            if (!User.getInstance().isSignOut()) {
                                // Signed-in anchors go straight to their own room; other signed-in
                                // users go through checkAnchorApply.
                                if (MCallHelper.currentUserIsAnchor()) {
                                    MCallHelper.joinLiveRoom(context, User.getInstance().getLiveId());
                                } else {
                                    checkAnchorApply();
                                    // Seconds since the previous tracked click: with lastClickTime
                                    // 1000 and now 1030 it sends 30, then resets the clock to now.
                                    long currentTimeMillis = System.currentTimeMillis() / 1000;
                                    StatisticsUtils.savePV(MCallHelper.getCurrentAccount(), "", 29, 0, 20,
                                            currentTimeMillis - lastClickTime, 0, 0, "直播列表跳转直播开通页面", "");
                                    lastClickTime = currentTimeMillis;
                                }
                            } else {
                                // Signed-out users get the visitor login instead, and the click is
                                // recorded the same way.
                                MCallHelper.toVisitorLoginActivity("推荐页");
                                long currentTimeMillis = System.currentTimeMillis() / 1000;
                                StatisticsUtils.savePV(MCallHelper.getCurrentAccount(), "", 29, 0, 20,
                                        currentTimeMillis - lastClickTime, 0, 0, "跳转游客登录弹窗", "");
                                lastClickTime = currentTimeMillis;
                            }
                        } else {
                            ToastUtils.showToast("正在通话中，请稍后再试");
                        }

                        break;
                    case 3:
                        SearchActivity.openSearchActivity(context, 60);
                        break;
                    default:
                        // 搜索
                        SearchActivity.openSearchActivity(context, 50);
                        break;
                }
                break;
            case R.id.iv_rank:
                // 排行榜
                switch (mode) {
                    case 0:
                        HallRankListActivity.openRankListActivity(context, 6);
                        break;
                    case 3:
                        showStatusDialog();
                        break;
                }
                break;
        }
    }

    /**
     * Reloads the avatar from the current user's head image, without the signed-out placeholder
     * check that the show methods make.
     */
    public void refreshImg() {
        ImageLoader.getInstance().loadImage(context, mIvHead, User.getInstance().getHeadImg());
    }

    public void showLiveUiByIndex(int mode, FragmentManager supportFragmentManager,
                                  List<LiveColumnList.OnlyOneDataBean> liveColumns, ViewPager viewPager) {
        // State and avatar are set before the null checks, so onClick works with the stored mode
        // even when no tabs are built.
        this.liveColumns = liveColumns;
        this.viewPager = viewPager;
        this.mode = mode;
        this.fragmentManager = supportFragmentManager;
        // Starts the interval reported on the first tracked search click.
        lastClickTime = System.currentTimeMillis() / 1000;
        if (User.getInstance().isSignOut()) {
            ImageLoader.getInstance().loadLocalImage(context, mIvHead, R.drawable.no_login);
        } else {
            ImageLoader.getInstance().loadImage(context, mIvHead, User.getInstance().getHeadImg());
        }

        if (viewPager == null) {
            return;
        }
        if (liveColumns == null) {
            return;
        }
        // Only mode 2 builds tabs here: the rank button and title are hidden and the search button
        // becomes the open-live button.
        switch (mode) {
            case 2:
                mIvRank.setVisibility(GONE);
                mTvVoiceChat.setVisibility(GONE);
                mIvSearch.setImageResource(R.drawable.open_live);
                setupLiveColumnTabs();
                break;
        }
    }

    public void showUiByIndex(int mode, FragmentManager supportFragmentManager,
                              List<String> tabs, ViewPager viewPager) {
        // The caller's tabs list itself becomes tabTitles and is handed to the tab layout by each
        // setup method.
        this.tabTitles = tabs;
        this.viewPager = viewPager;
        this.fragmentManager = supportFragmentManager;
        this.mode = mode;
        if (User.getInstance().isSignOut()) {
            ImageLoader.getInstance().loadLocalImage(context, mIvHead, R.drawable.no_login);
        } else {
            ImageLoader.getInstance().loadImage(context, mIvHead, User.getInstance().getHeadImg());
        }
        if (viewPager == null) {
            return;
        }
        if (tabs == null) {
            return;
        }
        // Modes 0, 1 and 3 build tabs, mode 4 hides everything but the title, and mode 2 or any
        // other value leaves the views unchanged.
        switch (mode) {
            case 0:
                // 设置导师
                setupAdvisoryTabs();
                mTvVoiceChat.setVisibility(GONE);
                mIvRank.setImageResource(R.drawable.rank_new);
                break;
            case 1:
                // 推荐主播排行
                mIvRank.setVisibility(GONE);
                mTvVoiceChat.setVisibility(GONE);
                setupRankTabs();
                break;
            case 3:
                // Hidden here; setupSocialTabs shows it again when the start page is 1 or 2.
                mIvRank.setVisibility(GONE);
                mTvVoiceChat.setVisibility(GONE);
                mIvRank.setImageResource(R.drawable.select_status);
                // Search is hidden when the check switch is on, the same flag that forces start
                // page 1.
                if (User.getInstance().isCheckSwitch()) {
                    mIvSearch.setVisibility(GONE);
                } else {
                    mIvSearch.setVisibility(VISIBLE);
                }
                setupSocialTabs();
                break;
            case 4:
                //语音聊天
                mTvVoiceChat.setVisibility(VISIBLE);
                mIvRank.setVisibility(GONE);
                mIvSearch.setVisibility(GONE);
                mIvHead.setVisibility(GONE);
                break;
        }
    }
}
