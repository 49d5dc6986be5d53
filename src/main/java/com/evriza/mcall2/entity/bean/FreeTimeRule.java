/*
 * Holds one Title and Content string pair, each returned by a plain getter.
 */
package com.evriza.mcall2.entity.bean;

public class FreeTimeRule {
    private String Title;
    private String Content;

    public String getTitle() {
        return Title;
    }

    public String getContent() {
        return Content;
    }
}
