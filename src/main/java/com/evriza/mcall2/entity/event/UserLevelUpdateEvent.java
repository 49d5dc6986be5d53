package com.evriza.mcall2.entity.event;

/** Level-up notice (IM command 500/5003, JSON): the new level id and 1 wealth / 2 charm level. */
public class UserLevelUpdateEvent {
    private String Levelid;
    private int UpgradelevelType;

    public String getLevelid() {
        return Levelid;
    }

    public int getUpgradelevelType() {
        return UpgradelevelType;
    }
}
