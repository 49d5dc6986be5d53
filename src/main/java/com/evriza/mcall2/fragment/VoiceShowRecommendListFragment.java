/*
 * Lists the featured posts. request takes its GetDynamicList parameters, with list type "2", from
 * dynamicListParams, which PersonVoiceShowListFragment shares. PagedListFragment's paging reads
 * the answers as DynamicListBean.OnlyOneDataBean items.
 */
package com.evriza.mcall2.fragment;

import android.os.Bundle;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evriza.mcall2.adapter.DynamicListAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.bean.DynamicListBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The featured posts ("精选" tab of the posts page); later pages continue after the last post
 * shown.
 */
public class VoiceShowRecommendListFragment extends PagedListFragment {

    public static VoiceShowRecommendListFragment newInstance(String name, int fromPageId) {
        Bundle args = new Bundle();
        args.putString("name", name);
        args.putInt("from_page_id", fromPageId);
        VoiceShowRecommendListFragment fragment = new VoiceShowRecommendListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new DynamicListAdapter(getActivity(), 102);
    }

    @Override
    protected void request(int pageIndex, ResultObserver observer) {
        Map<String, String> params = dynamicListParams(pageIndex, adapter, "2");
        ApiClient.getInstance().getDynamicList(params, observer);
    }

    /** GetDynamicList of a list type, continuing after the last post of the adapter. */
    static Map<String, String> dynamicListParams(int pageIndex, BaseQuickAdapter adapter, String type) {
        int lastId = 0;
        // Page 1, or an empty list, sends AutoID 0. Later pages send the AutoID of the last item
        // still in the adapter: after a first page ending in AutoID 5321, page 2 sends AutoID 5321
        // and PageIndex 2.
        if (pageIndex > 1 && !adapter.getData().isEmpty()) {
            Object last = adapter.getData().get(adapter.getData().size() - 1);
            // The cast needs the adapter to hold DynamicListBean.OnlyOneDataBean items, which
            // holds because both callers fill their DynamicListAdapter from items().
            lastId = ((DynamicListBean.OnlyOneDataBean) last).getAutoID();
        }
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "GetDynamicList");
        // Every request is sent under the signed-in user's id taken from User.
        params.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        params.put("type", type);
        params.put(RequestKeys.AUTO_ID, String.valueOf(lastId));
        params.put(RequestKeys.PAGE_INDEX, String.valueOf(pageIndex));
        return params;
    }

    @Override
    protected List items(ApiResponse response) {
        return onlyOneData(response, DynamicListBean.OnlyOneDataBean.class);
    }
}
