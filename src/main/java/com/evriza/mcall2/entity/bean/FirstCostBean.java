/*
 * Pairs a user id with a day string, and isShow tells whether that pair matches the logged-in user
 * and the string DisplayUtil.formatTime() gives now.
 */
package com.evriza.mcall2.entity.bean;

import android.text.TextUtils;

import com.evriza.mcall2.util.DisplayUtil;

public class FirstCostBean {
    private String userId;
    private String day;

    public FirstCostBean(String userId, String day) {
        this.userId = userId;
        this.day = day;
    }

    public String getDay() {
        return day;
    }

    public String getUserId() {
        return userId;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 记录属于当前用户且日期与 formatTime() 结果一致时返回 true
     */
    public boolean isShow() {
        // The isEmpty checks run first, so a null or empty field yields false without ever calling
        // equals on null.
        return !TextUtils.isEmpty(userId) && userId.equals(User.getInstance().getUserId())
                && !TextUtils.isEmpty(day) && day.equals(DisplayUtil.formatTime());
    }
}
