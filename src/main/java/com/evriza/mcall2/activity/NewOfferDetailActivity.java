/*
 * Shows one reward offer and its sign-ups in a single RecyclerView, with the offer drawn in a
 * header view. loadOffer fetches GetRewardDetail and parses Data.OnlyOneData with Gson. Only then
 * does it create the sign-up adapter with the header, draw the header and load the sign-ups, so
 * signAdapter is null until that point. signUp checks login and a bound phone, then opens
 * OfferSignInDialog. On a confirmed dismiss it updates the offer locally, reloads the sign-ups and
 * posts RefreshOfferListItemEvent for the row the user came from.
 */
package com.evriza.mcall2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.adapter.OfferCommentAdapter2;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.dialog.OfferSignInDialog;
import com.evriza.mcall2.entity.bean.OfferListBean;
import com.evriza.mcall2.entity.bean.RewardSignBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.MessageEvent;
import com.evriza.mcall2.entity.event.RefreshOfferListItemEvent;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mh.R;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The detail of an offer (ID): the offer, its reward and state, the sign-up, and the users who
 * signed up. A sign-up from here also updates the offer's row in the list it came from
 * (listPosition, -1 for none).
 */
public class NewOfferDetailActivity extends MCallFragmentActivity {

    /**
     * Button labels indexed by offer status. Only status 0 allows signing up, and signUp sets
     * status 3 locally.
     */
    private static final String[] STATES = {"报名", "已结束", "已满员", "已报名", "已截止", "限男神", "限女神"};

    /**
     * The offer ID from the AUTO_ID extra. It is sent as ID for the detail and as KEY_REWARD_ID
     * for the sign-ups.
     */
    private String offerId;
    /**
     * Null until the detail loads and parses; signUp returns early while it is null.
     */
    private OfferListBean.OnlyOneDataBean.RewardListBean offer;
    private OfferCommentAdapter2 signAdapter;
    /**
     * Inflated once and kept; every showOffer call rewrites its views in place.
     */
    private View header;

