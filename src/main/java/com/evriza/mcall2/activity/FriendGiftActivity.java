/*
 * Opens with a user id extra and asks once, from onCreate, for that user's received gifts. It
 * reads Data.OnlyOneData from the response's JSON text and turns it with Gson into a GiftListBean
 * list for GiftAdapter. The grid shows its empty view while the list has no items.
 */
package com.evriza.mcall2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.adapter.GiftAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.bean.GiftListBean;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mh.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The gifts a user (user_id) has received, each with how many.
 */
public class FriendGiftActivity extends MCallFragmentActivity {

    public static void openReceiveGiftActivity(Context context, String userId) {
        Intent intent = new Intent(context, FriendGiftActivity.class);
        intent.putExtra("user_id", userId);
        // NEW_TASK is added only for contexts that are not activities; from an activity the screen
        // joins the caller's task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend_gift_activity);
        txtTitle = findViewById(R.id.txt_title);
        txtTitle.setText("收到的礼物");
        imgLeft = findViewById(R.id.img_left);
        imgLeft.setOnClickListener(v -> finish());
        immersionBar.statusBarDarkFont(true).init();
        GridView grid = findViewById(R.id.grid_gift);
        GiftAdapter adapter = new GiftAdapter(this);
        grid.setAdapter(adapter);
        // The empty view shows while the adapter has no items, including during loading.
        grid.setEmptyView(findViewById(R.id.txt_empty));
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "GetUserReceiveGift");
        params.put(RequestKeys.TARGET_USER_ID, getIntent().getStringExtra("user_id"));
        // No onError override: no loading dialog is shown here, so there is nothing to hide.
        ApiClient.getInstance().getUserReceiveGift(params, new ResultObserver() {
            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                if (isFinishing() || !response.isReturnStatus()) {
                    return;
                }
                try {
                    // Data.OnlyOneData is read by parsing response.toString() again instead of
                    // using typed data.
                    JSONObject data = new JSONObject(response.toString()).optJSONObject("Data");
                    JSONArray array = data == null ? null : data.optJSONArray("OnlyOneData");
                    // A missing array passes null to the adapter.
                    List<GiftListBean> gifts = array == null ? null : new Gson().fromJson(array.toString(),
                            new TypeToken<List<GiftListBean>>() {
                            }.getType());
                    adapter.notifyDataChanged(gifts);
                    ((TextView) findViewById(R.id.txt_empty)).setText("还没有收到礼物");
                } catch (Exception e) {
                    // A parse error is only logged, and the grid stays as it was.
                    e.printStackTrace();
                }
            }
        });
    }
}
