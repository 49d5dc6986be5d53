package com.evriza.mcall2.entity.event;

/** Matching moves on to the next user (true) or stops (false). */
public class MatchingNextOneEvent {
    public boolean isNext;

    public MatchingNextOneEvent(boolean isNext) {
        this.isNext = isNext;
    }
}
