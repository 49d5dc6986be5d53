/*
 * Handles callbacks from the Xiaomi push SDK: it keeps the latest registration id, topic, alias
 * and accept-time window in instance fields and logs each event. Only pass-through messages lead
 * to a notification. onReceivePassThroughMessage hands the message to parseMessage, which maps its
 * extras onto MiPushInfo, builds an Intent from the url and passes both to NotificationHelper. The
 * url picks the target: an empty url opens MainActivity, an http url opens ViewUrlActivity, and
 * anything else is loaded as a class name whose query string becomes intent extras. The
 * is_open_push preference suppresses notifications unless the url names CheckNetCallInfoActivity.
 */
package com.evriza.mcall2.mipush;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evriza.mcall2.activity.CheckNetCallInfoActivity;
import com.evriza.mcall2.activity.MainActivity;
import com.evriza.mcall2.activity.ViewUrlActivity;
import com.evriza.mcall2.entity.MiPushInfo;
import com.evriza.mcall2.notification.NotificationHelper;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.SpUtils;
import com.orhanobut.logger.Logger;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.List;
import java.util.Map;

public class XiaoMiMessageReceiver extends PushMessageReceiver {
    private String TAG = "XiaoMiMessageReceiver";
    /**
     * Last values reported by the SDK callbacks. Each callback overwrites them, so they reflect
     * only the most recent event of that kind seen by this receiver instance.
     */
    private String mRegId;
    private String mTopic;
    private String mAlias;
    private String mMessage;
    private String mStartTime;
    private String mEndTime;

    //透传消息处理
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // The extras map is serialized here only for the log line; parseMessage serializes it
        // again on its own.
        mMessage = new GsonBuilder().enableComplexMapKeySerialization().create().toJson(message.getExtra());
         Log.i(TAG,"onReceivePassThroughMessage:" + mMessage);
        // A topic takes priority, so the alias is recorded only when the message carries no topic.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        parseMessage(context,message);
    }

    //通知消息到达处理
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        // Arrival and click only record and log the message; this class builds no Intent or
        // notification for them.
        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        Log.i(TAG, "onNotificationMessageArrived getTitle="+message.getTitle());
        Log.i(TAG, "onNotificationMessageArrived:" + JSONObject.toJSONString(message));
    }

    //通知消息点击处理
    @Override
    public void onNotificationMessageClicked(Context context,MiPushMessage message) {
        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        Log.i(TAG, "onNotificationMessageClicked getTitle="+message.getTitle());

        Log.i(TAG, "onNotificationMessageClicked:" + JSONObject.toJSONString(message));
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Missing or short argument lists yield null rather than throwing. For "register",
        // argument 0 is the registration id.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            // Only result code 0 replaces mRegId; any other code keeps the previous value.
            if (message.getResultCode() == 0) {
                mRegId = cmdArg1;
                Log.i(TAG, "onReceiveRegisterResult mRegId="+mRegId);
                Log.i(TAG, "onReceiveRegisterResult:" + JSONObject.toJSONString(message));
            }
        }
    }

    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        // The SDK's default handling runs first, then the message is logged.
        super.onReceiveMessage(context, message);
        Log.i(TAG, "getTitle="+message.getTitle());
        Log.i(TAG, "onReceiveMessage:" + JSONObject.toJSONString(message));
    }


    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        // Each branch changes state only on result code 0. Both set-alias and unset-alias store
        // argument 0, so after an unset mAlias holds the alias that was removed, not null.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0) {
                mRegId = cmdArg1;
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0) {
                mAlias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0) {
                // For accept-time, arguments 0 and 1 are stored as the start and end of the
                // window.
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }

        Logger.d("onCommandResult mRegId= ---- "  + mTopic);
        Logger.d("onCommandResult mRegId= ---- "  + command);
        Log.i(TAG, "onCommandResult mRegId="+mRegId);
        Log.i(TAG, "onCommandResult:" + JSONObject.toJSONString(message));
    }

    /**
     * Extras go to JSON and then into MiPushInfo. For example, extras {url, title} fill getUrl()
     * and getTitle(), and keys with no matching field are dropped.
     */
    private void parseMessage(Context context,MiPushMessage message){

        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        String pushContent = gson.toJson(message.getExtra());
        MiPushInfo miPushInfo = gson.fromJson(pushContent, MiPushInfo.class);
        // Null extras serialize to the JSON literal null, which Gson reads back as null, so no
        // notification is shown.
        if (miPushInfo == null){
            return;
        }
        Logger.d("push content ="+pushContent);
        Logger.d("url ="+miPushInfo.getUrl());
        Logger.d("title ="+miPushInfo.getTitle());

        // Pushes whose url contains the simple name CheckNetCallInfoActivity bypass the user's
        // push switch. The switch is read with a default of true, so it counts as on until it is
        // stored.
        boolean isNewNetCall = false;
        if (!TextUtils.isEmpty(miPushInfo.getUrl())&&miPushInfo.getUrl().contains(CheckNetCallInfoActivity.class.getSimpleName())){
            isNewNetCall = true;
        }

        //未开启推送不弹通知
        if (!SpUtils.getBoolean(context,"is_open_push",true)&&!isNewNetCall){
            return;
        }

        Intent intent = new Intent();

        // A new-task flag is needed because the notification starts the activity from outside any
        // activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 设置为新的任务栈
        if (TextUtils.isEmpty(miPushInfo.getUrl())){
            intent.setClass(context, MainActivity.class);
        }else {
            // The prefix test also matches https urls.
            if (miPushInfo.getUrl().startsWith("http")) {
                try {
                    intent.setClass(context, ViewUrlActivity.class);
                    intent.putExtra("key_url", miPushInfo.getUrl());
                    intent.putExtra("key_title", miPushInfo.getTitle());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                // Splits on a literal question mark. For example,
                // "com.a.FooActivity?OrderID=12&x=y" gives the class name and "OrderID=12&x=y". A
                // url of just "?" splits into zero elements, so the method returns without a
                // notification.
                String[] strings = miPushInfo.getUrl().split("\\?");
                Logger.d("数组长度 ----- "+strings.length);
                if (strings.length<=0) return;
                if (!TextUtils.isEmpty(strings[0])){
                    try {
                        // The part before "?" must be a fully qualified class name. If it cannot
                        // be loaded, the intent falls back to MainActivity.
                        intent.setClass(context, Class.forName(strings[0]));
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        intent.setClass(context, MainActivity.class);
                    }
                }
                if (strings.length>=2&&!TextUtils.isEmpty(strings[1])){
                    // Each parsed query pair becomes a string extra under the same key.
                    Map<String,String> mParams = AppUtils.formatIntentData(strings[1]);
                    for (Map.Entry<String,String> entry: mParams.entrySet()) {
                        Logger.d("the key =:" + entry.getKey() + ",and the value =:" + entry.getValue());
                        // For net-call pushes, OrderID is also saved in preferences under
                        // new_net_call_orderid, so it is kept apart from the notification intent.
                        if (entry.getKey().equals("OrderID")){
                            if (isNewNetCall){
                                SpUtils.putString(context.getApplicationContext(),"new_net_call_orderid",mParams.get("OrderID"));
                            }
                        }
                        intent.putExtra(entry.getKey(), entry.getValue());
                    }
                }

            }
        }

        // The application context is used so the notification does not hold the receiver's
        // context.
        NotificationHelper.getInstance().showNotification(context.getApplicationContext(), miPushInfo,intent,"normal","推送消息");
    }
}
