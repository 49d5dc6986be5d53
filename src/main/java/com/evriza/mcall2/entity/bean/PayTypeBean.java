package com.evriza.mcall2.entity.bean;

/** A pay channel offered on the recharge/VIP screens: type is its name (e.g. "WeiChatPay"), payType its id, payId the price id, payForType 1001 recharge / 1002 VIP. */
public class PayTypeBean {
    private String type;
    public String payType;
    public String payId;
    private int payForType;
    private boolean enable;
    private boolean select;

    public PayTypeBean() {
    }

    public PayTypeBean(String type, String payType, String payId, int payForType) {
        this.type = type;
        this.payType = payType;
        this.payId = payId;
        this.payForType = payForType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPayForType() {
        return payForType;
    }

    public void setPayForType(int payForType) {
        this.payForType = payForType;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
