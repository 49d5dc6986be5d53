package com.evriza.mcall2.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evriza.mcall2.MCallApplication;
import com.evriza.mcall2.activity.ActivityStack;
import com.evriza.mcall2.activity.EditUserInfoActivity;
import com.evriza.mcall2.activity.LiveActivity;
import com.evriza.mcall2.activity.MediaPreViewActivity;
import com.evriza.mcall2.activity.UserInfoActivity;
import com.evriza.mcall2.activity.VoiceShowDetailActivity;
import com.evriza.mcall2.activity.loginAndRegister.LoginActivity;
import com.evriza.mcall2.activity.loginAndRegister.VisitorLoginActivity;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.call.CallManager;
import com.evriza.mcall2.chat.ChatMessageManager;
import com.evriza.mcall2.dialog.BindPhoneDialog;
import com.evriza.mcall2.dialog.LivePassWordDialog;
import com.evriza.mcall2.dialog.PhoneCallDialog;
import com.evriza.mcall2.entity.MediaBean;
import com.evriza.mcall2.entity.NetWorkUserInfo;
import com.evriza.mcall2.entity.SingleSelecteor;
import com.evriza.mcall2.entity.bean.ApplyListBean;
import com.evriza.mcall2.entity.bean.CallStatusBean;
import com.evriza.mcall2.entity.bean.LiveDetailBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.MediaPreViewEvent;
import com.evriza.mcall2.floatWindow.FloatService;
import com.evriza.mcall2.floatWindow.FloatWindowManager;
import com.evriza.mcall2.floatWindow.manager.FloatDataManager;
import com.evriza.mcall2.live.LiveLoginManager;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.network.ResultSubscriber;
import com.evriza.mh.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.domain.HXRoomUserInfo;
import com.hyphenate.easeui.domain.HXUserInfo;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's central helper: the signed-in user's identity and roles, navigation to common
 * screens, follow/block/share/call/live-room requests, sign-out, analytics events and the small
 * user tags shown in lists.
 */
public class MCallHelper {

    /** Role ids. */
    private static final int ROLE_ANGEL = 2;
    private static final int ROLE_SPECIALIST = 7;
    /** Live types: 0 none, 1 anchor, 2 specially invited anchor. */
    private static final int LIVE_TYPE_SPECIAL = 2;

    /** Set while a profile page opened through toUserInfoActivity is open; the page clears it. */
    public static boolean isInUserInfo;

    // ---------------------------------------------------------------- the signed-in user

    /** The signed-in user's account number (考米号, MeterNo), "" for visitors. */
    public static String getCurrentAccount() {
        User user = User.getInstance();
        if (user.isSignOut()) return "";
        String meterNo = user.getMeterNo();
        return meterNo == null ? "" : meterNo;
    }

    public static String getCurrentMeterNo() {
        return User.getInstance().getMeterNo();
    }

    public static int getCurrentRoleId() {
        return User.getInstance().getRoleID();
    }

    public static double getCurrentBalance() {
        return User.getInstance().getMoney();
    }

    public static boolean currentUserIsAnchor() {
        return User.getInstance().getLiveType() > 0;
    }

    public static boolean isAngel(int roleId) {
        return roleId == ROLE_ANGEL;
    }

    public static boolean isSpecialist(int roleId) {
        return roleId == ROLE_SPECIALIST;
    }

    public static boolean isSpecialist() {
        return isSpecialist(getCurrentRoleId());
    }

    public static boolean isSpeciallyInviteAnchor(Object liveType) {
        return num(liveType) == LIVE_TYPE_SPECIAL;
    }

    public static boolean isSpecialAnchor(int liveType) {
        return liveType == LIVE_TYPE_SPECIAL;
    }

    /** Angels, VIP users and specially invited anchors may use the paid chat features freely. */
    public static boolean isAngelOrVipOrSpecialAnchor() {
        User user = User.getInstance();
        return isAngel(user.getRoleID()) || user.getVipType() > 0 || isSpecialAnchor(user.getLiveType());
    }

    /** Accounts without full functions (review and test accounts) see no prices. */
    public static boolean isTestAccount() {
        return !User.getInstance().isCanUserAll();
    }

    /** True while the user is logged in to a live room, shown or minimised. */
    public static boolean isUserInRoom() {
        return LiveLoginManager.getInstance().isLoginLiveZego();
    }

