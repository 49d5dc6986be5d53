/*
 * Shows the live-room gift panel as a dialog with two pager pages, the gift page held by
 * LuckyGiftFragment at position 0 and the backpack page at position 1, and sends the chosen gift
 * in the chosen quantity to one receiver. Callers pass the room, receiver and start page through
 * showGiftDialogFragment, which stores them before showing; view setup then builds the pager and
 * fills the header. Gift picks arrive as EventBus messages or are read from the child pages, and
 * all land in selectedGift, which both the send button and the quantity picker read. A send checks
 * VIP status and balance, calls the server endpoint for the gift's type, then fetches the
 * receiver's chat profile and posts a chat-room message describing the gift.
 */
package com.evriza.mcall2.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.evriza.mcall2.activity.MyBalanceActivity;
import com.evriza.mcall2.activity.VipOpenActivity;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.chat.MessageSender;
import com.evriza.mcall2.dialog.ChargeTipsDialog;
import com.evriza.mcall2.dialog.MessageDialog;
import com.evriza.mcall2.dialog.base.BaseDialogFragment;
import com.evriza.mcall2.dialog.lukcyTreasure.LuckyTreasureWinDialog;
import com.evriza.mcall2.entity.bean.GiftListBean;
import com.evriza.mcall2.entity.bean.HXUserBean;
import com.evriza.mcall2.entity.bean.LiveAtmGiftBean;
import com.evriza.mcall2.entity.bean.LiveDetailBean;
import com.evriza.mcall2.entity.bean.LuckyGiftBean;
import com.evriza.mcall2.entity.bean.LuckyTreasureBean;
import com.evriza.mcall2.entity.bean.SendGiftBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.ChatRoomGiftEvent;
import com.evriza.mcall2.entity.event.MessageEvent;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.popupWindow.LiveGiftSelectNumPopupWindow;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.LoadingDialogUtils;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mcall2.view.roundimage.RoundedImageView;
import com.evriza.mh.R;
import com.orhanobut.logger.Logger;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.HXRoomUserInfo;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/***
 *
 *          直播间送礼Tabfragment
 *
 */
public class ChatRoomSendGiftFragment extends BaseDialogFragment {
    @BindView(R.id.layout_send)
    LinearLayout mLayoutSend;
    @BindView(R.id.iv_user_icon)
    RoundedImageView mIvIcon;
    @BindView(R.id.tv_sendName)
    TextView tvSendName;
    @BindView(R.id.txt_charge)
    TextView tvCoins;
    @BindView(R.id.iv_ask)
    ImageView mIvAsk;
    @BindView(R.id.tv_normalGift)
    TextView tvNormalGift;
    @BindView(R.id.view_normalGift)
    View viewNormalGift;
    @BindView(R.id.tv_backpack)
    TextView tvBackpack;
    @BindView(R.id.view_backpack)
    View viewBackpack;
    @BindView(R.id.mViewPager)
    ViewPager mViewPager;
    @BindView(R.id.tv_giftNum)
    TextView tv_giftNum;
    @BindView(R.id.ll_giftNum)
    LinearLayout llGiftNum;
    /**
     * Quantity of the send in progress, kept as text; sendGiftMessage reads it back in its async
     * callback to set the gift count carried in the chat message.
     */
    private String giftCount;
    private String chatRoomId;
    private String receiverId;
    private String receiverNick;
    private String senderId;
    private String avatarUrl;
    /**
     * sourceType and sourceId are passed unchanged as SOURCE_TYPE and SOURCE_ID on every gift
     * request.
     */
    private int sourceType;
    private int sourceId;
    /**
     * Pager page to open on: 0 is the gift page, 1 the backpack page; initView moves the pager
     * there only when it is zero or more, and hides the rules icon when it is 1.
     */
    private int initialPage;
    /***
     * 主播id
     */
    private String roomOwnerId;
    /**
     * Read by sendGiftMessage without a null check, so it has to be set through
     * showGiftDialogFragment before any send succeeds.
     */
    private LiveDetailBean.OnlyOneDataBean liveDetail;
    /**
     * Taken from the "type" argument in onCreate; a value of 2 hides the rules icon in initView.
     */
    private int type;
    private boolean initialized;
    private LiveGiftSelectNumPopupWindow selectNumPopup;
    /**
     * Both lists outlive the child fragments: they are handed to each new child page and written
     * back by the children's listeners, so the data survives the pages being rebuilt.
     */
    public List<GiftListBean> giftList;
    public List<GiftListBean> backpackGiftList;
    private List<LuckyTreasureBean.RuleBean> luckyRules;
    /**
     * Position reported by the gift page when it is dismissed, passed back to the next
     * LuckyGiftFragment so it reopens at the same place.
     */
    private int luckyPosition;

