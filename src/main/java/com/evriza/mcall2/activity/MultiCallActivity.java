/*
 * Lets the user pick several consultants for one multi-party call. The selection lives in
 * MultiCallAdapter's map keyed by user ID, which both adapters read. Tapping a row's child view
 * toggles that user and posts AddOrRemoveMulticallSearchSuccessEvent. The subscriber then redraws
 * the list and the selected grid and sets whether the call button works. Pages come from GetData
 * with list type 1001 and ExpertType 0, and the call button passes the chosen users to
 * MulticallInfoActivity.
 */
package com.evriza.mcall2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.adapter.MultiCallAdapter;
import com.evriza.mcall2.adapter.MultiCallSelectAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.bean.IndexBean;
import com.evriza.mcall2.entity.event.AddOrRemoveMulticallSearchSuccessEvent;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.view.LoadMoreView;
import com.evriza.mh.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The multi-call picker: the consult list (ten a page) whose add buttons choose the callees, the
 * chosen ones in the footer (rl_multi_call_footer), and the call button that hands them to
 * MulticallInfoActivity.
 */
public class MultiCallActivity extends MCallFragmentActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    private MultiCallAdapter adapter;
    private MultiCallSelectAdapter selectAdapter;
    private Button btnCall;
    /**
     * One-based page number sent as PAGE_INDEX; it is advanced on load-more and stepped back on
     * some errors.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multicall_list);
        // Registering here, before any row can be tapped, ensures the event posted by the click
        // below reaches this screen. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        txtTitle = findViewById(R.id.txt_title);
        txtTitle.setText(R.string.multi_calls);
        imgLeft = findViewById(R.id.img_left);
        imgLeft.setOnClickListener(v -> finish());
        immersionBar.statusBarDarkFont(true).init();
        RecyclerView recyclerView = findViewById(R.id.data_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiCallAdapter(this);
        adapter.setLoadMoreView(new LoadMoreView());
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter a, View view, int position) {
                // The toggle works because remove returns null only when the user was not yet
                // chosen. Tapping the same row twice therefore adds and then removes the user.
                // Rows with the same user ID share one entry.
                IndexBean.OnlyOneDataBean item = adapter.getItem(position);
                Map<String, IndexBean.OnlyOneDataBean> selected = MultiCallAdapter.getSelectedUserInfos();
                if (selected.remove(item.getUserID()) == null) {
                    selected.put(item.getUserID(), item);
                }
                // This event is what refreshes the list, the grid and the button; the map change
                // alone redraws nothing.
                EventBus.getDefault().post(new AddOrRemoveMulticallSearchSuccessEvent());
            }
        });
        selectAdapter = new MultiCallSelectAdapter(this);
        ((GridView) findViewById(R.id.grid_select)).setAdapter(selectAdapter);
        btnCall = findViewById(R.id.btn_call);
        btnCall.setOnClickListener(v -> {
            Intent intent = new Intent(this, MulticallInfoActivity.class);
            // The map's values are copied into an ArrayList so they go through the Serializable
            // overload of putExtra.
            intent.putExtra("userInfoList", new ArrayList<>(MultiCallAdapter.getSelectedUserInfos().values()));
            startActivity(intent);
        });
        loadPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AddOrRemoveMulticallSearchSuccessEvent event) {
        // The snapshot is taken from the shared map, so the grid shows the same selection the list
        // marks.
        List<IndexBean.OnlyOneDataBean> selected = new ArrayList<>(MultiCallAdapter.getSelectedUserInfos().values());
        selectAdapter.notifyDataSetChanged(selected);
        adapter.notifyDataSetChanged();
        // The button works only while at least one user is chosen; in the shown code this is the
        // one place its state changes.
        btnCall.setEnabled(!selected.isEmpty());
    }

    @Override
    public void onLoadMoreRequested() {
        pageIndex++;
        loadPage();
    }

    private void loadPage() {
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "GetData");
        params.put(RequestKeys.PAGE_INDEX, String.valueOf(pageIndex));
        params.put(RequestKeys.LIST_TYPE, "1001");
        params.put("ExpertType", "0");
        ApiClient.getInstance().getIndexData(params, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // After an error that isLastError accepts, the page steps back so the next
                // load-more retries it. Math.max keeps it at 1: a failure on page 3 gives 2, and a
                // failure on page 1 stays 1.
                if (isLastError()) pageIndex = Math.max(1, pageIndex - 1);
                adapter.loadMoreFail();
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                if (isFinishing()) {
                    return;
                }
                // The list is null when the status fails or there is no data. The cast expects
                // getIndexData's reply to carry an IndexBean.
                List<IndexBean.OnlyOneDataBean> list = response.isReturnStatus() && response.getData() != null
                        ? ((IndexBean) response.getData()).getOnlyOneData() : null;
                // Page 1 always replaces the rows, even with a null list. Later pages add rows
                // only when the list is not null.
                if (pageIndex == 1) {
                    adapter.setNewData(list);
                } else if (list != null) {
                    adapter.addData(list);
                }
                // A null list or fewer than ten rows ends paging, for example 4 rows on page 2.
                // Passing true on page 1 hides the end footer.
                if (list == null || list.size() < 10) {
                    adapter.loadMoreEnd(pageIndex == 1);
                } else {
                    adapter.loadMoreComplete();
                }
            }
        });
    }
}
