/*
 * Serializable holder for share content: title and first content are URL-decoded whenever read,
 * while icon and link come back exactly as stored.
 */
package com.evriza.mcall2.entity;

import com.evriza.mcall2.util.AppUtils;

import java.io.Serializable;

public class BaseShareInfo implements Serializable {
    /**
     * Protected so subclasses can assign these directly; the setters store values as given, with
     * no encoding.
     */
    protected String Title;
    protected String FirstContent;
    protected String Icon;
    protected String Link;

    public String getFirstContent() {
        return AppUtils.URLDecode(FirstContent);
    }

    public String getIcon() {
        return Icon;
    }

    public String getLink() {
        return Link;
    }

    public String getTitle() {
        return AppUtils.URLDecode(Title);
    }

    public void setFirstContent(String firstContent) {
        FirstContent = firstContent;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public void setLink(String link) {
        Link = link;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
