/*
 * A tagged holder: type says which of the two payloads applies. Nothing links type to the payload
 * that is set, so a reader should branch on type before calling the matching getter.
 */
package com.evriza.mcall2.entity;

/** One entry of the push banner: type 1 is a call invitation, 2 a gift. */
public class PushBean {
    private int type;
    /**
     * The payload that does not match type is normally left null.
     */
    private PushCallBean pushCallBean;
    private PushGiftBean pushGiftBean;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public PushCallBean getPushCallBean() {
        return pushCallBean;
    }

    public void setPushCallBean(PushCallBean pushCallBean) {
        this.pushCallBean = pushCallBean;
    }

    public PushGiftBean getPushGiftBean() {
        return pushGiftBean;
    }

    public void setPushGiftBean(PushGiftBean pushGiftBean) {
        this.pushGiftBean = pushGiftBean;
    }
}
