/*
 * Shows the open-the-box event and lets the user open a box. load fetches the event info once and
 * fills three lists from it: the prizes in the box, everyone's wins, and the user's own wins. It
 * also sets the rule text and the price on the open button. openBox sends the open request, shows
 * the outcome in a dialog, and calls load again once that dialog is dismissed, so the lists and
 * records reflect the new result.
 */
package com.evriza.mcall2.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.adapter.MyWinRecordAdapter;
import com.evriza.mcall2.adapter.OpenBoxGoodsAdapter;
import com.evriza.mcall2.adapter.WinRecordAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.dialog.OpenBoxResultDialog;
import com.evriza.mcall2.entity.bean.OpenBoxActBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mh.R;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The open-the-box event: its rule and price in points, everyone's wins going round, the prizes in
 * the box, opening a box and the prizes the user has won.
 */
public class OpenBoxDetailActivity extends MCallFragmentActivity {

    /**
     * Three adapters fed from one response: prizes in a grid, everyone's wins, and the user's own
     * wins.
     */
    private OpenBoxGoodsAdapter prizeAdapter;
    private MyWinRecordAdapter recordAdapter;
    private WinRecordAdapter winAdapter;
    private TextView txtRule;
    private TextView btnOpen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_box_detail_activity);
        txtTitle = findViewById(R.id.txt_title);
        txtTitle.setText("开宝箱");
        imgLeft = findViewById(R.id.img_left);
        imgLeft.setOnClickListener(v -> finish());
        immersionBar.statusBarDarkFont(true).init();
        txtRule = findViewById(R.id.txt_rule);
        btnOpen = findViewById(R.id.btn_open);
        btnOpen.setOnClickListener(v -> openBox());
        RecyclerView prizeList = findViewById(R.id.prize_list);
        prizeList.setLayoutManager(new GridLayoutManager(this, 3));
        prizeAdapter = new OpenBoxGoodsAdapter(this);
        prizeList.setAdapter(prizeAdapter);
        RecyclerView winList = findViewById(R.id.win_list);
        winList.setLayoutManager(new LinearLayoutManager(this));
        // Starts with an empty list that load fills through setList.
        winAdapter = new WinRecordAdapter(new ArrayList<>(), this);
        winList.setAdapter(winAdapter);
        RecyclerView recordList = findViewById(R.id.record_list);
        recordList.setLayoutManager(new LinearLayoutManager(this));
        recordAdapter = new MyWinRecordAdapter(this, R.layout.my_win_record_item);
        recordList.setAdapter(recordAdapter);
        load();
    }

    private void load() {
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "GetOpenBoxActInfo");
        ApiClient.getInstance().getOpenBoxActInfo(params, new ResultObserver() {
            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                // A failed status leaves the screen as built, with empty lists and the layout's
                // default rule and button text.
                if (isFinishing() || !response.isReturnStatus()) {
                    return;
                }
                try {
                    // The response is turned back into JSON text and its "Data" object is read
                    // directly, so the rule and the price can be taken alongside the bean.
                    JSONObject data = new JSONObject(response.toString()).optJSONObject("Data");
                    if (data == null) {
                        return;
                    }
                    // A single Gson parse supplies all three lists; any exception here is caught
                    // below and leaves the earlier contents on screen.
                    OpenBoxActBean act = new Gson().fromJson(data.toString(), OpenBoxActBean.class);
                    prizeAdapter.setNewData(act.getPrizeInfo());
                    recordAdapter.setNewData(act.getMyWinRecord());
                    winAdapter.setList(act.getUserWinRecord());
                    // setList is followed by a full notifyDataSetChanged so the win list redraws.
                    winAdapter.notifyDataSetChanged();
                    txtRule.setText(data.optString("Rule"));
                    // optInt gives 0 when "CostScore" is missing, so the button then reads 0
                    // points per open.
                    btnOpen.setText("开启宝箱（" + data.optInt("CostScore") + "积分/次）");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void openBox() {
        // A signed-out user is sent to login and no request is made.
        if (User.getInstance().isSignOut()) {
            MCallHelper.toVisitorLoginActivity("开宝箱");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "OpenBox");
        // The button stays disabled while a request is in flight, so repeated taps cannot send a
        // second open; both onError and onNext enable it again.
        btnOpen.setEnabled(false);
        ApiClient.getInstance().openBox(params, new ResultObserver(false) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                btnOpen.setEnabled(true);
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                btnOpen.setEnabled(true);
                if (isFinishing()) {
                    return;
                }
                // The server's message is used unless a successful reply names a prize, in which
                // case a congratulation naming that prize replaces it.
                String message = response.getMessageCN();
                if (response.isReturnStatus()) {
                    try {
                        JSONObject data = new JSONObject(response.toString()).optJSONObject("Data");
                        if (data != null && !TextUtils.isEmpty(data.optString("PrizeName"))) {
                            message = "恭喜你获得" + data.optString("PrizeName");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The dialog takes the success flag, and a generic failure text when no message
                // was found.
                OpenBoxResultDialog dialog = new OpenBoxResultDialog(context, response.isReturnStatus(),
                        TextUtils.isEmpty(message) ? "开箱失败，请稍后再试" : message);
                // Reloading on dismiss refreshes the prize and win lists and the cost after every
                // open, whether it won or failed.
                dialog.setOnDismissListener(() -> load());
                dialog.show();
            }
        });
    }
}
