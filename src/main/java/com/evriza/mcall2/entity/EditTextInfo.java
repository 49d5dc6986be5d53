/*
 * A mutable holder with getter/setter pairs for every field. It is Serializable, so it can be put
 * into an Intent or Bundle and read back on the edit screen.
 */
package com.evriza.mcall2.entity;

import java.io.Serializable;

/** What the text-edit screen edits: title, current value, hint, length limits and input type. */
public class EditTextInfo implements Serializable {
    private String title;
    private String txtValue;
    private String hintValue;
    /**
     * txtType is an int code for the input type; its values are interpreted by the edit screen,
     * not here.
     */
    private int txtType;
    /**
     * Nothing in the class enforces minLength <= maxLength. An unset limit stays 0, so a caller
     * that forgets maxLength passes a limit of 0.
     */
    private int minLength;
    private int maxLength;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTxtValue() {
        return txtValue;
    }

    public void setTxtValue(String txtValue) {
        this.txtValue = txtValue;
    }

    public String getHintValue() {
        return hintValue;
    }

    public void setHintValue(String hintValue) {
        this.hintValue = hintValue;
    }

    public int getTxtType() {
        return txtType;
    }

    public void setTxtType(int txtType) {
        this.txtType = txtType;
    }

    public int getMinLength() {
        return minLength;
    }

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }
}
