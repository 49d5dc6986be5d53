package com.hyphenate.easeui.domain;

/** A shared box opening ("data" attribute of a 400/10 message). */
public class EaseOpenBoxInfo {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
