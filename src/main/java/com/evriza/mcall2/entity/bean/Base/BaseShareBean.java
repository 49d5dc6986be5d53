/*
 * Serializable holder for share content: first text, icon, link, title and WechatContent. The
 * getters for first content, title and WechatContent URL-decode the stored value through AppUtils.
 * Icon and link come back as stored, and the setters keep values undecoded.
 */
package com.evriza.mcall2.entity.bean.Base;

import com.evriza.mcall2.util.AppUtils;

import java.io.Serializable;

public class BaseShareBean implements Serializable {
    protected  String FirstContent;
    protected  String  Icon;
    protected  String  Link;
    protected  String Title;
    /**
     * Private, unlike the other fields, so subclasses reach it only through its accessors.
     */
    private  String  WechatContent;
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

    public String getWechatContent() {
        return AppUtils.URLDecode(WechatContent);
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

    public void setWechatContent(String wechatContent) {
        WechatContent = wechatContent;
    }
}
