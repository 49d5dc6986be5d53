/*
 * Fills in the adapter, the page request and the reading of items that PagedListFragment declares.
 * The typeValue argument feeds both the adapter and the ExpertType request parameter, so the tab's
 * rows and the data it requests are of the same kind.
 */
package com.evriza.mcall2.fragment;

import android.os.Bundle;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evriza.mcall2.adapter.ExpertAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.bean.IndexBean;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The specialists of one kind (typeValue of the expert tabs), with their voice introductions.
 */
public class ExpertFragment extends PagedListFragment {

    public static ExpertFragment newInstance(int typeValue) {
        Bundle args = new Bundle();
        args.putInt("typeValue", typeValue);
        ExpertFragment fragment = new ExpertFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private int typeValue() {
        // Without arguments the kind is 0.
        return getArguments() == null ? 0 : getArguments().getInt("typeValue");
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new ExpertAdapter(getActivity(), typeValue(), 0);
    }

    @Override
    protected void request(int pageIndex, ResultObserver observer) {
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "GetData");
        params.put(RequestKeys.PAGE_INDEX, String.valueOf(pageIndex));
        // The method and list type are fixed. Only the page index and the kind change from one
        // request to the next.
        params.put(RequestKeys.LIST_TYPE, "1013");
        params.put("ExpertType", String.valueOf(typeValue()));
        ApiClient.getInstance().getIndexData(params, observer);
    }

    @Override
    protected List items(ApiResponse response) {
        return onlyOneData(response, IndexBean.OnlyOneDataBean.class);
    }
}
