package com.dradenix.base;

/**
 * Posted on the EventBus by MJActivity when the app comes back after DELAY_TO_LAST_FOREGROUND
 * seconds or more in the background.
 */
public class BackgroundTimeoutEvent {
}
