package com.dradenix.mjweather.assshop.event;

/**
 * Posted by the assistant settings after the avatar switch is turned.
 */
public class AvatarRefreshEvent {
}
