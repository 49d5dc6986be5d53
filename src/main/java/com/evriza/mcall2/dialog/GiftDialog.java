/*
 * Bottom-sheet gift picker. On construction it maps the source code to a gift type and title, and
 * for a signed-in user fetches the gift list. It lays the list out as pages of eight in a paged
 * ScrollLayout, one four-column RecyclerView per page. A tap selects one gift across all pages.
 * The send button either prompts VIP sign-up or posts a SendGift request. On success the balance
 * is updated, the bean is tagged by the send type that showDialog set, optionally relayed to the
 * recipient as a chat message, and posted on the EventBus.
 */
package com.evriza.mcall2.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evriza.mcall2.activity.MyBalanceActivity;
import com.evriza.mcall2.activity.VipOpenActivity;
import com.evriza.mcall2.adapter.NetworkGiftAdapter;
import com.evriza.mcall2.chat.MessageSender;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.bean.GiftListBean;
import com.evriza.mcall2.entity.bean.HXUserBean;
import com.evriza.mcall2.entity.bean.LiveRoomGift;
import com.evriza.mcall2.entity.bean.SendGiftBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.util.LoadingDialogUtils;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mcall2.view.PageControlView;
import com.evriza.mcall2.view.ScrollLayout;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.HXUserInfo;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 送礼物弹窗
 */

public class GiftDialog implements View.OnClickListener {
    /**
     * Used here only as an extra on the VIP page intent.
     */
    private int classify;
    private Dialog dialog;
    private View contentView;
    private Activity activity;
    private TextView totalCoinView;
    private TextView chargeView;
    private Button changeBgButton;
    private ScrollLayout scrollLayout;
    /**
     * 每页礼物数
     */
    private final int pageSize = 8;
    /**
     * Flat list from the server; pages, selection and page-local click positions all index into
     * it, so the server's order fixes which page each gift lands on.
     */
    private List<GiftListBean> gifts = new ArrayList<>();
    /**
     * One adapter per page, kept so that a selection change can refresh every page, not just the
     * visible one.
     */
    private List<NetworkGiftAdapter> adapters = new ArrayList<>();
    private List<List<GiftListBean>> pages = new ArrayList<>();
    private RecyclerView giftRecyclerView;
    private PageControlView pageControl;
    private int pageCount;
    /**
     * Flat index into gifts of the last tapped cell; stays -1 until the first tap.
     */
    private int selectedPosition = -1;
    /**
     * 当前页面位置
     */
    private int currentPage = 0;
    /**
     * Recipient number, set only by showDialog and sent as TO_NUM; showDialog must run before any
     * send or relay.
     */
    private String targetUserId;
    private int source;
    private String orderId;
    private String title;
    /**
     * Derived from source in the constructor and sent with both the list and the send requests, so
     * the list shown depends on where the dialog was opened.
     */
    private int giftType;
    private long openTime;
    /**
     * Set by showDialog; 101, 102 and 103 choose how a successful send is tagged and relayed, and
     * any other value only posts the bean.
     */
    private int sendType = 0;
    private GiftListBean selectedGift;

