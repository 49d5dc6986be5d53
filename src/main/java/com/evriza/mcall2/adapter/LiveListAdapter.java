package com.evriza.mcall2.adapter;

import android.app.Activity;

/**
 * The live rooms of a live column: the same room card as the recommended rooms (cover, title,
 * host, audience while live, lock, trailer time otherwise).
 */
public class LiveListAdapter extends OppoLiveAdapter {

    public LiveListAdapter(Activity activity) {
        super(activity);
    }
}
