/*
 * Drives the shared login flow for the login screens, by account password or by a WeChat or QQ
 * identity, through the common loginCallback. On success it stores the returned user data, tokens
 * and server host list, then afterLogin sets up the chat, push and live-room SDKs and records the
 * account in a local history of at most five entries. getSystemRedDot runs last. It loads the
 * unread-message flags and then chooses the next screen. The fields thirdPartyType and
 * loginHistories are shared state. They must be set before a login response arrives, because
 * afterLogin and saveLocalHistory read them.
 */
package com.evriza.mcall2.activity.loginAndRegister;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.evriza.mcall2.MCallApplication;
import com.evriza.mcall2.activity.ActivityStack;
import com.evriza.mcall2.activity.MainActivity;
import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.chat.ChatMessageManager;
import com.evriza.mcall2.entity.LoginHistory;
import com.evriza.mcall2.entity.ThirdPartyLoginUser;
import com.evriza.mcall2.entity.bean.LoginBean;
import com.evriza.mcall2.entity.bean.SystemRedDot;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.api.ApiConfig;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.DateHelper;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.NetworkUtils;
import com.evriza.mcall2.util.SpUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.elbbbird.android.socialsdk.SocialSDK;
import com.elbbbird.android.socialsdk.SocialUtils;
import com.elbbbird.android.socialsdk.otto.BusProvider;
import com.orhanobut.logger.Logger;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.HXUserUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.zego.zegoliveroom.ZegoLiveRoom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 登陆/注册相关 Activity 基类
 */

public class BaseLoginActivity extends MCallFragmentActivity {
    protected ThirdPartyLoginUser thirdPartyUser;

    /**
     * An empty value marks an account login. loginWithThirdParty sets "WECHAT" or "QQ". This value
     * decides the analytics call in afterLogin and the navigation branch in getSystemRedDot.
     */
    protected String thirdPartyType = "";

    protected Gson gson = new Gson();

    /**
     * Only ever holds the single key "data". It is serialized as the "login_history" preference,
     * which gives the object-with-data-array shape that parseLoginHistory reads back.
     */
    protected Map<String, List> loginHistoryMap = new ConcurrentHashMap<>();

    /**
     * Newest entry first, with at most one entry per account number. It stays null until assigned
     * from outside. saveLocalHistory then creates it on first use.
     */
    protected List<LoginHistory> loginHistories;

    /**
     * 登陆后处理
     */
    private void afterLogin(boolean isFriend) {
        //设置当前用户,下次使用，头像，用户名
        EaseUser user = new EaseUser(User.getInstance().getHxAccount());
        // The avatar and nickname are cached under the chat account, so chat views can show this
        // user without another lookup.
        user.setAvatar(User.getInstance().getHeadImg());
        user.setNickname(User.getInstance().getNickName());
        HXUserUtils.addUser(user);
        //xiaomi alias

        MiPushClient.setUserAccount(MCallApplication.getInstance().getContext(), User.getInstance().getStringUserId(),
                User.getInstance().getMeterNo());

        //订阅推送消息
        String pushTopic = User.getInstance().getRoleID() + "_" + User.getInstance().getSex()
                + "_" + User.getInstance().getLiveType();
        // The topic joins role, sex and live type with underscores. For example, role 2, sex 1 and
        // live type 0 give "2_1_0", so pushes can target that whole group.
        Logger.d("pushTopic = " + pushTopic);
        MiPushClient.subscribe(MCallApplication.getInstance().getContext(), pushTopic, User.getInstance
                ().getMeterNo());

        // Only the init is skipped when the chat client instance is null. The login call below
        // still runs.
        if (EMClient.getInstance() != null) {//防止nullpointer exception
            ChatMessageManager.getInstance().init(MCallApplication.getInstance().getContext());//chat sdk init
        }
        //save hxChatId
        SpUtils.putString(context, "hx_online_roomid", User.getInstance().getHxChatId());
        // This logs in with the chat credentials that User received from the login response in
        // loginCallback.
        ChatMessageManager.getInstance().login(User.getInstance().getHxAccount(), User
                .getInstance().getHxPassWord());//chat sdk login in
        ZegoLiveRoom.setUser(User.getInstance().getMeterNo(), User.getInstance().getNickName()); //zego init user
        // Third-party logins report their type together with the account number. Account logins
        // report the number alone.
        if (!TextUtils.isEmpty(thirdPartyType))
            MCallHelper.mobclickEvent(thirdPartyType, User.getInstance().getMeterNo());
        else
            MCallHelper.mobclickEvent(User.getInstance().getMeterNo());

        //login_success
        Map<String, String> loginSuccessMap = new HashMap<>();
        // Keys and layout match the map in reportLoginFailed. Here the user ID is filled and the
        // final argument is 1.
        loginSuccessMap.put("用户ID", User.getInstance().getMeterNo());
        loginSuccessMap.put("登陆设备", NetworkUtils.getInstance().getDeviceName());
        loginSuccessMap.put("登陆时间", DateHelper.getInstance().getDateTimeFromMillisecond
                (DateHelper.getInstance().getSeconde()));
        MCallHelper.mobclickAgent(this, "login_success", loginSuccessMap, 1);

        Logger.d("用户id ---- " + User.getInstance().getStringUserId());
        //保存到历史登录纪录
        saveLocalHistory(User.getInstance().getMeterNo(),
                User.getInstance().getHeadImg(), User.getInstance().getNickName(), User.getInstance().getPhone());

        // This runs last because the red-dot callback starts the next screen and may finish this
        // activity.
        getSystemRedDot(isFriend);
    }


