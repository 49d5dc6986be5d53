/*
 * Bundles the media list, the starting position and the edit and save switches for the preview.
 * The longer constructor also sets a selection limit and the current selection.
 */
package com.evriza.mcall2.entity.event;

import com.evriza.mcall2.entity.MediaBean;
import java.util.List;

/** Sticky input of the media preview screen. */
public class MediaPreViewEvent {
    public List<MediaBean> mediaBeanList;
    public int initPosition;
    public boolean isShowEditView;
    public boolean isShowSaveBtn;
    /**
     * Stays 0, and selectList null, when the four-argument constructor is used, so readers must
     * handle both defaults.
     */
    public int maxSelect;
    public List<MediaBean> selectList;

    public MediaPreViewEvent(List<MediaBean> mediaBeanList, int initPosition, boolean isShowEditView, boolean isShowSaveBtn) {
        // Stores the caller's list reference, so later changes to that list show through the
        // event.
        this.mediaBeanList = mediaBeanList;
        this.initPosition = initPosition;
        this.isShowEditView = isShowEditView;
        this.isShowSaveBtn = isShowSaveBtn;
    }

    public MediaPreViewEvent(List<MediaBean> mediaBeanList, int initPosition, boolean isShowEditView, boolean isShowSaveBtn, int maxSelect, List<MediaBean> selectList) {
        this.mediaBeanList = mediaBeanList;
        this.initPosition = initPosition;
        this.isShowEditView = isShowEditView;
        this.isShowSaveBtn = isShowSaveBtn;
        this.maxSelect = maxSelect;
        this.selectList = selectList;
    }
}
