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
 * welcome image shown at the next start. Stops itself when the answer (or the error) is in.
 */
public class LoadDataService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Map<String, String> map = new HashMap<>();
        map.put(RequestKeys.METHOD, "GetBannerInfo");
        map.put("AutoID", "3028");
        ApiClient.getInstance().getBannerInfo(map, new ResultObserver(false) {
            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                if (response.isReturnStatus() && response.getData() instanceof NewBanner) {
                    List<BannerBean> banners = ((NewBanner) response.getData()).getOnlyOneData();
                    if (banners == null || banners.isEmpty()) {
                        LocalDataManager.getInstance().saveWelcomeImage(null);
                    } else {
                        BannerBean b = banners.get(0);
                        LocalDataManager.getInstance().saveWelcomeImage(new ImageData(b.getImg(), b.getAndroidUrl(), b.getBannerName()));
                    }
                }
                stopSelf(startId);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
