/*
 * Runs the paging behind each server list page. onCreateView builds the refresh layout, the list
 * and the subclass's adapter. loadDataIfVisible starts page 1 once the view exists and the page is
 * shown; pull-to-refresh and scrolling to the end then call load. load sends the subclass's
 * request, then replaces the list (page 1) or appends to it, and tells the adapter whether more
 * may follow. pageIndex and requests are shared by these calls.
 */
package com.evriza.mcall2.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.view.LoadMoreView;
import com.evriza.mh.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.List;

/**
 * A page showing one server list, ten items a page, with pull-to-refresh and load-more. The first
 * page loads once the page is both created and shown. Subclasses give the adapter, the request of
 * a page and the items of an answer.
 */
abstract class PagedListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    protected SwipeRefreshLayout swipeLayout;
    protected RecyclerView recyclerView;
    protected BaseQuickAdapter adapter;
    /**
     * The page the next load asks for: reset to 1 by onRefresh, raised by load-more, and lowered
     * again when a later page fails.
     */
    protected int pageIndex = 1;
    /** Counts the requests sent; only the answer to the latest is shown. */
    private int requests;

    protected abstract BaseQuickAdapter createAdapter();

    /** Sends the request of the given page (1 first). */
    protected abstract void request(int pageIndex, ResultObserver observer);

    /** The items of a successful answer, or null. */
    protected abstract List items(ApiResponse response);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.paged_list_fragment, container, false);
        swipeLayout = root.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        recyclerView = root.findViewById(R.id.data_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = createAdapter();
        adapter.setLoadMoreView(new LoadMoreView());
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setEmptyView(inflater.inflate(R.layout.no_data_layout, null));
        recyclerView.setAdapter(adapter);
        viewCreated = true;
        return root;
    }

    @Override
    protected void initData() {
        loadDataIfVisible();
    }

    @Override
    protected void loadDataIfVisible() {
        if (viewCreated && visible && !loaded) {
            // loaded is set before the request, so a further visibility change or initData call
            // does not start a second first load.
            loaded = true;
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        swipeLayout.setRefreshing(true);
        load();
    }

    @Override
    public void onLoadMoreRequested() {
        pageIndex++;
        load();
    }

    @SuppressWarnings("unchecked")
    private void load() {
        // page and asked are copied so that each callback checks the request it belongs to. For
        // example, a refresh sent while page 3 is loading raises requests, and page 3's answer is
        // then dropped.
        final int page = pageIndex, asked = ++requests;
        request(page, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (asked == requests && page > 1 && isLastError()) {
                    // Rolls pageIndex back so the next load-more asks for the failed page again;
                    // for example, page 3 failing leaves pageIndex 2, and the retry requests 3.
                    pageIndex = page - 1;
                }
                if (isAdded()) {
                    swipeLayout.setRefreshing(false);
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                if (!isAdded() || asked != requests) {
                    return;
                }
                swipeLayout.setRefreshing(false);
                // A failed status or unreadable data gives null. On page 1 that empties the list;
                // on later pages nothing is added.
                List list = response.isReturnStatus() ? items(response) : null;
                if (page == 1) {
                    adapter.setNewData(list);
                } else if (list != null) {
                    adapter.addData(list);
                }
                // Fewer than ten items marks the last page, and loadMoreEnd hides the end footer
                // only on the first page; a full page of ten keeps load-more open.
                if (list == null || list.size() < 10) {
                    adapter.loadMoreEnd(page == 1);
                } else {
                    adapter.loadMoreComplete();
                }
            }
        });
    }

    /** Data.OnlyOneData of an answer read into a list of the given item class. */
    protected static <T> List<T> onlyOneData(ApiResponse response, Class<T> itemClass) {
        try {
            // Reads the text of response.toString() as JSON. A missing Data object, a missing
            // OnlyOneData array or any parse error gives null.
            JSONObject data = new JSONObject(response.toString()).optJSONObject("Data");
            JSONArray array = data == null ? null : data.optJSONArray("OnlyOneData");
            if (array == null) {
                return null;
            }
            Type type = TypeToken.getParameterized(List.class, itemClass).getType();
            return new Gson().fromJson(array.toString(), type);
        } catch (Exception e) {
            return null;
        }
    }
}
