package com.dradenix.mjweather.assshop.event;

/**
 * Posted when the avatar switch is turned in the settings; a kind of AvatarChangeEvent, so the weather page shows or hides its avatar.
 */
public class AvatarSwitchEvent extends AvatarChangeEvent {
}
