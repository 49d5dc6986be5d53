package com.evriza.mcall2.dao.bean;

/** A stored start-up image: the picture, the page it opens and its title. */
public class ImageData {
    private String img;
    private String url;
    private String title;

    public ImageData(String img, String url, String title) {
        this.img = img;
        this.url = url;
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
