/*
 * Lists a user's media entries, each with a file type, image URL, media cover, special type,
 * verification status and selected flag.
 */
package com.evriza.mcall2.entity.bean;

import java.util.List;

public class UserPhoto {
    private List<OnlyOneDataBean> OnlyOneData;

    /**
     * Entries are read-only: every field has a getter and none has a setter, IsSelected included,
     * so selection cannot be marked on this object.
     */
    public static class OnlyOneDataBean {
        private int FileType;
        private String ImageUrl;
        private String MediaCover;
        private int SpecialType;
        private int VerifyStatus;
        private int IsSelected;

        public int getFileType() {
            return FileType;
        }

        public String getImageUrl() {
            return ImageUrl;
        }

        public String getMediaCover() {
            return MediaCover;
        }

        public int getSpecialType() {
            return SpecialType;
        }

        public int getVerifyStatus() {
            return VerifyStatus;
        }

        public int getIsSelected() {
            return IsSelected;
        }
    }
}
