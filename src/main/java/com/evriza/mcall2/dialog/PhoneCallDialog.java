/*
 * Shows a fixed-width dialog that offers two ways to call another user: a network line and a phone
 * line. Fees and line availability come from the call-status bean passed to show(). The
 * constructor inflates and wires the views, but show() must run before clicks do real work,
 * because it stores the user info, topic and status that onClick and the start methods read. A
 * line click checks, in order, availability, free-only mode, free tickets and the recharge flag.
 * It then opens a call activity, a VIP or recharge prompt, or does nothing. Starting a call saves
 * a statistics entry, dismisses this dialog and posts a "finish_activity" event.
 */
package com.evriza.mcall2.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.iwgang.simplifyspan.SimplifySpanBuild;
import cn.iwgang.simplifyspan.other.SpecialGravity;
import cn.iwgang.simplifyspan.unit.SpecialTextUnit;
import com.google.gson.Gson;
import com.evriza.mcall2.activity.DetailCallActivity;
import com.evriza.mcall2.activity.MyBalanceActivity;
import com.evriza.mcall2.activity.NetWorkCallWaittingActivity;
import com.evriza.mcall2.activity.VipOpenActivity;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.MatchInfo;
import com.evriza.mcall2.entity.NetWorkUserInfo;
import com.evriza.mcall2.entity.bean.CallStatusBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.MessageEvent;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.StatisticsUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mh.R;
import com.orhanobut.logger.Logger;
import org.greenrobot.eventbus.EventBus;

public class PhoneCallDialog implements View.OnClickListener {

    private int callType;

    /**
     * Returns the fromList label from the latest show() call on any instance, because fromPage is
     * static; it is null until show() has run once.
     */
    public static String getTag() {
        return fromPage;
    }

    /**
     * Static, so all instances share it and every show() overwrites it; startNetCall forwards it
     * as the "fromPage" extra.
     */
    private static String fromPage;

    private Activity activity;

    private ImageView closeButton;//关闭图标
    private ImageView headImage;//对方头像

    private TextView netFeeText;//网络费用
    private TextView phoneFeeText;//电话费用
    private TextView callTipsText;//呼叫提示
    private TextView netTitleText;//网络txt
    private LinearLayout netLayout;//网络线路
    private TextView attentionText;
    private LinearLayout phoneLayout;//电话线路
    private TextView phoneTitleText;//电话txt

    /**
     * Assigned in show() in the same call as userInfo, so onClick's userInfo null check also keeps
     * line clicks from reading it before the first show().
     */
    private CallStatusBean.OnlyOneDataBean callStatus;// 线路是否可用

    /**
     * timeType, userType and callType are only passed through unchanged to StatisticsUtils.savePV.
     */
    private  int timeType;
    private NetWorkUserInfo userInfo;
    private String topic;
    private final Dialog dialog;
    private View rootView;

    private boolean initialFlag;
    private int userType;

    /**
     * In seconds, because the start methods subtract it from System.currentTimeMillis()/1000; a
     * start of 1000 and a click at 1045 record a duration of 45.
     */
    private long startTime;
    /**
     * Chooses the statistics source label in the start methods: 1 to 4 map to fixed labels, and
     * any other value keeps the default "拨打电话".
     */
    private int pageType;

    public PhoneCallDialog(Activity activity, boolean initialFlag, int userType,int timeType,int callType,int pageType,long startTime) {
        this.activity = activity;
        this.initialFlag = initialFlag;
        this.userType = userType;
        this.timeType=timeType;
        this.callType=callType;
        this.startTime=startTime;
        this.pageType =pageType;
        dialog = new Dialog(activity, R.style.MyDialog);
        rootView = LayoutInflater.from(activity).inflate(
                R.layout.new_phone_call_dialog, null);
        dialog.setContentView(rootView);
        // This runs after setContentView because a view inflated with a null parent has no layout
        // params until it is added to a container.
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        // The width is fixed from a dimension resource, and the height wraps the content.
        layoutParams.width = (int) activity.getResources().getDimension(R.dimen.phone_popwindow_width);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        rootView.setLayoutParams(layoutParams);

        initViews();
    }