    /** True while a live room screen exists or the user is logged in to a room. */
    public static boolean isUserInLiveRoom() {
        return ActivityStack.getInstance().isExistActivity(LiveActivity.class.getSimpleName()) || isUserInRoom();
    }

    /** True while the signed-in user broadcasts in their own room. */
    public static boolean isCurrentAuthorLiving() {
        LiveDetailBean.OnlyOneDataBean room = FloatDataManager.getInstance().getmOnlyOneDataBean();
        return isUserInRoom() && room != null && room.getCurrentLiveID() > 0
                && getCurrentAccount().equals(room.getMetroNo());
    }

    /** The chat id of an account number; test-server ids carry the prefix "t". */
    public static String getUserHXChatId(String meterNo) {
        if (TextUtils.isEmpty(meterNo)) return "";
        return AppUtils.isOnLineNetwork() ? meterNo : "t" + meterNo;
    }

    public static String getMHNumFromHXNum(String hxNum) {
        return AppUtils.getMHNumFromHXNum(hxNum);
    }

    /** Sender (the signed-in user) and partner of a single chat, as messages carry them. */
    public static HXUserInfo getSingleChatUserInfo(String userId, String avatar, String nick, Object age, Object sex) {
        User user = User.getInstance();
        HXUserInfo info = new HXUserInfo();
        info.setFromNum(user.getStringUserId());
        info.setFromNick(user.getNickName());
        info.setFromImg(user.getHeadImg());
        info.setFromAge(String.valueOf(user.getAge()));
        info.setFromSex(user.getSex());
        info.setToNum(userId);
        info.setToNick(nick);
        info.setToImg(avatar);
        info.setToAge(String.valueOf(num(age)));
        info.setToSex(num(sex));
        return info;
    }

    /** The signed-in user as shown in a chat room; roomRole 1 audience, 2 room owner. */
    public static HXRoomUserInfo getRoomChatUserInfo(int roomRole) {
        User user = User.getInstance();
        HXRoomUserInfo info = new HXRoomUserInfo();
        info.setUserID(user.getStringUserId());
        info.setNickName(user.getNickName());
        info.setDataUrl(user.getHeadImg());
        info.setAge(user.getAge());
        info.setSex(user.getSex());
        info.setRoleID(user.getRoleID());
        info.setVIP(user.getVipType() > 0);
        info.setRoomRole(roomRole);
        info.setUserCharmLevel(user.getUserCharmLevel());
        info.setUserWealthLevel(user.getUserWealthLevel());
        return info;
    }

    // ---------------------------------------------------------------- navigation

    public static void toUserInfoActivity(Context context, String userId, String fromPage) {
        toUserInfoActivity(context, userId, false, fromPage, 0);
    }

    public static void toUserInfoActivity(Context context, String userId, String fromPage, int fromPageId) {
        toUserInfoActivity(context, userId, false, fromPage, fromPageId);
    }

    /** Opens a profile; fromPage is reported to analytics, fromPageId to page statistics. */
    public static void toUserInfoActivity(Context context, String userId, boolean isFromFree, String fromPage, int fromPageId) {
        if (context == null || TextUtils.isEmpty(userId)) return;
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("isFromFree", isFromFree);
        intent.putExtra("from_page_id", fromPageId);
        intent.putExtra("上游的界面", fromPage);
        start(context, intent);
        isInUserInfo = true;
    }

    /** Asks a visitor to sign in; fromPage names the page that asked. */
    public static void toVisitorLoginActivity(String fromPage) {
        Context context = MCallApplication.getInstance().getContext();
        Intent intent = new Intent(context, VisitorLoginActivity.class);
        intent.putExtra("visitorloginactivity_frompage", fromPage);
        start(context, intent);
    }

    /** A post's detail: index is the post (its AutoID), contentId a comment to scroll to ("0" none). */
    public static void toVoiceShowDetailActivity(Context context, String index, String contentId, int position,
                                                 int fromType, int fromPageId) {
        Intent intent = new Intent(context, VoiceShowDetailActivity.class);
        intent.putExtra("contentid", contentId);
        intent.putExtra("index", index);
        intent.putExtra("position", position);
        intent.putExtra("fromType", fromType);
        intent.putExtra("fromPageId", fromPageId);
        start(context, intent);
    }

    public static void toEditUserInfoActivity(Context context) {
        start(context, new Intent(context, EditUserInfoActivity.class));
    }

