// Stand-in for the EaseUI chat kit utilities as the app uses them: message digests, dp to px, storage check and
// the analytics event helper (sent to the served Umeng analytics SDK).
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.os.Environment;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.umeng.analytics.MobclickAgent;

public class EaseCommonUtils {

    /** The text shown for a message in lists and notifications. */
    public static String getMessageDigest(EMMessage message, Context context) {
        switch (message.getType()) {
            case TXT:
                return message.getBody() instanceof EMTextMessageBody ? ((EMTextMessageBody) message.getBody()).getMessage() : "";
            case IMAGE:
                return "[图片]";
            case VOICE:
                return "[语音]";
            case VIDEO:
                return "[视频]";
            case LOCATION:
                return "[位置]";
            case FILE:
                return "[文件]";
            default:
                return "";
        }
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isSdcardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static void mobclickAgent(Context context, String eventId) {
        mobclickAgent(context, eventId, null);
    }

    /** Records an analytics event with an optional label; analytics faults never reach the chat. */
    public static void mobclickAgent(Context context, String eventId, String label) {
        if (context == null) return;
        try {
            if (label == null) MobclickAgent.onEvent(context, eventId);
            else MobclickAgent.onEvent(context, eventId, label);
        } catch (RuntimeException e) {
            android.util.Log.w("EaseCommonUtils", "analytics: " + e);
        }
    }
}
