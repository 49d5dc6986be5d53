package com.evriza.mcall2.entity.event;

/** Starts or stops the hall banner auto play. */
public class HallBannerAutoPlayEvent {
    public boolean isAutoPlay;

    public HallBannerAutoPlayEvent(boolean isAutoPlay) {
        this.isAutoPlay = isAutoPlay;
    }
}