    /** Shows media full screen; the list is handed over as a sticky MediaPreViewEvent. */
    public static void toMediaPreViewActivity(Context context, int position, List<MediaBean> mediaList,
                                              boolean showEditView, boolean showSaveButton) {
        if (mediaList == null || mediaList.isEmpty()) return;
        EventBus.getDefault().postSticky(new MediaPreViewEvent(mediaList, position, showEditView, showSaveButton));
        start(context, new Intent(context, MediaPreViewActivity.class));
    }

    public static void toMyTaskActivity(Context context) {
        startByName(context, "MyTaskActivity", new Intent());
    }

    public static void toTopicDetailActivity(Context context, Object topicId) {
        toTopicDetailActivity(context, topicId, false);
    }

    /** The topic page; topicId is a number or numeric text. */
    public static void toTopicDetailActivity(Context context, Object topicId, boolean showSoundTab) {
        Intent intent = new Intent();
        intent.putExtra("topicId", num(topicId));
        intent.putExtra("isShowSoundTab", showSoundTab);
        startByName(context, "TopicDetailActivity", intent);
    }

    /** Anchor application: first step. */
    public static void toApplyAnchorActivity(Context context) {
        startByName(context, "ApplyAnchorActivity", new Intent());
    }

    /** Anchor application for users who already hold a host role: the reason form. */
    public static void toApplyReasonActivity(Context context) {
        startByName(context, "ApplyReasonActivity", new Intent());
    }

    /** Anchor application under review. */
    public static void toApplyAuthorCheckingActivity(Context context) {
        startByName(context, "ApplyAuthorCheckingActivity", new Intent());
    }

    /** Real-name authentication before an anchor application. */
    public static void toAuthenticationActivity(Context context, boolean isSpecial) {
        Intent intent = new Intent();
        intent.putExtra("isSpecial", isSpecial);
        startByName(context, "AuthenticationActivity", intent);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Starts an activity of the activity package by its simple name; unknown screens are logged. */
    private static void startByName(Context context, String simpleName, Intent intent) {
        try {
            intent.setClass(context, Class.forName("com.evriza.mcall2.activity." + simpleName));
            start(context, intent);
        } catch (ClassNotFoundException e) {
            Logger.d("screen not available: " + simpleName);
        }
    }

    /**
     * True when the user has a bound phone. Otherwise the bind-phone dialog is shown and false is
     * returned, so the caller stops.
     */
    public static boolean noPhoneToBindPhoneActivity(Activity activity) {
        if (User.getInstance().getIsMobile() != 0) return true;
        if (activity != null && !activity.isFinishing()) new BindPhoneDialog(activity).show();
        return false;
    }

    // ---------------------------------------------------------------- server requests

    /** Follows or unfollows (the server toggles) the user. */
    public static void handleAttentionList(String userId, ResultSubscriber subscriber) {
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "AttentionOperate");
        params.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        params.put(RequestKeys.TARGET_USER_ID, userId);
        ApiClient.getInstance().attentionOperate(params, subscriber);
    }

