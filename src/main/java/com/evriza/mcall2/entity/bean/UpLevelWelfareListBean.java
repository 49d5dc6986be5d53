/*
 * One level-up welfare row: an amount message and a reward message, both read-only text.
 */
package com.evriza.mcall2.entity.bean;

public class UpLevelWelfareListBean {
    private String AmountMsg;
    private String RewardMsg;

    public String getAmountMsg() {
        return AmountMsg;
    }

    public String getRewardMsg() {
        return RewardMsg;
    }
}
