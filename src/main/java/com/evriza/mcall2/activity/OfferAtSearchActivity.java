/*
 * Searches users by a typed nickname or number and lists them in a paged list with
 * pull-to-refresh. Tapping a result either hands that user back to the caller or shares an item
 * with them by chat, depending on the "from" extra. A new search resets to page 1 through
 * onRefresh, and scrolling to the end asks requestSearch for the next page. The shared refreshMode
 * and pageNum fields tell the response handler whether to replace the list or append to it. The
 * raw results in searchResults and the converted offerUsers are kept in the same order, so one
 * adapter position indexes both. Sharing first reports the share to the server and sends the chat
 * message only after a successful reply.
 */
package com.evriza.mcall2.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.adapter.OfferAtUserAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.chat.MessageSender;
import com.evriza.mcall2.entity.OfferAtUserInfo;
import com.evriza.mcall2.entity.bean.SearchResult;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferAtSearchActivity extends MCallFragmentActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    OfferAtUserAdapter userAdapter;

    @BindView(R.id.edit_txt)
    EditText editText;

    @BindView(R.id.data_list)
    RecyclerView recyclerView;

    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Value of the "from" extra. It picks what a tapped row does, and a value that matches none of
     * the cases makes taps do nothing.
     */
    private String fromSource;
    /**
     * Id of the item being shared. It is sent as "id" to the share-count call and stored as the
     * index of the comment-share payload.
     */
    private String targetId;
    private String commentId;
    /**
     * Read from the "user_id" extra and sent as the target user of every share-count request.
     */
    private String userId;
    /**
     * Rows shown by the adapter. They are cleared and refilled on each refresh, so their positions
     * match searchResults.
     */
    List<OfferAtUserInfo> offerUsers = new ArrayList<>();
    private List<SearchResult.OnlyOneDataBean> searchResults;
    /**
     * One-based page index sent with each search. It is raised before a load-more and reset to 1
     * on refresh.
     */
    private int pageNum = 1;
    /**
     * True while the pending request is a fresh first-page search and false for a load-more. Both
     * the response handler and the error handler branch on it.
     */
    private boolean refreshMode = true;

    /**
     * Trimmed text of the last accepted search. Later pages reuse it, so editing the box without
     * submitting does not change what load-more fetches.
     */
    String searchKeyword = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offer_at_search_activity);
        ButterKnife.bind(this);
        initViews();
    }

    /**
     * Reads the extras and sets up the title bar, then wires the search box, the refresh colours,
     * the list divider and the row-click dispatch.
     */
    private void initViews() {
        initIntentData();
        immersionBar.statusBarDarkFont(true).init();

        editText.setOnEditorActionListener(this::onEditorAction);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.pink_protocol));

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        DividerItemDecoration recyclerViewDividerLine = AppUtils.getRecyclerViewDividerLine(this, R.color.line, R.dimen.offer_at_list_split_line);
        recyclerView.addItemDecoration(recyclerViewDividerLine);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores taps while no results are loaded.
                if (offerUsers == null || offerUsers.isEmpty()) {
                    return;
                }
                // Each source maps to a server share type and a chat message type: SHARE sends "1"
                // and 7, OFFER sends "6" and 8, and SOUND sends "7" and 9. OPEN_BOX uses its own
                // method with message type 10. AT and HORSE_DONATE instead post the chosen user on
                // the event bus and close the screen.
                switch (fromSource) {
                    case "AT":
                    case "HORSE_DONATE":
                        EventBus.getDefault().post(new OfferAtUserEvent(offerUsers.get(position)));
                        finish();
                        break;
                    case "SHARE":
                        shareToChat("好友给你分享了一个精彩动态信息，更新版本后才能查看哦~", position, "1", 7);
                        break;
                    case "OFFER":
                        shareToChat("好友给你分享了一个精彩悬赏信息，更新版本后才能查看哦~", position, "6", 8);
                        break;
                    case "SOUND":
                        shareToChat("好友给你分享了一个精彩赏声信息，更新版本后才能查看哦~", position, "7", 9);
                        break;
                    case "OPEN_BOX":
                        shareOpenBoxMessage("好友给你分享了一个免费抽iPhone手机大奖活动，更新版本后才能查看哦~", position, 10);
                        break;
                }
            }
        });

        // The adapter is created once. Its load-more listener is tied to the RecyclerView, so
        // reaching the end of the list calls onLoadMoreRequested.
        if (userAdapter == null) {
            userAdapter = new OfferAtUserAdapter(this);
            userAdapter.openLoadAnimation();
            userAdapter.setOnLoadMoreListener(this, recyclerView);
            userAdapter.isFirstOnly(false);
            userAdapter.setLoadMoreView(new LoadMoreView());
            recyclerView.setAdapter(userAdapter);
        }
    }

    private void openSingleChat(int position) {
        if (searchResults == null || searchResults.get(position) == null) {
            return;
        }
        // Age and sex get a leading "0" before parsing so that an empty string parses as 0. For
        // example, "" becomes "0" and gives 0, and "25" becomes "025" and gives 25.
        SingleChatActivity.openSingleChatActivity(this, searchResults.get(position).getUserID(),
                searchResults.get(position).getMeterNo(), searchResults.get(position).getSmallDataUrl(),
                searchResults.get(position).getNickName(), Integer.parseInt("0" + searchResults.get(position).getAge()),
                Integer.parseInt("0" + searchResults.get(position).getSex()), "", 0);
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Builds the recipient's chat profile and a comment payload holding targetId and msgTypeNum,
     * then reports the share with method ShareCallBack. Only when the server reports success does
     * it toast the server message, send the fallback text with the payload to the recipient's chat
     * id, open the single chat, broadcast "share_success" and close the screen.
     */
    private void shareToChat(String msgShareContent, int position, String typeNum, int msgTypeNum) {
        if (searchResults == null || searchResults.get(position) == null) {
            return;
        }
        SearchResult.OnlyOneDataBean itemContent = searchResults.get(position);
        String avatar = itemContent.getSmallDataUrl();
        String uid = itemContent.getUserID();
        String num = itemContent.getMeterNo();
        String nick = itemContent.getNickName();
        String age = itemContent.getAge();
        String sex = itemContent.getSex();
        final HXUserInfo hxUserInfo = MCallHelper.getSingleChatUserInfo(uid, avatar, nick, age, sex);

        //用户自定义 扩展消息 - 分享
        EaseCommentInfo commentInfo = new EaseCommentInfo();
        commentInfo.setIndex(targetId);
        commentInfo.setType(msgTypeNum);

        Map<String, String> param = new HashMap<>();
        param.put("id", String.valueOf(targetId));
        //分享
        param.put("type", typeNum);
        param.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        param.put(RequestKeys.TO_USER_ID, userId);
        param.put(RequestKeys.METHOD_NAME, "ShareCallBack");
        ApiClient.getInstance().updateShareNum(param, new ResultObserver() {
            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                com.orhanobut.logger.Logger.d("统计社区第三方分享 --- " + response.toString());
                // The reply can arrive after the screen has started closing. Returning early
                // avoids sending the message and opening a chat from a finishing activity.
                if (isFinishing()) {
                    return;
                }
                if (response.isReturnStatus()) {
                    ToastUtils.showToast(response.getMessageCN());
                    MessageSender.getInstance().sendTxtMessage(MCallHelper.getUserHXChatId(num), EMMessage.ChatType.Chat,
                            msgShareContent, 400, msgTypeNum, hxUserInfo, EaseUserUtils.model2Map(commentInfo), null);
                    openSingleChat(position);
                    EventBus.getDefault().post(new MessageEvent("share_success", 0));
                    finish();
                }
            }
        });
    }

    /**
     * Adds one page to the list and decides whether more pages may exist.
     */
    private void appendUsers(List<OfferAtUserInfo> newAdapter) {
        if (newAdapter != null) {
            userAdapter.addData(newAdapter);
        }
        // A page of at least 10 items counts as full, so loading may continue. For example, 10
        // items calls loadMoreComplete, while 7 items or a null page calls loadMoreEnd and stops
        // further requests.
        boolean enableMoreData = newAdapter != null && newAdapter.size() >= 10;
        if (enableMoreData) {
            userAdapter.loadMoreComplete();
        } else {
            userAdapter.loadMoreEnd(false);
            com.orhanobut.logger.Logger.d("loadMoreEnd");
        }
    }

    /**
     * Returning true marks the editor action as handled. Returning false lets the keyboard apply
     * its default behaviour.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // UNSPECIFIED also covers Enter. The search action always runs a search; UNSPECIFIED runs
        // one only when a KeyEvent comes with it.
        if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (event != null || actionId == EditorInfo.IME_ACTION_SEARCH) {
                performSearch();
                return true;
            }
        }
        return false;
    }

    /**
     * Copies each result field by field into the row model and keeps the order, so position i in
     * the output matches position i in the input. Null input gives null.
     */
    private List<OfferAtUserInfo> convertToUserInfos(List<SearchResult.OnlyOneDataBean> searchResult) {
        if (searchResult == null) {
            return null;
        }
        List<OfferAtUserInfo> data = new ArrayList<>();
        OfferAtUserInfo item;

        for (SearchResult.OnlyOneDataBean searchData : searchResult) {
            item = new OfferAtUserInfo();
            item.setAvatar(searchData.getSmallDataUrl());
            item.setAge(searchData.getAge());
            item.setNick(searchData.getNickName());
            item.setNum(searchData.getMeterNo());
            item.setSex(searchData.getSex());
            item.setSignature(searchData.getMyTips());
            item.setRoleId(searchData.getRoleID());
            item.setUserId(searchData.getUserID());

            data.add(item);
        }

        return data;
    }

    /**
     * Reads the extras that decide tap behaviour and share parameters, then sets the title bar
     * text and the back arrow.
     */
    private void initIntentData() {
        fromSource = getIntent().getStringExtra("from");
        targetId = getIntent().getStringExtra(RequestKeys.TARGET_ID);
        commentId = getIntent().getStringExtra("comment_id");
        userId = getIntent().getStringExtra("user_id");

        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText("搜索");
        imgLeft = (ImageView) findViewById(R.id.img_left);
        imgLeft.setVisibility(View.VISIBLE);
        imgLeft.setOnClickListener(view -> onBackClick(view));
    }

    /**
     * Empty or all-blank input is rejected with a toast. Otherwise the keyword is saved and a
     * first-page search starts through onRefresh.
     */
    private void performSearch() {
        AppUtils.hideKeyboard(this);
        searchKeyword = editText.getText().toString().trim();
        if (TextUtils.isEmpty(searchKeyword)) {
            ToastUtils.showToast("请输入合法的昵称/考米号");
            return;
        }
        onRefresh();
    }

    /**
     * Sends method SearchByTxt with the current page, search type 1 and the saved keyword. The
     * handlers below use refreshMode to tell a first page from a later one.
     */
    private void requestSearch() {
        Map<String, String> param = new HashMap<>();
        param.put(RequestKeys.METHOD_NAME, "SearchByTxt");
        param.put(RequestKeys.PAGE_INDEX, String.valueOf(pageNum));
        param.put(RequestKeys.SEARCH_TYPE, String.valueOf(1));
        param.put("txt", searchKeyword);

        ApiClient.getInstance().searchByTxt(param, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Only a failed load-more needs undoing. The page counter steps back when
                // isLastError() returns true, so the next load-more asks for the same page again,
                // and the adapter shows its retry state.
                if (!refreshMode) {
                    if (isLastError()) pageNum -= 1;
                    userAdapter.loadMoreFail();
                }

                updateEmptyState();
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                com.orhanobut.logger.Logger.d("at页面搜索用户 --- " + response.toString());

                if (response.isReturnStatus()) {
                    try {
                        // The response is turned back into JSON text and reparsed to reach the
                        // OnlyOneData array inside the Data object, which Gson then maps to result
                        // beans.
                        JSONObject jsonObject = new JSONObject(response.toString());
                        //解析第一层Data
                        JSONObject jsonObject2 = jsonObject.optJSONObject("Data");
                        JSONArray onlyOneDataJsonArray = jsonObject2.optJSONArray("OnlyOneData");
                        com.orhanobut.logger.Logger.d("搜索数据 ---- " + onlyOneDataJsonArray);
                        Gson gson = new Gson();
                        List<SearchResult.OnlyOneDataBean> result = gson.fromJson(onlyOneDataJsonArray.toString(), new TypeToken<List<SearchResult.OnlyOneDataBean>>() {
                        }.getType());
                        // A refresh, or the very first page, replaces the raw list.
                        if (refreshMode || searchResults == null) {
                            searchResults = result;
                        } else if (result != null) {
                            // keep item positions in line with the accumulated list
                            searchResults.addAll(result);
                        }

                        com.orhanobut.logger.Logger.d("搜索数据 ---- " + result);
                        List<OfferAtUserInfo> data = convertToUserInfos(result);
                        // A refresh rebuilds the whole list. A load-more appends the page and lets
                        // appendUsers decide whether more pages remain.
                        if (refreshMode) {
                            if (offerUsers != null) {
                                offerUsers.clear();
                            }

                            offerUsers.addAll(data);
                            refreshList();
                        } else {
                            appendUsers(data);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs after every reply, successful or not, to stop the spinner and show the
                // empty view when nothing is listed.
                updateEmptyState();
            }
        });
    }

    /**
     * There are three cases. With no rows, it shows the empty list and a "no users found" toast.
     * With fewer than 10 rows, it marks the end so no load-more is offered. With 10 or more rows,
     * it enables load-more for the next page.
     */
    private void refreshList() {
        if (offerUsers.isEmpty()) {
            userAdapter.setNewData(offerUsers);
            userAdapter.setEnableLoadMore(false);
            ToastUtils.showToast("没有搜索到相关用户");
        } else if (offerUsers.size() < 10) {
            userAdapter.loadMoreEnd(false);
            userAdapter.setNewData(offerUsers);
            userAdapter.setEnableLoadMore(false);
        } else {
            userAdapter.setNewData(offerUsers);
            userAdapter.setEnableLoadMore(true);
        }

        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * The empty view is set only when no rows exist, and it is not removed here.
     */
    private void updateEmptyState() {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (offerUsers == null || offerUsers.isEmpty()) {
            View empty = LayoutInflater.from(this).inflate(R.layout.no_data_layout, null);
            userAdapter.setEmptyView(empty);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Flags the request as a continuation and moves to the next page, for example from page 1
        // to page 2.
        refreshMode = false;
        pageNum += 1;
        requestSearch();
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off during a refresh so that scrolling to the end cannot start a
        // page request that would mix with the first-page reply. refreshList turns it back on when
        // the page is full.
        swipeRefreshLayout.setRefreshing(true);
        userAdapter.setEnableLoadMore(false);
        refreshMode = true;
        pageNum = 1;
        requestSearch();
    }

    /**
     * 分享开宝箱 消息
     */
    public void shareOpenBoxMessage(String msgShareContent, int position, int msgTypeNum) {
        if (searchResults == null || searchResults.get(position) == null) {
            return;
        }
        SearchResult.OnlyOneDataBean itemContent = searchResults.get(position);
        String avatar = itemContent.getSmallDataUrl();
        String uid = itemContent.getUserID();
        String num = itemContent.getMeterNo();
        String nick = itemContent.getNickName();
        String age = itemContent.getAge();
        String sex = itemContent.getSex();
        final HXUserInfo hxUserInfo = MCallHelper.getSingleChatUserInfo(uid, avatar, nick, age, sex);

        EaseOpenBoxInfo openBoxInfo = new EaseOpenBoxInfo();
        openBoxInfo.setType(msgTypeNum);

        Map<String, String> param = new HashMap<>();
        param.put("id", String.valueOf(targetId));
        //分享
        param.put("type", "4");
        param.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        param.put(RequestKeys.TO_USER_ID, userId);
        param.put(RequestKeys.METHOD_NAME, "ShareCallBack");
        ApiClient.getInstance().updateShareNum(param, new ResultObserver() {
            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                com.orhanobut.logger.Logger.d("统计开宝箱分享成功--- " + response.toString());
                if (isFinishing()) {
                    return;
                }
                if (response.isReturnStatus()) {
                    //开宝箱分享成功
                    EventBus.getDefault().post(new MessageEvent("share_open_box_success", 0));
                    MessageSender.getInstance().sendTxtMessage(MCallHelper.getUserHXChatId(num), EMMessage.ChatType.Chat,
                            msgShareContent, 400, 10, hxUserInfo, EaseUserUtils.model2Map(openBoxInfo), null);
                    openSingleChat(position);
                    ToastUtils.showToast(response.getMessageCN());
                    finish();
                }
            }
        });
    }
}
