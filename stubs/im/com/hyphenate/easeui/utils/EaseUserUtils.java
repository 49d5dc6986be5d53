// Stand-in for the EaseUI chat kit's user helpers as the app uses them: beans to the JSON object or map that
// messages carry as attributes, and a new chat room for a two-person room.
package com.hyphenate.easeui.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class EaseUserUtils {

    public static JSONObject model2JSONObject(Object model) {
        try {
            return new JSONObject(new Gson().toJson(model));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static Map<String, Object> model2Map(Object model) {
        Map<String, Object> map = new Gson().fromJson(new Gson().toJson(model), new TypeToken<Map<String, Object>>() {
        }.getType());
        return map == null ? new HashMap<>() : map;
    }

    /** The legacy sender info ("userInfo" attribute) as a JSON object. */
    public static JSONObject getUserInfoObject(Object userInfo) {
        return model2JSONObject(userInfo);
    }

    /** Creates a chat room owned by the signed-in user and returns its id, or "" when that fails. */
    public static String createChatRoom() {
        try {
            return EMClient.getInstance().chatroomManager()
                    .createChatRoom(EMClient.getInstance().getCurrentUser(), "", "", 2, null).getId();
        } catch (HyphenateException e) {
            return "";
        }
    }
}