    public GiftDialog(Activity activity, int classify, int source, String orderId) {
        this.activity = activity;
        this.classify = classify;
        this.source = source;
        this.orderId = orderId;

        contentView = LayoutInflater.from(activity).inflate(R.layout.network_send_gift_popwindow, null);
        dialog = new Dialog(activity, R.style.DialogStyle);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.PopupWindow);// 设置窗口弹出动画
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        openTime = System.currentTimeMillis() / 1000;
        this.classify = classify;
        this.source = source;
        // Mapping: source 1 gives giftType 1, source 3 gives 4 (which also allows OrderID in
        // sendGift), and source 4 gives 2. Any other source gives 0 and leaves title null.
        switch (source) {
            case 1:
                giftType = 1;
                title = "个人主页送礼物";
                break;

            case 3:
                giftType = 4;
                title = "网络通话送礼物";
                break;
            case 4:
                giftType = 2;
                title = "IM送礼物";
                break;
            default:
                giftType = 0;
                break;
        }
        initViews();
    }

    /**
     * Slice of gifts for one page: page 2 covers indexes 16 to 23, cut short at the end of the
     * list; a page past the end yields an empty list.
     */
    private List<GiftListBean> getPageGifts(int page) {
        List<GiftListBean> gifts = new ArrayList<>();

        int i = page * pageSize;
        int iEnd = i + pageSize;
        Logger.d("i =" + i);
        Logger.d("iEnd =" + iEnd);
        while (i < this.gifts.size() && i < iEnd) {
            Logger.d("add =" + i);
            gifts.add(this.gifts.get(i));
            i++;
        }
        return gifts;
    }

    private void initViews() {

        scrollLayout = (ScrollLayout) contentView.findViewById(R.id.sl_gift);
        // Keeps currentPage in step with the visible page; the cell click handler needs it to turn
        // a page-local position into a flat index.
        scrollLayout.setOnScreenChangeListenerDataLoad(this::setCurrentPage);

        pageControl = (PageControlView) contentView.findViewById(R.id.pcv_control);
        totalCoinView = (TextView) contentView.findViewById(R.id.txt_totalCoin);
        chargeView = (TextView) contentView.findViewById(R.id.txt_charge);
        changeBgButton = (Button) contentView.findViewById(R.id.btn_changeBg);
        chargeView.setOnClickListener(this);
        changeBgButton.setOnClickListener(this);

        // A signed-out user gets no balance text and no pages, so selectedGift stays null and the
        // send button does nothing.
        if (!User.getInstance().isSignOut()) {
            totalCoinView.setText(String.format("声币：%s", User.getInstance().getMoney()));
            loadGiftList();
        }
    }


    /**
     * 跳转开通VIP页面
     */
    private void openVip(MessageDialog messageDialog) {
        messageDialog.dismiss();
        MCallHelper.mobclickAgent(activity, "netcall_talking", "礼物弹窗VIP入口");
        Intent intent = new Intent(activity, VipOpenActivity.class);
        intent.putExtra("classify", classify);
        intent.putExtra("source", source);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isFromNetCall", true);
        activity.startActivity(intent);
    }

    /**
     * 赠送礼物
     */
    private void sendGift(GiftListBean giftListBean) {
        Logger.d("网络通话送礼物 --- " + giftType);
        LoadingDialogUtils.showLoadingDialog(activity, true);
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "SendGift");
        params.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        params.put(RequestKeys.TO_NUM, targetUserId);
        // OrderID is sent only for call gifts (giftType 4) with a non-empty orderId.
        if ((giftType == 4) && !TextUtils.isEmpty(orderId)) {
            params.put("OrderID", orderId);
        }
        params.put("BuyNum", String.valueOf(1));
        params.put("GiftType", String.valueOf(giftType));
        params.put("AutoID", String.valueOf(giftListBean.getAutoID()));

        // The loading dialog shown above is hidden on both the error path and the response path.
        ApiClient.getInstance().sendLiveGift(params, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LoadingDialogUtils.hideLoadingDialog(activity);
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                Logger.d("赠送礼物 --- " + response.toString());
                // A failed status skips the balance update, the tagging and the event; only the
                // loading dialog is hidden.
                if (response.isReturnStatus()) {
                    ToastUtils.showToast(response.getMessageCN());
                    SendGiftBean sendGiftBean = (SendGiftBean) response.getData();
                    // The balance reported by the server replaces both the cached user balance and
                    // the displayed one.
                    User.getInstance().setMoney(sendGiftBean.getMyMoney());
                    totalCoinView.setText("声币：" + sendGiftBean.getMyMoney());

                    // These branches change the selected bean itself, the same object held in
                    // gifts, before it is posted. 101 only tags it; 102 and 103 also record the
                    // sender and relay it to the recipient.
                    if (sendType == 101) {
                        giftListBean.sendGiftType = 2;
                        giftListBean.setGiftNum(1);
                    } else if (sendType == 102) {
                        sendGiftMessage(giftListBean);
                        giftListBean.sendGiftType = 4;
                        giftListBean.setSendNum(User.getInstance().getUserId());
                        giftListBean.setSendUserNick(User.getInstance().getNickName());
                        giftListBean.setGiftNum(1);
                    } else if (sendType == 103) {
                        giftListBean.sendGiftType = 1;
                        giftListBean.setSendNum(User.getInstance().getUserId());
                        giftListBean.setSendUserNick(User.getInstance().getNickName());
                        giftListBean.setGiftNum(1);
                        sendGiftMessage(giftListBean);
                    }
                    // Posted for every successful send, whatever sendType is.
                    EventBus.getDefault().post(giftListBean);
                }
                LoadingDialogUtils.hideLoadingDialog(activity);
            }
        });
    }

    /**
     * 获取礼物列表
     */
    private void loadGiftList() {
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        Logger.d("mGiftType =" + giftType);
        params.put("GiftType", String.valueOf(giftType));
        params.put(RequestKeys.METHOD, "GetGiftList");
        ApiClient.getInstance().getGiftList(params, new ResultObserver() {
            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                Logger.d("礼物列表 --- " + response.toString());
                if (response.isReturnStatus()) {
                    LiveRoomGift gift = (LiveRoomGift) response.getData();
                    List<GiftListBean> list = gift.getOnlyOneData();
                    // A null or empty list leaves the existing gifts and pages as they are; a
                    // non-empty one replaces gifts and builds the pages.
                    if ((list != null) && !list.isEmpty()) {
                        gifts.clear();
                        gifts.addAll(list);
                        buildPages();
                    }
                }
            }
        });
    }

    /**
     * 设置当前页面位置
     */
    private void setCurrentPage(int which) {
        currentPage = which;
    }

    /**
     * Two-step relay: it first looks up the recipient's chat details by TO_NUM, then sends either
     * a command message or a text message carrying the bean's fields.
     */
    private void sendGiftMessage(GiftListBean bean) {
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        params.put(RequestKeys.TO_NUM, targetUserId);

        params.put(RequestKeys.METHOD, "GetUserInfo");
        ApiClient.getInstance().getHxUserInfo(params, new ResultObserver() {
            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                Logger.d("获取环信用户信息 --- " + response.toString());
                if (response.isReturnStatus()) {
                    HXUserBean.OnlyOneDataBean onlyOneDataBean = ((HXUserBean) response.getData()).getOnlyOneData();

                    if (sendType == 102) {
                        MessageSender.getInstance().sendCMDMessage(
                                onlyOneDataBean.getHxAccount(),
                                EMMessage.ChatType.Chat,
                                200,
                                2006,
                                null,
                                EaseUserUtils.model2Map(bean)
                        );
                    } else {
                        // Text branch: the message body comes from selectedGift when the lookup
                        // returns, so a gift named Rose priced 10 gives "\"Rose\"10声币".
                        HXUserInfo info = MCallHelper.getSingleChatUserInfo(
                                onlyOneDataBean.getUserID(),
                                onlyOneDataBean.getDataUrl(),
                                onlyOneDataBean.getNickName(),
                                onlyOneDataBean.getAge(),
                                onlyOneDataBean.getSex()
                        );
                        MessageSender.getInstance().sendTxtMessage(
                                MCallHelper.getUserHXChatId(
                                        onlyOneDataBean.getMeterNo()
                                ),
                                EMMessage.ChatType.Chat,
                                "\"" + selectedGift.getGoodsName() + "\"" +
                                        selectedGift.getUnitPrice() + "声币",
                                400, 5, info, EaseUserUtils.model2Map(bean), null
                        );
                    }
                }
            }
        });
    }

    private void buildPages() {
        if ((gifts == null) || gifts.isEmpty()) return;
        // The first gift is preselected, so sending works without any tap.
        gifts.get(0).setSelect(true);
        selectedGift = gifts.get(0);

        // Ceiling division: 17 gifts give 17 / 8 = 2 with remainder 1, so 3 pages; 16 gifts give
        // exactly 2.
        pageCount = gifts.size() / pageSize;
        if ((gifts.size() % pageSize) > 0) pageCount++;
        for (int page = 0; page < pageCount; page++) {

            NetworkGiftAdapter adapter = new NetworkGiftAdapter(activity,101);
            Logger.d("size =" + getPageGifts(page).size());
            // The adapter gets a new list holding the same bean objects as gifts, so setSelect on
            // gifts shows up after notifyDataSetChanged.
            adapter.setNewData(getPageGifts(page));
            giftRecyclerView = new RecyclerView(activity); //创建recyclerView
            // Four columns, so a full page of eight is two rows.
            giftRecyclerView.setLayoutManager(new GridLayoutManager(activity, 4)); //创建布局管理
            giftRecyclerView.setAdapter(adapter);
            giftRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER); //取消滑动到边缘出现的波纹
            giftRecyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
                @Override
                public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    if (gifts != null) {
                        // Page-local position to flat index: position 3 on page 2 gives 3 + 2 * 8
                        // = 19.
                        selectedPosition = position + currentPage * pageSize;
                        selectedGift = gifts.get(selectedPosition);
                        // Clears every gift and then marks one, so the previous selection is
                        // cleared even if it sits on another page; that is why every adapter is
                        // refreshed.
                        for (int i = 0; i < gifts.size(); i++) {
                            gifts.get(i).setSelect(false);
                        }
                        gifts.get(selectedPosition).setSelect(true);
                        for (int i = 0; i < adapters.size(); i++) {
                            adapters.get(i).notifyDataSetChanged();
                        }
                        // Marks the send button as active once a gift has been picked.
                        changeBgButton.setEnabled(true);
                        changeBgButton.setBackgroundResource(R.drawable.btn_pink_bg);
                    }
                }
            });
            adapters.add(adapter);
            scrollLayout.addView(giftRecyclerView);
        }

        pageData();
        scrollLayout.setCurrentScreenIndex(0);
        pageControl.bindScrollViewGroup(scrollLayout, pageSize);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_changeBg:
                if (selectedGift != null) {
                    //没有权限赠送礼物，跳转到开通VIP
                    if (selectedGift.isIsVIPCanBuy() && (User.getInstance().getVipType() != 1)) {
                        MessageDialog dialog = new MessageDialog(activity);
                        dialog.setMessage("开通星语会员即可立即赠送VIP礼物哦");
                        dialog.setNoOnclickListener("取消", dialog::dismiss);
                        dialog.setYesOnclickListener("立即开通", () -> openVip(dialog));
                        dialog.show();
                    } else {
                        sendGift(selectedGift);
                    }
                }
                break;
            case R.id.txt_charge:
                MCallHelper.mobclickAgent(activity, "netcall_talking", "礼物弹窗充值入口");
                Intent intent = new Intent();
                intent.setClass(activity, MyBalanceActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                break;
        }
    }


    // 分页代码
    public void pageData() {
        // Groups gifts into chunks of 8 in pages; each chunk is added when it is created and then
        // filled, so 10 gifts give [0..7] and [8, 9].
        if ((gifts == null) || gifts.isEmpty()) return;
        List<GiftListBean> current = null;
        for (int i = 0; i < gifts.size(); i++) {
            int current_page = i % 8;
            if (current_page == 0) {
                current = new ArrayList<>();
            }
            current.add(gifts.get(i));
            if (current_page == 0) {
                pages.add(current);
            }
        }
    }


    public void showDialog(HXUserInfo object, int type) {

        // While the dialog is showing, calls are ignored, so the recipient and sendType cannot
        // change mid-display.
        if (!dialog.isShowing()) {
            targetUserId = object.getToNum();
            sendType = type;
            dialog.show();
        }
    }
}
