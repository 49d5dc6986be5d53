/*
 * Each start command sends two GetBannerInfo requests, one per slot. Each reply stores the slot's
 * first banner through LocalDataManager, or null when the list is empty. pending counts replies
 * still outstanding across all starts, and the service stops itself once it drops to zero.
 */
package com.evriza.mcall2.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.dao.LocalDataManager;
import com.evriza.mcall2.dao.bean.ImageData;
import com.evriza.mcall2.entity.bean.BannerBean;
import com.evriza.mcall2.entity.bean.NewBanner;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Refreshes the start-up data kept on the device: the splash banner slot (3028) becomes the
 * welcome image shown at the next start, the pop-up slot (3030) the ad MainActivity shows. Stops
 * itself when both answers (or errors) are in.
 */
public class LoadDataService extends Service {

    /**
     * Raised by 2 per start command and lowered once per reply or error.
     */
    private int pending;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Raised before the requests go out, so the count covers both replies of this start.
        pending += 2;
        load("3028", startId, false);
        load("3030", startId, true);
        // Not sticky: a killed service is not restarted, and the refresh waits for the next start.
        return START_NOT_STICKY;
    }

    private void load(String slot, int startId, boolean popup) {
        Map<String, String> map = new HashMap<>();
        map.put(RequestKeys.METHOD, "GetBannerInfo");
        map.put("AutoID", slot);
        ApiClient.getInstance().getBannerInfo(map, new ResultObserver(false) {
            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                // A failed status or other data leaves the stored image as it was, while an empty
                // list stores null and so clears it.
                if (response.isReturnStatus() && response.getData() instanceof NewBanner) {
                    List<BannerBean> banners = ((NewBanner) response.getData()).getOnlyOneData();
                    BannerBean b = banners == null || banners.isEmpty() ? null : banners.get(0);
                    ImageData image = b == null ? null : new ImageData(b.getImg(), b.getAndroidUrl(), b.getBannerName());
                    if (popup) {
                        LocalDataManager.getInstance().savePopupadsImage(image);
                    } else {
                        LocalDataManager.getInstance().saveWelcomeImage(image);
                    }
                }
                done(startId);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                done(startId);
            }
        });
    }

    private void done(int startId) {
        if (--pending == 0) {
            // stopSelf(startId) stops the service only when startId is the most recent start it
            // received.
            stopSelf(startId);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
