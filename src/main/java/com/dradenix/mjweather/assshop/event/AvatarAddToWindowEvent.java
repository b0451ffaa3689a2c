package com.dradenix.mjweather.assshop.event;

/**
 * The avatar was added to the weather page's window: its novice guide may show.
 */
public class AvatarAddToWindowEvent {
}
