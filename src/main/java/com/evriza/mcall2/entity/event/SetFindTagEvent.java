package com.evriza.mcall2.entity.event;

/** Selects a page of the find tab. */
public class SetFindTagEvent {
    public int tag;

    public SetFindTagEvent(int tag) {
        this.tag = tag;
    }
}
