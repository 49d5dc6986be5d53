/*
 * Switches one RecyclerView between two adapters: the paged blacklist and the search results. A
 * search swaps in the results adapter. Back, from the hardware key or the title arrow, swaps the
 * blacklist back and reloads it from page 1, so changes made while searching show up. One
 * child-click listener tells the two lists apart by the adapter that fired. Both lists change
 * membership through MCallHelper.handleBlackList.
 */
package com.evriza.mcall2.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.adapter.BlackListAdapter;
import com.evriza.mcall2.adapter.BlacklistAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.bean.BlackListBean;
import com.evriza.mcall2.entity.bean.SearchResult;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mcall2.view.LoadMoreView;
import com.evriza.mh.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The blacklist: the users the account has blocked (removable one by one), and a search by
 * nickname or account number whose results can be added to it.
 */
public class BlacklistManageActivity extends MCallFragmentActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView recyclerView;
    private EditText editSearch;
    private BlackListAdapter blackListAdapter;
    /**
     * Search results. Each item carries a blackRelation flag that toggleSearchResult flips locally
     * after a successful change.
     */
    private BlacklistAdapter searchAdapter;
    /**
     * Blacklist page last requested, starting at 1. Search does not use it and always asks for
     * page 1.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blacklist_manage_activity);
        txtTitle = findViewById(R.id.txt_title);
        txtTitle.setText("黑名单管理");
        imgLeft = findViewById(R.id.img_left);
        // The arrow goes through onBackPressed rather than finish, so while searching it first
        // leaves search mode.
        imgLeft.setOnClickListener(v -> onBackPressed());
        immersionBar.statusBarDarkFont(true).init();

        recyclerView = findViewById(R.id.data_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        blackListAdapter = new BlackListAdapter(this);
        blackListAdapter.setLoadMoreView(new LoadMoreView());
        blackListAdapter.setOnLoadMoreListener(this, recyclerView);
        blackListAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.no_data_layout, null));
        searchAdapter = new BlacklistAdapter(this);
        recyclerView.setAdapter(blackListAdapter);
        // The listener is registered once on the RecyclerView, so it keeps working after the
        // adapter is swapped. The adapter argument decides whether a tap removes a blocked user or
        // toggles a search result.
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (adapter == blackListAdapter) {
                    removeFromBlacklist(position);
                } else {
                    toggleSearchResult(position);
                }
            }
        });

        editSearch = findViewById(R.id.edit_search);
        editSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Takes either the keyboard's search action or an Enter key event. The event can be
            // null for action callbacks, hence the null check. Returning true consumes the event.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                search();
                return true;
            }
            return false;
        });
        findViewById(R.id.txt_search).setOnClickListener(v -> search());
        loadBlacklist();
    }

    @Override
    public void onBackPressed() {
        // Leaving the search shows the (possibly changed) blacklist again.
        if (recyclerView.getAdapter() == searchAdapter) {
            editSearch.setText("");
            recyclerView.setAdapter(blackListAdapter);
            // Going back to page 1 makes loadBlacklist replace the list through setNewData instead
            // of appending to old rows.
            pageIndex = 1;
            loadBlacklist();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onLoadMoreRequested() {
        pageIndex++;
        loadBlacklist();
    }

    private void loadBlacklist() {
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "GetBlackList");
        params.put(RequestKeys.PAGE_INDEX, String.valueOf(pageIndex));
        ApiClient.getInstance().getBlackList(params, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // When a load-more page fails, the index is given back so a retry asks for the
                // same page. Page 1 stays as it is.
                if (pageIndex > 1 && isLastError()) {
                    pageIndex--;
                }
                blackListAdapter.loadMoreFail();
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                if (isFinishing()) {
                    return;
                }
                // A failed status or missing data ends paging with the footer hidden, and rows
                // already shown stay in place.
                if (!response.isReturnStatus() || response.getData() == null) {
                    blackListAdapter.loadMoreEnd(true);
                    return;
                }
                List<BlackListBean.OnlyOneDataBean> list = ((BlackListBean) response.getData()).getOnlyOneData();
                if (pageIndex == 1) {
                    blackListAdapter.setNewData(list);
                } else if (list != null) {
                    blackListAdapter.addData(list);
                }
                // Pages hold up to ten users, so fewer than ten marks the last page: 4 users on
                // page 3 ends paging.
                if (list == null || list.size() < 10) {
                    blackListAdapter.loadMoreEnd(pageIndex == 1);
                } else {
                    blackListAdapter.loadMoreComplete();
                }
            }
        });
    }

    private void removeFromBlacklist(int position) {
        BlackListBean.OnlyOneDataBean item = blackListAdapter.getItem(position);
        if (item == null) {
            return;
        }
        MCallHelper.handleBlackList(String.valueOf(item.getUserID()), new ResultObserver() {
            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                if (!isFinishing() && response.isReturnStatus()) {
                    // The row is looked up again by item, not by the tapped position, because the
                    // list may have changed while the request was running. If the item is gone,
                    // nothing is removed.
                    int index = blackListAdapter.getData().indexOf(item);
                    if (index >= 0) {
                        blackListAdapter.remove(index);
                    }
                    ToastUtils.showToast("已移出黑名单");
                }
            }
        });
    }

    private void search() {
        String keyword = editSearch.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.showToast("请输入搜索内容");
            return;
        }
        AppUtils.hideKeyboard(this);
        Map<String, String> params = new HashMap<>();
        // This request uses METHOD_NAME rather than METHOD and only ever asks for the first page.
        // Further results are not paged in.
        params.put(RequestKeys.METHOD_NAME, "SearchByTxt");
        params.put(RequestKeys.PAGE_INDEX, "1");
        params.put("txt", keyword);
        showLoadingDialog(true);
        ApiClient.getInstance().searchByTxt(params, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoadingDialog();
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                hideLoadingDialog();
                if (isFinishing() || !response.isReturnStatus()) {
                    return;
                }
                List<SearchResult.OnlyOneDataBean> result = null;
                try {
                    // The response's JSON text is reparsed, and Data.OnlyOneData is read into
                    // SearchResult items with Gson. A parse failure is only logged and leaves the
                    // result empty.
                    JSONObject data = new JSONObject(response.toString()).optJSONObject("Data");
                    JSONArray array = data == null ? null : data.optJSONArray("OnlyOneData");
                    if (array != null) {
                        result = new Gson().fromJson(array.toString(),
                                new TypeToken<List<SearchResult.OnlyOneDataBean>>() {
                                }.getType());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // No results, a missing array and a parse error all show the not-found toast and
                // keep the list currently shown.
                if (result == null || result.isEmpty()) {
                    ToastUtils.showToast("没有找到该用户");
                    return;
                }
                searchAdapter.setNewData(result);
                // Swapping the adapter is what puts the screen in search mode, and onBackPressed
                // checks for this.
                recyclerView.setAdapter(searchAdapter);
            }
        });
    }

    private void toggleSearchResult(int position) {
        SearchResult.OnlyOneDataBean item = searchAdapter.getItem(position);
        if (item == null) {
            return;
        }
        MCallHelper.handleBlackList(item.getUserID(), new ResultObserver() {
            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                if (!isFinishing() && response.isReturnStatus()) {
                    // The server call toggles membership, so the local flag is flipped to match: 0
                    // becomes 1 and any other value becomes 0. The toast text follows the new
                    // value.
                    item.setBlackRelation(item.getBlackRelation() == 0 ? 1 : 0);
                    searchAdapter.notifyDataSetChanged();
                    ToastUtils.showToast(item.getBlackRelation() == 0 ? "已移出黑名单" : "已加入黑名单");
                }
            }
        });
    }
}
