package com.dradenix.mjweather.assshop.event;

/**
 * Posted when an avatar is used or deleted, and by the weather page's AvatarView once it has drawn the avatar.
 */
public class AvatarChangedEvent {
}
