/*
 * Singleton wrapper around the Hyphenate chat manager for sending chat messages. Each typed sender
 * builds one kind of EMMessage, sets the chat type where it takes one, and hands it to
 * sendWithAttributes or sendWithAttributesLogged. Those helpers stamp mainType and subType, add
 * optional user and data JSON and an optional status callback, then send. The text overload that
 * takes an EaseUserInfo follows a separate path with different attribute keys. The class holds no
 * state besides the single instance.
 */
package com.evriza.mcall2.chat;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.evriza.mcall2.util.AppUtils;
import com.orhanobut.logger.Logger;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUserInfo;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageSender {

    private static MessageSender instance;

    /**
     * The private constructor means instances come only from getInstance.
     */
    private MessageSender(){}

    public static MessageSender getInstance(){
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both passed the outer check from each creating an instance.
        if(instance==null){
            synchronized (MessageSender.class){
                if(instance==null){
                    instance = new MessageSender();
                }
            }
        }
        return instance;
    }

    /**
     * 带扩展属性的消息发送
     * @param message 待发送的消息
     * @param mainType  消息主类型
     * @param subType   消息子类型
     * @param user  自身用户信息
     * @param data  特殊数据传输
     */
    private void sendWithAttributes(EMMessage message, int mainType, int subType, Object user, Map<String ,Object> data, EMCallBack callBack) {

        // mainType and subType are set on every message that passes through here, even when user,
        // data and callback are all null.
        message.setAttribute("mainType",mainType);
        message.setAttribute("subType",subType);
        if(user!=null)
            message.setAttribute("user", EaseUserUtils.model2JSONObject(user));
        if(data!=null) {
            try {
                Logger.d("打印 ---- " + new Gson().toJson(data));
                // The map is turned into a JSON string by Gson and then into an org.json object,
                // so it must serialize to a JSON object. On JSONException the data attribute is
                // skipped, but the message is still sent.
                message.setAttribute("data",  new JSONObject(new Gson().toJson(data)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // With a null callback no status callback is attached. The file, location and video
        // senders always pass null.
        if(callBack!=null)
            message.setMessageStatusCallback(callBack);
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    private void sendWithAttributesLogged(EMMessage message, int mainType, int subType, Object user, Map<String ,Object> data, EMCallBack callBack) {

        // Stamps the same attributes as sendWithAttributes. The only difference is that the data
        // log runs before the try block. sendCMDMessage is its only caller here.
        message.setAttribute("mainType",mainType);
        message.setAttribute("subType",subType);
        if(user!=null)
            message.setAttribute("user", EaseUserUtils.model2JSONObject(user));
        if(data!=null) {
            Logger.d("打印 ---- " + new Gson().toJson(data));
            try {
                message.setAttribute("data", new JSONObject(new Gson().toJson(data)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(callBack!=null)
            message.setMessageStatusCallback(callBack);
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * 发送CMD消息
     * @param to
     * @param type
     * @param mainType
     * @param subType
     * @param user
     * @param data
     */
    public void sendCMDMessage(final String to, EMMessage.ChatType type, final int mainType, final int subType, Object user, final Map<String, Object> data) {
        // A CMD message shows no visible content. The "doubleRoom" action in the body and the
        // attributes carry the payload.
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
        message.setChatType(type);
        message.setTo(to);
        //设置消息body
        String action = "doubleRoom";
        EMCmdMessageBody body = new EMCmdMessageBody(action);
        message.addBody(body);
        // The callback here only logs, so callers of sendCMDMessage get no success or failure
        // result.
        sendWithAttributesLogged(message, mainType, subType, user, data ,new EMCallBack() {
            @Override
            public void onSuccess() {
                Logger.d("透传信息发送成功");
                Logger.d("透传信息发送成功 ----- " + String.valueOf(data));
            }

            @Override
            public void onError(int i, String s) {
                Logger.d("透传信息发送失败 --- " + i + "---- " + s);
            }

            @Override
            public void onProgress(int i, String s) {
                Logger.d("透传信息发送失败 --- " + i + "---- " + s);
            }
        });
    }

    /**
     * 发送文件消息
     * @param username
     * @param filePath
     * @param mainType
     * @param subType
     * @param user
     * @param data
     */
    public void sendFileMessage(String username, String filePath, int mainType, int subType, Object user, Map<String ,Object> data) {
        // No chat type is set, so the message keeps the type createFileSendMessage gives it, and
        // no callback is attached.
        EMMessage message = EMMessage.createFileSendMessage(filePath, username);
        sendWithAttributes(message,mainType,subType,user,data,null);
    }

    /**
     * 发送图片消息
     * @param username
     * @param type
     * @param imgPath
     * @param mainType
     * @param subType
     * @param user
     * @param data
     * @param callBack
     */
    public void sendImageMessage(String username, EMMessage.ChatType type, String imgPath, int mainType, int subType, Object user, Map<String ,Object> data, EMCallBack callBack) {
        // The false argument is the library's sendOriginalImage flag.
        EMMessage message = EMMessage.createImageSendMessage(imgPath,false,username);
        message.setChatType(type);
        sendWithAttributes(message,mainType,subType,user,data,callBack);
    }

    /**
     * 发送地址信息
     * @param username
     * @param latitude
     * @param longitude
     * @param locationAddress
     * @param mainType
     * @param subType
     * @param user
     * @param data
     */
    public void sendLocationMessage(String username, double latitude,double longitude,String locationAddress, int mainType, int subType, Object user, Map<String ,Object> data) {
        // Like the file sender, this sets no chat type and attaches no callback.
        EMMessage message = EMMessage.createLocationSendMessage(latitude,longitude,locationAddress,username);
        sendWithAttributes(message,mainType,subType,user,data,null);
    }

    /**
     * 发送文本消息
     * @param username
     * @param type
     * @param content
     * @param mainType
     * @param subType
     * @param user
     * @param data
     * @param callBack
     */
    public void sendTxtMessage(String username, EMMessage.ChatType type, String content, final int mainType, final int subType, Object user, final Map<String ,Object> data, EMCallBack callBack) {
        EMMessage message = EMMessage.createTxtSendMessage(content, username);
        message.setChatType(type);
        sendWithAttributes(message,mainType,subType,user,data,callBack);
    }

    /**
     * 发送文字消息
     * @param username
     * @param message
     * @param user
     */
    public void sendTxtMessage(final String username, String message, EaseUserInfo user){
        // Empty text or a missing user drops the message without sending or logging.
        if(TextUtils.isEmpty(message)||user==null)
            return;
        if(!AppUtils.isOnLineNetwork()) {
            // When AppUtils reports no online network, the content gets a "t" prefix, so "hello"
            // is sent as "thello".
            message = "t" + message;
        }
        final EMMessage msg = EMMessage.createTxtSendMessage(message, username);
        // This overload writes messageType, userInfo and type attributes instead of mainType and
        // subType, and it skips sendWithAttributes.
        msg.setAttribute("messageType", "1");
        msg.setAttribute("userInfo", EaseUserUtils.getUserInfoObject(user));
        msg.setAttribute("type","100");
        msg.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                Logger.d("room message2 ="+msg.getStringAttribute("user",""));
                Logger.d("发送透传消息 --- "+String.valueOf(msg));
            }

            @Override
            public void onError(int i, String s) {
                Logger.d("room message2 ="+msg.getStringAttribute("user",""));
                Logger.d("发送透传消息 --- " + i+"----"+s);
            }

            @Override
            public void onProgress(int i, String s) {
            }
        });
        EMClient.getInstance().chatManager().sendMessage(msg);
    }

    /**
     * 发送视频消息
     * @param username
     * @param videoPath
     * @param thumbPath
     * @param videoLength
     * @param mainType
     * @param subType
     * @param user
     * @param data
     */
    public void sendVideoMessage(String username, String videoPath, String thumbPath, int videoLength, int mainType, int subType, Object user, Map<String ,Object> data) {
        // The thumbnail path and length are passed to the library as given. Like the other senders
        // without a callback, delivery results are not reported.
        EMMessage message = EMMessage.createVideoSendMessage(videoPath, thumbPath, videoLength, username);
        sendWithAttributes(message,mainType,subType,user,data,null);
    }

    /**
     * 发送语音消息
     * @param username
     * @param type
     * @param recorderPath
     * @param length
     * @param mainType
     * @param subType
     * @param user
     * @param data
     * @param callBack
     */
    public void sendVoiceMessage(String username, EMMessage.ChatType type, String recorderPath, int length, int mainType, int subType, Object user, Map<String ,Object> data, EMCallBack callBack) {
        // The recorder path and length go straight to createVoiceSendMessage. The chat type is
        // then set before the common attribute step.
        EMMessage message = EMMessage.createVoiceSendMessage(recorderPath, length, username);
        message.setChatType(type);
        sendWithAttributes(message,mainType,subType,user,data,callBack);
    }

}
