package com.hyphenate.easeui.utils;

import android.text.TextUtils;

import com.hyphenate.easeui.domain.EaseUser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The chat contacts known on this device (the signed-in user and chat partners), by chat id, for
 * showing their avatars and nicknames in chats.
 */
public class HXUserUtils {

    private static final Map<String, EaseUser> USERS = new ConcurrentHashMap<>();

    /** Adds or replaces the user under its chat id; users without an id are ignored. */
    public static void addUser(EaseUser user) {
        if (user == null || TextUtils.isEmpty(user.getUsername())) return;
        USERS.put(user.getUsername(), user);
    }

    public static EaseUser getUser(String username) {
        return username == null ? null : USERS.get(username);
    }
}
