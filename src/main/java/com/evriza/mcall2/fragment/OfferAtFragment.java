/*
 * Shows a pull-to-refresh, paged list of users: the current user's followed users when
 * fragmentType is 101, and their fans for any other value. A tapped row is handled according to
 * the from argument. loadData picks the request by fragmentType and converts the response beans
 * into OfferAtUserInfo rows. On refresh it replaces dataList; on load-more it appends to the
 * adapter. pageIndex and refreshing are shared between onRefresh, onLoadMoreRequested and the
 * response callbacks. A tap either posts an OfferAtUserEvent with the row, or reports a share
 * through updateShareNum and, on success, sends a chat message to that user and opens the
 * single-chat screen.
 */
package com.evriza.mcall2.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evriza.mcall2.activity.SingleChatActivity;
import com.evriza.mcall2.adapter.OfferAtUserAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.chat.MessageSender;
import com.evriza.mcall2.entity.OfferAtUserInfo;
import com.evriza.mcall2.entity.bean.MyAttentionBean;
import com.evriza.mcall2.entity.bean.MyFansBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.MessageEvent;
import com.evriza.mcall2.entity.event.OfferAtUserEvent;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mcall2.view.DividerItemDecoration;
import com.evriza.mcall2.view.LoadMoreView;
import com.evriza.mcall2.view.WrapContentLinearLayoutManager;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.orhanobut.logger.Logger;
import com.socks.library.KLog;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseCommentInfo;
import com.hyphenate.easeui.domain.EaseOpenBoxInfo;
import com.hyphenate.easeui.domain.HXUserInfo;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class OfferAtFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    public final String TAG = "OfferAtFragment";
    private Activity activity;
    /**
     * Set by initRecyclerView once the views are bound. lazyLoad requires it, so a load never
     * starts before swipeRefreshLayout and the adapter exist.
     */
    private boolean initialized;
    /**
     * Set once a successful response carries a non-null data body. After that lazyLoad does
     * nothing, and later loads come only from refresh or load-more.
     */
    private boolean dataLoaded;

    @BindView(R.id.data_list)
    RecyclerView recyclerView;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    private OfferAtUserAdapter adapter;
    /**
     * 1-based page number sent as PAGE_INDEX. onRefresh resets it to 1, onLoadMoreRequested
     * increments it before requesting, and a failed load-more may step it back.
     */
    private int pageIndex = 1;
    /**
     * True means the next response replaces dataList; false means it is appended to the adapter.
     * It starts true, so the first load replaces the list.
     */
    private boolean refreshing = true;
    /**
     * Refresh responses replace its contents and refreshAdapter hands it to the adapter. The click
     * handlers index into it by adapter position.
     */
    private List<OfferAtUserInfo> dataList = new ArrayList<>();
    /**
     * 101 selects the followed-users request and loads as soon as the view is created. Any other
     * value selects the fans request.
     */
    private int fragmentType;
    /**
     * Selects the tap action in onSimpleItemClick. A value not listed there makes a row tap do
     * nothing.
     */
    private String from;
    private String shareId;// ShareCallBack接口参数之一
    private String commentId;
    private String userId;// ShareCallBack接口参数之一

    /**
     * Every argument is stored in the Bundle, nulls included, and read back in onCreate. shareId
     * is also put into the chat payload as the index of a shared item.
     */
    public static OfferAtFragment newInstance(int fragmentType, @Nullable String from,
                                              @Nullable String shareId, @Nullable String commentId, @Nullable String userId) {
        Bundle args = new Bundle();
        args.putInt("fragmentType", fragmentType);
        args.putString("from", from);
        args.putString(RequestKeys.SHARE_ID, shareId);
        args.putString("comment_id", commentId);
        args.putString("user_id", userId);
        OfferAtFragment fragment = new OfferAtFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments every field keeps its default: fragmentType 0, which means the fans
        // list, and null strings.
        if (arguments != null) {
            fragmentType = arguments.getInt("fragmentType");
            from = arguments.getString("from");
            shareId = arguments.getString(RequestKeys.SHARE_ID);
            commentId = arguments.getString("comment_id");
            userId = arguments.getString("user_id");
            Log.d("", "share2Friend:  " + shareId);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        View v = LayoutInflater.from(activity).inflate(R.layout.popularity_fragment, null);
        ButterKnife.bind(this, v);
        initRecyclerView();
        // Type 101 tries to load immediately instead of waiting for a later lazyLoad call.
        // lazyLoad still checks isVisible, so this only loads if the fragment is visible at this
        // point.
        if (fragmentType == 101) {
            initialized = true;
            lazyLoad();
        }
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void lazyLoad() {
        // Loads only when the views are bound, the fragment is visible and no successful load has
        // happened yet. The spinner is turned on here by hand, while a user's pull in onRefresh
        // shows it by itself.
        if (initialized && isVisible && !dataLoaded) {
            swipeRefreshLayout.setRefreshing(true);
            loadData();
        }
    }


    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        initialized = true;
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(activity, R.color.pink_protocol));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        DividerItemDecoration divider = AppUtils.getRecyclerViewDividerLine(activity, R.color.line, R.dimen.offer_at_list_split_line);
        recyclerView.addItemDecoration(divider);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                // Ignores clicks that arrive while the list is empty, for example right after a
                // refresh cleared it.
                if (dataList == null || dataList.isEmpty()) {
                    return;
                }
                // Only the avatar child opens the user's profile. Clicks on other children do
                // nothing.
                if (view.getId() == R.id.img_avatar) {
                    MCallHelper.toUserInfoActivity(activity, dataList.get(position).getUserId(), "");
                }
            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (dataList == null || dataList.isEmpty()) {
                    return;
                }
                // AT and HORSE_DONATE only hand the tapped row to EventBus subscribers. SHARE,
                // OFFER and SOUND report a share and message the user, each with its own text,
                // ShareCallBack type and chat message type. OPEN_BOX uses the box variant.
                switch (from) {
                    case "AT":
                    case "HORSE_DONATE":
                        EventBus.getDefault().post(new OfferAtUserEvent(dataList.get(position)));
                        return;
                    case "SHARE":
                        KLog.d();
                        shareToFriend("\u597d\u53cb\u7ed9\u4f60\u5206\u4eab\u4e86\u4e00\u4e2a\u7cbe\u5f69\u52a8\u6001\u4fe1\u606f\uff0c\u66f4\u65b0\u7248\u672c\u540e\u624d\u80fd\u67e5\u770b\u54e6~", position, "1", 7);
                        return;
                    case "OFFER":
                        shareToFriend("\u597d\u53cb\u7ed9\u4f60\u5206\u4eab\u4e86\u4e00\u4e2a\u7cbe\u5f69\u60ac\u8d4f\u4fe1\u606f\uff0c\u66f4\u65b0\u7248\u672c\u540e\u624d\u80fd\u67e5\u770b\u54e6~", position, "6", 8);
                        return;
                    case "SOUND":
                        shareToFriend("\u597d\u53cb\u7ed9\u4f60\u5206\u4eab\u4e86\u4e00\u4e2a\u7cbe\u5f69\u8d4f\u58f0\u4fe1\u606f\uff0c\u66f4\u65b0\u7248\u672c\u540e\u624d\u80fd\u67e5\u770b\u54e6~", position, "7", 9);
                        return;
                    case "OPEN_BOX":
                        shareOpenBoxMessage("\u597d\u53cb\u7ed9\u4f60\u5206\u4eab\u4e86\u4e00\u4e2a\u514d\u8d39\u62bdiPhone\u624b\u673a\u5927\u5956\u6d3b\u52a8\uff0c\u66f4\u65b0\u7248\u672c\u540e\u624d\u80fd\u67e5\u770b\u54e6~", position, 10);
                        return;
                    default:
                        break;
                }
            }
        });
        // The adapter is built once. Load-more is tied to this RecyclerView, so scrolling to the
        // end calls onLoadMoreRequested. isFirstOnly(false) replays the load animation every time
        // a row appears, not only the first time.
        if (adapter == null) {
            adapter = new OfferAtUserAdapter(activity);
            adapter.openLoadAnimation();
            adapter.setOnLoadMoreListener(this, recyclerView);
            adapter.isFirstOnly(false);
            adapter.setLoadMoreView(new LoadMoreView());
            recyclerView.setAdapter(adapter);
        }
    }


    /**
     * 统计社区第三方分享
     */
    private void shareToFriend(final String msg, final int position, final String dynamicType, final int type) {
        // The check covers a null row only. position itself must be inside dataList.
        if (dataList != null && dataList.get(position) != null) {
            final OfferAtUserInfo userInfo = dataList.get(position);
            // The chat user info is built from the tapped row before the request, so the message
            // goes to that user when the response arrives.
            final HXUserInfo singleChatUserInfo = MCallHelper.getSingleChatUserInfo(userInfo.getUserId(), userInfo.getAvatar(), userInfo.getNick(), userInfo.getAge(), userInfo.getSex());
            //环信透传
            final EaseCommentInfo commentInfo = new EaseCommentInfo();
            commentInfo.setIndex(shareId);
            Log.d(TAG, "sendMessage: " + type);
            commentInfo.setType(type);
            // id is shareId, which becomes "null" when absent through String.valueOf. type is the
            // dynamicType argument. The target user id is the fragment's userId argument, not the
            // tapped row.
            Map<String, String> params = new HashMap<>();
            params.put("id", String.valueOf(shareId));
            Logger.d("动态id --- " + shareId);
            params.put("type", dynamicType);
            params.put(RequestKeys.CURRENT_USER_ID, User.getInstance().getStringUserId());
            params.put(RequestKeys.TARGET_USER_ID, userId);
            params.put(RequestKeys.METHOD, "ShareCallBack");
            ApiClient.getInstance().updateShareNum(params, new ResultObserver() {
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    Logger.d("统计社区第三方分享 --- " + e.getMessage());
                }

                @Override
                public void onNext(ApiResponse response) {
                    super.onNext(response);
                    Logger.d("统计社区第三方分享 --- " + response.toString());
                    // If the fragment is detached when the response arrives, no toast, message or
                    // chat screen follows.
                    if (isDetached()) return;
                    // Only a successful status shows the server message, sends the chat message to
                    // the chat id derived from the row's num, posts share_success and opens the
                    // chat. A failed status is only logged above.
                    if (response.isReturnStatus()) {
                        ToastUtils.showToast(response.getMessageCN());
                        MessageSender.getInstance().sendTxtMessage(MCallHelper.getUserHXChatId(userInfo.getNum()),
                                EMMessage.ChatType.Chat, msg, 400, type, singleChatUserInfo,
                                EaseUserUtils.model2Map(commentInfo), null);
                        EventBus.getDefault().post(new MessageEvent("share_success", 0));
                        openSingleChat(position);
                    }
                }
            });
        }
    }

    /**
     * 分享宝箱至会话
     */
    public void shareOpenBoxMessage(final String msg, final int position, final int type) {
        // Follows the same flow as shareToFriend, with a fixed ShareCallBack type and an
        // EaseOpenBoxInfo payload that holds only the type. The message is sent with type 10
        // whatever type is passed, and share_open_box_success is posted before the message is
        // sent.
        if (dataList != null && dataList.get(position) != null) {
            final OfferAtUserInfo userInfo = dataList.get(position);
            final HXUserInfo singleChatUserInfo = MCallHelper.getSingleChatUserInfo(userInfo.getUserId(), userInfo.getAvatar(), userInfo.getNick(), userInfo.getAge(), userInfo.getSex());
            //环信透传
            final EaseOpenBoxInfo boxInfo = new EaseOpenBoxInfo();
            Log.d(TAG, "sendMessage: " + type);
            boxInfo.setType(type);
            Map<String, String> params = new HashMap<>();
            params.put("id", String.valueOf(shareId));
            params.put("type", "4");
            params.put(RequestKeys.CURRENT_USER_ID, User.getInstance().getStringUserId());
            params.put(RequestKeys.TARGET_USER_ID, userId);
            params.put(RequestKeys.METHOD, "ShareCallBack");
            ApiClient.getInstance().updateShareNum(params, new ResultObserver() {
                @Override
                public void onNext(ApiResponse response) {
                    super.onNext(response);
                    Logger.d("统计社区第三方分享 --- " + response.toString());
                    if (response.isReturnStatus()) {
                        ToastUtils.showToast(response.getMessageCN());
                        EventBus.getDefault().post(new MessageEvent("share_open_box_success", 0));
                        MessageSender.getInstance().sendTxtMessage(MCallHelper.getUserHXChatId(userInfo.getNum()),
                                EMMessage.ChatType.Chat, msg, 400, 10, singleChatUserInfo,
                                EaseUserUtils.model2Map(boxInfo), null);
                        openSingleChat(position);
                    }
                }
            });
        }
    }

    /**
     * Opens the chat with the row at position by reading dataList again, so it relies on the list
     * being unchanged since the tap.
     */
    private void openSingleChat(int position) {
        if (dataList == null || dataList.get(position) == null)
            return;
        SingleChatActivity.openSingleChatActivity(activity, dataList.get(position).getUserId(),
                dataList.get(position).getNum(), dataList.get(position).getAvatar(), dataList.get(position).getNick(),
                dataList.get(position).getAge(), dataList.get(position).getSex(), "", 0);
    }

    /**
     * 加载数据
     */
    protected void loadData() {
        // Both branches send the same three keys and differ only in the method name, the endpoint
        // and the response bean type.
        Map<String, String> params = new HashMap<>();
        if (fragmentType == 101) {
            params.put(RequestKeys.METHOD, "GetUserAttention");//接口
            params.put(RequestKeys.CURRENT_USER_ID, User.getInstance().getStringUserId());//当前用户id
            params.put(RequestKeys.PAGE_INDEX, String.valueOf(pageIndex));//页数
            ApiClient.getInstance().getAttentionList(params, new ResultObserver() {
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    swipeRefreshLayout.setRefreshing(false);
                    // On a failed load-more, pageIndex steps back when isLastError reports true,
                    // so the next load-more asks for the same page again. For example, a failed
                    // page 3 returns pageIndex to 2, and the retry increments it back to 3. A
                    // failed refresh leaves pageIndex at 1.
                    if (!refreshing) {
                        if (isLastError()) pageIndex--;
                        adapter.loadMoreFail();
                    }
                    // After an error with no rows, the empty layout is shown.
                    showEmptyView();
                }

                @Override
                public void onNext(ApiResponse response) {
                    super.onNext(response);
                    swipeRefreshLayout.setRefreshing(false);
                    // The spinner is already stopped, then the response is dropped if the host
                    // activity is gone or finishing.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    Logger.d("onNext --- " + response.toString());
                    if (response.isReturnStatus()) {
                        MyAttentionBean data = (MyAttentionBean) response.getData();
                        // A null data body stops handling without marking the data loaded. A null
                        // list stops it after dataLoaded is already set.
                        if (data == null) return;
                        dataLoaded = true;
                        List<MyAttentionBean.OnlyOneDataBean> onlyOneDataBeans = data.getOnlyOneData();
                        if (onlyOneDataBeans == null) return;
                        List<OfferAtUserInfo> list = convertAttentions(onlyOneDataBeans);
                        // A refresh replaces dataList and lets refreshAdapter decide on load-more.
                        // A load-more appends and treats fewer than 10 rows as the last page: 7
                        // rows ends paging, 10 keeps it open.
                        if (refreshing) {
                            dataList.clear();
                            if (list != null) dataList.addAll(list);
                            refreshAdapter();
                        } else {
                            if (list != null) adapter.addData(list);
                            if (list != null && list.size() >= 10)
                                adapter.loadMoreComplete();
                            else {
                                adapter.loadMoreEnd(false);
                                Logger.d("loadMoreEnd");
                            }
                        }
                    }
                }
            });
        } else {
            params.put(RequestKeys.METHOD, "GetUserFans");
            params.put(RequestKeys.CURRENT_USER_ID, User.getInstance().getStringUserId());
            params.put(RequestKeys.PAGE_INDEX, String.valueOf(pageIndex));
            ApiClient.getInstance().getUserFansList(params, new ResultObserver() {
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    swipeRefreshLayout.setRefreshing(false);
                    if (!refreshing) {
                        if (isLastError()) pageIndex--;
                        adapter.loadMoreFail();
                    }
                    showEmptyView();
                }

                @Override
                public void onNext(ApiResponse response) {
                    super.onNext(response);
                    swipeRefreshLayout.setRefreshing(false);
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    Logger.d("onNext --- " + response.toString());
                    if (response.isReturnStatus()) {
                        MyFansBean data = (MyFansBean) response.getData();
                        if (data == null) return;
                        dataLoaded = true;
                        List<OfferAtUserInfo> list = convertFans(data.getOnlyOneData());
                        if (refreshing) {
                            dataList.clear();
                            if (list != null) dataList.addAll(list);
                            refreshAdapter();
                        } else {
                            if (list != null) adapter.addData(list);
                            if (list != null && list.size() >= 10)
                                adapter.loadMoreComplete();
                            else {
                                adapter.loadMoreEnd(false);
                                Logger.d("loadMoreEnd");
                            }
                        }
                    }
                    // Runs after every response that passes the checks above, so an empty
                    // refreshed fans list shows the no-data layout.
                    showEmptyView();
                }
            });
        }
    }

    /**
     * Returns null for a null input, which callers treat as no rows. The age must be a numeric
     * string for Integer.valueOf. num is the user id here, and the signature comes from MyTips.
     */
    private List<OfferAtUserInfo> convertFans(List<MyFansBean.OnlyOneDataBean> onlyOneDatas) {
        if (onlyOneDatas == null) return null;
        List<OfferAtUserInfo> list = new ArrayList<>();
        for (MyFansBean.OnlyOneDataBean user : onlyOneDatas) {
            OfferAtUserInfo userInfo = new OfferAtUserInfo();
            userInfo.setUserId(user.getUserID());
            userInfo.setAvatar(user.getSmallDataUrl());
            userInfo.setAge(Integer.valueOf(user.getAge()));
            userInfo.setNick(user.getNickName());
            userInfo.setNum(String.valueOf(user.getUserID()));
            userInfo.setSex(user.isSex());
            userInfo.setSignature(user.getMyTips());
            userInfo.setLevel(user.getUserLevel());
            userInfo.setRoleId(user.getRoleID());
            list.add(userInfo);
        }
        return list;
    }

    /**
     * Unlike convertFans, num comes from the meter number rather than the user id, age is used as
     * returned, and no signature is set.
     */
    private List<OfferAtUserInfo> convertAttentions(List<MyAttentionBean.OnlyOneDataBean> onlyOneDatas) {
        if (onlyOneDatas == null) return null;
        List<OfferAtUserInfo> list = new ArrayList<>();
        for (MyAttentionBean.OnlyOneDataBean user : onlyOneDatas) {
            OfferAtUserInfo userInfo = new OfferAtUserInfo();
            userInfo.setUserId(user.getUserID());
            userInfo.setAvatar(user.getSmallDataUrl());
            userInfo.setAge(user.getAge());
            userInfo.setNick(user.getNickName());
            userInfo.setNum(String.valueOf(user.getMeterNo()));
            userInfo.setSex(user.isSex());
            userInfo.setLevel(user.getUserLevel());
            userInfo.setRoleId(user.getRoleID());
            list.add(userInfo);
        }
        return list;
    }


    @Override
    public void onRefresh() {
        // Load-more is switched off while the list is being replaced. refreshAdapter turns it back
        // on when the new first page has at least 10 rows.
        adapter.setEnableLoadMore(false);
        refreshing = true;
        pageIndex = 1;
        loadData();
    }

    @Override
    public void onLoadMoreRequested() {
        // pageIndex moves ahead before the request, and loadData reads it when building the
        // params: after the first page the request asks for page 2.
        refreshing = false;
        pageIndex++;
        loadData();
    }


    /**
     * 刷新适配器
     */
    private void refreshAdapter() {
        // Load-more is enabled only for a full first page of 10 or more rows; 9 rows shows the end
        // footer instead. An empty list clears the adapter rows with load-more off.
        boolean enable = false;
        if (dataList.isEmpty()) {
            enable = false;
            adapter.setNewData(dataList);
        } else {
            if (dataList.size() >= 10) {
                enable = true;
                adapter.setNewData(dataList);
            } else {
                adapter.loadMoreEnd(false);
                adapter.setNewData(dataList);
            }
        }
        adapter.setEnableLoadMore(enable);
    }


    /**
     * 显示空View
     */
    private void showEmptyView() {
        // Stops the spinner in case lazyLoad started it. A fresh empty layout is inflated and set
        // each time this runs with no rows.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (dataList == null || dataList.isEmpty()) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.no_data_layout, null);
            adapter.setEmptyView(view);
        }
    }

}
