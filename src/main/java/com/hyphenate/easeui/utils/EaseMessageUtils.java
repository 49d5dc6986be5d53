package com.hyphenate.easeui.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.HXUserInfo;

/**
 * Reads the app's sender info from chat messages.
 */
public class EaseMessageUtils {

    /**
     * The single-chat sender info the sender put in the message's "user" attribute, or null when
     * the attribute is missing or not valid JSON.
     */
    public static HXUserInfo getLastSingleChatMessageModel(EMMessage message) {
        if (message == null) return null;
        String json = message.getStringAttribute("user", "");
        if (TextUtils.isEmpty(json)) return null;
        try {
            return new Gson().fromJson(json, HXUserInfo.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
