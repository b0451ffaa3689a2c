/*
 * Generic base for bus events, carrying one public, mutable Event payload.
 */
package com.dradenix.bus.event;

public class EventHolder<T extends Event> {
    public T event;

    public EventHolder(T event) {
        this.event = event;
    }
}
