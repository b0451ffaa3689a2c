/*
 * Holds a start and an end int, readable only through getters.
 */
package com.dradenix.mjweather.assshop.voice;

public class ValuePair {
    private int start;
    private int end;

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
