package com.evriza.mcall2.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evriza.mcall2.entity.event.HeadsetEvent;

import org.greenrobot.eventbus.EventBus;

/** Posts a {@link HeadsetEvent} when a wired headset is plugged in (state 1) or out. */
public class HeadsetPlugReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            EventBus.getDefault().post(new HeadsetEvent(intent.getIntExtra("state", 0) == 1));
        }
    }
}
