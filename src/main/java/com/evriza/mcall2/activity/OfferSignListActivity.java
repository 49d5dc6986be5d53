/*
 * Lists the users who signed up for one offer, a page at a time, in a list that loads more as it
 * is scrolled. The "type" extra decides everything downstream: which adapter builds the rows,
 * which server method is called, and which bean the rows come from. loadPage runs for the first
 * page in onCreate, for each later page from onLoadMoreRequested, and again from page 1 when a
 * "reward_sign_success" event arrives. The page number in pageIndex is shared by all three paths
 * and is wound back when a later page fails.
 */
package com.evriza.mcall2.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.adapter.OfferCommentAdapter2;
import com.evriza.mcall2.adapter.RewardVoiceSignAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.bean.GiftListBean;
import com.evriza.mcall2.entity.bean.RewardSignBean;
import com.evriza.mcall2.entity.bean.RewardVoiceSignBean;
import com.evriza.mcall2.entity.event.MessageEvent;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.view.LoadMoreView;
import com.evriza.mh.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The users who signed up for an offer (extras: type "offer" or "offer_sound", ID, the owner under
 * UserID or TargetID, gift_list for an offer with a gift). The owner can award a signer from the
 * rows; a row's avatar opens the signer's profile.
 */
public class OfferSignListActivity extends MCallFragmentActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * True for "offer_sound"; any other type, or none, is handled as a plain offer.
     */
    private boolean soundOffer;
    private String offerId;
    private BaseQuickAdapter adapter;
    /**
     * The 1-based page that the next loadPage call asks for.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.billing_details_activity);
        // A missing extras bundle is treated as empty, so every lookup below falls back to its
        // default.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        soundOffer = "offer_sound".equals(extras.getString("type"));
        offerId = extras.getString(RequestKeys.ID);
        // The owner is read from TargetID first and from UserID only when TargetID is absent; with
        // neither, ownerId is the empty string.
        Object owner = extras.get(RequestKeys.TARGET_USER_ID);
        if (owner == null) {
            owner = extras.get(RequestKeys.USER_ID);
        }
        String ownerId = owner == null ? "" : String.valueOf(owner);
        txtTitle = findViewById(R.id.txt_title);
        txtTitle.setText("报名列表");
        imgLeft = findViewById(R.id.img_left);
        imgLeft.setOnClickListener(v -> finish());
        immersionBar.statusBarDarkFont(true).init();
        if (soundOffer) {
            adapter = new RewardVoiceSignAdapter(this, ownerId);
        } else {
            // The plain-offer adapter takes the owner as a number, so an owner id that is not all
            // digits becomes 0; for example "" gives 0 and "123" gives 123.
            int ownerNumber = ownerId.matches("\\d+") ? Integer.parseInt(ownerId) : 0;
            adapter = new OfferCommentAdapter2(this, ownerNumber, (GiftListBean) extras.getSerializable("gift_list"));
        }
        RecyclerView recyclerView = findViewById(R.id.data_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Load-more is tied to this RecyclerView, so scrolling to the end calls
        // onLoadMoreRequested; the empty view shows when a page-1 result leaves the list empty.
        adapter.setLoadMoreView(new LoadMoreView());
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.no_data_layout, null));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter a, View view, int position) {
                if (view.getId() != R.id.img_avatar) {
                    return;
                }
                // The row is either the plain-offer bean or the voice-offer bean, depending on the
                // adapter; any other item gives a null user id.
                Object item = adapter.getItem(position);
                String userId = item instanceof RewardSignBean.OnlyOneDataBean ? ((RewardSignBean.OnlyOneDataBean) item).getUserID()
                        : item instanceof RewardVoiceSignBean.OnlyOneDataBean ? ((RewardVoiceSignBean.OnlyOneDataBean) item).getUserID() : null;
                MCallHelper.toUserInfoActivity(context, userId, "悬赏报名列表");
            }
        });
        // The first page is requested before the event bus registration, so an event can only
        // refresh a list that is already loading.
        loadPage();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** A reward given from the rows shows on them. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        // Any other message is ignored; on a match the list reloads from page 1, and setNewData
        // then replaces the rows.
        if ("reward_sign_success".equals(event.getMessage())) {
            pageIndex = 1;
            loadPage();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The page number moves ahead before the request and is stepped back in onError when a
        // later page fails.
        pageIndex++;
        loadPage();
    }

    @SuppressWarnings("unchecked")
    private void loadPage() {
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.PAGE_INDEX, String.valueOf(pageIndex));
        ResultObserver observer = new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Page 1 is never wound back; for a later page, the number drops by one when
                // isLastError() is true, so the next load-more asks for the same page again.
                if (pageIndex > 1 && isLastError()) {
                    pageIndex--;
                }
                adapter.loadMoreFail();
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                // A reply that arrives after the screen began closing is dropped without touching
                // the adapter.
                if (isFinishing()) {
                    return;
                }
                List list = null;
                // A failed status or missing data leaves list null, which ends paging below.
                if (response.isReturnStatus() && response.getData() != null) {
                    list = soundOffer ? ((RewardVoiceSignBean) response.getData()).getOnlyOneData()
                            : ((RewardSignBean) response.getData()).getOnlyOneData();
                }
                // Page 1 replaces the rows, even with null, which clears them; later pages only
                // append when rows came back.
                if (pageIndex == 1) {
                    adapter.setNewData(list);
                } else if (list != null) {
                    adapter.addData(list);
                }
                // A short page is taken as the last one; for example, 7 rows on page 1 end paging
                // with the end view hidden, while 10 rows on page 3 leave load-more open for page
                // 4.
                if (list == null || list.size() < 10) {
                    adapter.loadMoreEnd(pageIndex == 1);
                } else {
                    adapter.loadMoreComplete();
                }
            }
        };
        // The offer id goes under "voiceid" for a voice offer and under the reward id key
        // otherwise, each with its own server method.
        if (soundOffer) {
            params.put(RequestKeys.METHOD, "GetRewardVoiceSignList");
            params.put("voiceid", offerId);
            ApiClient.getInstance().getRewardVoiceSignList(params, observer);
        } else {
            params.put(RequestKeys.METHOD, "GetRewardSignList");
            params.put(RequestKeys.KEY_REWARD_ID, offerId);
            ApiClient.getInstance().getRewardSignList(params, observer);
        }
    }
}
