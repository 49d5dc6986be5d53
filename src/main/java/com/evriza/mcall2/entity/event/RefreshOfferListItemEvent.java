/*
 * Pairs a changed offer row with its list index, so a receiver can replace just that row instead
 * of reloading the list.
 */
package com.evriza.mcall2.entity.event;

import com.evriza.mcall2.entity.bean.OfferListBean;

/** One offer row changed. */
public class RefreshOfferListItemEvent {
    public int listPosition;
    public OfferListBean.OnlyOneDataBean.RewardListBean item;

    public RefreshOfferListItemEvent(int listPosition, OfferListBean.OnlyOneDataBean.RewardListBean item) {
        this.listPosition = listPosition;
        this.item = item;
    }
}
