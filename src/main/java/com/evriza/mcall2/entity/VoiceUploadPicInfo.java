package com.evriza.mcall2.entity;

/** A cell of the publish screen's picture grid: a picked picture, or the "add" placeholder. */
public class VoiceUploadPicInfo {
    private String uri;
    private boolean add;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }
}