    /**
     * The gift the send button and quantity picker act on; set by page changes and by the click
     * events in onEventMainThread, and null until one of them runs.
     */
    private GiftListBean selectedGift;
    private GiftBackFragment backpackFragment;
    private LuckyGiftFragment luckyGiftFragment;
    /**
     * Keeps the tab styling, rules icon, send area and selectedGift in step with the page the user
     * lands on.
     */
    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The pager is already on this position, so this call does not change the page or fire
            // the listener again.
            mViewPager.setCurrentItem(position);
            if (position == 1) {
                selectTab(1);
                mIvAsk.setVisibility(View.GONE);
                // On the backpack page the selection comes from the backpack fragment; when that
                // gift's count is 0 the send area is hidden and the method returns before it can
                // be shown again below.
                selectedGift = backpackFragment.getCurrentGiftInfo();
                if (selectedGift != null && Integer.valueOf(selectedGift.getGiftNum()).intValue() == 0) {
                    //背包礼物数量为空不显示消息和数量选择布局
                    mLayoutSend.setVisibility(View.GONE);
                    return;
                }
            } else {
                selectTab(0);
                mIvAsk.setVisibility(View.VISIBLE);
                // On the gift page the selection is read from LuckyGiftFragment's static field, so
                // the last pick there is restored when switching back.
                selectedGift = LuckyGiftFragment.selectedGift;
            }
            mLayoutSend.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public int setUpLayoutId() {
        return R.layout.fragment_chat_room_send_gift;
    }

    @Override
    public void initView() {
        initialized = true;
        // The pager and its child pages must exist before the header below moves the pager to
        // initialPage.
        applyWindowAttributes();
        if (type == 2) {
            mIvAsk.setVisibility(View.GONE);
        } else {
            mIvAsk.setVisibility(View.VISIBLE);
        }

        // A backpack start page hides the rules icon even when type would show it.
        if (initialPage == 1) {
            mIvAsk.setVisibility(View.GONE);
        }
        if (initialized) {
            tvSendName.setText(receiverNick);
            // The header shows the receiver's nickname and avatar set by showGiftDialogFragment.
            ImageLoader.getInstance().loadImage(context, mIvIcon, avatarUrl);
            refreshCoins();
            if (initialPage >= 0) {
                mViewPager.setCurrentItem(initialPage);
            }
        }
    }

    /**
     * Only type goes into the arguments; the room and receiver details come later through
     * showGiftDialogFragment.
     */
    public static ChatRoomSendGiftFragment newInstance(int type) {
        ChatRoomSendGiftFragment fragment = new ChatRoomSendGiftFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Raw List from the gift page's dismiss callback; it is stored unchecked as giftList together
     * with the position, for reuse when the page is next built.
     */
    private void setGiftList(List list, int position) {
        this.giftList = list;
        this.luckyPosition = position;
    }

    //view滑动适配器
    class GiftPagerAdapter extends FragmentPagerAdapter {
        private List<Integer> pageTypes;

        public GiftPagerAdapter(FragmentManager fm, List<Integer> pageTypes) {
            super(fm);
            this.pageTypes = pageTypes;
        }

        @Override
        public int getCount() {
            return pageTypes == null ? 0 : pageTypes.size();
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return luckyGiftFragment;
                case 1:
                    return backpackFragment;
                default:
                    // Not reached while getCount returns 2.
                    return null;

            }
        }
    }