    /* 控件初始化函数
     */
    private void initViews() {
        closeButton = (ImageView) rootView.findViewById(R.id.img_close);
        headImage = (ImageView) rootView.findViewById(R.id.img_toHead);
        netFeeText = (TextView) rootView.findViewById(R.id.txt_netWorkFee);
        phoneFeeText = (TextView) rootView.findViewById(R.id.txt_phoneFee);
        callTipsText = (TextView) rootView.findViewById(R.id.txt_callTips);
        netTitleText = (TextView) rootView.findViewById(R.id.txt_netWorkTitle);
        netLayout = (LinearLayout) rootView.findViewById(R.id.ll_netWork);
        attentionText = (TextView) rootView.findViewById(R.id.txt_attention);
        phoneLayout = (LinearLayout) rootView.findViewById(R.id.ll_phone);
        phoneTitleText = (TextView) rootView.findViewById(R.id.txt_phoneTitle);

        // All four clickable views share this class's onClick; the head image and fee texts are
        // filled only by show().
        closeButton.setOnClickListener(this);
        netLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        callTipsText.setOnClickListener(this);

    }

    /**
     * Called only from onClick when callStatus says free-only: 1 goes to the network free check, 2
     * goes to the phone free check, and any other value does nothing.
     */
    private void dispatchCallType(int mType) {
        switch (mType) {
            case 1:
                freeNetCall();
                break;
            case 2:
                showPhoneCallPrompt();
                break;
        }
    }

    /**
     * If free-only calls are allowed, the phone call starts at once. Otherwise showWindowMsg
     * appears in a MessageDialog: non-VIP users get an open-VIP button and a dismiss button, and
     * VIP users get one dismiss button. An empty message does nothing, and this dialog stays open.
     */
    private void showPhoneCallPrompt() {
        String showPhoneMsg = callStatus.getShowWindowMsg();
        boolean isVip = callStatus.isUserIsVIP();
        if (callStatus.isOnlyFreeCanCall()) {
            // 启动电话通话
            startPhoneCall();
        } else {
            if (!TextUtils.isEmpty(showPhoneMsg)) {
                if (!isVip) {
                    // This local dialog shadows the field of the same name, so the button lambdas
                    // close only the prompt, not the call dialog.
                    final MessageDialog dialog = new MessageDialog(activity);
                    dialog.setMessage(showPhoneMsg);
                    dialog.setYesOnclickListener(
                            "马上开通VIP", () ->
                                    openVipFromPhone(dialog)
                    );
                    dialog.setNoOnclickListener("知道了", () ->
                            dismissPhoneNoBtn(dialog));
                    dialog.show();
                } else {
                    final MessageDialog dialog = new MessageDialog(activity);
                    dialog.setMessage(showPhoneMsg);
                    dialog.setYesOnclickListener("知道了", () ->
                            dismissPhoneSingleBtn2(dialog)
                    );
                    dialog.setSingleBtn(true);
                    dialog.show();
                }
            }
        }

    }
    /**
     * Closes only the prompt and leaves the call dialog showing.
     */
    private static void dismissPhoneSingleBtn2(final MessageDialog dialog){
        dialog.dismiss();
    }

    private static void dismissPhoneNoBtn(final MessageDialog dialog){
        dialog.dismiss();
    }

    /**
     * Starts the VIP page with FLAG_ACTIVITY_NEW_TASK and then closes the prompt; the call dialog
     * stays open.
     */
    private void openVipFromPhone(final MessageDialog dialog){
        final Intent intent = new Intent(activity, VipOpenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        dialog.dismiss();
    }

    /**
     * Opens recharge through MyBalanceActivity and closes the prompt; this dialog stays open.
     */
    private void rechargeFromPhone(final MessageDialog dialog){
        MyBalanceActivity.openRechargeActivity(activity);
        dialog.dismiss();
    }
    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }


    @Override
    public void onClick(View v) {
        // Any click except close is ignored while userInfo is null. That covers clicks before
        // show() and after a show() that got a null user.
        if (v.getId() != R.id.img_close && userInfo == null) {
            return;
        }
        switch (v.getId()) {
            // 关闭
            case R.id.img_close:
                MCallHelper.mobclickAgent(activity,"phone_call_dialog","关闭页面");
                dismiss();
                break;
            // 网络电话
            case R.id.ll_netWork:
                // 判断网络线路是否可用
                if (!callStatus.isNetCallEnale()) {
                    // Returning keeps this dialog open so the user can pick the other line.
                    ToastUtils.showToast("线路维护中，请选择其它线路！");
                    return;
                }
                // Precedence is free-only first, then free tickets, then the recharge flag. For
                // example, freeCount 0 with isNetRecharge false still starts a network call, but
                // without a ticket.
                if (callStatus.isOnlyFree()) {// 如果只用免费的话
                    dispatchCallType(1);
                } else {// 如果有剩余的免费券的的等话
                    if (callStatus.getFreeCount() > 0) {
                        startNetCall();
                    } else {
                        // 没有剩余的免费券时，判断是否需要充值
                        if (!callStatus.isIsNetRecharge()) {// 不需要充值
                            startNetCall();
                        } else {
                            // A local prompt: "取消" dismisses it through a method reference, and
                            // "去充值" opens recharge.
                            final MessageDialog dialog = new MessageDialog(activity);
                            dialog.setMessage("您的余额已不足，请充值后再试试吧");
                            dialog.setNoOnclickListener("取消", dialog::dismiss);
                            dialog.setYesOnclickListener("去充值", () ->
                                    rechargeFromNet(dialog));
                            dialog.show();
                        }
                    }
                }
                break;
            // 电话
            case R.id.ll_phone:
                // The phone line uses its own availability flag, isCallEnale, separate from the
                // network flag.
                if (!callStatus.isCallEnale()) {
                    ToastUtils.showToast("线路维护中，请选择其它线路！");
                    return;
                }

                // A false result here ends the click before the free and recharge checks, so the
                // phone path depends on this helper as well.
                if (!MCallHelper.noPhoneToBindPhoneActivity(activity)) {
                    return;
                }
                if (callStatus.isOnlyFree()) {// 判断是否只用免费的通话券
                    dispatchCallType(2);
                } else {// 判断用户是否有剩余的免费券
                    if (callStatus.getFreeCount() > 0) {
                        startPhoneCall();
                    } else {// 没有免费券时，判断是否需要充值
                        if (!callStatus.isIsRecharge()) {// 直接启动电话通话页面
                            startPhoneCall();
                        } else {// 余额不足弹框提示
                            final MessageDialog dialog = new MessageDialog(activity);
                            dialog.setMessage("您的余额已不足，请充值后再试试吧");
                            dialog.setNoOnclickListener("取消", dialog::dismiss);
                            dialog.setYesOnclickListener("去充值", () ->
                                    rechargeFromPhone(dialog));
                            dialog.show();
                        }
                    }
                }
                break;
            // 开通VIP
            case R.id.txt_callTips:
                // Opens the VIP page without dismissing this dialog.
                final Intent intent = new Intent(activity, VipOpenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                break;
        }

    }

    // 展示Popwindow
    public void show(NetWorkUserInfo userInfo, CallStatusBean.OnlyOneDataBean callStatus, String topic,String fromList) {
        // The label is stored before the isShowing check, so a repeat call on a dialog already
        // showing still updates fromPage.
        fromPage=fromList;
        // If the dialog is already showing, this returns without refreshing any field or view.
        if (dialog.isShowing())
            return;
        MCallHelper.mobclickAgent(activity,"phone_call_dialog",fromList);

        // INVISIBLE, not GONE, keeps the fee texts' space in the layout while the user is signed
        // out.
        if(User.getInstance().isSignOut()){
            netFeeText.setVisibility(View.INVISIBLE);
            phoneFeeText.setVisibility(View.INVISIBLE);
        }else {
            netFeeText.setVisibility(View.VISIBLE);
            phoneFeeText.setVisibility(View.VISIBLE);
        }

        this.userInfo = userInfo;
        this.topic = topic;
        this.callStatus = callStatus;
        // With a null user, the fields are already overwritten but the dialog is not shown.
        if (userInfo == null)
            return;
        String nick = User.getInstance().getNickName();
        // Sets the signed-in user's nickname on the caller's own userInfo object, which is later
        // sent as the "callingToUserInfo" extra.
        this.userInfo.setFromNick(nick);
        ImageLoader.getInstance().loadCircleImage(activity,
                headImage, callStatus.getToUserSmallDataUrl());
        // Fee text precedence is free ticket, then free-only minutes, then priced text. For
        // example, freeCount 2 with isOnlyFree true shows the ticket text on both lines.
        if(callStatus.getFreeCount()>0){
            netFeeText.setText("本次使用一张免费通话券");
            phoneFeeText.setText("本次使用一张免费通话券");
        }else if (callStatus.isOnlyFree()) {
            netFeeText.setText("剩余免费时长："+callStatus.getCanUseFreeMinute()+"分钟");
            netFeeText.setTextColor(ContextCompat.getColor(activity, R.color.pink_protocol));
            phoneFeeText.setText("剩余免费时长："+callStatus.getCanUseFreeMinute()+"分钟");
            phoneFeeText.setTextColor(ContextCompat.getColor(activity, R.color.pink_protocol));
            // In the ticket branch, attentionText keeps whatever visibility it already had from
            // the layout or an earlier show().
            attentionText.setVisibility(View.VISIBLE);
        } else {
            if (initialFlag) {
                netFeeText.setText(callStatus.getShowNetCallMoney());
                attentionText.setVisibility(View.GONE);
            } else {
                netFeeText.setText(callStatus.getShowNetCallMoney());
                attentionText.setVisibility(View.GONE);
            }
            phoneFeeText.setText(callStatus.getShowCallMoney());
        }
        // When the description contains "开通VIP", a size-12, centered, colored "立即开通VIP>" unit is
        // appended. The whole TextView is the click target that opens the VIP page.
        if (callStatus.getCallDesc().contains("开通VIP")) {
            final SimplifySpanBuild builder =
                    new SimplifySpanBuild(activity, callTipsText);
            builder.appendNormalText(callStatus.getCallDesc())
                    .appendSpecialUnit(new SpecialTextUnit("立即开通VIP>").setTextSize(12).setGravity
                            (SpecialGravity.CENTER).setSpecialTextColor(0xFFFF7591))
            ;
            callTipsText.setText(builder.build());
        } else {
            callTipsText.setText(callStatus.getCallDesc());
        }

        // setOnClickListener made the layout clickable; setClickable(false) here turns network
        // clicks off for an offline user, and the title and fee are greyed.
        if (callStatus.isIsOnline()) {
            netLayout.setClickable(true);
            netTitleText.setTextColor(ContextCompat.getColor(activity, R.color.deep_black));
        } else {
            netLayout.setClickable(false);
            netTitleText.setTextColor(ContextCompat.getColor(activity, R.color.gray_hint));
            netFeeText.setTextColor(ContextCompat.getColor(activity, R.color.gray_hint));
        }
        // The overseas check replaces the phone fee text set above, and either overseas flag
        // disables the phone line.
        if (callStatus.isToUserIsOverseas() || callStatus.isIsOverseas()) {
            phoneLayout.setClickable(false);
            phoneTitleText.setTextColor(ContextCompat.getColor(activity, R.color.gray_hint));
            phoneFeeText.setText("暂不支持海外手机用户");
            phoneFeeText.setTextColor(ContextCompat.getColor(activity, R.color.gray_hint));
        }
        // This check can also apply after the overseas one; both only turn the phone line off and
        // grey it.
        if (!callStatus.isToUserIsMobileOk()) {
            phoneLayout.setClickable(false);
            phoneTitleText.setTextColor(ContextCompat.getColor(activity, R.color.gray_hint));
            phoneFeeText.setTextColor(ContextCompat.getColor(activity, R.color.gray_hint));
        }
        this.dialog
                .show();
    }

    private void rechargeFromNet(final MessageDialog dialog) {
        MyBalanceActivity.openRechargeActivity(activity);
        dialog.dismiss();
    }

    // 启动电话拨打呼叫、
    private void startPhoneCall() {
        // Builds the callee record for DetailCallActivity; sex and meter number become Strings by
        // concatenating with "".
        MatchInfo toUserInfo = new MatchInfo();
        toUserInfo.setNum(userInfo.getToNum());
        toUserInfo.setNick(userInfo.getToNick());
        toUserInfo.setImg(userInfo.getToImg());
        toUserInfo.setAge(userInfo.getToAge());
        toUserInfo.setSex(userInfo.getToSex() + "");
        toUserInfo.setMetroNo(userInfo.getToMeterNo() + "");
        Bundle bundle = new Bundle();
        bundle.putParcelable("to_user", toUserInfo);
        Intent intent = new Intent();
        intent.setClass(activity, DetailCallActivity.class);
        // The phone activity reads the ticket flag as "isUseTicket", while startNetCall uses the
        // key "useTicket".
        if (callStatus.getFreeCount() > 0) {
            intent.putExtra("isUseTicket", true);
            MCallHelper.mobclickAgent(activity,"phone_call_dialog","电信线路使用免费券");
        } else {
            intent.putExtra("isUseTicket", false);
            MCallHelper.mobclickAgent(activity,"phone_call_dialog","电信线路非免费券");
        }
        intent.putExtra("callTimes", callStatus.getMaxMinutes());
        intent.putExtra("callingToUserInfo", userInfo);
        intent.putExtra("topic", topic);
        intent.putExtra("netCallTimes", callStatus.getNetMaxMinutes());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        // The phone path sends showWindowMsg, while the network path sends the separate net
        // message.
        intent.putExtra(RequestKeys.SHOW_WINDOW_MSG, callStatus.getShowWindowMsg());
        intent.putExtra(RequestKeys.IS_USER_VIP, callStatus.isUserIsVIP());
        String fromId="拨打电话";
        // Maps pageType to the statistics label; for example, pageType 3 records "关注页通话".
        switch (pageType){
            case 1:
                fromId = "个人主页通话";
                break;
            case 2:
                fromId = "通话记录通话";
                break;
            case 3:
                fromId = "关注页通话";
                break;
            case 4:
                fromId = "im通话";
                break;
        }
        long endTime = System.currentTimeMillis() / 1000;
        StatisticsUtils.savePV(userInfo.getFromNum(), userInfo.getToNum(), userType,timeType, 19, endTime - startTime, callType, pageType,fromId,"");
        // The activity starts before this dialog is dismissed, and the "finish_activity" event is
        // posted last to whatever subscribers EventBus holds.
        activity.startActivity(intent);
        dismiss();
        EventBus.getDefault().post(new MessageEvent("finish_activity"));
    }

    // 启动网络拨打呼叫
    private void startNetCall() {
        Intent intent = new Intent(activity, NetWorkCallWaittingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("topic", topic);
        if (callStatus.getFreeCount() > 0) {
            intent.putExtra("useTicket", true);
            MCallHelper.mobclickAgent(activity,"phone_call_dialog","网络线路使用免费券");
        } else {
            intent.putExtra("useTicket", false);
            MCallHelper.mobclickAgent(activity,"phone_call_dialog","网络线路非免费券");
        }
        intent.putExtra("netCallTimes", callStatus.getNetMaxMinutes());
        intent.putExtra("callTimes", callStatus.getMaxMinutes());
        // userFree is true only when free-only mode is on and free minutes remain; for example,
        // isOnlyFree true with 0 minutes gives false.
        userInfo.setUserFree(callStatus.isOnlyFree() && (callStatus.getCanUseFreeMinute() > 0?true:false));
        intent.putExtra("callingToUserInfo", userInfo);
        // Serialises userInfo to JSON only for the debug log.
        Logger.d("toNetWorkCalling userInfo =" + new Gson().toJson(userInfo));
        intent.putExtra("fromPage", fromPage);
        intent.putExtra(RequestKeys.SHOW_WINDOW_MSG, callStatus.getNetShowWindowMsg());
        intent.putExtra(RequestKeys.IS_USER_VIP, callStatus.isUserIsVIP());
        String toId="拨打电话";
        switch (pageType){
            case 1:
                toId = "个人主页通话";
                break;
            case 2:
                toId = "通话记录通话";
                break;
            case 3:
                toId = "关注页通话";
                break;
            case 4:
                toId = "im通话";
                break;
        }
        long endTime = System.currentTimeMillis()/1000;
        StatisticsUtils.savePV(userInfo.getFromNum(), userInfo.getToNum(), userType,timeType, 19, endTime - startTime , callType,pageType,toId,"");
        activity.startActivity(intent);
        dismiss();
        EventBus.getDefault().post(new MessageEvent("finish_activity"));
    }

    /**
     * 为只有免费券不能通话 提示用户去开通VIP
     */
    public void freeNetCall() {
        // This is the network version of showPhoneCallPrompt, using the net flags and net message;
        // callStatus must already have been set by show().
        String showNetMsg = callStatus.getNetShowWindowMsg();
        boolean isVip = callStatus.isUserIsVIP();
        // When free-only network calls are allowed, the call starts with no prompt.
        if (callStatus.isNetOnlyFreeCanCall()) {
            startNetCall();
        } else {
            // An empty net message gives no prompt and leaves the call dialog open.
            if (!TextUtils.isEmpty(showNetMsg)) {
                if (!isVip) {
                    final MessageDialog dialog = new MessageDialog(activity);
                    dialog.setMessage(showNetMsg);
                    dialog.setYesOnclickListener(
                            "马上开通VIP", () ->
                                    openVipFromNet(dialog)
                    );
                    dialog.setNoOnclickListener("知道了", () ->
                            dismissNetNoBtn(dialog));
                    dialog.show();
                } else {
                    final MessageDialog dialog = new MessageDialog(activity);
                    dialog.setMessage(showNetMsg);
                    dialog.setYesOnclickListener("知道了", () ->
                            dismissNetSingleBtn(dialog)
                    );
                    dialog.setSingleBtn(true);
                    dialog.show();
                }
            }
        }
    }

    /**
     * Same as openVipFromPhone: opens the VIP page as a new task, then closes only the prompt.
     */
    private void openVipFromNet(final MessageDialog dialog){
        final Intent intent = new Intent(activity, VipOpenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        dialog.dismiss();
    }

    /**
     * Closes the two-button prompt only.
     */
    private static void dismissNetNoBtn(final MessageDialog dialog){
        dialog.dismiss();
    }

    /**
     * Closes the single-button prompt shown to VIP users.
     */
    private static void dismissNetSingleBtn(final MessageDialog dialog){
        dialog.dismiss();
    }
}
