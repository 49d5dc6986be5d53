/*
 * A read-only result holding a per-minute amount, the current and next level, and three
 * requirement or welfare lists. With no setters, every field is filled by parsing or stays null.
 */
package com.evriza.mcall2.entity.bean;

import java.util.List;

public class AngleManageBean {
    /**
     * Amounts and levels are strings, so any arithmetic or comparison needs parsing first.
     */
    private String CallMinuteAmount;
    private String CurrentUserLevel;
    private String NextUserLevel;
    /**
     * Any list missing from the response stays null, not empty, so callers should check before
     * iterating.
     */
    private List<UpLevelRequireListBean> UpLevelRequireList;
    private List<KeepLevelRequireListBean> KeepLevelRequireList;
    private List<UpLevelWelfareListBean> UpLevelWelfareList;

    public String getCallMinuteAmount() {
        return CallMinuteAmount;
    }

    public String getCurrentUserLevel() {
        return CurrentUserLevel;
    }

    public String getNextUserLevel() {
        return NextUserLevel;
    }

    public List<UpLevelRequireListBean> getUpLevelRequireList() {
        return UpLevelRequireList;
    }

    public List<KeepLevelRequireListBean> getKeepLevelRequireList() {
        return KeepLevelRequireList;
    }

    public List<UpLevelWelfareListBean> getUpLevelWelfareList() {
        return UpLevelWelfareList;
    }
}
