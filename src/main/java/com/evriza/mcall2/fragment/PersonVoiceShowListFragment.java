/*
 * Lists one user's posts. request builds the shared GetDynamicList parameters with list type "4"
 * and adds the user id from the sourceTag argument. PagedListFragment's paging reads the answers
 * as DynamicListBean.OnlyOneDataBean items.
 */
package com.evriza.mcall2.fragment;

import android.os.Bundle;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evriza.mcall2.adapter.DynamicListAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.bean.DynamicListBean;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;

import java.util.List;
import java.util.Map;

/**
 * The posts of one user (sourceTag: the user's id), newest first.
 */
public class PersonVoiceShowListFragment extends PagedListFragment {

    public static PersonVoiceShowListFragment newInstance(String sourceTag, String backFlag, int pageId, long time) {
        Bundle args = new Bundle();
        args.putString("sourceTag", sourceTag);
        args.putString("backFlag", backFlag);
        args.putInt("pageId", pageId);
        args.putLong("time", time);
        PersonVoiceShowListFragment fragment = new PersonVoiceShowListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new DynamicListAdapter(getActivity(), 101);
    }

    @Override
    protected void request(int pageIndex, ResultObserver observer) {
        // This relies on adapter being the DynamicListAdapter from createAdapter, because
        // dynamicListParams reads the AutoID of its last item for every page after the first.
        Map<String, String> params = VoiceShowRecommendListFragment.dynamicListParams(pageIndex, adapter, "4");
        // Without arguments an empty user id is sent.
        params.put(RequestKeys.TARGET_USER_ID, getArguments() == null ? "" : getArguments().getString("sourceTag"));
        ApiClient.getInstance().getDynamicList(params, observer);
    }

    @Override
    protected List items(ApiResponse response) {
        return onlyOneData(response, DynamicListBean.OnlyOneDataBean.class);
    }
}
