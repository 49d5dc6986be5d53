package com.hyphenate.easeui.domain;

/** A shared post, offer or voice offer ("data" attribute of a 400/7-9 message): its id and share type. */
public class EaseCommentInfo {
    private String index;
    private int type;

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    /** 7 voice show, 8 offer, 9 voice offer. */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
