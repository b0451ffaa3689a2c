/*
 * Mutable chart point holding x and y coordinates plus an optional label, weight and description;
 * points are ordered by x alone.
 */
package com.dradenix.mjweather.shorttime.model;

public class ShortTimePoint implements Comparable {
    public float x;
    public float y;
    public String label;
    public float weight;
    public String description;

    public ShortTimePoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    @Override
    public int compareTo(Object o) {
        // The raw Comparable casts its argument, so comparing with any object that is not a
        // ShortTimePoint throws ClassCastException.
        return compareByX((ShortTimePoint) o);
    }

    public void setWeight(float weight){
        this.weight = weight;
    }

    public void setLabel(String label){
        this.label = label;
    }
    public void setDescription(String description){
        this.description = description;
    }
    /**
     * Orders by x; points compare equal only when their x values are equal; e.g. 2.7 vs 2.0
     * gives a positive result.
     */
    public int compareByX(ShortTimePoint other) {
        return Float.compare(x, other.x);
    }

    @Override
    public String toString() {
        // Only the coordinates are printed; label, weight and description are left out.
        return "x: " + getX() + " y: " + getY();
    }
}
