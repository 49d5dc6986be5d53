package com.hyphenate.easeui.domain;

/** A mount (horse) given in a single chat ("data" attribute of a 400/6 message). */
public class EaseHorseInfo {
    private String img;
    private String price;
    private String name;

    public String getImg() {
        return img;
    }

    public String getPrice() {
        return price;
    }

    public String getName() {
        return name;
    }
}
