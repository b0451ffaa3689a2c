package com.dradenix.mjweather.assshop.event;

/**
 * Posted by the assistant shop's settings after the avatar switch is turned.
 */
public class AvatarSettingChangeEvent {
}