    /**
     * Without WeChat installed, only a toast is shown and no OAuth starts. The result comes back
     * through BusProvider.
     */
    protected void loginWithWeChat() {
        // The analytics event and the loading dialog are set only after the install check passes.
        if (SocialUtils.isInstalledWeChat(MCallApplication.getInstance().getContext())) {
            MCallHelper.mobclickAgent(this, "login_type", "微信");
            showLoadingDialog("", true);
            SocialSDK.doOauthVerify(this, SHARE_MEDIA.WEIXIN);
        } else {
            ToastUtils.showToast("未安装微信");
        }
    }

    /**
     * Same flow as loginWithWeChat, for QQ. Its activity result has to be forwarded to SocialSDK,
     * as GuideLoginActivity.onActivityResult does.
     */
    protected void loginWithQQ() {
        if (SocialUtils.isInstalledQQ(MCallApplication.getInstance().getContext())) {
            MCallHelper.mobclickAgent(this, "login_type", "QQ");
            showLoadingDialog("", true);
            SocialSDK.doOauthVerify(this, SHARE_MEDIA.QQ);
        } else {
            ToastUtils.showToast("未安装QQ");
        }
    }

    protected void loginWithAccount(String account, String password) {
        MCallHelper.mobclickAgent(this, "login_type", "账号");
        // Lengths 6 to 32 are both accepted. The login_type event above is logged even when this
        // check rejects the password.
        if (password.length() < 6 || password.length() > 32) {
            ToastUtils.showToast("密码长度为6~32位");
            return;
        }
        showLoadingDialog(false);
        // This is cleared so a failed or earlier third-party attempt can't make this account login
        // follow the third-party path after login.
        thirdPartyType = "";

        Map<String, String> map = new HashMap<>();
        map.put(RequestKeys.METHOD_KEY, "UserLoginByUserName");
        map.put("LoginType", String.valueOf(1));
        map.put("AccountID", account);
        map.put("Password", password);
        ApiClient.getInstance().login(map, loginCallback);
    }

    /**
     * type is sent to the server as LoginType. Type 3 marks WeChat and type 4 marks QQ, and
     * account login uses 1.
     */
    protected void loginWithThirdParty(ThirdPartyLoginUser user, int type) {
        switch (type) {
            case 3:
                thirdPartyType = "WECHAT";
                break;
            case 4:
                thirdPartyType = "QQ";
                break;
            // Any other type leaves thirdPartyType unchanged from the previous attempt.
            default:
                break;
        }
        showLoadingDialog("", false);
        Map<String, String> map = new HashMap<>();
        map.put(RequestKeys.METHOD_KEY, "UserLoginByUserName");
        map.put("LoginType", String.valueOf(type));
        map.put("HeadUrl", user.getHeadimgurl());
        map.put("UnionID", user.getUnionid());
        map.put("NickName", user.getNickname());
        map.put("Sex", String.valueOf(user.getSex()));
        map.put("Province", user.getProvince());
        map.put("City", user.getCity());
        ApiClient.getInstance().login(map, loginCallback);
    }

