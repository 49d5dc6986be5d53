/*
 * Shows mounts in a two-column grid that reloads on every onResume. owned, listMethod, load,
 * onHorseClick and horseAction are protected, so a subclass can list other mounts with another
 * method name; the title, right button and adapter mode follow owned. Here owned is false, the
 * list comes from GetHorseList and tapping an item asks whether to buy it. A child-view tap opens
 * a preview in UserBigAvatarActivity. After a successful horseAction the list loads again.
 */
package com.evriza.mcall2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.adapter.HorseMallAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.dialog.MessageDialog;
import com.evriza.mcall2.entity.bean.HorseListBean;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mh.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The mount (entrance effect) shop: each mount with its price and days; buying one asks first and
 * is paid from the balance. The play button previews the mount's animation.
 */
public class HorseMallActivity extends MCallFragmentActivity {

    /**
     * Protected so subclasses can read items from it; it is created in onCreate with the owned
     * flag.
     */
    protected HorseMallAdapter adapter;

    public static void openHorseListActivity(Context context) {
        Intent intent = new Intent(context, HorseMallActivity.class);
        // NEW_TASK is always added, so this works from any context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the billing-details layout for its title bar and its data_list grid.
        setContentView(R.layout.billing_details_activity);
        txtTitle = findViewById(R.id.txt_title);
        txtTitle.setText(owned() ? "我的座驾" : "座驾商城");
        imgLeft = findViewById(R.id.img_left);
        imgLeft.setOnClickListener(v -> finish());
        // The link to the user's own mounts appears only in shop mode.
        if (!owned()) {
            txtRight = findViewById(R.id.txt_right);
            txtRight.setText("我的座驾");
            txtRight.setVisibility(View.VISIBLE);
            txtRight.setOnClickListener(v -> MyHorseActivity.openMyHorseListActivity(this));
        }
        immersionBar.statusBarDarkFont(true).init();
        RecyclerView recyclerView = findViewById(R.id.data_list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new HorseMallAdapter(this, owned());
        adapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.no_data_layout, null));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                // getItem can return null for a position outside the data, so clicks on such a row
                // are ignored.
                HorseListBean.OnlyOneDataBean item = adapter.getItem(position);
                if (item != null) {
                    onHorseClick(item);
                }
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter a, View view, int position) {
                HorseListBean.OnlyOneDataBean item = adapter.getItem(position);
                // The GIF URL is used when present, otherwise the default URL; if both are empty
                // nothing opens.
                String preview = item == null ? null : TextUtils.isEmpty(item.getGifUrl()) ? item.getDefaultUrl() : item.getGifUrl();
                if (!TextUtils.isEmpty(preview)) {
                    startActivity(new Intent(context, UserBigAvatarActivity.class).putExtra("url", preview));
                }
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter a, View view, int position) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, so this is the first load; returning from another screen
        // shows current data.
        load();
    }

    /** Whether the list shows the user's own mounts. */
    protected boolean owned() {
        return false;
    }

    /**
     * Only the method name changes; the request still goes through getHorseList.
     */
    protected String listMethod() {
        return "GetHorseList";
    }

    protected void load() {
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, listMethod());
        ApiClient.getInstance().getHorseList(params, new ResultObserver() {
            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                if (isFinishing() || !response.isReturnStatus()) {
                    return;
                }
                try {
                    JSONObject data = new JSONObject(response.toString()).optJSONObject("Data");
                    JSONArray array = data == null ? null : data.optJSONArray("OnlyOneData");
                    // A missing array gives setNewData null.
                    List<HorseListBean.OnlyOneDataBean> list = array == null ? null : new Gson().fromJson(array.toString(),
                            new TypeToken<List<HorseListBean.OnlyOneDataBean>>() {
                            }.getType());
                    adapter.setNewData(list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    protected void onHorseClick(HorseListBean.OnlyOneDataBean item) {
        MessageDialog dialog = new MessageDialog(this);
        dialog.show();
        // For example, price 100, a mount name and 30 days produce a prompt asking to spend 100
        // for that mount for 30 days.
        dialog.setMessage("确定花费" + item.getUnitPrice() + "声币购买" + item.getGoodsName() + "（" + item.getValidDay() + "天）吗？");
        dialog.setNoOnclickListener("取消", dialog::dismiss);
        dialog.setYesOnclickListener("购买", () -> {
            dialog.dismiss();
            // The dialog is dismissed before the request, and the loading dialog then takes its
            // place.
            horseAction("BuyHorse", item, "购买成功");
        });
    }

    /** Buys or uses a mount (ID), then shows the list again. */
    protected void horseAction(String method, HorseListBean.OnlyOneDataBean item, String success) {
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, method);
        // The mount is identified by getAutoID, sent as a string.
        params.put(RequestKeys.ID, String.valueOf(item.getAutoID()));
        showLoadingDialog(false);
        ApiClient.getInstance().horseOperate(params, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoadingDialog();
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                hideLoadingDialog();
                // A failed status shows no toast from here and does not reload the list.
                if (!isFinishing() && response.isReturnStatus()) {
                    ToastUtils.showToast(TextUtils.isEmpty(response.getMessageCN()) ? success : response.getMessageCN());
                    load();
                }
            }
        });
    }
}
