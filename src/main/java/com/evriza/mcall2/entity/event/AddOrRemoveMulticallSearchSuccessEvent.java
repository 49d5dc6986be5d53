package com.evriza.mcall2.entity.event;

/** A multi-call search result was added to or removed from the selection. */
public class AddOrRemoveMulticallSearchSuccessEvent {
}
