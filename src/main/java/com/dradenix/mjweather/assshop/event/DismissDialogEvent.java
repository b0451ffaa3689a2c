package com.dradenix.mjweather.assshop.event;

/**
 * Asks the weather page to close the avatar suit dialog.
 */
public class DismissDialogEvent {
}
