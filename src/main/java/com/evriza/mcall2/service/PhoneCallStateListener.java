package com.evriza.mcall2.service;

import android.telephony.PhoneStateListener;

import com.evriza.mcall2.entity.event.PhoneStateEvent;

import org.greenrobot.eventbus.EventBus;

/** Posts every change of the phone's call state as a {@link PhoneStateEvent}. */
public class PhoneCallStateListener extends PhoneStateListener {

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        super.onCallStateChanged(state, phoneNumber);
        EventBus.getDefault().post(new PhoneStateEvent(state));
    }
}