    /**
     * One observer shared by account and third-party logins. Its result depends on thirdPartyType
     * as it was set by the login call that started the request.
     */
    ResultObserver loginCallback = new ResultObserver() {
        @Override
        public void onError(Throwable throwable) {
            super.onError(throwable);

            Logger.d("login" + throwable.getMessage());
            hideLoadingDialog();

            reportLoginFailed();
        }

        @Override
        public void onNext(ApiResponse apiResponse) {
            super.onNext(apiResponse);
            Logger.d("login --- " + apiResponse.toString());
            // A response that arrives after the activity is closing is ignored, and the dialog is
            // not hidden.
            if (isFinishing() || isDestroyed()) {
                return;
            }

            hideLoadingDialog();
            if (apiResponse.isReturnStatus()) {
                LoginBean loginBean = (LoginBean) apiResponse.getData();
                // With success but no data, the dialog is hidden and nothing else happens, so
                // there is no navigation and no failure report.
                if (loginBean == null) {
                    //防止后台没数据情况
                    return;
                }
                //更新用户信息
                User.getInstance().updateUser(loginBean);
                User.getInstance().setFirstLogin(loginBean.getIsFirstLogin());
                // The host list is replaced rather than merged. If the response has no array, the
                // list stays empty.
                ApiConfig.baseUrls.clear();
                if (loginBean.getMainSiteUrlArray() != null) {
                    ApiConfig.baseUrls.addAll(loginBean.getMainSiteUrlArray());
                }
                //用户验证码
                SpUtils.putString(BaseLoginActivity.this.context, "token", loginBean.getRegisterCode());
                //用户信息
                SpUtils.putString(BaseLoginActivity.this.context, "user_info", new Gson().toJson(loginBean));

                User.getInstance().setUserToken(loginBean.getRegisterCode());
                //保存Host列表
                String hostJson = new Gson().toJson(loginBean.getMainSiteUrlArray());
                // Gson writes the string "null" when the array is null.
                SpUtils.putString(BaseLoginActivity.this.context, "host_list", hostJson);
                SpUtils.putBoolean(context, "is_to_guide_login_activity", false);

                // The first-login flag is passed as the isFriend parameter. It later decides
                // whether a third-party user goes to AfterRegisterActivity.
                afterLogin(loginBean.getIsFirstLogin());

            } else {
                reportLoginFailed();
            }
        }
    };

