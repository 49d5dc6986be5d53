/*
 * Shows a list of wake-up options loaded from the server, shows what one use will cost or how many
 * free uses remain, and sends the chosen option's ID in a SendAwaken request. onCreate reads the
 * source tag and builds the views. onStart then calls requestAwakenList every time the screen
 * becomes visible; that call fills the price fields and the list, then calls refreshPriceInfo.
 * Tapping an item flags exactly one entry. The confirm button sends the adapter's current
 * selection. On success it saves a statistics record with the elapsed seconds and closes;
 * otherwise certain message IDs open a recharge dialog, a bind-phone dialog or a toast.
 */
package com.evriza.mcall2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.adapter.MagicAwakeAdapter;
import com.evriza.mcall2.constant.AppConstants;
import com.evriza.mcall2.dialog.BindPhoneDialog;
import com.evriza.mcall2.dialog.MessageDialog;
import com.evriza.mcall2.entity.bean.MagicCallBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.NumberUtils;
import com.evriza.mcall2.util.StatisticsUtils;
import com.evriza.mcall2.util.TextColorUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mcall2.view.MyListView;
import com.evriza.mh.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MagicCallActivity extends MCallFragmentActivity implements View.OnClickListener {
    private Activity activity;

    /**
     * Starts empty but is replaced by the list from the response in requestAwakenList, and that
     * list can be null.
     */
    private List<MagicCallBean.OnlyOneDataBean.DataBean> dataList = new ArrayList<>();
    private MyListView listView;
    private MagicAwakeAdapter adapter;

    /**
     * Assigned only when the confirm button is clicked, from the adapter's current selection.
     */
    private MagicCallBean.OnlyOneDataBean.DataBean selectedAwake;
    private RelativeLayout vipLayout;
    /**
     * Stays empty unless the launching intent carries EXTRA_SOURCE; it is sent as SOURCE in both
     * requests and passed to the statistics record.
     */
    private String sourceTag = "";
    private TextView userTitleView,moneyView,vipNoView;

    /**
     * These three values are null until the first successful list response fills them;
     * refreshPriceInfo reads them.
     */
    private String onceMoney;
    private String freeCount;
    private String canUseCash;
    /**
     * Seconds since the epoch at the confirm click; the success callback subtracts it to get the
     * duration it records.
     */
    private long startTime;
    private Button sureButton;

    /**
     * Both the back arrow and the right-hand text use this activity as their click listener, so
     * onClick handles them.
     */
    private void initTitleBar() {
        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText(R.string.magicWakeUpTitle);

        imgLeft =  (ImageView) findViewById(R.id.img_left);
        imgLeft.setVisibility(View.VISIBLE);
        imgLeft.setOnClickListener(this);

        txtRight = (TextView) findViewById(R.id.txt_right);
        txtRight.setText("充值");
        txtRight.setVisibility(View.VISIBLE);
        txtRight.setTextColor(getResources().getColor(R.color.rose_red));
        txtRight.setOnClickListener(this);
    }

    /**
     * Clears every entry's flag and then sets only the tapped position, so exactly one entry stays
     * flagged; parent, view and id are not used.
     */
    private void selectItem(AdapterView<?> parent, View view, int position, long id) {
        if (dataList == null) return;

        for (int i = 0; i < dataList.size(); i++) {
            dataList.get(i).setSelect(false);
        }

        dataList.get(position).setSelect(true);
        // The list redraws only after this notify call; without it the old highlight would stay on
        // screen.
        adapter.notifyDataSetChanged();
    }


    /**
     * Opens the recharge screen first, then dismisses the dialog that offered it.
     */
    private void goRecharge(MessageDialog dialog) {
        MyBalanceActivity.openRechargeActivity(activity);
        dialog.dismiss();
    }

    /**
     * The dialog is shown before its message and buttons are set. The left button only dismisses
     * it; the right button goes to recharge through goRecharge.
     */
    private void showRechargeDialog(final String msg) {
        MessageDialog dialog = new MessageDialog(activity);
        dialog.show();
        dialog.setMessage(msg);
        dialog.setNoOnclickListener("下次再说",dialog::dismiss);
        dialog.setYesOnclickListener("去充值",()-> goRecharge(dialog));
    }

    /**
     * The adapter starts with no data. Rows appear only when requestAwakenList passes the fetched
     * list to notifyDataChanged.
     */
    private void initViews() {
        initTitleBar();

        userTitleView = (TextView) findViewById(R.id.txt_magic_usertitle);
        moneyView = (TextView) findViewById(R.id.txt_magic_money);
        vipNoView = (TextView) findViewById(R.id.txt_magic_vipno);
        vipLayout= (RelativeLayout) findViewById(R.id.rl_vip);

        findViewById(R.id.btn_openVip).setOnClickListener(this);

        listView = (MyListView) findViewById(R.id.lv_magic_list);
        listView.setOnItemClickListener((adapterView, view, position, id)-> selectItem(adapterView, view, position, id));

        sureButton = (Button) findViewById(R.id.btn_sure);
        sureButton.setText("立即唤醒");
        sureButton.setOnClickListener(this);

        adapter = new MagicAwakeAdapter(activity);
        listView.setAdapter(adapter);

        immersionBar.statusBarDarkFont(true).init();
    }

    /**
     * Both views are cleared first because setTextColos appends rather than replaces; without
     * this, each onStart refresh would add the text again. When getVipType() returns 1, the text
     * depends on freeCount. For example, freeCount "3" shows the free-use line and "3次", while "0"
     * shows the cost, the balance and the used-up note. Any other type shows vipLayout with the
     * cost and the balance.
     */
    private void refreshPriceInfo() {
        userTitleView.setText("");
        moneyView.setText("");
        if (User.getInstance().getVipType() == 1) {

            if ("0".equals(freeCount)) {
                userTitleView.setText("本次唤醒消耗: ");
                //费用
                setTextColos(NumberUtils.formatNumber(onceMoney) + "声币",userTitleView);

                moneyView.setText("当前的账户余额: ");
                setTextColos(NumberUtils.formatNumber(canUseCash) + "声币\n您本月免费次数已用完", moneyView);

                // vipNoView is changed only in the type-1 branch; the other branch leaves it as it
                // was.
                vipNoView.setVisibility(View.VISIBLE);
            } else {
                setTextColos( "您本次唤醒免费",userTitleView);
                moneyView.setText("剩余次数 ");
                setTextColos(freeCount + "次", moneyView);

                vipNoView.setVisibility(View.GONE);
            }

            vipLayout.setVisibility(View.GONE);
        } else {
            vipLayout.setVisibility(View.VISIBLE);
            userTitleView.setText("本次唤醒消耗: ");
            setTextColos(NumberUtils.formatNumber(onceMoney) + "声币",userTitleView);
            moneyView.setText("当前的账户余额: ");
            setTextColos(NumberUtils.formatNumber(canUseCash) + "声币", moneyView);
        }
    }



    /**
     * Sends account, source and the GetAwakenList action. The loading dialog shown here is hidden
     * on error, when the data is null or empty, and at the end of a normal response.
     */
    private void requestAwakenList() {
        showLoadingDialog("", false);
        Map<String, String> maps = new HashMap<>();
        maps.put(AppConstants.ACCOUNT, MCallHelper.getCurrentAccount());
        maps.put(AppConstants.SOURCE, sourceTag);
        maps.put(AppConstants.ACTION, "GetAwakenList");
        ApiClient.getInstance().getAwakenList(maps, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoadingDialog();
            }

            @Override
            public void onNext(ApiResponse result) {
                super.onNext(result);
                com.orhanobut.logger.Logger.d("魔术唤醒列表 ---- " + result.toString());
                // Stops before touching any views once the activity is finishing.
                if (isFinishing())return;
                if (result.isReturnStatus()) {
                    MagicCallBean.OnlyOneDataBean onlyOneData = ((MagicCallBean) result.getData()).getOnlyOneData();
                    if (onlyOneData == null) {
                        hideLoadingDialog();
                        return;
                    }
                    onceMoney = onlyOneData.getOnceMoney();
                    // Concatenating with "" turns the free count into a string; for example 0
                    // becomes "0", which refreshPriceInfo compares against.
                    freeCount = onlyOneData.getFreeCount() + "";
                    dataList = onlyOneData.getData();
                    canUseCash = onlyOneData.getCanUseCash();
                    if (dataList == null || dataList.isEmpty()) {
                        hideLoadingDialog();
                        return;
                    }
                    // The first option is preselected, so confirm works without a tap.
                    dataList.get(0).setSelect(true);
                    adapter.notifyDataChanged(dataList);
                    refreshPriceInfo();
                }
                hideLoadingDialog();
            }
        });
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a context that is not an
     * Activity.
     */
    public static void openMagicCallActivity(Context context,String sourceTag) {
        Intent intent = new Intent(context, MagicCallActivity.class);
        intent.putExtra(AppConstants.EXTRA_SOURCE, sourceTag);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Passed as the "source" extra to the screen that is launched: 8 for the open button, 1
        // for the right-hand text.
        int source = 0;
        switch (view.getId()) {
            case R.id.img_left:
                finish();
                break;
            case R.id.btn_openVip:
                intent = new Intent(activity, VipOpenActivity.class);
                intent.putExtra("classify", 19);
                source = 8;
                intent.putExtra("source", source);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                break;
            case R.id.txt_right:
                MCallHelper.mobclickAgent(activity, "recharge", "余额不足弹框");
                intent = new Intent(activity, MyBalanceActivity.class);
                intent.putExtra("classify", 14);
                source = 1;
                intent.putExtra("source", source);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                break;
            case R.id.btn_sure:
                startTime = System.currentTimeMillis()/1000;
                // Nothing is sent when this helper returns false.
                if (!MCallHelper.noPhoneToBindPhoneActivity(activity)) return;

                selectedAwake =  adapter.getSelectedMagicAwake();

                // Nothing is sent when the adapter reports no selected option.
                if (selectedAwake == null)return;

                if(dataList != null && dataList.size()>0){

                    String appNo  =  selectedAwake.getID();
                    Map<String, String> maps = new HashMap<>();
                    maps.put(AppConstants.ACTION, "SendAwaken");
                    maps.put(AppConstants.SOURCE, sourceTag);
                    maps.put("CID", appNo);

                    ApiClient.getInstance().sendAwaken(maps, new ResultObserver(false) {
                        @Override
                        public void onNext(ApiResponse result) {
                            super.onNext(result);
                            com.orhanobut.logger.Logger.d("发送魔术唤醒短信 --- " + result.toString());
                            if (isFinishing()) return;
                            if (result.isReturnStatus()) {
                                ToastUtils.showToast(result.getMessageCN());
                                long endTime = System.currentTimeMillis()/1000;
                                // The duration is in whole seconds; for example, a tap at 1000 and
                                // a success at 1003 record 3.
                                StatisticsUtils.savePV(MCallHelper.getCurrentAccount(),sourceTag,
                                        0,0,
                                        19,endTime-startTime,
                                        20,1,
                                        "魔术唤醒","");
                                finish();
                            } else {
                                // Message IDs not listed here give the user no feedback.
                                switch (result.getMessageID()) {
                                    case -10331:
                                    case -10332:
                                        showRechargeDialog(result.getMessageCN());
                                        break;
                                    case -10230:
                                        new BindPhoneDialog(activity).show();
                                        break;
                                    case -10466:
                                        ToastUtils.showToast(result.getMessageCN());
                                        break;
                                }
                            }
                        }
                    });
                }

                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the callbacks, dialogs and launched intents have this activity as their context.
        activity = this;
        setContentView(R.layout.magic_call);

        // Without the extra, sourceTag keeps its empty default.
        if (getIntent().hasExtra(AppConstants.EXTRA_SOURCE)) {
            sourceTag = getIntent().getStringExtra(AppConstants.EXTRA_SOURCE);
        }

        initViews();
    }



    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * The request runs here rather than in onCreate, so returning from another screen such as
     * recharge reloads the balance and free count.
     */
    @Override
    protected void onStart() {
        super.onStart();
        requestAwakenList();
    }

    /**
     * Appends a span colored with rose_red, so callers set any plain label with setText before
     * calling this.
     */
    public void setTextColos(String title,TextView textView){
        SpannableStringBuilder builder =TextColorUtils.setdiffTextColor(activity, title, R.color.rose_red);; //用于拼接不同颜色的改价
        textView.append(new SpannableString(builder));
    }
}
