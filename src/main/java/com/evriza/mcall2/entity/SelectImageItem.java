/*
 * Pairs an image path, fixed at construction, with a mutable selected flag that starts false.
 */
package com.evriza.mcall2.entity;

import java.io.Serializable;

public class SelectImageItem implements Serializable {
    private String path;
    private boolean selected;

    public SelectImageItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
