package com.evriza.mcall2.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evriza.mcall2.MCallApplication;
import com.evriza.mcall2.dao.bean.ImageData;
import com.google.gson.Gson;

/**
 * Start-up data kept on the device between runs: the welcome (splash) image and the pop-up ad.
 * LoadDataService refreshes them from the server; the screens read the stored copy.
 */
public class LocalDataManager {
    private static final String PREFS = "mcall_local_data";
    private static final String KEY_WELCOME = "welcome_image";
    private static final String KEY_POPUP_ADS = "popupads_image";
    private static LocalDataManager instance;

    public static synchronized LocalDataManager getInstance() {
        if (instance == null) {
            instance = new LocalDataManager();
        }
        return instance;
    }

    /** The stored welcome image, or null when none was saved. */
    public ImageData getWelcomeImage() {
        return read(KEY_WELCOME);
    }

    /** null clears the stored image. */
    public void saveWelcomeImage(ImageData data) {
        write(KEY_WELCOME, data);
    }

    /** The stored pop-up ad, or null when none was saved. */
    public ImageData getPopupadsImage() {
        return read(KEY_POPUP_ADS);
    }

    /** null clears the stored ad. */
    public void savePopupadsImage(ImageData data) {
        write(KEY_POPUP_ADS, data);
    }

    private SharedPreferences prefs() {
        Context context = MCallApplication.getInstance().getContext();
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private ImageData read(String key) {
        String json = prefs().getString(key, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, ImageData.class);
        } catch (Exception e) {
            return null;
        }
    }

    private void write(String key, ImageData data) {
        prefs().edit().putString(key, data == null ? "" : new Gson().toJson(data)).apply();
    }
}
