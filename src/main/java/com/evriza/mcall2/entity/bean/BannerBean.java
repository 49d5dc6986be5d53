/*
 * Holds five string fields describing one banner, each exposed by a plain getter with no setter.
 */
package com.evriza.mcall2.entity.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so adding or removing a field changes the derived one and older
 * serialized copies no longer load.
 */
public class BannerBean implements Serializable {
    private String BannerName;
    private String Img;
    private String ImgX;
    private String AudioImg;
    private String AndroidUrl;

    public String getBannerName() {
        return BannerName;
    }

    public String getImg() {
        return Img;
    }

    public String getImgX() {
        return ImgX;
    }

    public String getAudioImg() {
        return AudioImg;
    }

    public String getAndroidUrl() {
        return AndroidUrl;
    }
}
