package com.dradenix.base;

/**
 * Posted on the EventBus to make MJAdService start a new splash-ad request round.
 */
public class SplashAdUpdateEvent {
}
