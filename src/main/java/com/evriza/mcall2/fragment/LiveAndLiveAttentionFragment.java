/*
 * Hosts the live-streaming column pager and its entry button. The first time the fragment is both
 * laid out and visible, it requests the live column list for the current user and hands the
 * columns, the child fragment manager and the ViewPager to mMainHeadView. A click on the live
 * button is blocked while any call is active. Signed-out users go to visitor login, anchors join
 * their own live room, and other users get an apply dialog whose confirm button opens a chat with
 * user 10052. Page-view statistics record the seconds since enterTime and then reset it. The
 * fragment is registered on EventBus from onCreate until onDestroy.
 */
package com.evriza.mcall2.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evriza.mcall2.activity.SingleChatActivity;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.call.CallManager;
import com.evriza.mcall2.dialog.SimpleDialog;
import com.evriza.mcall2.entity.bean.HXUserBean;
import com.evriza.mcall2.entity.bean.LiveColumnList;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.MessageEvent;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.StatisticsUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mcall2.view.widget.OppoHeadView;
import com.evriza.mh.R;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LiveAndLiveAttentionFragment extends BaseFragment {

    @BindView(R.id.mViewPager)
    ViewPager mViewPager;
    @BindView(R.id.main_head_view)
    OppoHeadView mMainHeadView;
    private long enterTime;
    private List<LiveColumnList.OnlyOneDataBean> columnList = new ArrayList<>();
    private Context context;

    public static LiveAndLiveAttentionFragment newInstance() {
        LiveAndLiveAttentionFragment fragment = new LiveAndLiveAttentionFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void loadDataIfReady() {
        Logger.d("isPrepare =" + viewReady);
        Logger.d("isVisible =" + visible);
        // Requests the columns only when all three flags allow it: the view exists, the fragment
        // is visible, and no earlier request has delivered data. onCreateView calls this right
        // after setting viewReady, so an already visible fragment loads at once.
        if(viewReady && visible && !dataLoaded) {
            loadLiveColumn();
        }
    }

    private void loadLiveColumn() {
        // Every path below hides this dialog again: onError, the null-data return, and the end of
        // onNext whether or not the status succeeded.
        showLoadingDialog(true);
        Map<String, String> map = new HashMap<>();
        map.put(RequestKeys.METHOD_NAME, "GetLiveColumn");
        map.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        ApiClient.getInstance().getLiveColumn(map, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoadingDialog();
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                Logger.d("直播间 --- " + response.toString());
                if(response.isReturnStatus()) {
                    LiveColumnList data = (LiveColumnList) response.getData();
                    // Returns early, so the loading dialog is hidden here because the hide call at
                    // the end of onNext is skipped.
                    if(data == null) {
                        hideLoadingDialog();
                        return;
                    }
                    // Set on any successful response that carries data, so a later visibility
                    // change does not request the columns again.
                    dataLoaded = true;
                    columnList = data.getOnlyOneData();
                    // The fetched list replaces columnList and goes straight to the head view,
                    // which builds the pages in mViewPager with the child fragment manager.
                    mMainHeadView.showLiveUiByIndex(2, getChildFragmentManager(), columnList, mViewPager);
                }
                hideLoadingDialog();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Stored in whole seconds since the epoch, so the durations passed to savePV are in
        // seconds.
        enterTime = System.currentTimeMillis() / 1000L;
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for later use by the apply dialog and the chat launch, which run after view
        // creation.
        context = getActivity();
        View view = inflater.inflate(R.layout.liveandliveattention_fragment, container, false);
        ButterKnife.bind(this, view);
        Logger.d("onCreateView =" + visible);
        viewReady = true;
        loadDataIfReady();
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(MessageEvent e) {
        switch (e.getMessage()) {
            case "refresh_head_img":

                break;

            default:
                break;

        }
    }
    @OnClick({R.id.iv_live, R.id.main_head_view})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_live://直播
                // Checks both a system phone call and a call held by CallManager. Either one stops
                // the click here, before any routing or statistics.
                if (AppUtils.isTelephonyCalling(getActivity())
                        || CallManager.getInstance().isCalling()) {
                    ToastUtils.showToast("正在通话中，请稍后再试");
                    return;
                }
                if (!User.getInstance().isSignOut()) {
                    if (MCallHelper.currentUserIsAnchor()) {
                        MCallHelper.joinLiveRoom(getActivity(), User.getInstance().getLiveId());
                    }else {
                        showApplyDialog();
                        // Example: entered at 1000, clicked at 1045, so 45 seconds are recorded
                        // and enterTime becomes 1045, and the next recorded interval starts at
                        // this click. Anchors record nothing on this path.
                        long leaveTime = System.currentTimeMillis() / 1000L;
                        StatisticsUtils.savePV(MCallHelper.getCurrentAccount(), "", 29, 0, 20, leaveTime - enterTime, 0, 0, "直播列表跳转直播开通页面", "");
                        enterTime = leaveTime;
                    }
                } else {
                    MCallHelper.toVisitorLoginActivity("推荐页");
                    long leaveTime = System.currentTimeMillis() / 1000L;
                    StatisticsUtils.savePV(MCallHelper.getCurrentAccount(), "", 29, 0, 20, leaveTime - enterTime, 0, 0, "跳转游客登录弹窗", "");
                    enterTime = leaveTime;
                }
                break;
        }
    }

    /**
     * Created lazily on the first apply click and reused afterwards. Its text and listeners are
     * set again on every show.
     */
    SimpleDialog dialog;

    private void showApplyDialog() {
        // Keeps repeated clicks from stacking a second show over the visible dialog.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        if (dialog == null) {
            dialog = new SimpleDialog(context,  false,
                    "主播申请，请联系小管家（ID：10052）", "主播申请提示");
        }
        dialog.setText("联系小管家", "取消");
        // Each show replaces the previous listener with a new one. Confirm first dismisses the
        // dialog and then requests user 10052's profile.
        dialog.setOnSureListener(new SimpleDialog.OnSureClickListener() {

            @Override
            public void onSureClick() {
                dialog.dismiss();

                Map<String, String> map = new HashMap<>();
                map.put(RequestKeys.TARGET_USER_ID, "10052");
                map.put(RequestKeys.METHOD_NAME, "GetUserInfo");
                ApiClient.getInstance().getHxUserInfo(map, new ResultObserver() {
                    @Override
                    public void onNext(ApiResponse response) {
                        super.onNext(response);
                        Logger.d("getHXUserInfo =" + response.toString());
                        if (response.isReturnStatus()) {
                            // Opens the chat only when the request succeeds and carries a profile.
                            // Otherwise the dismissed dialog is the only visible result.
                            HXUserBean.OnlyOneDataBean hxUser = ((HXUserBean) response.getData()).getOnlyOneData();
                            if (hxUser != null) {
                                SingleChatActivity.openSingleChatActivity(context,  hxUser.getUserID(), hxUser.getMeterNo(), hxUser.getDataUrl(), hxUser.getNickName(), hxUser.getAge(), hxUser.getSex(), "", 1);
                            }
                        }
                    }
                });
            }
        });
        // Cancel only dismisses. No request and no statistics.
        dialog.setOnCancelListener(() -> dismissDialog());
        dialog.show();
    }

    private void dismissDialog() {
        dialog.dismiss();
    }
}
