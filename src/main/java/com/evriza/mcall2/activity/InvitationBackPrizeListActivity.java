/*
 * Shows the invitation rebate ranking in a list loaded by one request, with no paging. Tapping a
 * row opens that user's profile with the source label 返奖榜单. Until data arrives, or when none does,
 * the no-data view shows.
 */
package com.evriza.mcall2.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.adapter.InvitationBacklistAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.bean.InvitationListBean;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mh.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The rebate ranking of the invitation reward: the users who invited the most, with their rebate.
 */
public class InvitationBackPrizeListActivity extends MCallFragmentActivity {

    private InvitationBacklistAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.billing_details_activity);
        txtTitle = findViewById(R.id.txt_title);
        txtTitle.setText("返奖榜单");
        imgLeft = findViewById(R.id.img_left);
        imgLeft.setOnClickListener(v -> finish());
        immersionBar.statusBarDarkFont(true).init();
        RecyclerView recyclerView = findViewById(R.id.data_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new InvitationBacklistAdapter(this);
        adapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.no_data_layout, null));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter a, View view, int position) {
                // getItem gives null for a position outside the data, so such taps do nothing.
                InvitationListBean.RankDataBean item = adapter.getItem(position);
                if (item != null) {
                    MCallHelper.toUserInfoActivity(context, item.getUserID(), "返奖榜单");
                }
            }
        });
        load();
    }

    /**
     * One request for the whole ranking; errors are left to ResultObserver's own handling, so a
     * failure leaves the list empty.
     */
    private void load() {
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "GetInviteRankList");
        ApiClient.getInstance().getInviteRankList(params, new ResultObserver() {
            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                // Rows are set only while the screen is open and the server reported success with
                // data; otherwise the list stays as it was.
                if (!isFinishing() && response.isReturnStatus() && response.getData() != null) {
                    // The cast relies on getInviteRankList producing an InvitationListBean.
                    adapter.setNewData(((InvitationListBean) response.getData()).getRankData());
                }
            }
        });
    }
}
