/*
 * Wraps a single int position in a mutable object.
 */
package com.dradenix.mjweather.feed.model;

public class FeedPosition {
    public int position;

    public FeedPosition(int position) {
        this.position = position;
    }

}
