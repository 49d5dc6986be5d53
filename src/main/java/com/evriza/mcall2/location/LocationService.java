package com.evriza.mcall2.location;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/** One shared location client; screens register their listener, start, and stop when done. */
public class LocationService {
    private final LocationClient client;
    private LocationClientOption defaultOption;

    public LocationService(Context context) {
        client = new LocationClient(context.getApplicationContext());
    }

    public boolean registerListener(BDAbstractLocationListener listener) {
        if (listener == null) return false;
        client.registerLocationListener(listener);
        return true;
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        if (listener != null) client.unRegisterLocationListener(listener);
    }

    /** Ignored while locating, so a running request keeps its option. */
    public boolean setLocationOption(LocationClientOption option) {
        if (option == null || client.isStarted()) return false;
        client.setLocOption(option);
        return true;
    }

    /** One fix with an address (province and city), GPS allowed, Baidu coordinates. */
    public LocationClientOption getDefaultLocationClientOption() {
        if (defaultOption == null) {
            defaultOption = new LocationClientOption();
            defaultOption.setCoorType("bd09ll");
            defaultOption.setScanSpan(0);
            defaultOption.setIsNeedAddress(true);
            defaultOption.setOpenGps(true);
        }
        return defaultOption;
    }

    public synchronized void start() {
        if (!client.isStarted()) client.start();
    }

    public synchronized void stop() {
        if (client.isStarted()) client.stop();
    }
}
