/*
 * One level-up requirement: a title, an int State and a completion rate kept as text, all
 * read-only.
 */
package com.evriza.mcall2.entity.bean;

public class UpLevelRequireListBean {
    private String Title;
    private int State;
    private String CompleteRate;

    public String getTitle() {
        return Title;
    }

    public int getState() {
        return State;
    }

    public String getCompleteRate() {
        return CompleteRate;
    }
}
