package com.evriza.mcall2.entity;

import java.io.Serializable;

/** A picture or video of the picker and the previews; mediaType 1 is a picture, isSelected is 1 when picked. */
public class MediaBean implements Serializable {
    public String path;
    public String name;
    public String thumbnails;
    public int mediaType;
    public int isSelected;
}