    /** Blocks or unblocks (the server toggles) the user. */
    public static void handleBlackList(String userId, ResultObserver observer) {
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "BlackListOperate");
        params.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        params.put(RequestKeys.TARGET_USER_ID, userId);
        ApiClient.getInstance().blackListOperate(params, observer);
    }

    /**
     * Share card of a dynamic (type 1: its user and AutoID), a profile (3), a web page (5) or the
     * recommend reward (8); the data is a DymanicSharebean.
     */
    public static void getShareInfo(int type, String userId, String id, ResultObserver observer) {
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "GetShareInfo");
        params.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        params.put(RequestKeys.SHARE_USER_ID_KEY, userId == null ? "" : userId);
        params.put(RequestKeys.ID, id == null ? "" : id);
        params.put("Type", String.valueOf(type));
        ApiClient.getInstance().getShareInfo(params, observer);
    }

    /** Enters a live room; an empty id means the signed-in anchor's own room. */
    public static void joinLiveRoom(Context context, String liveId) {
        enterLiveRoom(context, TextUtils.isEmpty(liveId) ? User.getInstance().getLiveId() : liveId, null);
    }

    /** Enters a locked room with its password. */
    public static void getLiveDetailByPsw(Context context, String liveId, String password) {
        enterLiveRoom(context, liveId, password);
    }

    private static void enterLiveRoom(final Context context, final String liveId, final String password) {
        if (context == null || TextUtils.isEmpty(liveId)) return;
        if (CallManager.getInstance().isCalling()) {
            ToastUtils.showToast("正在语音聊天，请稍后再试");
            return;
        }
        LiveDetailBean.OnlyOneDataBean current = FloatDataManager.getInstance().getmOnlyOneDataBean();
        if (isUserInRoom() && current != null) {
            if (liveId.equals(String.valueOf(current.getLiveID()))) {
                // Back to the minimised room with its elapsed time.
                openLiveActivity(context, current, current.getLivingTime(), false);
            } else {
                ToastUtils.showToast("在直播间中，请稍后再试");
            }
            return;
        }
        LoadingDialogUtils.showLoadingDialog(context, true);
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "GetLiveDetail");
        params.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        params.put(RequestKeys.LIVE_ID, liveId);
        if (password != null) params.put(RequestKeys.ROOM_PWD, password);
        ApiClient.getInstance().getLiveDetail(params, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LoadingDialogUtils.hideLoadingDialog(context);
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                LoadingDialogUtils.hideLoadingDialog(context);
                if (!response.isReturnStatus() || !(response.getData() instanceof LiveDetailBean)) return;
                LiveDetailBean.OnlyOneDataBean detail = ((LiveDetailBean) response.getData()).getOnlyOneData();
                if (detail == null) return;
                boolean isOwner = getCurrentAccount().equals(detail.getMetroNo());
                if (detail.isIsPass() && password == null && !isOwner) {
                    // A locked room asks for its password first.
                    new LivePassWordDialog(context, 0).showDialog(liveId);
                    return;
                }
                openLiveActivity(context, detail, detail.getLivingTime(), true);
            }
        });
    }

    private static void openLiveActivity(Context context, LiveDetailBean.OnlyOneDataBean detail, long livingTime,
                                         boolean firstEnter) {
        Intent intent = new Intent(context, LiveActivity.class);
        intent.putExtra("LiveDetailInfo", detail);
        intent.putExtra("liveTotalTime", livingTime);
        intent.putExtra("isFirstEnter", firstEnter);
        intent.putExtra("is_apply", FloatDataManager.getInstance().isApply());
        start(context, intent);
    }

    /**
     * Checks the call state with the callee and shows the call dialog. The floating music player
     * closes first; fromList names the list the call starts from.
     */
    public static void requestCalling(final Activity activity, View anchor, final NetWorkUserInfo userInfo,
                                      boolean isFromFree, final String fromList) {
        if (FloatService.isMusicFloatViewExist()) {
            FloatWindowManager.dismissMusicFloatView();
        }
        if (activity == null || userInfo == null) return;
        LoadingDialogUtils.showLoadingDialog(activity, true);
        Map<String, String> map = new HashMap<>();
        map.put(RequestKeys.KEY_FROM_USER_ID, User.getInstance().getStringUserId());
        map.put(RequestKeys.KEY_TO_USER_ID, userInfo.getToNum());
        map.put(RequestKeys.KEY_METHOD, "ShowCallStatus");
        map.put("IsFromFree", isFromFree ? "1" : "0");
        ApiClient.getInstance().showCallStatus(map, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LoadingDialogUtils.hideLoadingDialog(activity);
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                LoadingDialogUtils.hideLoadingDialog(activity);
                if (activity.isFinishing() || !response.isReturnStatus()) return;
                CallStatusBean.OnlyOneDataBean bean = ((CallStatusBean) response.getData()).getOnlyOneData();
                if (bean == null) return;
                userInfo.setFromAttentionTo(bean.isIRelationHe());
                userInfo.setToAttentionFrom(bean.isHeRelationI());
                userInfo.setFreetime(bean.getCanUseFreeMinute());
                userInfo.setToMeterNo(bean.getToUserMeterNo());
                userInfo.setMeterNo(User.getInstance().getMeterNo());
                PhoneCallDialog dialog = new PhoneCallDialog(activity, bean.isIsOnline(), userInfo.getPageId(),
                        userInfo.getFromPageId(), userInfo.getClassify(), userInfo.getSource(), userInfo.getTime());
                if (dialog.isShowing()) return;
                dialog.show(userInfo, bean, "", fromList);
            }
        });
    }

    // ---------------------------------------------------------------- live streams

    /** Stops playing the seat streams of the room, and the anchor's stream when withAuthor is set. */
    public static void stopAllStreamID(LiveDetailBean.OnlyOneDataBean room, boolean withAuthor) {
        if (room == null) return;
        List<ApplyListBean> seats = room.getConnctionList();
        if (seats != null) {
            for (ApplyListBean seat : seats) {
                LiveLoginManager.getInstance().getZegoLiveRoom().stopPlayingStream(seat.getUserID() + "_" + room.getLiveID());
            }
        }
        if (withAuthor) {
            LiveLoginManager.getInstance().getZegoLiveRoom().stopPlayingStream(room.getUserID() + "_" + room.getLiveID());
        }
    }

    // ---------------------------------------------------------------- sign-out

    /**
     * Signs out: clears the stored session, leaves chat and any live room, closes every screen and
     * opens the login page. kickedOut marks a sign-in on another device, which the login page
     * reports.
     */
    public static void logout(boolean kickedOut) {
        Context context = MCallApplication.getInstance().getContext();
        if (!TextUtils.isEmpty(User.getInstance().getUserToken())) {
            // Ends the session on the server too; the answer changes nothing here.
            Map<String, String> params = new HashMap<>();
            params.put(RequestKeys.METHOD, "UserLogout");
            ApiClient.getInstance().userLogout(params, new ResultObserver(false) {
                @Override
                public void onNext(ApiResponse response) {
                }
            });
        }
        SpUtils.putString(context, "token", "");
        SpUtils.putString(context, "user_info", "");
        SpUtils.putString(context, "user_id", "");
        if (isUserInRoom()) {
            LiveLoginManager.getInstance().logoutLiveRoom();
        }
        ChatMessageManager.getInstance().logout();
        MobclickAgent.onProfileSignOff();
        User.getInstance().setUserToken("");
        User.getInstance().setUserId("");
        ActivityStack.getInstance().finishAll();
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("hx_logout", kickedOut);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    // ---------------------------------------------------------------- analytics

    public static void mobclickAgent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void mobclickAgent(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label == null ? "" : label);
    }

    /** One attribute of the event: key is the attribute name, value its value. */
    public static void mobclickAgent(Context context, String eventId, String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value == null ? "" : value);
        MobclickAgent.onEvent(context, eventId, map);
    }

    /** An event with attributes and a numeric value. */
    public static void mobclickAgent(Context context, String eventId, Map<String, String> attributes, int value) {
        MobclickAgent.onEventValue(context, eventId, attributes, value);
    }

    /** Reports a sign-in with a third-party provider. */
    public static void mobclickEvent(String provider, String userId) {
        MobclickAgent.onProfileSignIn(provider, userId);
    }

    public static void mobclickEvent(String userId) {
        MobclickAgent.onProfileSignIn(userId);
    }

    // ---------------------------------------------------------------- call settings

    /** Whether a user of this call status can join a multi-person call: free (0) or online (5). */
    public static boolean getMulticallUserState(int callStatus) {
        return callStatus == 0 || callStatus == 5;
    }

    /** The add-button text of a multi-call list row. */
    public static String getMulticallUserState(Context context, int callStatus, boolean selected) {
        if (!getMulticallUserState(callStatus)) return callStatus == 2 ? "通话中" : "勿扰";
        return selected ? "已添加" : "添加";
    }

    private static final String[] TALL_TYPES = {"所有人", "仅限男性", "仅限女性"};

    /** Who may call the user: 0 everyone, 1 men only, 2 women only. */
    public static String getTallType(int tallType) {
        return tallType >= 0 && tallType < TALL_TYPES.length ? TALL_TYPES[tallType] : TALL_TYPES[0];
    }

    public static List<SingleSelecteor> getTallTypeList() {
        List<SingleSelecteor> list = new ArrayList<>();
        for (int i = 0; i < TALL_TYPES.length; i++) {
            SingleSelecteor item = new SingleSelecteor();
            item.setId(String.valueOf(i));
            item.setName(TALL_TYPES[i]);
            list.add(item);
        }
        return list;
    }

    private static final String[] WEEK_DAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    /**
     * A user's call periods by weekday, Monday first: each entry's week (1 = Monday) with its
     * "begin-end" periods joined by commas. Entries are read by their week/begin(start)/end fields.
     */
    public static Map<String, String> getUserChatTime(List chatInfos) {
        Map<String, String> result = new LinkedHashMap<>();
        if (chatInfos == null) return result;
        Gson gson = new Gson();
        Map<Integer, StringBuilder> days = new HashMap<>();
        for (Object item : chatInfos) {
            Map<String, Object> fields = gson.fromJson(gson.toJson(item), new TypeToken<Map<String, Object>>() {}.getType());
            if (fields == null) continue;
            String week = "";
            String begin = "";
            String end = "";
            for (Map.Entry<String, Object> field : fields.entrySet()) {
                String key = field.getKey().toLowerCase();
                String value = field.getValue() == null ? "" : String.valueOf(field.getValue());
                if (key.contains("week")) week = value;
                else if (key.contains("begin") || key.contains("start")) begin = value;
                else if (key.contains("end")) end = value;
            }
            int day = (int) Math.round(parseDouble(week));
            if (day < 1 || day > 7) continue;
            StringBuilder periods = days.get(day);
            if (periods == null) days.put(day, periods = new StringBuilder());
            if (periods.length() > 0) periods.append(",");
            periods.append(begin).append("-").append(end);
        }
        for (int day = 1; day <= 7; day++) {
            if (days.containsKey(day)) result.put(WEEK_DAYS[day - 1], days.get(day).toString());
        }
        return result;
    }

    private static double parseDouble(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- user tags
    // Beans carry sex, age, role and live type as numbers or as numeric text; both are accepted.

    /** A number given as a Number or numeric text; anything else is 0. */
    private static int num(Object value) {
        if (value instanceof Number) return ((Number) value).intValue();
        if (value instanceof String) return (int) parseDouble(((String) value).trim());
        return 0;
    }

    /** Sex icon (1 = male): on a text tag with its coloured background, or as the image itself. */
    public static void showSexTag(Object sex, View view) {
        boolean male = num(sex) == 1;
        if (view instanceof TextView) {
            TextView tag = (TextView) view;
            tag.setCompoundDrawablesWithIntrinsicBounds(male ? R.drawable.item_man : R.drawable.item_woman, 0, 0, 0);
            tag.setBackgroundResource(male ? R.drawable.tag_man_blue : R.drawable.tag_age_sex);
        } else if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(male ? R.drawable.man : R.drawable.woman);
        }
        view.setVisibility(View.VISIBLE);
    }

    /** Age with the sex icon and the sex colour; an age of 0 shows the icon alone. */
    public static void showAgeSexTag(Object age, Object sex, TextView tag) {
        showSexTag(sex, tag);
        tag.setText(num(age) > 0 ? String.valueOf(num(age)) : "");
    }

    /** "N岁" on the light sex colour; hidden without an age. */
    public static void showAgeTag(Object age, Object sex, TextView tag) {
        if (num(age) <= 0) {
            tag.setVisibility(View.GONE);
            return;
        }
        tag.setVisibility(View.VISIBLE);
        tag.setText(num(age) + "岁");
        tag.setBackgroundResource(num(sex) == 1 ? R.drawable.tag_light_blue : R.drawable.tag_light_pink);
    }

    /** The address on the light sex colour; hidden when empty. */
    public static void showAddressTag(Object sex, String address, TextView tag) {
        if (TextUtils.isEmpty(address)) {
            tag.setVisibility(View.GONE);
            return;
        }
        tag.setVisibility(View.VISIBLE);
        tag.setText(address);
        tag.setBackgroundResource(num(sex) == 1 ? R.drawable.tag_light_blue : R.drawable.tag_light_pink);
    }

    /** "主播" or "特邀主播" for anchors; hidden otherwise. */
    public static void showAuthorInfo(TextView tag, Object liveType) {
        int type = num(liveType);
        if (type <= 0) {
            tag.setVisibility(View.GONE);
            return;
        }
        tag.setVisibility(View.VISIBLE);
        tag.setText(isSpeciallyInviteAnchor(type) ? "特邀主播" : "主播");
    }

    /** "天使" (with the level when above 0) for angels and "专家" for specialists; hidden otherwise. */
    public static void showAngleTag(Object sex, Object roleId, Object userLevel, TextView tag) {
        int role = num(roleId);
        int level = num(userLevel);
        if (isAngel(role)) {
            tag.setText(level > 0 ? "天使Lv" + level : "天使");
            tag.setBackgroundResource(R.drawable.tag_pink);
        } else if (isSpecialist(role)) {
            tag.setText("专家");
            tag.setBackgroundResource(R.drawable.tag_purple);
        } else {
            tag.setVisibility(View.GONE);
            return;
        }
        tag.setVisibility(View.VISIBLE);
    }

    public static void showAngleTag(Object sex, Object roleId, TextView tag) {
        showAngleTag(sex, roleId, 0, tag);
    }

    public static void showVipInfo(Context context, ImageView view, boolean isVip) {
        if (isVip) {
            view.setImageResource(R.drawable.is_vip);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
