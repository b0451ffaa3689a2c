/*
 * Holds the tick callback interface that RepeatTimer calls.
 */
package com.dradenix.mjliewview.timer;

public class TimerCallbacks {
    public interface TickListener {
        void onTick();
    }
}
