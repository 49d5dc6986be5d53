/*
 * Shows search results of one kind as a paged list. The type given to newInstance picks both the
 * adapter in createAdapter and the item class in items, and request sends it to SearchByTxt with
 * the search text. The text starts from the arguments. Each sticky SearchEvent with a new,
 * non-empty text replaces it and reloads page 1 once the list has loaded.
 */
package com.evriza.mcall2.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evriza.mcall2.adapter.DynamicListAdapter;
import com.evriza.mcall2.adapter.OfferListAdapter;
import com.evriza.mcall2.adapter.SearchUserAdapter;
import com.evriza.mcall2.adapter.SoundOfferListAdapter;
import com.evriza.mcall2.adapter.TopicShowAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.bean.DynamicListBean;
import com.evriza.mcall2.entity.bean.OfferListBean;
import com.evriza.mcall2.entity.bean.RewardVoiceItemBean;
import com.evriza.mcall2.entity.bean.SearchResult;
import com.evriza.mcall2.entity.bean.TopicShowBean;
import com.evriza.mcall2.entity.event.SearchEvent;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The results of a search of one kind (type 1 users, 2 posts, 3 topics, 4 offers, 5 voice offers).
 * Each new search (the sticky SearchEvent) searches its text again.
 */
public class SearchResultFragment extends PagedListFragment {

    /**
     * Read once in onCreate, before the view and adapter exist. createAdapter and items both
     * switch on it and must agree, because the adapter is filled with the class that items
     * returns.
     */
    private int type;
    private String keyWords;

    public static SearchResultFragment newInstance(int type, String keyWords) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("keyWords", keyWords);
        SearchResultFragment fragment = new SearchResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        // A missing type falls back to 1, the user search. Any unknown type also takes the default
        // branch of both switches.
        type = args.getInt("type", 1);
        keyWords = args.getString("keyWords");
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Because the event is sticky, the last SearchEvent posted is delivered as soon as onCreate
     * registers, so a fragment made after a search still gets the latest text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(SearchEvent event) {
        if (TextUtils.isEmpty(event.infoText) || event.infoText.equals(keyWords)) {
            return;
        }
        keyWords = event.infoText;
        // Before the view exists, or before the first load, only the text is stored; the first
        // load then searches with it, so the search is not sent twice.
        if (swipeLayout != null && loaded) {
            onRefresh();
        }
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        switch (type) {
            case 2:
                return new DynamicListAdapter(getActivity(), 101);
            case 3:
                return new TopicShowAdapter(getActivity());
            case 4:
                return new OfferListAdapter(getActivity(), 22);
            case 5:
                return new SoundOfferListAdapter(getContext());
            default:
                return new SearchUserAdapter(getActivity());
        }
    }

    @Override
    protected void request(int pageIndex, ResultObserver observer) {
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD_NAME, "SearchByTxt");
        params.put(RequestKeys.PAGE_INDEX, String.valueOf(pageIndex));
        params.put(RequestKeys.SEARCH_TYPE, String.valueOf(type));
        // A null text is sent as an empty string.
        params.put("txt", keyWords == null ? "" : keyWords);
        ApiClient.getInstance().searchByTxt(params, observer);
    }

    @Override
    protected List items(ApiResponse response) {
        switch (type) {
            case 2:
                return onlyOneData(response, DynamicListBean.OnlyOneDataBean.class);
            case 3:
                return onlyOneData(response, TopicShowBean.OnlyOneDataBean.class);
            case 4:
                return onlyOneData(response, OfferListBean.OnlyOneDataBean.RewardListBean.class);
            case 5:
                return onlyOneData(response, RewardVoiceItemBean.OnlyOneDataBean.class);
            default:
                return onlyOneData(response, SearchResult.OnlyOneDataBean.class);
        }
    }
}
