/*
 * Shows a four-column grid of gifts fetched from the server and sends the chosen one to the user
 * given by the "tnum" extra. The "source" extra picks both the GiftType sent with the list and
 * send requests and the label used for statistics. Tapping a gift opens either the VIP purchase
 * screen or a GiftSendDialog2. When that dialog is confirmed, its dismiss listener stores the gift
 * and message and calls sendGift. On success the balance is updated and the gift is posted on
 * EventBus. If a target user bean was passed, chat messages and a statistics record follow. The
 * fields selectedGift, giftMessage and startTime carry state from the tap, through the dismiss
 * listener, to the server callback.
 */
package com.evriza.mcall2.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.adapter.GiftListAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.chat.MessageSender;
import com.evriza.mcall2.dialog.BaseDialog;
import com.evriza.mcall2.dialog.GiftSendDialog2;
import com.evriza.mcall2.dialog.WarningIconDialog;
import com.evriza.mcall2.entity.bean.GiftListBean;
import com.evriza.mcall2.entity.bean.LiveRoomGift;
import com.evriza.mcall2.entity.bean.MUserBean;
import com.evriza.mcall2.entity.bean.SendGiftBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.StatisticsUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mh.R;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.HXUserInfo;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 礼物页面
 */
public class ShowGiftActivity extends MCallFragmentActivity implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener {

