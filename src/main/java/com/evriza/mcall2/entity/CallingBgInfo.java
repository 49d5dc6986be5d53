package com.evriza.mcall2.entity;

/** An in-call background from the legacy API (lower-case JSON names like its envelope); selected is client-side. */
public class CallingBgInfo {
    private int id;
    private String img;
    private String title;
    private String price;
    private int isbuy;
    private int isdefault;
    private boolean selected;

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public int getIsbuy() {
        return isbuy;
    }

    public int getIsdefault() {
        return isdefault;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
