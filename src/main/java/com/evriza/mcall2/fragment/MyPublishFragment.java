/*
 * Each hook that PagedListFragment declares switches on pageType. createAdapter picks the row
 * adapter, request builds that kind's call, and items reads the matching bean from the answer, so
 * all three switches must stay in step when a kind is added. Any pageType other than 200, 300 or
 * 400 falls to the posts branch. Deletions arrive over EventBus, registered from onCreate until
 * onDestroy, and remove the row without a reload.
 */
package com.evriza.mcall2.fragment;

import android.os.Bundle;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evriza.mcall2.adapter.DynamicListAdapter;
import com.evriza.mcall2.adapter.ExpertArticleAdapter;
import com.evriza.mcall2.adapter.OfferListAdapter;
import com.evriza.mcall2.adapter.SoundOfferListAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.bean.DynamicListBean;
import com.evriza.mcall2.entity.bean.NewExpertArticleBean;
import com.evriza.mcall2.entity.bean.OfferListBean;
import com.evriza.mcall2.entity.bean.RewardVoiceItemBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.DeleteVoiceShowSuccessEvent;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One tab of "my publications": pageType 100 posts, 200 articles, 300 offers, 400 voice offers,
 * each listing what the signed-in user published.
 */
public class MyPublishFragment extends PagedListFragment {

    public static MyPublishFragment newInstance(int pageType) {
        Bundle args = new Bundle();
        args.putInt("pageType", pageType);
        MyPublishFragment fragment = new MyPublishFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private int pageType() {
        // No arguments means posts (100). A Bundle without the key reads 0, which every switch
        // also treats as posts.
        return getArguments() == null ? 100 : getArguments().getInt("pageType");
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

    /** A post deleted from its row's menu (DynamicListAdapter 101) leaves the posts page. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeleteVoiceShowSuccessEvent event) {
        // The event's position is taken directly as an adapter row, so it has to come from this
        // page's own list.
        if (pageType() == 100 && event.type == 101) {
            adapter.remove(event.position);
        }
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        switch (pageType()) {
            case 200:
                return new ExpertArticleAdapter(getContext());
            case 300:
                return new OfferListAdapter(getActivity(), 22);
            case 400:
                return new SoundOfferListAdapter(getContext());
            default:
                return new DynamicListAdapter(getActivity(), 101);
        }
    }

    @Override
    protected void request(int pageIndex, ResultObserver observer) {
        // The signed-in user's id is the target of every request. A null id is still put into the
        // map as a null value.
        String me = User.getInstance().getStringUserId();
        switch (pageType()) {
            case 200: {
                // Articles are paged by PAGE_INDEX, while offers and voice offers use PAGE with a
                // fixed page size of 10.
                Map<String, String> params = new HashMap<>();
                params.put(RequestKeys.METHOD, "GetExpertArticleList");
                params.put(RequestKeys.TARGET_USER_ID, me);
                params.put(RequestKeys.PAGE_INDEX, String.valueOf(pageIndex));
                ApiClient.getInstance().getExpertArticleList(params, observer);
                break;
            }
            case 300: {
                Map<String, String> params = new HashMap<>();
                params.put(RequestKeys.METHOD, "GetRewardData");
                params.put(RequestKeys.TARGET_USER_ID, me);
                params.put(RequestKeys.PAGE, String.valueOf(pageIndex));
                params.put(RequestKeys.PAGE_SIZE, "10");
                // Offers are also filtered with status 0.
                params.put("status", "0");
                ApiClient.getInstance().getRewardList(params, observer);
                break;
            }
            case 400: {
                Map<String, String> params = new HashMap<>();
                params.put(RequestKeys.METHOD, "GetRewardVoiceList");
                params.put(RequestKeys.TARGET_USER_ID, me);
                params.put(RequestKeys.PAGE, String.valueOf(pageIndex));
                params.put(RequestKeys.PAGE_SIZE, "10");
                ApiClient.getInstance().getRewardVoiceList(params, observer);
                break;
            }
            default: {
                // Posts reuse the recommend list's parameter builder, passing this page's adapter
                // and "4". Only the target user is added here.
                Map<String, String> params = VoiceShowRecommendListFragment.dynamicListParams(pageIndex, adapter, "4");
                params.put(RequestKeys.TARGET_USER_ID, me);
                ApiClient.getInstance().getDynamicList(params, observer);
            }
        }
    }

    @Override
    protected List items(ApiResponse response) {
        switch (pageType()) {
            case 200:
                return onlyOneData(response, NewExpertArticleBean.OnlyOneDataBean.class);
            case 300:
                // Offers sit one level deeper, under RewardList, so they are read by rewardList
                // instead of onlyOneData.
                return rewardList(response);
            case 400:
                return onlyOneData(response, RewardVoiceItemBean.OnlyOneDataBean.class);
            default:
                return onlyOneData(response, DynamicListBean.OnlyOneDataBean.class);
        }
    }

    /** The offers of a GetRewardData answer (Data.OnlyOneData.RewardList). */
    static List<OfferListBean.OnlyOneDataBean.RewardListBean> rewardList(ApiResponse response) {
        // Works on response.toString() parsed as JSON. A missing Data or OnlyOneData gives null,
        // and so does any exception, parsing errors included.
        try {
            JSONObject data = new JSONObject(response.toString()).optJSONObject("Data");
            JSONObject body = data == null ? null : data.optJSONObject("OnlyOneData");
            return body == null ? null : new Gson().fromJson(body.toString(), OfferListBean.OnlyOneDataBean.class).getRewardList();
        } catch (Exception e) {
            return null;
        }
    }
}
