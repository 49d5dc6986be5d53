package com.evriza.mcall2.entity;

import java.util.List;

/** A media folder of the picture picker. */
public class Folder {
    public String name;
    private List<MediaBean> medias;

    public Folder(String name, List<MediaBean> medias) {
        this.name = name;
        this.medias = medias;
    }

    public List<MediaBean> getMedias() {
        return medias;
    }
}
