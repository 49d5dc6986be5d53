package com.evriza.mcall2.entity.event;

/** Selects a page of the recommend tab. */
public class SetRecommendIndexEvent {
    public int index;

    public SetRecommendIndexEvent(int index) {
        this.index = index;
    }
}
