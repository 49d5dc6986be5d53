/*
 * Shows the confirmation screen for a multi-person call. It lists the selected users passed in
 * through the intent, asks the server for the per-minute fee and the caller's balance, and decides
 * whether the call may start. onCreate fills the list once, while onStart requests the fee each
 * time the screen becomes visible. The fee fields written in the response callback are read by
 * refreshFeeViews and again by the start-call click, which repeats the balance check before
 * handing the user list on to the call screen.
 */
package com.evriza.mcall2.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.adapter.MultiCallListAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.bean.IndexBean;
import com.evriza.mcall2.entity.bean.MulCallFeeaBean;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mh.R;
import com.orhanobut.logger.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多人通话说明
 */

public class MulticallInfoActivity extends MCallFragmentActivity implements View.OnClickListener {

    private Activity activity;
    private ListView listView;
    private MultiCallListAdapter adapter;
    private Button btnSure;// 发起通话
    /**
     * Replaced in onCreate by the list from the intent extra "userInfoList"; the same list is
     * passed on to the call screen.
     */
    private List<IndexBean.OnlyOneDataBean> userInfoList = new ArrayList<>();

    private TextView txtFee;
    private TextView txtRecharge;
    private TextView txtTotalFee, txtCalltime, txtWarning;
    /**
     * Request parameters, reused and cleared on every fee request.
     */
    private Map<String, String> map = new HashMap<>();
    /**
     * Filled from the last successful fee response; a call is allowed only when canCallMinutes is
     * not below minCallMinutes.
     */
    private int minCallMinutes, canCallMinutes;
    private double minuteMoney, totalCanUseCash, totalIvrMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multicall_info_list);
        activity = this;
        initViews();
        // Takes the user list put into the intent under "userInfoList" and shows it right away,
        // before any fee data exists.
        userInfoList = (List<IndexBean.OnlyOneDataBean>) getIntent().getSerializableExtra("userInfoList");
        adapter.notifyData(userInfoList);
        MCallHelper.mobclickAgent(activity, "multicalls_sure");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only on create, so returning from MyBalanceActivity after a
        // recharge reloads the balance and minutes.
        loadMultiCallFee();
    }

    private void initViews() {
        initTitleBar();
        immersionBar.statusBarDarkFont(true).init();
        listView = (ListView) findViewById(R.id.list_view);
        adapter = new MultiCallListAdapter(activity);
        listView.setAdapter(adapter);
        btnSure = (Button) findViewById(R.id.btn_sure);
        txtFee = (TextView) findViewById(R.id.txt_fee);
        txtTotalFee = (TextView) findViewById(R.id.txt_total_fee);
        txtCalltime = (TextView) findViewById(R.id.txt_calltime);
        txtRecharge = (TextView) findViewById(R.id.txt_recharge);
        txtWarning = (TextView) findViewById(R.id.txt_waring);
        txtRecharge.setOnClickListener(this);
        btnSure.setOnClickListener(this);
    }

    private void initTitleBar() {
        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText(R.string.multi_calls);
        imgLeft = (ImageView) findViewById(R.id.img_left);
        imgLeft.setVisibility(View.VISIBLE);
        imgLeft.setOnClickListener(this);
    }

    //加载多人通话费用
    private void loadMultiCallFee() {
        showLoadingDialog(false);
        map.clear();
        // Joins the user IDs with commas, then cuts everything from the last comma on; for IDs 12
        // and 34 the string grows to "12,34," and is trimmed to "12,34".
        String ids = "";
        for (IndexBean.OnlyOneDataBean bean : userInfoList) {
            ids += bean.getUserID() + ",";
        }
        ids = ids.substring(0, ids.lastIndexOf(","));
        map.put("ToUserIDs", ids);
        map.put(RequestKeys.K, "GetMultiCallFeeAmount");
        Logger.d("ToUserIDs --- " + ids);
        ApiClient.getInstance().getMultiCallFeeAmount(map, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoadingDialog();
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                Logger.d("获取资费信息 --- " + response.toString());
                // A response that arrives after the screen began finishing is dropped before any
                // view is touched.
                if (isFinishing()) {
                    return;
                }
                // On a failed status the old fee values and views stay as they were and only the
                // dialog is hidden.
                if (response.isReturnStatus()) {
                    MulCallFeeaBean feeaBean = (MulCallFeeaBean) response.getData();
                    MulCallFeeaBean.OnlyOneDataBean dataBean = feeaBean.getOnlyOneData();
                    totalIvrMoney = dataBean.getTotalIvrMoney();
                    minuteMoney = dataBean.getMinuteMoney();
                    canCallMinutes = dataBean.getCanCallMinutes();
                    minCallMinutes = dataBean.getMinCallMinutes();
                    totalCanUseCash = dataBean.getTotalCanUseCash();
                    refreshFeeViews();
                }
                hideLoadingDialog();
            }
        });
    }

    private void refreshFeeViews() {
        adapter.notifyData(userInfoList);
        // Amounts are shown with two decimals through AppUtils.numberFormat, while the balance
        // below is concatenated as a raw double.
        txtFee.setText("含平台维护费".concat(AppUtils.numberFormat(totalIvrMoney, 2))
                .concat("声币/分钟"));
        txtTotalFee.setText(AppUtils.numberFormat(minuteMoney, 2).concat("声币/分钟"));
        // Html.fromHtml renders the font tags so the balance and the minutes appear in the
        // highlight color.
        String payStr = "您当前账户余额<font color='#ff7591'>" + totalCanUseCash
                + "声币</font><br/>预计可通话<font color='#ff7591'>"
                + canCallMinutes + "分钟</font>";
        txtCalltime.setText(Html.fromHtml(payStr));
        // Example: canCallMinutes 3 and minCallMinutes 5 show the warning and disable the start
        // button; at 5 and 5 the warning is hidden but keeps its space, since INVISIBLE is used
        // rather than GONE.
        if (canCallMinutes < minCallMinutes) {
            String tips = "余额不足<font color='#ff7591'>" + minCallMinutes + "</font>分钟语聊时长，请充值。";
            txtWarning.setText(Html.fromHtml(tips));
            txtWarning.setVisibility(View.VISIBLE);
            btnSure.setEnabled(false);
        } else {
            txtWarning.setVisibility(View.INVISIBLE);
            btnSure.setEnabled(true);
        }
    }

    @Override
    public void onClick(View view) {
        // One intent is built up front and used only by the recharge and start branches.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.img_left:
                MCallHelper.mobclickAgent(activity, "multicalls_sure", "返回");
                finish();
                break;
            case R.id.txt_recharge:
                MCallHelper.mobclickAgent(activity, "multicalls_sure", "充值");
                intent.setClass(activity, MyBalanceActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.btn_sure:
                MCallHelper.mobclickAgent(activity, "multicalls_sure", "发起通话");
                // Repeats the balance check from refreshFeeViews, so a tap is refused with a toast
                // whenever the minutes fall short.
                if (canCallMinutes < minCallMinutes) {
                    String toast = "余额不足" + minCallMinutes + "分钟无法发起，请充值。";
                    ToastUtils.showToast(toast);
                    return;
                }
                // The selected users travel to DetailMultiCallsActivity under the same extra key
                // this screen reads, and this screen finishes so that back does not return to it.
                intent.putExtra("userInfoList", (Serializable) userInfoList);
                intent.setClass(activity, DetailMultiCallsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                break;
        }
    }
}
