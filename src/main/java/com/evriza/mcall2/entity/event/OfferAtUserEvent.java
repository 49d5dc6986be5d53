package com.evriza.mcall2.entity.event;

import com.evriza.mcall2.entity.OfferAtUserInfo;

/** A user was chosen to @ in an offer. */
public class OfferAtUserEvent {
    public OfferAtUserInfo atUserInfo;

    public OfferAtUserEvent(OfferAtUserInfo atUserInfo) {
        this.atUserInfo = atUserInfo;
    }
}
