package com.evriza.mcall2.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Charm and wealth level tables from GetLevelList, kept by level number for drawing level tags.
 */
public class LevelListUtils {

    /** One row of a level table as the server sends it. */
    public static class LevelInfo {
        public int Level;
        public String Icon;
        public String BgColor;
    }

    private static final Map<Integer, LevelInfo> charmMap = new HashMap<>();
    private static final Map<Integer, LevelInfo> wealthMap = new HashMap<>();

    /** Accepts the table as a JSON array string or as a parsed list. */
    public static void list2CharmListMap(Object list) {
        fill(charmMap, list);
    }

    public static void list2WealthListMap(Object list) {
        fill(wealthMap, list);
    }

    public static LevelInfo getCharmLevel(int level) {
        return charmMap.get(level);
    }

    public static LevelInfo getWealthLevel(int level) {
        return wealthMap.get(level);
    }

    /**
     * Fills a wealth tag: level number, icon and background colour of that level. Levels below 1
     * (a hidden level is -1) hide the tag.
     */
    public static void showWealthById(Context context, int level, RelativeLayout tag, TextView levelText, ImageView icon) {
        if (level <= 0) {
            tag.setVisibility(View.GONE);
            return;
        }
        tag.setVisibility(View.VISIBLE);
        levelText.setText(String.valueOf(level));
        LevelInfo info = wealthMap.get(level);
        if (info == null) return;
        if (!TextUtils.isEmpty(info.Icon)) {
            ImageLoader.getInstance().loadImage(context, icon, info.Icon);
        }
        if (!TextUtils.isEmpty(info.BgColor)) {
            try {
                GradientDrawable bg = new GradientDrawable();
                bg.setColor(Color.parseColor(info.BgColor));
                bg.setCornerRadius(ScreenUtils.dip2px(context, 8));
                tag.setBackground(bg);
            } catch (IllegalArgumentException ignored) {
                // not a colour; keep the layout's background
            }
        }
    }

    private static void fill(Map<Integer, LevelInfo> map, Object list) {
        if (list == null) return;
        Gson gson = new Gson();
        String json = list instanceof String ? (String) list : gson.toJson(list);
        List<LevelInfo> levels;
        try {
            levels = gson.fromJson(json, new TypeToken<List<LevelInfo>>() {}.getType());
        } catch (RuntimeException e) {
            return;
        }
        if (levels == null) return;
        map.clear();
        for (LevelInfo info : levels) {
            if (info != null) map.put(info.Level, info);
        }
    }
}
