/*
 * Shows one tab of voice offers as a paged list. The tab's status comes from the newInstance
 * argument and goes into every GetRewardVoiceList request, ten items a page. PagedListFragment's
 * shared paging reads the answers as RewardVoiceItemBean.OnlyOneDataBean items. The fragment is
 * registered on the EventBus from onCreate to onDestroy, so a RefreshOfferListEvent reloads page 1
 * for as long as it exists.
 */
package com.evriza.mcall2.fragment;

import android.os.Bundle;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evriza.mcall2.adapter.SoundOfferListAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.dialog.OfferTipsDialog;
import com.evriza.mcall2.entity.bean.RewardVoiceItemBean;
import com.evriza.mcall2.entity.event.RefreshOfferListEvent;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.SpUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The voice offers ("赏声") of one offer tab (status as the offer list's), newest first; a new
 * sign-up or publication refreshes it. Until its button is pressed, the offer tip shows each time
 * the page comes into view.
 */
public class OfferSoundsFragment extends PagedListFragment {

    /**
     * The offer type is kept in the arguments rather than a field, so it is still there when the
     * fragment is recreated; request reads it back for each page.
     */
    public static OfferSoundsFragment newInstance(int offerType) {
        Bundle args = new Bundle();
        args.putInt("offerType", offerType);
        OfferSoundsFragment fragment = new OfferSoundsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onFragmentVisible() {
        // The activity is checked first because both the stored flag and the dialog need it; the
        // tip shows only while the flag reads false.
        if (getActivity() != null && !SpUtils.getBoolean(getActivity(), "is_first_come_sound_offer")) {
            new OfferTipsDialog(getActivity()).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshOfferListEvent event) {
        // swipeLayout stays null until onCreateView has run, and onRefresh uses it, so an event
        // that arrives before the view exists is ignored.
        if (swipeLayout != null) {
            onRefresh();
        }
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new SoundOfferListAdapter(getContext());
    }

    @Override
    protected void request(int pageIndex, ResultObserver observer) {
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "GetRewardVoiceList");
        params.put(RequestKeys.PAGE, String.valueOf(pageIndex));
        params.put(RequestKeys.PAGE_SIZE, "10");
        // Without arguments the status sent is 0.
        params.put("status", String.valueOf(getArguments() == null ? 0 : getArguments().getInt("offerType")));
        ApiClient.getInstance().getRewardVoiceList(params, observer);
    }

    @Override
    protected List items(ApiResponse response) {
        return onlyOneData(response, RewardVoiceItemBean.OnlyOneDataBean.class);
    }
}
