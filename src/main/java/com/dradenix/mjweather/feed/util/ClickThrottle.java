package com.dradenix.mjweather.feed.util;

public class ClickThrottle {

    /**
     * Static and shared, so one allowed click throttles every caller for the window.
     */
    private static long lastTime = 0;

    public static boolean allowClick() {
        return allowClickAfter(500);
    }

    /**
     * Returns true and records the current time if more than {@code time} ms
     * have passed since the last allowed click.
     */
    public static boolean allowClickAfter(long time) {
        if (Math.abs(System.currentTimeMillis() - lastTime) > time) {
            lastTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }
}
