/*
 * Three read-only binding flags that have no setters, so each stays false unless a parser fills
 * it. The class is Serializable.
 */
package com.evriza.mcall2.entity.bean;

import java.io.Serializable;

public class AccountStatus implements Serializable {
    private boolean IsBindingWeChat;
    private boolean IsBindingQQ;
    private boolean IsBindingPhone;

    public boolean isIsBindingWeChat() {
        return IsBindingWeChat;
    }

    public boolean isIsBindingQQ() {
        return IsBindingQQ;
    }

    public boolean isIsBindingPhone() {
        return IsBindingPhone;
    }
}