    private void applyWindowAttributes() {
        // New child pages are made on every call, seeded with the cached lists; the listeners
        // below copy their changed lists back into this fragment.
        luckyGiftFragment = LuckyGiftFragment.newInstance(giftList, luckyPosition);
        luckyGiftFragment.setOnDismissListener((list, position) -> setGiftList(list, position));
        //普通礼物背包礼物
        backpackFragment = GiftBackFragment.newInstance(backpackGiftList);
        backpackFragment.setOnDataChangeListener(new GiftBackFragment.OnDataChangeListener() {
            @Override
            public void dismiss(List<GiftListBean> list) {
                backpackGiftList = list;
            }

            @Override
            public void initData(List<GiftListBean> list) {
                backpackGiftList = list;
            }
        });
        List<Integer> pageTypes = new ArrayList<>();
        pageTypes.add(1);
        pageTypes.add(2);
        GiftPagerAdapter mAdapter = new GiftPagerAdapter(getChildFragmentManager(), pageTypes);
        mViewPager.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.addOnPageChangeListener(pageListener);
        // Starts on the gift page; initView may then move to initialPage.
        mViewPager.setCurrentItem(0);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.d("onCreate");
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The default of 1 applies only when arguments exist without the key; with no
            // arguments type stays 0.
            type = getArguments().getInt("type", 1);
        }

    }

    @OnClick({2131296894, 2131298141, 2131297263, 2131298363, 2131297227, 2131297296, 2131297139})
    public void onClick(View view) {
        // The ids in the annotation are raw resource values; the switch compares against the R.id
        // constants.
        switch (view.getId()) {
            case R.id.ll_normalGift:
                selectTab(0);
                break;
            case R.id.ll_backpack:
                selectTab(1);
                break;
            case R.id.iv_ask:
                showLuckyRules();
                break;
            case R.id.tv_send:
                // Nothing is sent until a gift has been picked; the quantity is whatever text the
                // picker last wrote into tv_giftNum.
                if (selectedGift != null) {
                    sendGift(selectedGift, tv_giftNum.getText().toString());
                }
                break;
            case R.id.layout_money:
                // Records two analytics events, opens recharge with the arguments 13 and 2, then
                // closes this panel.
                MCallHelper.mobclickAgent(context, "netcall_talking", "礼物弹窗充值入口");
                MCallHelper.mobclickAgent(context, "live_room", "直播间礼物弹窗-充值按钮点击");
                MyBalanceActivity.openRechargeActivity(context, 13, 2);
                dismiss();
                break;
            case R.id.ll_giftNum://弹出数量选择器
                showSelectNumPopup();
                break;
            default:
                break;
        }
    }

    /**
     * Styles the chosen tab bold with the tab colour and underline, dims the other, then moves the
     * pager. If the page changes, onPageSelected calls back here with the same position, and the
     * second setCurrentItem changes nothing, so the calls stop.
     */
    private void selectTab(int position) {
        if (position == 0) {
            tvNormalGift.setTextColor(ContextCompat.getColor(context, R.color.tab_color));
            viewNormalGift.setVisibility(View.VISIBLE);
            tvBackpack.setTextColor(ContextCompat.getColor(context, R.color.gray_middle));
            viewBackpack.setVisibility(View.INVISIBLE);
            tvNormalGift.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvBackpack.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        } else {
            tvNormalGift.setTextColor(ContextCompat.getColor(context, R.color.gray_middle));
            viewNormalGift.setVisibility(View.INVISIBLE);
            tvBackpack.setTextColor(ContextCompat.getColor(context, R.color.tab_color));
            viewBackpack.setVisibility(View.VISIBLE);
            tvNormalGift.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tvBackpack.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        mViewPager.setCurrentItem(position);
    }

    /**
     * Shows the cached balance with the "声币" suffix; when signed out the text is left as it was.
     */
    private void refreshCoins() {
        if (!User.getInstance().isSignOut()) {
            tvCoins.setText(User.getInstance().getMoney() + "声币");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        // Child pages report picks and send-area visibility through these named messages;
        // "need_close" is accepted but does nothing, and "message" carries the lucky-gift rules
        // later shown by showLuckyRules.
        switch (event.getMessage()) {
            case "lucky_gift_click_gift":
                selectedGift = (GiftListBean) event.getObject();
                break;
            case "backpack_click_gift":
                selectedGift = (GiftListBean) event.getObject();
                break;
            case "show_send_btn":
                mLayoutSend.setVisibility(View.VISIBLE);
                break;
            case "need_close":
                break;
            case "hide_send_btn":
                mLayoutSend.setVisibility(View.GONE);
                break;
            case "message":
                luckyRules = (List<LuckyTreasureBean.RuleBean>) event.getObject();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatRoomGiftEvent event) {
        Logger.d("ChatRoomGiftEvent");
        // Only received messages refresh the balance. The event this class posts after its own
        // send wraps a message built with createTxtSendMessage, so it does not trigger a refresh
        // here.
        if (event.mMessage.direct() == EMMessage.Direct.RECEIVE) {
            //收到消息
            refreshCoins();
        }

    }

    //打开礼物弹框
    public void showGiftDialogFragment(FragmentManager fm, int sourceType, int sourceId, String receiverId,
                                       String receiverNick, String senderId, String chatRoomId, String avatarUrl,
                                       int currentPage, String roomOwnerId, LiveDetailBean.OnlyOneDataBean liveDetail) {
        // Every value is stored before show(fm), so initView and later sends find the room,
        // receiver and start page already set.
        Logger.d("showGiftDialogFragment");
        this.receiverId = receiverId;
        this.sourceType = sourceType;
        this.sourceId = sourceId;
        this.chatRoomId = chatRoomId;
        this.receiverNick = receiverNick;
        this.senderId = senderId;
        this.avatarUrl = avatarUrl;
        this.initialPage = currentPage;
        this.roomOwnerId = roomOwnerId;
        this.liveDetail = liveDetail;
        show(fm);
    }


    /***
     * 赠送礼物
     */
    private void sendGift(GiftListBean gift, String count) {

        // A VIP-only gift is refused unless the user's VIP type is exactly 1; the dialog offers to
        // open VIP or cancel.
        if (gift.isIsVIPCanBuy() && User.getInstance().getVipType() != 1) {//该礼物可刷VIP，但你还不是VIP不能送
            MessageDialog messageDialog = new MessageDialog(context);
            messageDialog.setMessage("开通考米会员即可赠送VIP礼物哦");
            messageDialog.setNoOnclickListener("取消", () -> hideDialog(messageDialog));
            messageDialog.setYesOnclickListener("立即开通", () -> goVipOpen(messageDialog));
            messageDialog.show();
            return;
        }


        // The cost is unit price times quantity, checked against the cached balance: unit price 10
        // and count "5" need 50, so a balance of 40 shows the recharge dialog and nothing is sent.
        // The count must parse as an integer, because Integer.valueOf throws on other text.
        if
                (User.getInstance().getMoney() < gift.getUnitPrice() * Integer.valueOf(count)) {
            MessageDialog messageDialog = new MessageDialog(context);
            messageDialog.setMessage("您的余额已不足，请充值后再试试吧");
            messageDialog.setNoOnclickListener("取消", () -> dismissDialog(messageDialog));
            messageDialog.setYesOnclickListener("去充值", () -> goRecharge(messageDialog));
            messageDialog.show();
            return;
        }
        // Saved here because the chat message is built later, in an async callback.
        giftCount = count;
        LoadingDialogUtils.showLoadingDialog(context, true);
        Map<String, String> params = new HashMap<>();
        // The gift type picks the endpoint: 4 goes to SendAtmGift, 2 to SendGift and 3 to
        // SendLuckGift. The loading dialog is hidden in each branch's onNext and onError.
        if (gift.getType() == 4) {
            // 发送环境礼物
            params.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
            params.put(RequestKeys.TARGET_USER_ID, receiverId);
            params.put("BuyNum", count);
            // The gift object is mutated to carry the quantity, because it is later serialized
            // into the chat message.
            gift.setGiftNum(Integer.valueOf(count));
            params.put(RequestKeys.SOURCE_TYPE, String.valueOf(sourceType));
            params.put(RequestKeys.SOURCE_ID, String.valueOf(sourceId));
            params.put(RequestKeys.METHOD, "SendAtmGift");

            ApiClient.getInstance().sendAtmGift(params, new ResultObserver() {

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    LoadingDialogUtils.hideLoadingDialog(context);
                }

                @Override
                public void onNext(ApiResponse s) {
                    super.onNext(s);
                    Logger.d("赠送氛围礼物 --- " + s.toString());
                    // The atmosphere count from the response is broadcast as "send_atm_gift", and
                    // the chat message is sent only when the response has data. The local balance
                    // is not changed in this branch.
                    if (s.isReturnStatus()) {
                        LiveAtmGiftBean obj = (LiveAtmGiftBean) s.getData();
                        LiveAtmGiftBean.OnlyOneDataBean data = obj.getOnlyOneData();
                        if (data != null) {
                            //发送环境礼物发送环信消息
                            EventBus.getDefault().post(new MessageEvent("send_atm_gift", data.getAtmCount()));
                            sendGiftMessage(gift);
                        }
                        ToastUtils.showToast(s.getMessageCN());
                    }
                    LoadingDialogUtils.hideLoadingDialog(context);
                }
            });
        } else if (gift.getType() == 2) {//普通礼物
            params.put(RequestKeys.METHOD, "SendGift");
            params.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
            params.put(RequestKeys.SOURCE_TYPE, String.valueOf(sourceType));
            params.put(RequestKeys.SOURCE_ID, String.valueOf(sourceId));
            params.put(RequestKeys.TARGET_USER_ID, receiverId);
            params.put("BuyNum", count);
            gift.setGiftNum(Integer.valueOf(count));
            // The normal and lucky branches both send GiftType "3" and the gift's AutoID.
            params.put("GiftType", "3");
            params.put("AutoID", String.valueOf(gift.getAutoID()));
            ApiClient.getInstance().sendLiveGift(params, new ResultObserver() {
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    LoadingDialogUtils.hideLoadingDialog(context);
                }

                @Override
                public void onNext(ApiResponse s) {
                    super.onNext(s);
                    Logger.d("直播间赠送礼物 --- " + s.toString());
                    if (s.isReturnStatus()) {
                        SendGiftBean obj = (SendGiftBean) s.getData();
                        // The balance returned by the server replaces the cached one before the
                        // header is refreshed.
                        User.getInstance().setMoney(obj.getMyMoney());
                        refreshCoins();
                        ToastUtils.showToast(s.getMessageCN());
                        sendGiftMessage(gift);
                    }
                    LoadingDialogUtils.hideLoadingDialog(context);
                }
            });
        } else if (gift.getType() == 3) {//幸运礼物
            params.put(RequestKeys.METHOD, "SendLuckGift");
            params.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
            params.put(RequestKeys.SOURCE_TYPE, String.valueOf(sourceType));
            params.put(RequestKeys.SOURCE_ID, String.valueOf(sourceId));
            params.put(RequestKeys.TARGET_USER_ID, receiverId);
            params.put("BuyNum", count);
            gift.setGiftNum(Integer.valueOf(count));
            params.put("GiftType", "3");
            params.put("AutoID", String.valueOf(gift.getAutoID()));

            ApiClient.getInstance().sendLuckyGift(params, new ResultObserver() {

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    LoadingDialogUtils.hideLoadingDialog(context);
                    Logger.d("直播间赠送幸运礼物 --- " + e.getMessage());
                }

                @Override
                public void onNext(ApiResponse s) {
                    super.onNext(s);
                    Logger.d("直播间赠送幸运礼物 --- " + s.toString());
                    if (s.isReturnStatus()) {
                        LuckyGiftBean obj = (LuckyGiftBean) s.getData();

                        // The header is set straight from the response, and the cached balance is
                        // updated further down.
                        tvCoins.setText(obj.getMyMoney() + "声币");
                        // On a win the server's doubling becomes the gift's multiple, a win dialog
                        // shows the notice text, and a system notice is posted to the room. A
                        // doubling of 5 gives a notice reading "…爆出5倍" followed by the gift name.
                        if (obj.getIsWinning() == 1) {
                            gift.setMultiple(obj.getDoubling());
                            LuckyTreasureWinDialog dialog = new LuckyTreasureWinDialog(context, "", obj.getNoticeContent(), 2,
                                    true);
                            dialog.show(2);
                            sendSystemNotice("系统通知：恭喜“" + User.getInstance().getNickName() + "”爆出" + obj.getDoubling() + "倍" + gift.getGoodsName());

                        } else {
                            // A losing draw clears the multiple, so the chat message carries no
                            // multiplier. On a win the multiple is taken from the response.
                            gift.setMultiple(0);
                        }

                        User.getInstance().setMoney(obj.getMyMoney());
                        ToastUtils.showToast(s.getMessageCN());
                        sendGiftMessage(gift);
                    }
                    LoadingDialogUtils.hideLoadingDialog(context);
                }
            });

        }
    }

    private static void dismissDialog(MessageDialog messageDialog) {
        messageDialog.dismiss();
    }

    private static void hideDialog(MessageDialog messageDialog) {
        messageDialog.dismiss();
    }

    /**
     * Posts the text to the chat room as a fixed steward sender with room role 3 and no extension
     * map or callback.
     */
    private void sendSystemNotice(String msg) {
        Logger.d("幸运礼物 --- " + msg);
        HXRoomUserInfo mHXUserInfo = new HXRoomUserInfo();
        mHXUserInfo.setNickName("小管家");
        mHXUserInfo.setRoomRole(3);
        MessageSender.getInstance().sendTxtMessage(chatRoomId, EMMessage.ChatType.ChatRoom, msg,
                300, 6, mHXUserInfo, null, null);
    }

    /***
     * 发送在线礼物消息
     */
    private void sendGiftMessage(GiftListBean gift) {
        // The message names the receiver as "@nickname", or as "主播" when the sender is also the
        // receiver.
        String target = "@" + receiverNick;
        if (senderId.equals(receiverId)) {
            target = "主播";//送给自己
        }

        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.TARGET_USER_ID, receiverId);
        params.put(RequestKeys.METHOD, "GetUserInfo");
        String finalTarget = target;
        // The receiver's chat profile is fetched first; the message is sent only if that call
        // succeeds with data, and it is tagged with the receiver's user id and nickname.
        ApiClient.getInstance().getHxUserInfo(params, new ResultObserver() {
            @Override
            public void onNext(ApiResponse s) {
                super.onNext(s);
                Logger.d("getHXUserInfo =" + s.toString());
                if (s.isReturnStatus()) {
                    HXUserBean obj = (HXUserBean) s.getData();
                    HXUserBean.OnlyOneDataBean atUser = obj.getOnlyOneData();
                    if (atUser != null) {
                        // The sender's room info uses role 2 when the sender owns the room and 1
                        // otherwise. A level set to -1 is hidden: charm and wealth levels follow
                        // the live room's hide flags, and both are hidden for specialist roles.
                        HXRoomUserInfo mHXUserInfo = MCallHelper.getRoomChatUserInfo(senderId.equals(roomOwnerId) ? 2 : 1);
                        if (liveDetail.isHideCharmLevel()) {
                            mHXUserInfo.setUserCharmLevel(-1);
                        }
                        if (liveDetail.isHideWealthLevel()) {
                            mHXUserInfo.setUserWealthLevel(-1);
                        }
                        if (MCallHelper.isSpecialist(mHXUserInfo.getRoleID())) {
                            // 是专业版用户
                            mHXUserInfo.setUserWealthLevel(-1);
                            mHXUserInfo.setUserCharmLevel(-1);
                        }
                        mHXUserInfo.setUserGurad(liveDetail.isUserGurad());
                        gift.setAtUserNum("" + atUser.getUserID());
                        gift.setAtUserNick(atUser.getNickName());
                        // Resets the quantity from giftCount because gift may have been changed
                        // since the send began.
                        gift.setGiftNum(Integer.valueOf(giftCount));
                        // The gift bean is converted to a map and sent as the message extension,
                        // so receivers can read the gift fields.
                        MessageSender.getInstance().sendTxtMessage(chatRoomId, EMMessage.ChatType.ChatRoom, "送给" + finalTarget + gift.getGoodsName(),
                                300, 3, mHXUserInfo, EaseUserUtils.model2Map(gift), new EMCallBack() {
                                    @Override
                                    public void onSuccess() {
                                        Logger.d("礼物赠送发送信息成功 ");
                                        // Only after a successful send is a local
                                        // ChatRoomGiftEvent posted, carrying the sender info and
                                        // gift as JSON and a matching outgoing message addressed
                                        // to the receiver's chat id.
                                        EventBus.getDefault().post(new ChatRoomGiftEvent(new Gson().toJson(mHXUserInfo), new Gson().toJson(gift), EMMessage.createTxtSendMessage("送给" + finalTarget + gift.getGoodsName(), MCallHelper.getUserHXChatId(atUser.getMeterNo()))));
                                    }

                                    @Override
                                    public void onError(int code, String error) {
                                        Logger.d("礼物赠送发送信息失败 --- " + error);
                                    }

                                    @Override
                                    public void onProgress(int progress, String status) {

                                    }
                                });
                        // Posted as soon as the send is queued, without waiting for the send
                        // callback.
                        EventBus.getDefault().post(new MessageEvent("send_message_success"));
                    }
                }
            }
        });
    }

    /***
     * 弹出数量选择窗口
     */
    private void showSelectNumPopup() {
        if (selectedGift == null) {
            return;
        }
        List<String> mList = new ArrayList<>();
        mLayoutSend.setVisibility(View.VISIBLE);
        // Lucky gifts (type 3) offer 1, 10, 50 and 100; every other type offers 1, 5, 10, 66 and
        // 520.
        if (selectedGift.getType() == 3) {
            mList.add("1");
            mList.add("10");
            mList.add("50");
            mList.add("100");
        } else {
            mList.add("1");
            mList.add("5");
            mList.add("10");
            mList.add("66");
            mList.add("520");
        }
        // The popup is made once and reused; its dismiss listener copies the picked number into
        // tv_giftNum, which the send button reads.
        if (selectNumPopup == null) {
            selectNumPopup = new LiveGiftSelectNumPopupWindow(context);
            selectNumPopup.setOnDismissListener(() -> updateGiftNumText());
        }
        selectNumPopup.showGiftSelectNumPopupWindow(llGiftNum, selectedGift.getType(), mList);
    }

    private void updateGiftNumText() {
        Logger.d("dismiss");
        tv_giftNum.setText(String.valueOf(selectNumPopup.getSelectNum()));
    }

    /***
     * 去充值
     */
    private void goRecharge(MessageDialog messageDialog) {
        MyBalanceActivity.openRechargeActivity(context);
        messageDialog.dismiss();
    }

    /***
     * 开通vip
     */
    private void goVipOpen(MessageDialog dialog) {
        Intent intent = new Intent(context, VipOpenActivity.class);
        // The new-task flag lets startActivity work from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        dialog.dismiss();
    }

    /***
     * 显示幸运礼物规则dialog
     */
    private void showLuckyRules() {
        // Shows whatever rules the latest "message" event delivered, which is null if none has
        // arrived yet.
        ChargeTipsDialog dialog = new ChargeTipsDialog(context, "幸运礼物说明", luckyRules);
        dialog.show();
    }
}
