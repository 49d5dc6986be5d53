/*
 * A read-only snapshot of the user's balances, activity counts, avatar URL, role, live type, VIP
 * value, levels and phone-binding flag. Its field types line up with User setters such as setMoney
 * for TotalCanUseCash, setIntegral for CanUseScore, setFansCount for FansCount and setIsMobile for
 * IsMobileOk. A caller can copy these into User field by field. No setter or constructor writes
 * these fields, so any value not filled reflectively stays 0, false or null.
 */
package com.evriza.mcall2.entity.bean;

public class UserData {
    private double TotalCanUseCash;
    /**
     * An int here, while User stores the points balance as a double.
     */
    private int CanUseScore;
    private int CallStatus;
    private int DynamicCount;
    private int RewardCount;
    private int MusicRewardCount;
    private int ArticleCount;
    private int FansCount;
    private int AttentionCount;
    private int VisitorCount;
    private String DataUrl;
    private int RoleID;
    private int LiveType;
    private int IsVIP;
    private int UserCharmLevel;
    private int UserWealthLevel;
    private boolean IsMobileOk;

    public double getTotalCanUseCash() {
        return TotalCanUseCash;
    }

    public int getCanUseScore() {
        return CanUseScore;
    }

    public int getCallStatus() {
        return CallStatus;
    }

    public int getDynamicCount() {
        return DynamicCount;
    }

    public int getRewardCount() {
        return RewardCount;
    }

    public int getMusicRewardCount() {
        return MusicRewardCount;
    }

    public int getArticleCount() {
        return ArticleCount;
    }

    public int getFansCount() {
        return FansCount;
    }

    public int getAttentionCount() {
        return AttentionCount;
    }

    public int getVisitorCount() {
        return VisitorCount;
    }

    public String getDataUrl() {
        return DataUrl;
    }

    public int getRoleID() {
        return RoleID;
    }

    public int getLiveType() {
        return LiveType;
    }

    public int getIsVIP() {
        return IsVIP;
    }

    public int getUserCharmLevel() {
        return UserCharmLevel;
    }

    public int getUserWealthLevel() {
        return UserWealthLevel;
    }

    /**
     * A boolean read through a get-prefixed accessor; User.setIsMobile turns it into 1 or 0.
     */
    public boolean getIsMobileOk() {
        return IsMobileOk;
    }
}
