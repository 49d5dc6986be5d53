package com.evriza.mcall2.entity.event;

/** Lifecycle step of the current activity: 1001 created, 1002 started, 1003 resumed, 1004 paused, 1005 stopped, 1006 destroyed. */
public class CurrentActivityLifeCycle {
    public int lifeCycle;

    public CurrentActivityLifeCycle(int lifeCycle) {
        this.lifeCycle = lifeCycle;
    }
}
