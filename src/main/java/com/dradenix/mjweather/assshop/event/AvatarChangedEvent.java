package com.dradenix.mjweather.assshop.event;

/**
 * Posted when an avatar is used or deleted; a kind of AvatarChangeEvent, so the weather page's avatarChangeEvent receives it.
 */
public class AvatarChangedEvent extends AvatarChangeEvent {
}
