/*
 * Reports feed availability, and isAvailable always returns true.
 */
package com.dradenix.mjweather.feed;

public class FeedToggle {

    public FeedToggle() {

    }

    public boolean isAvailable() {
        return true;
    }
}
