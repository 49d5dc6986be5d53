// Stand-in for the Xiaomi push SDK (not served): the app's push receiver base. onReceive dispatches the message
// or command result the stand-in's MiPushClient hands over to the matching callback (no-ops by default).
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * Routes a payload by type: a command result reaches onCommandResult, after
 * onReceiveRegisterResult for register; a message goes by kind, with an unknown or missing kind
 * reaching onReceiveMessage. Each callback is empty until overridden.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    static final String EXTRA_KIND = "mipush_kind";
    static final String EXTRA_PAYLOAD = "mipush_payload";
    static final String KIND_PASS_THROUGH = "pass_through";
    static final String KIND_ARRIVED = "arrived";
    static final String KIND_CLICKED = "clicked";

    @Override
    public void onReceive(Context context, Intent intent) {
        Serializable payload = intent.getSerializableExtra(EXTRA_PAYLOAD);
        String kind = intent.getStringExtra(EXTRA_KIND);
        if (payload instanceof MiPushCommandMessage) {
            MiPushCommandMessage command = (MiPushCommandMessage) payload;
            if (MiPushClient.COMMAND_REGISTER.equals(command.getCommand())) onReceiveRegisterResult(context, command);
            onCommandResult(context, command);
        } else if (payload instanceof MiPushMessage) {
            MiPushMessage message = (MiPushMessage) payload;
            if (KIND_PASS_THROUGH.equals(kind)) onReceivePassThroughMessage(context, message);
            else if (KIND_ARRIVED.equals(kind)) onNotificationMessageArrived(context, message);
            else if (KIND_CLICKED.equals(kind)) onNotificationMessageClicked(context, message);
            else onReceiveMessage(context, message);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onReceiveMessage(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }
}
