/*
 * Mutable wrapper for a single string, held in value.
 */
package com.dradenix.mjliewview.model;

public class TextHolder {
    public String value;

    public TextHolder(String value) {
        this.value = value;
    }
}
