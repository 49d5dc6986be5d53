/*
 * Wires the Hyphenate chat SDK into the app. init configures EaseUI and, when that succeeds,
 * registers a connection listener and a message listener; login signs in with the stored account
 * and retries through the shared handler on failure. Normal messages pass through every chat,
 * gift, push-call, animation and room-cache handler. Command messages are routed by their
 * "mainType" attribute (500, 300, 200) to system, live-room and call handlers that filter further
 * on "subType". Handlers mostly parse JSON from message attributes into beans and post them on the
 * default EventBus, or post to the handler for call screens, float dismissal and login retries.
 */
package com.evriza.mcall2.chat;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evriza.mcall2.MCallApplication;
import com.evriza.mcall2.activity.ActivityStack;
import com.evriza.mcall2.activity.CheckNetCallInfoActivity;
import com.evriza.mcall2.activity.LiveActivity;
import com.evriza.mcall2.activity.MainActivity;
import com.evriza.mcall2.activity.NetWorkBeenCallingActivity;
import com.evriza.mcall2.activity.NetWorkCallingActivity;
import com.evriza.mcall2.entity.BigValueAnimationBean;
import com.evriza.mcall2.entity.NetWorkUserInfo;
import com.evriza.mcall2.entity.PushCallBean;
import com.evriza.mcall2.entity.bean.GiftListBean;
import com.evriza.mcall2.entity.bean.LiveDetailBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.ChatRoomGiftEvent;
import com.evriza.mcall2.entity.event.EaseEvent;
import com.evriza.mcall2.entity.event.LuckyGiftWinBean;
import com.evriza.mcall2.entity.event.MessageEvent;
import com.evriza.mcall2.entity.event.ReceiveChatMessageEvent;
import com.evriza.mcall2.entity.event.SetRemindCountEvent;
import com.evriza.mcall2.entity.event.ShowTaskFinishPopEvent;
import com.evriza.mcall2.entity.event.UserLevelUpdateEvent;
import com.evriza.mcall2.floatWindow.FloatWindowManager;
import com.evriza.mcall2.floatWindow.model.FloatCallInfo;
import com.evriza.mcall2.floatWindow.manager.FloatDataManager;
import com.evriza.mcall2.media.MusicPlayer2;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.SpUtils;
import com.orhanobut.logger.Logger;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCursorResult;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseUserEnterLiveInfo;
import com.hyphenate.easeui.domain.HXUserInfo;
import com.hyphenate.easeui.model.EaseNotifier;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.NetUtils;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChatMessageManager {

    /**
     * Public so that code outside this class can send or remove the login retry message on the
     * same handler; the handler answers it by bumping loginCount and calling login() again.
     */
    public final int loginRetryMsg = 1001;
    private final int dismissFloatMsg = 101;
    private final int showCallingMsg = 103;
    private final int showNoMoneyCallingMsg = 104;
    private final int playBgRingMsg = 107;
    /**
     * 提醒计数
     */
    private final int remindCountMsg = 109;
    private EMMessageListener messageListener;
    /**
     * Counts login retries sent through the handler; login(String, String) stops and resets it at
     * 20, and a successful login also sets it back to 0.
     */
    private long loginCount = 0;
    /**
     * volatile so that a thread reading the instance in getInstance after the unsynchronized null
     * check sees a fully constructed object.
     */
    private static volatile ChatMessageManager instance;
    /**
     * 连接监听listener
     */
    private EMConnectionListener connectionListener;

    public String netCallFromPage = "";

    public ChatMessageManager() {

    }

    /**
     * Installs the EaseUI notification provider; the notifier reads text and the click intent from
     * it when onNewMsg is called in handleChatNotification.
     */
    private void initNotificationProvider() {
        EaseUI.getInstance().getNotifier().setNotificationInfoProvider(new EaseNotifier.EaseNotificationInfoProvider() {

            @Override
            public String getTitle(EMMessage message) {
                // you can update title here
                return null;
            }

            @Override
            public int getSmallIcon(EMMessage message) {
                // you can update icon here
                return 0;
            }

            // Only messages whose "mainType" is 400 get bar text; every other message yields "".
            // With a "user" JSON that parses, the text is the sender's nick plus the digest,
            // otherwise the fixed fallback.
            @Override
            public String getDisplayedText(EMMessage message) {
                // be used on notification bar, different text according the message type.
                String ticker = EaseCommonUtils.getMessageDigest(message, MCallApplication.getInstance().getContext());
                if (message.getType() == EMMessage.Type.TXT) {
                    // Replaces bracketed tokens of two or three characters with a generic emoji
                    // label, e.g. "hi[微笑]" becomes "hi[表情]"; a four-character token like "[abcd]"
                    // is left as is.
                    ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");
                }
                int mainType = message.getIntAttribute("mainType", 0);
                if (mainType == 400) {
                    String chatInfo = message.getStringAttribute("user", "");
                    if (!TextUtils.isEmpty(chatInfo)) {
                        Gson gson = new Gson();
                        HXUserInfo hxUserInfo = gson.fromJson(chatInfo, HXUserInfo.class);
                        if (hxUserInfo != null) {
                            return hxUserInfo.getFromNick() + ": " + ticker;
                        }
                    }
                    return "有新消息";
                }
                return "";
            }

            @Override
            public String getLatestText(EMMessage message, int fromUsersNum, int messageNum) {
                return null;
            }

            // Tapping the notification reopens MainActivity with "footMenuIndex" set to 3;
            // SINGLE_TOP reuses an instance already on top rather than stacking a new one.
            @Override
            public Intent getLaunchIntent(EMMessage message) {
                // you can set what activity you want display when user click the notification
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("footMenuIndex", 3);
                intent.setClass(MCallApplication.getInstance().getContext(), MainActivity.class);
                return intent;
            }
        });
    }

    /**
     * new Handler() with no argument binds to the looper of the thread that builds this singleton.
     * SDK callbacks post here for float-window, activity-start, ring, EventBus and retry work,
     * which then runs on that looper rather than on the callback thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Context context = MCallApplication.getInstance().getContext();
            switch (msg.what) {

                case dismissFloatMsg:
                    FloatWindowManager.dismissNetCallFloatView();
                    break;

                // arg1 picks the screen: 0 opens NetWorkBeenCallingActivity, any other value
                // NetWorkCallingActivity. User info, elapsed time and background URL are copied
                // from the FloatCallInfo singleton before the float view is dismissed.
                case showCallingMsg:
                    Intent intent = new Intent();
                    Logger.d("isMain =" + msg.arg1);
                    intent.setClass(context, msg.arg1 == 0 ? NetWorkBeenCallingActivity.class : NetWorkCallingActivity.class);
                    // NEW_TASK is set in both branches, as Android requires when starting an
                    // activity from a non-activity context; in the background case the launcher
                    // category and RESET_TASK_IF_NEEDED are added as well.
                    if (AppUtils.isAppOnForeground(MCallApplication.getInstance().getContext())) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    } else {
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    }
                    Logger.d("bg time =" + FloatCallInfo.getInstance().getTime());
                    intent.putExtra("callingToUserInfo", FloatCallInfo.getInstance().getUserInfo());
                    intent.putExtra("time", FloatCallInfo.getInstance().getTime());
                    intent.putExtra("bgUrl", FloatCallInfo.getInstance().getBgUrl());
                    context.startActivity(intent);
                    FloatWindowManager.dismissNetCallFloatView();
                    break;
                // Same extras as showCallingMsg, but it always opens NetWorkCallingActivity and
                // adds "noMoneyThreeMinutes" = true. handleCallMessage sends it for subType 2009
                // when that activity is not in the stack.
                case showNoMoneyCallingMsg:
                    Intent noMoneyIntent = new Intent(context, NetWorkCallingActivity.class);
                    if (AppUtils.isAppOnForeground(context)) {
                        noMoneyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    } else {
                        noMoneyIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        noMoneyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    }

                    noMoneyIntent.putExtra("callingToUserInfo", FloatCallInfo.getInstance().getUserInfo());
                    noMoneyIntent.putExtra("time", FloatCallInfo.getInstance().getTime());
                    noMoneyIntent.putExtra("bgUrl", FloatCallInfo.getInstance().getBgUrl());
                    noMoneyIntent.putExtra("noMoneyThreeMinutes", true);
                    context.startActivity(noMoneyIntent);
                    FloatWindowManager.dismissNetCallFloatView();
                    break;


                case playBgRingMsg:
                    playChangeBgRing(context);
                    break;
                case remindCountMsg:
                    EventBus.getDefault().post(new SetRemindCountEvent());
                    break;
                // Runs the delayed retry that login's onError scheduled; loginCount is raised
                // before login() runs, so login's check at 20 sees the updated count.
                case loginRetryMsg:
                    Logger.d("尝试重复登录环信");
                    loginCount++;
                    ChatMessageManager.this.login();
                    break;
            }
        }
    };

    /**
     * 处理系统通知红点
     */
    private void postSystemRedDot(int subType) {
        // Only subType 5001 posts the "system_red_dot" event; 2 and every other value do nothing.
        switch (subType) {
            case 2:
                break;
            case 5001:
                //系统通知
                EventBus.getDefault().post(new MessageEvent("system_red_dot"));
                break;
        }
    }

    /**
     * Only mainType 300 with subType 3 posts a ChatRoomGiftEvent, carrying the raw "user" and
     * "data" strings and the message itself; the receiver does the parsing.
     */
    private void handleChatRoomGift(EMMessage message) {
        String roomInfo = message.getStringAttribute("user", "");
        String giftInfo = message.getStringAttribute("data", "");
        Logger.d("roomInfo ==  " + roomInfo);
        Logger.d("giftInfo  ==" + giftInfo);

        int mainType = message.getIntAttribute("mainType", 0);
        int subType = message.getIntAttribute("subType", 0);
        Logger.d("消息类型 ----- " + mainType);
        if (mainType == 300 && subType == 3) {
            ChatRoomGiftEvent giftEvent = new ChatRoomGiftEvent(roomInfo, giftInfo, message);
            EventBus.getDefault().post(giftEvent);
        }
    }

    /**
     * For mainType 400 two independent actions can both happen: an in-app event when MainActivity
     * is in the activity stack, and a system notification when the app is not in the foreground.
     */
    private void handleChatNotification(EMMessage message) {
        int mainType = message.getIntAttribute("mainType", 0);
        Logger.d("消息类型 ----- " + mainType);

        if (mainType == 400) {

            if (ActivityStack.getInstance().isExistActivity(MainActivity.class.getSimpleName())) {
                Logger.d("发送消息");
                EventBus.getDefault().post(new ReceiveChatMessageEvent(message));
            }
            if (!AppUtils.isAppOnForeground(MCallApplication.getInstance().getContext())) {
                EaseUI.getInstance().getNotifier().onNewMsg(message);
                Logger.d("message Notifier =" + "发送通知栏通知");
            }
        }
    }

    /**
     * mainType 500 with subType 5003: the "data" JSON is parsed straight into UserLevelUpdateEvent
     * and that object is posted as the event.
     */
    private void handleUserLevelUpdate(EMMessage message) {
        int mainType = message.getIntAttribute("mainType", 0);
        int subType = message.getIntAttribute("subType", 0);
        Logger.d("主类型 --- " + mainType + " --- " + subType);
        if (mainType == 500 && subType == 5003) {
            String levelUpdate = message.getStringAttribute("data", "");
            Gson gson = new Gson();
            UserLevelUpdateEvent bean = gson.fromJson(levelUpdate, UserLevelUpdateEvent.class);
            EventBus.getDefault().post(bean);
        }
    }

    /**
     * mainType 500 with subType 5002: "data" becomes a ShowTaskFinishPopEvent that is posted
     * directly.
     */
    private void handleTaskFinishPop(EMMessage message) {
        int mainType = message.getIntAttribute("mainType", 0);
        int subType = message.getIntAttribute("subType", 0);
        Logger.d("主类型 --- " + mainType + " --- " + subType);
        if (mainType == 500 && subType == 5002) {
            String tasks = message.getStringAttribute("data", "");
            Gson gson = new Gson();
            ShowTaskFinishPopEvent bean = gson.fromJson(tasks, ShowTaskFinishPopEvent.class);
            EventBus.getDefault().post(bean);
        }
    }

    /**
     * mainType 500 with subType 5004 posts "open_box_push" with no payload.
     */
    private void handleOpenBoxPush(EMMessage message) {
        int mainType = message.getIntAttribute("mainType", 0);
        int subType = message.getIntAttribute("subType", 0);
        Logger.d("主类型 --- " + mainType + " --- " + subType);
        if (mainType == 500 && subType == 5004) {
            EventBus.getDefault().post(new MessageEvent("open_box_push"));
        }
    }

    /**
     * Reached only from handleLiveMessage for subType 3012; an empty "data" posts nothing.
     */
    private void handleLuckyGiftWin(EMMessage message) {
        String data = message.getStringAttribute("data", "");
        Logger.d("幸运礼物获奖 ---- " + data);
        if (!TextUtils.isEmpty(data)) {
            Gson gson = new Gson();
            LuckyGiftWinBean luckyGiftWinBean = gson.fromJson(data, LuckyGiftWinBean.class);
            EventBus.getDefault().post(luckyGiftWinBean);
        }
    }

    /**
     * mainType 300 with subType 5. Info whose style is 0 is dropped, so only entries with a
     * non-zero style reach subscribers.
     */
    private void handleEnterLiveAnimation(EMMessage message) {
        int mainType = message.getIntAttribute("mainType", 0);
        int subType = message.getIntAttribute("subType", 0);
        if (mainType == 300 && subType == 5) {
            String data = message.getStringAttribute("data", "");
            Logger.d("动画坐驾--- " + data);
            if (!TextUtils.isEmpty(data)) {
                EaseUserEnterLiveInfo userEnterLiveInfo = new Gson().fromJson(data, EaseUserEnterLiveInfo.class);
                if (userEnterLiveInfo != null && userEnterLiveInfo.getStyle() != 0) {
                    EventBus.getDefault().post(userEnterLiveInfo);
                }
            }
        }
    }

    /**
     * Keyed on the "type" attribute rather than mainType/subType; either 4100 or 4101 parses
     * "onlineContent" into a BigValueAnimationBean.
     */
    private void handleOnlineAnimation(EMMessage message) {
        int type = message.getIntAttribute("type", 0);
        if (type == 4100 || type == 4101) {
            String data = message.getStringAttribute("onlineContent", "");
            if (!TextUtils.isEmpty(data)) {
                Gson gson = new Gson();
                BigValueAnimationBean bean = gson.fromJson(data, BigValueAnimationBean.class);
                EventBus.getDefault().post(bean);
            }
        }
    }

    /**
     * Reads three JSON user lists from "users", "freeusers" and "femaleusers"; each is parsed and
     * stored on the application only when "type" is 3700 (default -1 when absent). Each list is
     * handled independently, so one message can update any combination of them.
     */
    private void handlePushCallGifts(EMMessage message) {
        String chargeUsers = message.getStringAttribute("users", "");
        String freeUsers = message.getStringAttribute("freeusers", "");
        String femaleUsers = message.getStringAttribute("femaleusers", "");
        int type = message.getIntAttribute("type", -1);
        // The anonymous TypeToken subclass keeps the generic List<PushCallBean> type at runtime so
        // Gson builds PushCallBean elements instead of generic maps.
        TypeToken<List<PushCallBean>> listType = new TypeToken<List<PushCallBean>>() {
        };
        if (!TextUtils.isEmpty(freeUsers)) {
            //免费
            Logger.d("callFree!=null");
            if (type == 3700) {
                List<PushCallBean> list = new Gson().fromJson(freeUsers, listType.getType());
                if (list != null) {
                    Logger.d("FreeSize =" + list.size());
                    MCallApplication.getInstance().setPushFreeGiftList(list);
                }
            }
        }
        //收费
        if (!TextUtils.isEmpty(chargeUsers)) {
            Logger.d("Charge =" + chargeUsers);
            if (type == 3700) {
                // Unlike the free list, every charged entry has its type set to 1 before the list
                // is stored.
                List<PushCallBean> payCall = new Gson().fromJson(chargeUsers, listType.getType());
                if (payCall != null) {
                    PushCallBean bean;
                    for (int i = 0; i < payCall.size(); i++) {
                        bean = payCall.get(i);
                        bean.setType(1);
                    }
                    Logger.d("ChargeSize=" + payCall.size());
                    MCallApplication.getInstance().setPushChargeGiftList(payCall);
                }
            }
        }
        if (!TextUtils.isEmpty(femaleUsers)) {
            Logger.d("female =" + femaleUsers);
            if (type == 3700) {
                // Female entries are also marked type 1 and stored in their own application list.
                List<PushCallBean> femaleList = new Gson().fromJson(femaleUsers, listType.getType());
                if (femaleList != null) {
                    PushCallBean bean;
                    for (int i = 0; i < femaleList.size(); i++) {
                        bean = femaleList.get(i);
                        bean.setType(1);
                    }
                    Logger.d("femaleSize=" + femaleList.size());
                    MCallApplication.getInstance().setPushChargeFemaleList(femaleList);
                }
            }
        }
    }

    /**
     * subType picks the call action: 2001 opens the order check screen, 2002 to 2005 and 2008 post
     * plain call-state events, 2006 forwards a gift bean, and 2009 handles the in-call reminder.
     * Any other value does nothing.
     */
    private void handleCallMessage(EMMessage message, int subType) {
        Context context = MCallApplication.getInstance().getContext();
        NetWorkUserInfo bean;
        switch (subType) {
            case 2001:
                Gson gson = new Gson();
                bean = gson.fromJson(message.getStringAttribute("data", ""), NetWorkUserInfo.class);

                Logger.d("user fromNum =" + bean.getFromNum());

                Logger.d("网络通话 --- 进来了");
                // The order id from the "data" JSON is all the check screen receives here.
                CheckNetCallInfoActivity.openCheckNetCallInfoActivity(context, bean.getOrderid());
                break;
            case 2002:
                //接听
                EventBus.getDefault().post(new MessageEvent("accept_call"));
                break;
            case 2003:
                //拒绝
                EventBus.getDefault().post(new MessageEvent("cancel_accept"));
                break;
            case 2004:
                //对方挂断
                EventBus.getDefault().post(new MessageEvent("call_hang_up"));
                break;

            case 2005:
                //60秒未应答
                EventBus.getDefault().post(new MessageEvent("sixty_no_call"));
                break;
            case 2006:
                //发送礼物
                Logger.d("网络礼物 --" + message.getStringAttribute("data", ""));
                GiftListBean giftListBean = new Gson().fromJson(message.getStringAttribute("data", ""), GiftListBean.class);
                EventBus.getDefault().post(new MessageEvent("send_gift", giftListBean));
                break;

            case 2008:
                EventBus.getDefault().post(new MessageEvent("no_money_hang_up"));
                // The float view is dismissed through the handler, so it runs on the handler's
                // looper instead of the SDK callback thread.
                handler.sendEmptyMessage(dismissFloatMsg);
                break;

            case 2009:
                NetWorkUserInfo fromUser = new Gson().fromJson(message.getStringAttribute("data", ""), NetWorkUserInfo.class);
                if (fromUser == null)
                    return;
                //通话中提醒发通知
                if (!ActivityStack.getInstance().isExistActivity("NetWorkCallingActivity")) {
                    //不存在
                    handler.sendEmptyMessage(showNoMoneyCallingMsg);
                } else {
                    //存在
                    EventBus.getDefault().post(new MessageEvent("three_min_tip", fromUser.getNetShowWindowMsg()));
                }
                break;
        }
    }

    /**
     * subType 3001 refreshes the room, 3002 to 3011 share one screen-animation path, and 3012 is a
     * lucky-gift win; other values are ignored.
     */
    private void handleLiveMessage(EMMessage message, int subType) {
        switch (subType) {
            case 3001:
                //通知刷新直播间
                String data = message.getStringAttribute("data", "");
                Logger.d("刷新直播间 --- " + data);
                if (!TextUtils.isEmpty(data)) {
                    Gson gson = new Gson();
                    LiveDetailBean.OnlyOneDataBean roomInfo = gson.fromJson(data, LiveDetailBean.OnlyOneDataBean.class);
                    // The refresh event is posted even when the parsed room info is null; the
                    // lock-time event follows only when "livePassTis" is non-empty.
                    EventBus.getDefault().post(new MessageEvent("refresh_live_room", roomInfo));
                    if (roomInfo != null && !TextUtils.isEmpty(roomInfo.getLivePassTis())) {
                        EventBus.getDefault().post(new MessageEvent("live_room_lock_time_up", roomInfo.getLivePassTis()));
                        return;
                    }
                }
                break;
            case 3002:
            case 3003:
            case 3004:
            case 3005:
            case 3006:
            case 3007:
            case 3008:
            case 3009:
            case 3010:
            case 3011:
                String content = message.getStringAttribute("data", "");
                Logger.d("收到的飞屏数据 --- " + content);
                if (!TextUtils.isEmpty(content)) {
                    BigValueAnimationBean bean = new Gson().fromJson(content, BigValueAnimationBean.class);
                    // sendtype records which of the ten subTypes arrived, e.g. 3005, so one bean
                    // class serves them all and subscribers tell them apart by this field.
                    bean.setSendtype(subType);
                    EventBus.getDefault().post(bean);
                }
                break;
            case 3012:
                handleLuckyGiftWin(message);
                break;
        }
    }

    /**
     * 获取网络通话 来自哪个页面
     */
    public String getNetCallFromPage() {
        return netCallFromPage;
    }

    /**
     * Connection listener first, then message listener; both reuse a cached instance when one
     * exists.
     */
    private void registerListeners() {
        addConnectionListener();
        addMessageListener();
    }

    /**
     * Auto-login and automatic invitation acceptance are set on the options before EaseUI starts.
     * Providers and listeners are installed only when EaseUI.init returns true; on false nothing
     * else here is set up.
     */
    public void init(Context context) {

        EMOptions options = new EMOptions();
        //自动登录
        options.setAutoLogin(true);
        // set if accept the invitation automatically
        options.setAcceptInvitationAlways(true);
        if (EaseUI.getInstance().init(context, options)) {

            //debug模式
            EMClient.getInstance().setDebugMode(true);
            EaseUI easeUI = EaseUI.getInstance();
            Logger.d("setEaseUIProviders");

            initNotificationProvider();

            // Notifications are allowed for every message, with sound and vibration off and the
            // speaker reported as open.
            easeUI.setSettingsProvider(new EaseUI.EaseSettingsProvider() {

                @Override
                public boolean isMsgNotifyAllowed(EMMessage message) {
                    return true;
                }

                @Override
                public boolean isMsgSoundAllowed(EMMessage message) {
                    return false;
                }

                @Override
                public boolean isMsgVibrateAllowed(EMMessage message) {
                    return false;
                }

                @Override
                public boolean isSpeakerOpened() {
                    return true;
                }
            });

            //注册连接和消息监听
            registerListeners();

        }
    }

    /**
     * 加入环信在线聊天室
     */
    public void joinHXOnlineRoom() {
        // Any exception, including SDK errors from the room calls, is caught and printed, so a
        // failure here never reaches the login success callback that calls this.
        try {
            if (EMClient.getInstance().chatroomManager() != null) {
                // Fetches public rooms with the arguments (1, null) and leaves each returned room
                // before the saved room is joined.
                EMCursorResult result = EMClient.getInstance().chatroomManager().fetchPublicChatRoomsFromServer(1, null);
                if (result != null && result.getData() != null) {
                    List<EMChatRoom> userJoinRooms = (List<EMChatRoom>) result.getData();
                    for (int i = 0; i < userJoinRooms.size(); i++) {
                        EMClient.getInstance().chatroomManager().leaveChatRoom(userJoinRooms.get(i).getId());
                    }
                }

                // The room id comes from shared preferences under "hx_online_roomid"; when it is
                // empty no room is joined, though the leave loop above has already run.
                String HXOnlineRoom = SpUtils.getString(MCallApplication.getInstance().getContext(), "hx_online_roomid");
                Logger.d("HXOnlineRoom =" + HXOnlineRoom);
                if(!TextUtils.isEmpty(HXOnlineRoom)){
                    EMClient.getInstance().chatroomManager().joinChatRoom(HXOnlineRoom, new EMValueCallBack<EMChatRoom>() {
                        @Override
                        public void onSuccess(EMChatRoom value) {
                            Logger.d("joinHXOnlineRoom Success");
                            Logger.d("joinHXOnlineRoom Owner =" + value.getOwner());
                            Logger.d("joinHXOnlineRoom MemberCount =" + value.getMemberCount());
                            Logger.d("joinHXOnlineRoom desc =" + value.getDescription());
                        }

                        @Override
                        public void onError(int error, String errorMsg) {
                            Logger.d("joinHXOnlineRoom failed code =" + error + ",str =" + errorMsg);
                        }
                    });
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the chat account and password from the User singleton; the handler's retry path calls
     * this overload.
     */
    public void login() {

        Logger.d("loginCount = " + loginCount);

        login(User.getInstance().getHxAccount(), User.getInstance().getHxPassWord());
    }

    /**
     * 登录到聊天服务器
     */
    public void login(String account, String pwd) {
        // Once 20 retries have run, this call returns at once and loginCount is reset, so a
        // later login starts with a fresh count. Both early exits also drop any queued retry so
        // nothing fires afterwards.
        if (loginCount == 20) {
            handler.removeMessages(loginRetryMsg);
            loginCount = 0;
            return;
        }
        if (User.getInstance() == null || TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
            Logger.d("User = null");
            handler.removeMessages(loginRetryMsg);
            return;
        }
        Logger.d("account =" + account);
        // Success loads conversations, resets the retry counter, joins the online room and, if
        // LiveActivity is in the stack, posts EaseEvent(1000). Errors are reported and post
        // EaseEvent(1001).
        EMClient.getInstance().login(account, pwd, new EMCallBack() {

            @Override
            public void onSuccess() {
                EMClient.getInstance().chatManager().loadAllConversations();

                Logger.d("登录聊天服务器成功！");
                loginCount = 0;
                //加入在线聊天室
                ChatMessageManager.this.joinHXOnlineRoom();
                if (ActivityStack.getInstance().isExistActivity(LiveActivity.class.getSimpleName())) {
                    EventBus.getDefault().post(new EaseEvent(1000));
                }
            }


            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
                Logger.d("code = " + code + ",message =" + message);
                MCallHelper.mobclickAgent(MCallApplication.getInstance().getContext(), "echat", "code = " + code + ",error message =" + message);
                EventBus.getDefault().post(new EaseEvent(1001));
                // Only errors with a code other than 200 schedule a retry. Any pending retry is
                // removed first, so at most one is queued; with 5 s per retry, 20 failures span
                // about 100 s of waits.
                if (code != 200) {
                    handler.removeMessages(loginRetryMsg);
                    handler.sendEmptyMessageDelayed(loginRetryMsg, 5 * 1000);
                }
            }
        });
    }

    public void logout() {
        boolean ifSuccess = EMClient.getInstance().logout(true);
        Logger.d("logout =" + ifSuccess);
    }

    /**
     * Opens "changebg_ring.mp3" from assets and passes its file descriptor, start offset and
     * length to MusicPlayer2, closing the asset descriptor after starPlay returns; the handler's
     * playBgRingMsg calls this.
     */
    public void playChangeBgRing(Context context) {
        try {
            Logger.d("playChangeBgRing");

            AssetFileDescriptor fileDescriptor = null;
            AssetManager manager = context.getAssets();
            if (manager != null) {
                fileDescriptor = manager.openFd("changebg_ring.mp3");
            }
            MusicPlayer2.getInstance().starPlay(context, fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            fileDescriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same asset-to-player sequence as playChangeBgRing, using "hangup_callring.mp3".
     */
    public void playEndCallRing(Context context) {

        AssetFileDescriptor fileDescriptor = null;
        AssetManager manager;
        try {
            manager = context.getAssets();
            if (manager != null) {
                fileDescriptor = manager.openFd("hangup_callring.mp3");
            }
            MusicPlayer2.getInstance().starPlay(context, fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            fileDescriptor.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Double-checked locking: the unlocked check skips the monitor once the instance exists, and
     * the second check inside the lock stops two racing threads from each creating one.
     */
    public static ChatMessageManager getInstance() {
        if (instance == null) {
            synchronized (ChatMessageManager.class) {
                if (instance == null) {
                    instance = new ChatMessageManager();
                }
            }
        }
        return instance;
    }

    /**
     * The listener object is built only once and reused, but it is handed to EMClient on every
     * call.
     */
    public void addConnectionListener() {
        if (connectionListener == null) {
            connectionListener = new EMConnectionListener() {

                @Override
                public void onDisconnected(int error) {
                    EventBus.getDefault().post(new EaseEvent(1005));
                    // EaseEvent(1005) is posted from the callback thread, while the error handling
                    // is moved to the UI thread.
                    org.dync.giftlibrary.util.ThreadUtil.runOnUiThread(() -> showConnectionError(error));
                }

                @Override
                public void onConnected() {
                    Logger.d("onConnected");
                    EventBus.getDefault().post(new EaseEvent(1006));
                }
            };
        }
        EMClient.getInstance().addConnectionListener(connectionListener);
    }

    /**
     * Another device signing in posts "hx_logout"; a removed account only logs. Any other error
     * logs only while the network is reported available. The error text is used only for logging.
     */
    private static void showConnectionError(int error) {
        String errorStr = "";
        if (error == EMError.USER_LOGIN_ANOTHER_DEVICE) {

            errorStr = "帐号在其他设备登录";
            Logger.d(errorStr);
            EventBus.getDefault().post(new MessageEvent("hx_logout"));
        } else if (error == EMError.USER_REMOVED) {
            errorStr = "帐号已经被移除";
            Logger.d(errorStr);
        } else {
            if (NetUtils.hasNetwork(MCallApplication.getInstance().getContext())) {
                errorStr = "连接不到聊天服务器,当前网络不可用";
                Logger.d(errorStr);

            }
        }
    }

    /**
     * The listener is created on first use and after removeMessageListener clears it; normal
     * messages and command messages take separate paths below.
     */
    public void addMessageListener() {
        Logger.d("addMessageListener");
        if (messageListener == null) {
            Logger.d("addMessageListener 1");
            messageListener = new EMMessageListener() {

                @Override
                public void onMessageReceived(List<EMMessage> messages) {
                    Logger.d("onMessageReceived");
                    if (messages == null || messages.isEmpty()) {
                        return;
                    }
                    // Every message of a batch is handled in turn.
                    for (EMMessage msg : messages) {
                    Logger.d("msg =" + msg.toString());
                    Logger.d("msg =" + msg.ext().toString());

                    // Every normal message goes through all the handlers in this order. Each one
                    // checks its own type attributes and does nothing on a mismatch.
                    handleChatNotification(msg);
                    handleChatRoomGift(msg);
                    handlePushCallGifts(msg);
                    handleOnlineAnimation(msg);
                    handleEnterLiveAnimation(msg);
                    roomMessage(msg);
                    }
                }

                @Override
                public void onCmdMessageReceived(List<EMMessage> messages) {
                    Logger.d("onCmdMessageReceived");
                    Logger.d("onMessageReceived");
                    if (messages == null || messages.isEmpty()) {
                        return;
                    }
                    for (EMMessage message : messages) {
                    try {
                        // The no-default form of getIntAttribute declares HyphenateException;
                        // catching it inside the loop means a failure on one message skips only
                        // that message, not the rest of the batch.
                        int mainType = message.getIntAttribute("mainType");
                        int subType = message.getIntAttribute("subType");

                        Logger.d("onMessageReceived --- " + mainType);
                        Logger.d("onMessageReceived --- " + subType);

                        // For 500 all four handlers run and each checks the subType itself, so one
                        // message triggers at most those whose subType matches; 300 and 200 go to
                        // routers that switch on the subType passed in.
                        switch (mainType) {
                            case 500:
                                postSystemRedDot(subType);
                                handleTaskFinishPop(message);
                                handleUserLevelUpdate(message);
                                handleOpenBoxPush(message);
                                break;
                            case 300:
                                handleLiveMessage(message, subType);
                                break;
                            //通话
                            case 200:
                                handleCallMessage(message, subType);
                                break;
                        }
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                        Logger.d("onMessageReceived --- " + e.getMessage());
                    }
                    }

                }

                @Override
                public void onMessageRead(List<EMMessage> messages) {
                    Logger.d("onMessageRead");
                }

                @Override
                public void onMessageDelivered(List<EMMessage> messages) {
                    Logger.d("onMessageDelivered");
                }

                @Override
                public void onMessageChanged(EMMessage message, Object change) {
                    Logger.d("onMessageChanged");
                }

                @Override
                public void onMessageRecalled(List<EMMessage> messages) {

                }
            };
        }
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    /**
     * The connection listener field is kept after removal, so a later addConnectionListener
     * re-adds the same object.
     */
    public void removeConnectionListener() {
        if (connectionListener != null) {
            EMClient.getInstance().removeConnectionListener(connectionListener);
        }
    }

    /**
     * The field is cleared only when the SDK chat manager is reachable; otherwise it stays set and
     * addMessageListener keeps reusing it.
     */
    public void removeMessageListener() {
        if (messageListener != null) {
            if (EMClient.getInstance() != null && EMClient.getInstance().chatManager() != null) {
                EMClient.getInstance().chatManager().removeMessageListener(messageListener);
                messageListener = null;
            }
        }
    }

    /**
     * 处理公屏消息
     */
    public void roomMessage(EMMessage message) {

        // Caches only messages that carry a "roomInfo" attribute, and only while the user is in a
        // room according to MCallHelper.
        if (MCallHelper.isUserInRoom()) {
            String roomJSON = message.getStringAttribute("roomInfo", "");
            if (!TextUtils.isEmpty(roomJSON)) {
                List<EMMessage> messageList = FloatDataManager.getInstance().getRoomCacheMessages();
                if (messageList != null) {
                    //超过50条
                    if (FloatDataManager.getInstance().getRoomCacheMessages().size() > 50) {
                        FloatDataManager.getInstance().getRoomCacheMessages().remove(0);
                    }
                    FloatDataManager.getInstance().getRoomCacheMessages().add(message);
                    Logger.d("" + FloatDataManager.getInstance().getRoomCacheMessages().size());
                }
            }
        }
    }
}
