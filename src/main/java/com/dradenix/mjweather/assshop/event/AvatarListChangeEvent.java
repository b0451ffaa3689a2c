package com.dradenix.mjweather.assshop.event;

/**
 * Posted when avatars on the device were deleted.
 */
public class AvatarListChangeEvent {
}
