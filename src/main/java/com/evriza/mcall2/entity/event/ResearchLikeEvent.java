package com.evriza.mcall2.entity.event;

/** The liked-tag search is on (true) or off. */
public class ResearchLikeEvent {
    public boolean isLike;

    public ResearchLikeEvent(boolean isLike) {
        this.isLike = isLike;
    }
}
