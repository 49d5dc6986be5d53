/*
 * A Serializable share payload with capitalised field names. Most fields have getter/setter pairs,
 * but PageID and FromPageId can only be set.
 */
package com.evriza.mcall2.entity;

import java.io.Serializable;

/** What the share dialog shares: title, texts, image, link, the owner and the page it came from. */
public class ShareInfo implements Serializable {
    private String UserID;
    private String Title;
    private String Content;
    /**
     * FriendShareContent is a separate text from Content, so a caller can give one target
     * different wording.
     */
    private String FriendShareContent;
    private String ImageURL;
    private String DetailURL;
    /**
     * Time is a long; an unset value reads as 0.
     */
    private long Time;
    private int PageID;
    private int FromPageId;

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String UserID) {
        this.UserID = UserID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getFriendShareContent() {
        return FriendShareContent;
    }

    public void setFriendShareContent(String FriendShareContent) {
        this.FriendShareContent = FriendShareContent;
    }

    public String getImageURL() {
        return ImageURL;
    }

    public void setImageURL(String ImageURL) {
        this.ImageURL = ImageURL;
    }

    public String getDetailURL() {
        return DetailURL;
    }

    public void setDetailURL(String DetailURL) {
        this.DetailURL = DetailURL;
    }

    public long getTime() {
        return Time;
    }

    public void setTime(long Time) {
        this.Time = Time;
    }

    /**
     * No getter exists for PageID or FromPageId, so these two values are only written into the
     * object.
     */
    public void setPageID(int PageID) {
        this.PageID = PageID;
    }

    public void setFromPageId(int FromPageId) {
        this.FromPageId = FromPageId;
    }
}
