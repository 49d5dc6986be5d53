/*
 * Pairs a GiftListBean list with rule entries, reusing the RuleBean type nested in
 * LuckyTreasureBean.
 */
package com.evriza.mcall2.entity.bean;

import com.evriza.mcall2.entity.bean.LuckyTreasureBean.RuleBean;

import java.util.List;

public class LiveRoomGift {
    private List<GiftListBean> OnlyOneData;
    private List<RuleBean> Rule;

    public List<GiftListBean> getOnlyOneData() {
        return OnlyOneData;
    }

    public List<RuleBean> getRule() {
        return Rule;
    }
}