    public static void toNewOfferDetailActivity(Context context, int autoId, int fromPageId, int listPosition) {
        Intent intent = new Intent(context, NewOfferDetailActivity.class);
        // autoId is sent as text, matching the getStringExtra read in onCreate.
        intent.putExtra(RequestKeys.AUTO_ID, String.valueOf(autoId));
        intent.putExtra("listPosition", listPosition);
        intent.putExtra("from_page_id", fromPageId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.billing_details_activity);
        offerId = getIntent().getStringExtra(RequestKeys.AUTO_ID);
        txtTitle = findViewById(R.id.txt_title);
        txtTitle.setText("悬赏详情");
        imgLeft = findViewById(R.id.img_left);
        imgLeft.setOnClickListener(v -> finish());
        immersionBar.statusBarDarkFont(true).init();
        header = LayoutInflater.from(this).inflate(R.layout.new_offer_detail_header, null);
        // The button can be tapped before the offer loads, but signUp ignores it until offer is
        // set.
        header.findViewById(R.id.btn_sign).setOnClickListener(v -> signUp());
        RecyclerView recyclerView = findViewById(R.id.data_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The listener sits on the RecyclerView, so it exists before any adapter. That is why it
        // checks signAdapter for null.
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter a, View view, int position) {
                RewardSignBean.OnlyOneDataBean item = signAdapter == null ? null : signAdapter.getItem(position);
                // Only avatar taps open the user's profile; other child views do nothing here.
                if (item != null && view.getId() == R.id.img_avatar) {
                    MCallHelper.toUserInfoActivity(context, item.getUserID(), "悬赏详情");
                }
            }
        });
        loadOffer(recyclerView);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** A reward given from the sign-ups (OfferCommentAdapter2) shows on them. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        if ("refresh_reward_detail".equals(event.getMessage())) {
            loadSigners();
        }
    }

    private void loadOffer(RecyclerView recyclerView) {
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "GetRewardDetail");
        params.put(RequestKeys.ID, offerId);
        // The loading dialog is hidden again in both onError and onNext.
        showLoadingDialog(true);
        ApiClient.getInstance().getRewardDetail(params, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoadingDialog();
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                hideLoadingDialog();
                if (isFinishing() || !response.isReturnStatus()) {
                    return;
                }
                try {
                    // The reply is turned back into text and parsed again. A missing Data or
                    // OnlyOneData leaves offer null.
                    JSONObject data = new JSONObject(response.toString()).optJSONObject("Data");
                    JSONObject item = data == null ? null : data.optJSONObject("OnlyOneData");
                    if (item != null) {
                        offer = new Gson().fromJson(item.toString(), OfferListBean.OnlyOneDataBean.RewardListBean.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If the offer is missing or unparsed, no adapter is created and the header is
                // never shown.
                if (offer == null) {
                    return;
                }
                // The adapter receives the offer owner's user ID. The header must be added before
                // setAdapter so it shows above the sign-ups.
                signAdapter = new OfferCommentAdapter2(context, offer.getUserID(), null);
                signAdapter.addHeaderView(header);
                recyclerView.setAdapter(signAdapter);
                showOffer();
                loadSigners();
            }
        });
    }

    private void showOffer() {
        ImageLoader.getInstance().loadCircleImage(this, (ImageView) header.findViewById(R.id.img_avatar), offer.getSmallDataUrl());
        ((TextView) header.findViewById(R.id.tv_nickName)).setText(offer.getNickName());
        ((TextView) header.findViewById(R.id.tv_time)).setText(offer.getAddTime());
        ((TextView) header.findViewById(R.id.txt_content)).setText(offer.getContent());
        // For example, a fee of 50 with no goods name gives only the amount text. When a goods
        // name exists, it is appended after two spaces.
        String reward = "赏金：" + offer.getFeeAmount() + "声币" + (offer.getGoodsName() == null ? "" : "  " + offer.getGoodsName());
        ((TextView) header.findViewById(R.id.tv_award)).setText(reward);
        ((TextView) header.findViewById(R.id.tv_join_count)).setText("已报名 " + offer.getJoinUserCount() + "/" + offer.getMaxJoinUser());
        TextView btnSign = header.findViewById(R.id.btn_sign);
        int status = offer.getStatus();
        // The owner's numeric ID is compared as text with the stored user ID.
        boolean own = String.valueOf(offer.getUserID()).equals(User.getInstance().getStringUserId());
        // A status outside 0–6 gives an empty label rather than an index error.
        btnSign.setText(status >= 0 && status < STATES.length ? STATES[status] : "");
        // The button works only for an open offer, status 0, that someone else posted. An owner
        // does not see it at all.
        btnSign.setEnabled(status == 0 && !own);
        btnSign.setVisibility(own ? View.GONE : View.VISIBLE);
    }

    private void signUp() {
        if (offer == null) {
            return;
        }
        // A signed-out user is sent to the visitor login, with this class's simple name passed
        // along.
        if (User.getInstance().isSignOut()) {
            MCallHelper.toVisitorLoginActivity(NewOfferDetailActivity.class.getSimpleName());
            return;
        }
        // The flow continues only when noPhoneToBindPhoneActivity returns true.
        if (!MCallHelper.noPhoneToBindPhoneActivity(this)) {
            return;
        }
        OfferSignInDialog dialog = new OfferSignInDialog(this, -1);
        dialog.setOnDismissListener(d -> {
            // Any dismissal without confirmation leaves the offer and the list unchanged.
            if (!dialog.isConfirm()) {
                return;
            }
            // The offer is updated locally instead of being fetched again. Status 3 shows
            // STATES[3] and disables the button, and the joined count rises by one, so "2/5"
            // becomes "3/5".
            offer.setStatus(3);
            offer.setJoinUserCount(offer.getJoinUserCount() + 1);
            offer.setEvaluateCount(offer.getEvaluateCount() + 1);
            showOffer();
            loadSigners();
            // The default of -1 means no list row to update, so no event is posted.
            int listPosition = getIntent().getIntExtra("listPosition", -1);
            if (listPosition >= 0) {
                EventBus.getDefault().post(new RefreshOfferListItemEvent(listPosition, offer));
            }
        });
        dialog.showDialog(offer.getAutoID(), offer.getJoinType());
    }

    private void loadSigners() {
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "GetRewardSignList");
        params.put(RequestKeys.KEY_REWARD_ID, offerId);
        // Only page 1 is requested, and setNewData replaces the sign-ups each time.
        params.put(RequestKeys.PAGE_INDEX, "1");
        ApiClient.getInstance().getRewardSignList(params, new ResultObserver() {
            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                if (!isFinishing() && response.isReturnStatus() && response.getData() != null) {
                    signAdapter.setNewData(((RewardSignBean) response.getData()).getOnlyOneData());
                }
            }
        });
    }
}
