package com.evriza.mcall2.entity.event;

/** An offer was published; offer lists refresh. */
public class RefreshOfferListEvent {
}
