/*
 * Immutable: the icon id, title and description are set once in the constructor and only read
 * afterwards.
 */
package com.evriza.mcall2.entity;

/** A VIP privilege shown on the VIP page. */
public class VipPermisson {
    private int iconId;
    private String title;
    private String describe;

    public VipPermisson(int iconId, String title, String describe) {
        this.iconId = iconId;
        this.title = title;
        this.describe = describe;
    }

    public int getIconId() {
        return iconId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }
}
