package com.dradenix.mjweather.assshop.event;

/**
 * The avatar to show on the weather page changed (a suit used, the avatar switch turned); the weather page redraws its avatar.
 */
public class AvatarChangeEvent {
}
