/*
 * Shows the volunteer introduction and the user's application state. The first time the created
 * view is shown, GetVolunteerInfo fills the rule list and sets the apply button through showState.
 * Pressing the button sends ApplyVolunteer and keeps the button disabled while the request is
 * open. Success switches the button to the under-review state, and failure enables it again.
 */
package com.evriza.mcall2.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evriza.mcall2.adapter.VolunteerRuleAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.bean.ApplyVolunteer;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mh.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The volunteer tab: what volunteers do (the introduction items) and the user's application,
 * whose state (Status 0 none, 1 under review, 2 volunteer) decides the button.
 */
public class VolunteerFragment extends BaseFragment {

    private VolunteerRuleAdapter adapter;
    /**
     * Its text and enabled state come from showState, except that apply disables it while an
     * application is open.
     */
    private TextView btnApply;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.volunteer_fragment, container, false);
        RecyclerView recyclerView = root.findViewById(R.id.data_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new VolunteerRuleAdapter(getContext());
        recyclerView.setAdapter(adapter);
        btnApply = root.findViewById(R.id.btn_apply);
        btnApply.setOnClickListener(v -> apply());
        viewCreated = true;
        return root;
    }

    @Override
    protected void initData() {
        loadDataIfVisible();
    }

    @Override
    protected void loadDataIfVisible() {
        // loaded is set first, so later visibility changes do not fetch the info again.
        if (viewCreated && visible && !loaded) {
            loaded = true;
            load();
        }
    }

    private void load() {
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "GetVolunteerInfo");
        ApiClient.getInstance().getVolunteerInfo(params, new ResultObserver() {
            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                // A failed status or missing data leaves the list and the button as they were.
                if (!isAdded() || !response.isReturnStatus() || response.getData() == null) {
                    return;
                }
                // The cast relies on getVolunteerInfo delivering an ApplyVolunteer as the data.
                ApplyVolunteer info = ((ApplyVolunteer) response.getData());
                adapter.setNewData(info.getIntroduce());
                showState(info.getStatus());
            }
        });
    }

    private void showState(int status) {
        // Only status 0 leaves the button enabled. For example, status 1 disables it with the
        // review text, and a status other than 0, 1 or 2 disables it with the apply text.
        btnApply.setEnabled(status == 0);
        btnApply.setText(status == 2 ? "你已是志愿者" : status == 1 ? "申请审核中" : "申请成为志愿者");
    }

    private void apply() {
        // A signed-out user is sent to the visitor login, and no request is made.
        if (User.getInstance().isSignOut()) {
            MCallHelper.toVisitorLoginActivity("志愿者");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "ApplyVolunteer");
        // Disabled before sending, so repeated taps cannot send a second application while one is
        // open.
        btnApply.setEnabled(false);
        ApiClient.getInstance().applyVolunteer(params, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                btnApply.setEnabled(true);
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                if (!isAdded()) {
                    return;
                }
                if (response.isReturnStatus()) {
                    // Shows the server's message when it has one, and the default text otherwise.
                    ToastUtils.showToast(TextUtils.isEmpty(response.getMessageCN()) ? "申请已提交" : response.getMessageCN());
                    showState(1);
                } else {
                    btnApply.setEnabled(true);
                }
            }
        });
    }
}
