package com.garvenia.area.event;

import com.dradenix.PermissionManager;

/** The result of the splash's agreement and permission flow, handed to the activity that hosts it. */
public class PermissionEvent {
    public final boolean isGranted;
    public final PermissionManager.PermissionStatus permissions;

    public PermissionEvent(boolean isGranted, PermissionManager.PermissionStatus permissions) {
        this.isGranted = isGranted;
        this.permissions = permissions;
    }
}