    /**
     * 获取系统消息未读红点
     */
    public void getSystemRedDot(boolean isFriend) {
        // Navigation happens in onNext whether or not the flags loaded, so a failed status still
        // leaves the login screen.
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD_KEY, "GetNewUnReadMsgList");
        ApiClient.getInstance().getNewUnReadMsgList(params, new ResultObserver(false) {
            @Override
            public void onNext(ApiResponse apiResponse) {
                super.onNext(apiResponse);
                Logger.d("系统消息未读红点 ---- " + apiResponse.toString());
                // Red-dot fields are copied only when the status is true and data is present.
                // Otherwise User keeps its earlier values.
                if (apiResponse.isReturnStatus() && apiResponse.getData() != null) {
                    SystemRedDot systemRedDot = (SystemRedDot) apiResponse.getData();

                    //保存消息未读信息
                    User.getInstance().setSystemMsgRed(systemRedDot.getSystemMsg());
                    User.getInstance().setLikeMeRed(systemRedDot.getAboutMePraise());
                    User.getInstance().setCommentMeRed(systemRedDot.getAboutMeComment());
                    User.getInstance().setCallHistoryRed(systemRedDot.getChatRecord());
                    User.getInstance().setLinkMsgRed(systemRedDot.getCommunicActive());
                    User.getInstance().setVisitorRed(systemRedDot.getNewVisitor());
                    User.getInstance().setFansCount(systemRedDot.getNewFans());
                    User.getInstance().setTaskRed(systemRedDot.getTaskNoGet());

                    //设置今日签到
                    User.getInstance().setIsSign(systemRedDot.getIsSign());
                }

                // A first-time third-party user opens AfterRegisterActivity with type 1, and this
                // activity stays on the stack. Every other case opens MainActivity and finishes
                // both AfterRegisterActivity and this one.
                if (!TextUtils.isEmpty(thirdPartyType) && isFriend) {
                    Intent intent = new Intent();
                    intent.setClass(context, AfterRegisterActivity.class);
                    intent.putExtra(RequestKeys.EXTRA_TYPE, 1);
                    startActivity(intent);
                } else {
                    MainActivity.openMainActivity(context);
                    //只保留MainActivity
                    ActivityStack.getInstance().finish(AfterRegisterActivity.class.getSimpleName());
                    finish();
                }
            }
        });
    }

    /**
     * 解析登录历史json数据
     */
    protected List<LoginHistory> parseLoginHistory(String json) {
        // Expects an object whose "data" array holds LoginHistory objects, which is the shape
        // saveLocalHistory writes. Each element is mapped on its own, and the list keeps the
        // stored order.
        JsonParser parser = new JsonParser();
        JsonArray arry = parser.parse(json).getAsJsonObject().getAsJsonArray("data");

        Gson gson = new Gson();
        List<LoginHistory> loginHistories = new ArrayList<>();
        for (JsonElement jsonElement : arry) {
            LoginHistory loginHistory = gson.fromJson(jsonElement, LoginHistory.class);
            loginHistories.add(loginHistory);
        }
        return loginHistories;
    }

    /**
     * The user ID is left empty because no account is known after a failure.
     */
    private void reportLoginFailed() {
        //report
        Map<String, String> loginFailedMap = new HashMap<>();
        loginFailedMap.put("用户ID", "");
        loginFailedMap.put("登陆设备", NetworkUtils.getInstance().getDeviceName());
        loginFailedMap.put("登陆时间", DateHelper.getInstance().getDateTimeFromMillisecond
                (DateHelper.getInstance().getSeconde()));
        MCallHelper.mobclickAgent(this, "login_failed", loginFailedMap, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering with the bus lets @Subscribe methods in subclasses, such as
        // GuideLoginActivity.onOauthResult, receive OAuth results. onDestroy unregisters it.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * 保存本地记录
     */
    public void saveLocalHistory(String num, String headImg, String nickName, String phone) {


        // num is required to be non-null, because it is the receiver of equals in the loop below.
        LoginHistory loginHistory = new LoginHistory.Builder()
                .num(num)
                .headUrl(headImg)
                .nickName(nickName)
                .phone(phone)
                .build();

        if (loginHistories != null) {
            //把原先已添加的头像删除 ，在历史记录只出现一次
            int delete = -1;
            // Only the first match is removed. That is enough because every save keeps at most one
            // entry per number.
            for (int i = 0; i < loginHistories.size(); i++) {
                //找到要删除的下标i
                if (num.equals(loginHistories.get(i).getNum())) {
                    delete = i;
                    break;
                }
            }
            if (delete >= 0) {
                loginHistories.remove(delete);
            }
        } else {
            loginHistories = new ArrayList<>();
        }

        // Insert at the front. For [A,B,C,D,E], logging in as C gives [C,A,B,D,E].
        loginHistories.add(0, loginHistory);

        //防止登陆记录过长，本地只保存5条
        if (loginHistories.size() > 5) {
            // A new account F turns [A,B,C,D,E] into six entries, and only [F,A,B,C,D] is written.
            // The copy is truncated while loginHistories keeps all six.
            List<LoginHistory> list = new ArrayList<>();

            for (int i = 0; i < 5; i++) {
                list.add(loginHistories.get(i));
            }

            loginHistoryMap.put("data", list);

        } else {
            loginHistoryMap.put("data", loginHistories);
        }


        // The "login_history" preference holds {"data":[...]}, which parseLoginHistory can read.
        String json = gson.toJson(loginHistoryMap);
        SpUtils.putString(this, "login_history", json);

        Log.d(TAG, "savePV:  " + json);

    }

}