    /**
     * Bound by ButterKnife.bind in onCreate, so these views are null until that call has run.
     */
    @BindView(R.id.data_list)
    RecyclerView recyclerView;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.no_data_layout)
    RelativeLayout noDataLayout;

    private GiftListAdapter giftAdapter;
    /**
     * Sent as TARGET_NUM in the send request; stays an empty string when the intent has no "tnum"
     * extra.
     */
    private String targetNum = "";

    /**
     * Optional; when absent, a successful send stops before the chat messages, statistics record
     * and toast.
     */
    private MUserBean targetUser;

    /**
     * Backing list for the adapter; grid positions index into it directly in the click handler, so
     * it must hold exactly what the adapter shows.
     */
    private List<GiftListBean> gifts = new ArrayList<>();
    /**
     * Set on a grid tap, then replaced by the dialog's gift on confirm; sendGift and its callback
     * read the gift number, id, name and price from it.
     */
    private GiftListBean selectedGift;

    private int pageId;
    private int fromPageId;
    private int classify;
    private int secondClassify;
    /**
     * Launch source code; onCreate maps it to giftType and sourceDescription, and it is also
     * passed to the dialog and the statistics record.
     */
    private int source;
    private String sourceDescription;
    private int giftType;
    private GiftDialogDismissListener dismissListener;

    /**
     * Seconds since the epoch, reset in onResume and on each gift tap; the success path reports
     * endTime minus this, e.g. a tap at 100 and a reply at 112 gives 12.
     */
    private long startTime;
    /**
     * Tags given to dialogs so the shared dismiss listener can tell which dialog closed; they
     * serve as switch case labels there.
     */
    private final int giftRequestCode = 1001;
    private final int vipRequestCode = 1002;

    /**
     * Set from the dialog on confirm; the success callback sends it as a second chat message when
     * it is not empty.
     */
    private String giftMessage;
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sendgift_popup);
        context = this;
        activity = this;
        immersionBar.statusBarDarkFont(true).init();
        if (getIntent().hasExtra("tnum")) {
            targetNum = getIntent().getStringExtra("tnum");
        }
        dismissListener = new GiftDialogDismissListener();

        // Binding must precede initViews, which uses swipeRefreshLayout and recyclerView straight
        // away.
        ButterKnife.bind(this);
        fromPageId = getIntent().getIntExtra("from_page_id", -1);
        pageId = getIntent().getIntExtra("page_id", -1);
        classify = getIntent().getIntExtra("classify", 0);
        secondClassify = getIntent().getIntExtra("classify2", 0);
        source = getIntent().getIntExtra("source", 0);

        if (getIntent().hasExtra("user_info")) {
            targetUser = (MUserBean) getIntent().getSerializableExtra("user_info");
        }

        // Mapping: source 0 gives type 7, 1 gives 1, 6 and 7 both give 6, and any other value
        // gives 0 with sourceDescription left null; e.g. source 7 sends GiftType 6.
        switch (source) {
            case 0:
                giftType = 7;
                sourceDescription = "守护页面页送礼物";
                break;
            case 1:
                sourceDescription = "个人主页送礼物";
                giftType = 1;
                break;
            case 6:
                sourceDescription = "通话结束页送礼物";
                giftType = 6;
                break;
            case 7:
                sourceDescription = "通话记录详情页送礼物";
                giftType = 6;
                break;
            default:
                giftType = 0;
                break;

        }
        Log.d(TAG, "onCreate:  " + source + "---" + sourceDescription);
        initViews();
        // loadGiftList does not start the spinner itself, so it is shown here for the first load;
        // both result callbacks turn it off.
        swipeRefreshLayout.setRefreshing(true);
        loadGiftList();
        MCallHelper.mobclickAgent(context, "sengdinggift_click");
    }

    private void initViews() {
        initTitleBar();
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(context, R.color.pink_protocol));

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        // Reacts only to taps on the two item child views, and ignores taps while the list is
        // still empty so that gifts.get cannot fail.
        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {

            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                if ((id == R.id.img_head || id == R.id.rl_main)
                        && gifts != null && !gifts.isEmpty()) {
                    selectedGift = gifts.get(position);
                    MCallHelper.mobclickAgent(context, "sengdinggift_click", "礼物类型", selectedGift.getGoodsName());
                    // Timing restarts at the tap, so the reported duration covers the dialog and
                    // the request.
                    startTime = System.currentTimeMillis() / 1000;
                    openGiftDialog();
                }
            }
        });


        // Creates the adapter only once, so calling initViews again does not replace an adapter
        // that already holds data.
        if (giftAdapter == null) {
            giftAdapter = new GiftListAdapter(this);
            giftAdapter.openLoadAnimation();
            giftAdapter.isFirstOnly(false);
            recyclerView.setAdapter(giftAdapter);
        }
    }

    /**
     * 赠送礼物
     *
     */
    private void sendGift(final String giftMessage, final GiftListBean gift) {
        // The loading dialog is hidden on error, on the early return when no target user is set,
        // and after the response is handled.
        showLoadingDialog(true);
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "SendGift");
        params.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        params.put(RequestKeys.TARGET_NUM, targetNum);
        // Quantity and AutoID come from selectedGift, which the dismiss listener sets to the
        // dialog's gift just before calling this method.
        params.put("BuyNum", "" + selectedGift.getGiftNum());
        params.put("GiftDescription", giftMessage);
        params.put("GiftType", String.valueOf(giftType));
        params.put("AutoID", String.valueOf(selectedGift.getAutoID()));

        ApiClient.getInstance().sendLiveGift(params, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoadingDialog();
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                com.orhanobut.logger.Logger.d("赠送礼物 --- " + response.toString());
                // Drops the reply if the activity is closing, so no views, toasts or messages are
                // touched after finish.
                if (isFinishing()) {
                    return;
                }
                if (response.isReturnStatus()) {
                    SendGiftBean sendGiftSuccessInfo = (SendGiftBean) response.getData();
                    // Updates the cached balance from the amount the server returns.
                    User.getInstance().setMoney(sendGiftSuccessInfo.getMyMoney());
                    MobclickAgent.onEvent(context, "sendgift_success", selectedGift.getGoodsName());

                    // Marks the gift with send type 1 before posting it, so EventBus subscribers
                    // receive the bean with that flag already set.
                    gift.sendGiftType = 1;
                    EventBus.getDefault().post(gift);

                    // 添加到环信消息
                    double giftPrice = selectedGift.getUnitPrice();
                    // Without a target user bean there is no chat id to message, so this path
                    // skips the messages, statistics and toast.
                    if (null == targetUser) {
                        hideLoadingDialog();
                        return;
                    }
                    HXUserInfo hxUserInfo = MCallHelper.getSingleChatUserInfo(targetUser.getUserID(), targetUser.getDataUrl(), targetUser.getNickName(), targetUser.getAge(), targetUser.getSex());
                    com.orhanobut.logger.Logger.d("当前美呼号 ----- " + targetUser.getMeterNo());
                    // The first chat message carries the quoted gift name and unit price, and the
                    // gift bean converted to a map is passed as extra data.
                    MessageSender.getInstance().sendTxtMessage(MCallHelper.getUserHXChatId(targetUser.getMeterNo()), EMMessage.ChatType.Chat, "\"" + selectedGift.getGoodsName() + "\"" + giftPrice + "声币", 400, 5, hxUserInfo, EaseUserUtils.model2Map(gift), null);
                    // The second message is sent only when the user typed a gift message; an empty
                    // or null one is skipped.
                    if (!TextUtils.isEmpty(ShowGiftActivity.this.giftMessage)) {
                        MessageSender.getInstance().sendTxtMessage(MCallHelper.getUserHXChatId(targetUser.getMeterNo()), EMMessage.ChatType.Chat, "礼物赠言: " + ShowGiftActivity.this.giftMessage, 400, 1, hxUserInfo, null, null);
                    }
                    long endTime = System.currentTimeMillis() / 1000;
                    StatisticsUtils.savePV(User.getInstance().getUserId(), User.getInstance().getUserId(), 0, 0, 19, (endTime - startTime), classify, source, sourceDescription, selectedGift.getGiftNum() + "");
                }
                // Shows the server's message whether or not the status was successful.
                ToastUtils.showToast(response.getMessageCN());
                hideLoadingDialog();
            }
        });
    }

    private void initTitleBar() {
        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText("礼物赠送");
        imgLeft = (ImageView) findViewById(R.id.img_left);
        imgLeft.setVisibility(View.VISIBLE);
        imgLeft.setOnClickListener(this);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the list; SwipeRefreshLayout shows its own spinner, and the
        // callbacks clear it.
        loadGiftList();
    }

    /**
     * 获取礼物列表
     */
    private void loadGiftList() {
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        // Uses the same giftType as the send request, so the list matches the launch source.
        params.put("GiftType", String.valueOf(giftType));
        params.put(RequestKeys.METHOD, "GetGiftList");
        ApiClient.getInstance().getGiftList(params, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                com.orhanobut.logger.Logger.d("礼物列表 --- " + response.toString());
                if (isFinishing()) {
                    return;
                }
                if (response.isReturnStatus()) {
                    LiveRoomGift liveRoomGift = (LiveRoomGift) response.getData();
                    List<GiftListBean> onlyOneDatas = liveRoomGift.getOnlyOneData();
                    // A null or empty result keeps the gifts already shown instead of clearing the
                    // grid.
                    if (onlyOneDatas == null || onlyOneDatas.isEmpty()) {
                        swipeRefreshLayout.setRefreshing(false);
                        return;
                    }
                    // Refills the same list instance in place and hands it to the adapter again,
                    // keeping grid positions and gifts indexes aligned.
                    gifts.clear();
                    gifts.addAll(onlyOneDatas);
                    giftAdapter.setNewData(gifts);
                }
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 打开送礼物弹窗
     */
    private void openGiftDialog() {
        MobclickAgent.onEvent(context, "sendgift_info", selectedGift.getGoodsName());
        // A VIP-only gift chosen by a user whose vip type is not 1 opens VipOpenActivity with
        // classify 19 and source 5 instead of the send dialog.
        if (selectedGift.isIsVIPCanBuy() && User.getInstance().getVipType() != 1) {
            MCallHelper.mobclickAgent(context, "sengdinggift_click", "跳转会员中心");
            Intent intent = new Intent(this, VipOpenActivity.class);
            intent.putExtra("classify", 19);
            intent.putExtra("source", 5);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            // Tagged with giftRequestCode so the dismiss listener treats it as a send dialog.
            GiftSendDialog2 dialog = new GiftSendDialog2(activity, giftRequestCode, classify, secondClassify, source);
            dialog.setOnDismissListener(dismissListener);
            dialog.show(selectedGift, targetNum);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                MCallHelper.mobclickAgent(context, "sengdinggift_click", "返回");
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from another screen restarts timing, so time spent elsewhere is not counted.
        startTime = System.currentTimeMillis() / 1000;
    }

    /**
     * Shared by the dialogs this activity opens; it casts each one to BaseDialog to read its
     * request id, so only BaseDialog subclasses may use it.
     */
    class GiftDialogDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (dialog == null) {
                return;
            }
            int requestCode = ((BaseDialog) dialog).getRequestId();
            switch (requestCode) {
                case giftRequestCode:
                    GiftSendDialog2 mDialog = (GiftSendDialog2) dialog;
                    // Only a confirmed dismissal sends; cancelling does nothing.
                    if (mDialog.getIsConfirm()) {
                        MCallHelper.mobclickAgent(context, "sengdinggift_click", "立即赠送");
                        selectedGift = mDialog.getGiftInfo();
                        giftMessage = mDialog.getGiftSendMessage();
                        sendGift(giftMessage, mDialog.getGiftInfo());
                    }
                    break;
                // A confirmed warning dialog opens VipOpenActivity without the classify and source
                // extras used in openGiftDialog.
                case vipRequestCode:
                    WarningIconDialog warningIconDialog = (WarningIconDialog) dialog;
                    if (warningIconDialog.isConfirm()) {
                        MCallHelper.mobclickAgent(context, "sengdinggift_click", "跳转会员中心");
                        Intent intent = new Intent(context, VipOpenActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                    break;
            }

        }
    }
}
