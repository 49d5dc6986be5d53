package com.evriza.mcall2.entity.event;

import com.evriza.mcall2.entity.MediaBean;

/** A previewed photo was selected (true) or unselected. */
public class SelectPhotoEvent {
    public boolean isSelected;
    public MediaBean mediaBean;

    public SelectPhotoEvent(boolean isSelected, MediaBean mediaBean) {
        this.isSelected = isSelected;
        this.mediaBean = mediaBean;
    }
}
