/*
 * Collects an invite code, three figures kept as strings, and two lists typed InvitationPollBean
 * and InvitationWelFareBean, each exposed by a getter returning the field as stored.
 */
package com.evriza.mcall2.entity.bean;

import java.util.List;

public class InvitationBean {
    private String InviteCode;
    /**
     * The count and cash values are strings, so any arithmetic needs parsing first.
     */
    private String SpreadUserCount;
    private String GetCanUseCash;
    private String SpreadIncome;
    private List<InvitationPollBean> FlowData;
    private List<InvitationWelFareBean> InviteConfig;

    public String getInviteCode() {
        return InviteCode;
    }

    public String getSpreadUserCount() {
        return SpreadUserCount;
    }

    public String getGetCanUseCash() {
        return GetCanUseCash;
    }

    public String getSpreadIncome() {
        return SpreadIncome;
    }

    public List<InvitationPollBean> getFlowData() {
        return FlowData;
    }

    public List<InvitationWelFareBean> getInviteConfig() {
        return InviteConfig;
    }
}
