// Stand-in for the Baidu location SDK (not served; the real one needs native libraries and the vendor's
// servers). start() reports one fix on the main thread, built from the settings (system properties)
// location.province and location.city (and location.latitude / location.longitude if set), or a fix of type
// TypeServerError when no place is set.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) return;
        started = true;
        requestLocation();
    }

    public void stop() {
        started = false;
    }

    /** Asks for a fix while started; 0 when one is on its way, 1 when the client is not started. */
    public int requestLocation() {
        if (!started) return 1;
        MAIN.post(() -> {
            if (!started) return;
            BDLocation fix = currentFix();
            for (BDAbstractLocationListener l : listeners) l.onReceiveLocation(fix);
        });
        return 0;
    }

    private static BDLocation currentFix() {
        BDLocation fix = new BDLocation();
        String province = System.getProperty("location.province", "");
        String city = System.getProperty("location.city", "");
        if (province.isEmpty() && city.isEmpty()) {
            fix.setLocType(BDLocation.TypeServerError);
            return fix;
        }
        fix.setLocType(BDLocation.TypeNetWorkLocation);
        fix.setPlace(province, city);
        try {
            fix.setLatitude(Double.parseDouble(System.getProperty("location.latitude", "0")));
            fix.setLongitude(Double.parseDouble(System.getProperty("location.longitude", "0")));
        } catch (NumberFormatException ignored) {
            // a malformed coordinate setting leaves 0
        }
        return fix;
    }
}
