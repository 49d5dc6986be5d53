/*
 * Holds one Content string, exposed only through its getter.
 */
package com.evriza.mcall2.entity.bean;

public class InvitationPollBean {
    private String Content;

    public String getContent() {
        return Content;
    }
}
