/*
 * Pairs a Title with a Content string, both read-only through getters.
 */
package com.evriza.mcall2.entity.bean;

public class InvitationWelFareBean {
    private String Title;
    private String Content;

    public String getTitle() {
        return Title;
    }

    public String getContent() {
        return Content;
    }
}
