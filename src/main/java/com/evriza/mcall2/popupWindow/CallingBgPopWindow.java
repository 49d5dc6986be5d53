/*
 * Shows a bottom sheet where the user picks a call background for the current order and pays to
 * apply it. showPopWindow stores the source tag and order id, requests the list with loadBgList,
 * dims the activity and shows the sheet. The first background is preselected when the list
 * arrives, and each tap moves the selection. The change button sends the selection through
 * sendBgChange. On success it records a statistics entry, posts the chosen CallingBgInfo on the
 * EventBus and dismisses. The dismiss override undoes the dimming. The VIP and recharge links
 * start other activities and leave the sheet open.
 */
package com.evriza.mcall2.popupWindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evriza.mcall2.activity.MyBalanceActivity;
import com.evriza.mcall2.activity.VipOpenActivity;
import com.evriza.mcall2.adapter.CallingBgAdapter;
import com.evriza.mcall2.entity.CallingBgInfo;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.api.ApiClient;
import com.evriza.mcall2.api.ApiResponse;
import com.evriza.mcall2.api.ApiSubscriber;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.util.LoadingDialogUtils;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.ScreenUtils;
import com.evriza.mcall2.util.StatisticsUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mh.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CallingBgPopWindow extends PopupWindow implements View.OnClickListener {

    private Activity activity;

    //电话背景列表
    private List<CallingBgInfo> bgInfos;
    private CallingBgAdapter bgAdapter;
    /**
     * Background sent by the change request; set to item 0 when the list loads and replaced on
     * every tap.
     */
    private CallingBgInfo selectedBg;
    private int selectedPos;

    //控件
    private TextView openVipText;   //开通VIP
    private TextView vipTipsText;   //VIP提示
    private TextView totalCoinText; //总声币
    private TextView chargeText;    //充值
    private RecyclerView bgRecycler;  //背景列表recyclerView
    private Button changeBgButton;  //更换按钮

    /**
     * Seconds since the epoch at construction; a successful change subtracts it from the current
     * time to get how long the sheet was open.
     */
    private long openTime;  //弹窗创建时间
    private String orderId;
    private String sourceTag;


    private View contentView;

    public CallingBgPopWindow(Activity context) {
        this.activity = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        contentView = inflater.inflate(R.layout.change_bg_popwindow, null);
        this.setContentView(contentView);
        initViews();
        // The sheet spans the full window width and wraps its height; setFocusable lets it take
        // key input while showing.
        this.setWidth(ScreenUtils.getWindowsWidth(activity));
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        openTime = System.currentTimeMillis()/1000;
    }

    private void initViews() {
        openVipText = (TextView) contentView.findViewById(R.id.txt_openVip);
        vipTipsText = (TextView) contentView.findViewById(R.id.txt_vipTips);
        totalCoinText = (TextView) contentView.findViewById(R.id.txt_totalCoin);
        chargeText = (TextView) contentView.findViewById(R.id.txt_charge);
        changeBgButton = (Button) contentView.findViewById(R.id.btn_changeBg);
        bgRecycler = (RecyclerView) contentView.findViewById(R.id.recycleView);
        bgRecycler.setLayoutManager(new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.HORIZONTAL));
        // Keeps exactly one item selected: every flag is cleared, then only the tapped row is set.
        // Taps before the list has loaded are ignored.
        bgRecycler.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                if (bgInfos == null || bgInfos.size() <= 0) {
                    return;
                }
                for (CallingBgInfo bg : bgInfos) {
                    bg.setSelected(false);
                }
                selectedPos=position;
                bgInfos.get(position).setSelected(true);
                // Read back from the adapter after the flag is set, so selectedBg follows what the
                // adapter reports as selected.
                selectedBg = bgAdapter.getSelectBg();
                adapter.notifyDataSetChanged();
                // The change button is enabled and turned pink only once a row has been tapped.
                changeBgButton.setEnabled(true);
                changeBgButton.setBackgroundResource(R.drawable.btn_pink_bg);
            }
        });
        bgAdapter = new CallingBgAdapter(activity);
        bgRecycler.setAdapter(bgAdapter);
        openVipText.setOnClickListener(this);
        chargeText.setOnClickListener(this);
        changeBgButton.setOnClickListener(this);
        // Balance and VIP visibility are read once here, so they show the user's state when the
        // sheet was built. A VIP type of 1 hides the open-VIP link.
        totalCoinText.setText("声币："+User.getInstance().getMoney());
        if (User.getInstance().getVipType() == 1) {
            openVipText.setVisibility(View.GONE);
        } else {
            openVipText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取通话背景列表
     */
    private void loadBgList() {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("orderid", orderId);
        // The background list is requested per order, so orderId must be set before this runs, as
        // showPopWindow does.
        ApiClient.getInstance().netWorkCallingBgList(requestMap, new ApiSubscriber() {
            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                try {
                    //如果窗口关闭了
                    if (!isShowing()) {
                        return;
                    }
                    com.orhanobut.logger.Logger.d("response =" + response.toString());
                    if (response.getSuccess() == 1) {
                        bgInfos = (List<CallingBgInfo>) response.getData();
                        if (bgInfos == null || bgInfos.isEmpty()) {
                            return;
                        }
                        // Preselects the first background so a change can be sent without a tap.
                        // With three items, item 0 is flagged and becomes selectedBg.
                        bgInfos.get(0).setSelected(true);
                        selectedBg = bgInfos.get(0);
                        bgAdapter.setNewData(bgInfos);
                    } else {
                        AppUtils.showErrorMsg(response.getEvent(), "获取数据失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                LoadingDialogUtils.hideLoadingDialog(activity);
                ToastUtils.showToast(R.string.network_error_msg);
            }
        });

    }

    /**
     * 更换电话背景
     */
    private void sendBgChange() {
        // The loading dialog shown here is hidden in both onNext and onError, so it closes whether
        // the request succeeds or fails.
        LoadingDialogUtils.showLoadingDialog(activity,false);
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put(RequestKeys.SOURCE_TAG, sourceTag);
        // The request carries the selected background's id plus its isbuy and isdefault values as
        // text, along with the source tag and order id.
        requestMap.put(RequestKeys.ID, String.valueOf(selectedBg.getId()));
        requestMap.put("orderid", orderId);
        requestMap.put("isbuy", String.valueOf(selectedBg.getIsbuy()));
        requestMap.put("isdefault", String.valueOf(selectedBg.getIsdefault()));
        ApiClient.getInstance().netCallSendBg(requestMap, new ApiSubscriber() {
            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                LoadingDialogUtils.hideLoadingDialog(activity);
                try {
                    //如果窗口关闭了
                    if (!isShowing()) {
                        return;
                    }
                    // The response is serialized back to JSON so its fields can be read by name.
                    // org.json's getString returns a numeric 1 as the text "1", which the
                    // comparison below matches.
                    String json = new Gson().toJson(response);
                    JSONObject jsonObject = new JSONObject(json);
                    com.orhanobut.logger.Logger.d("change bg = " + jsonObject.toString());
                    if (jsonObject.getString("success").equals("1")) {
                        // "data" holds the amount charged. With openTime 1000 and closeTime 1012,
                        // the statistics call records 12 seconds and the cost as text.
                        double costMoney = jsonObject.getDouble("data");
                        long closeTime=System.currentTimeMillis()/1000;
                        StatisticsUtils.savePV(MCallHelper.getCurrentAccount(), "", 0, 0, 19, closeTime - openTime,
                                20, 3, "更换背景", costMoney + "");
                        //更换背景成功（界面刷新UI）
                        EventBus.getDefault().post(selectedBg);
                        // Posting happens before dismiss, so subscribers get the new background
                        // even though the sheet then closes and its dimming is undone.
                        dismiss();
                    } else {
                        AppUtils.showErrorMsg(jsonObject.getString("event"), "更换失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(R.string.network_error_msg);
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                LoadingDialogUtils.hideLoadingDialog(activity);
                ToastUtils.showToast(R.string.network_error_msg);
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f;
        activity.getWindow().setAttributes(lp);

    }

    @Override
    public void onClick(View v) {
        // Only the VIP and recharge links build an intent. The change button leaves it null, so no
        // activity starts for it; FLAG_ACTIVITY_NEW_TASK is set on both intents.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.txt_openVip:
                MCallHelper.mobclickAgent(activity, "netcall_talking", "背景弹窗VIP入口");
                intent = new Intent();
                intent.setClass(activity, VipOpenActivity.class);
                intent.putExtra("classify", 19);
                intent.putExtra("source", 4);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("isFromNetCall", true);

                break;
            case R.id.txt_charge:
                MCallHelper.mobclickAgent(activity, "netcall_talking", "背景弹窗充值入口");
                intent = new Intent();
                intent.setClass(activity, MyBalanceActivity.class);
                intent.putExtra("classify", 15);
                intent.putExtra("source", 1);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case R.id.btn_changeBg:
                //更换背景
                sendBgChange();
                break;
        }
        if (intent != null) {
            activity.startActivity(intent);
        }

    }

    /**
     * 显示弹窗
     */
    public void showPopWindow(View parent,String sourceTag, String orderid) {
        // A second call while the sheet is open returns early, so the list is not requested twice
        // and the dimming is not reapplied.
        if (isShowing()) {
            return;
        }
        this.sourceTag = sourceTag;
        this.orderId = orderid;
        // The list request is sent before the sheet is shown; its reply is handled later and
        // checks isShowing first.
        loadBgList();
        // A transparent background drawable is set each time the sheet is shown, before the window
        // behind is dimmed to 0.4.
        this.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.4f;
        activity.getWindow().setAttributes(lp);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);

    }
}
