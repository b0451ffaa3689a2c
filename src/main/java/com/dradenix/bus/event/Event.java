/*
 * Marker interface with no methods; EventHolder accepts only implementers as payloads.
 */
package com.dradenix.bus.event;

public interface Event {
}
