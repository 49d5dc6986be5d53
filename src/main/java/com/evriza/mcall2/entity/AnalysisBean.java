/*
 * A write-only record: the class has setters and no getters, so nothing in it reads the values
 * back. Callers fill the fields one by one before the record is queued.
 */
package com.evriza.mcall2.entity;

/** One page-view/action record of the statistics queue (kept and uploaded as JSON). */
public class AnalysisBean {
    /**
     * A field that is never set keeps its Java default, null for the strings and 0 for the
     * numbers, so a missing pageId and a page id of 0 look the same.
     */
    private String account;
    private String targetId;
    private int pageId;
    private int fromPageId;
    /**
     * type and classify are plain int codes whose meanings are not defined here.
     */
    private int type;
    private long duration;
    private int classify;
    private int source;
    private String describe;
    private String extra;
    private long time;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public void setFromPageId(int fromPageId) {
        this.fromPageId = fromPageId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setClassify(int classify) {
        this.classify = classify;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
