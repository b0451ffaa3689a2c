package com.dradenix.statistics;

/**
 * A receiver of events; EventDispatchTask creates one per event through its no-argument constructor.
 */
public interface EventHandler {
    void onEvent(EventEntity event);
}
