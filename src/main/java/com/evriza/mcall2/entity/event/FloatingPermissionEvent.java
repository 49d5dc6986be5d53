package com.evriza.mcall2.entity.event;

/** Result of the overlay permission check for a float window type (100 music, 200 live room, 300 net call). */
public class FloatingPermissionEvent {
    public boolean isFloatingPermission;
    public int floating_type;

    public FloatingPermissionEvent(boolean isFloatingPermission, int floating_type) {
        this.isFloatingPermission = isFloatingPermission;
        this.floating_type = floating_type;
    }
}
