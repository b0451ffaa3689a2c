/*
 * Drives repeated onTick callbacks. A java.util.Timer thread posts an empty Message to a Handler,
 * which calls the listener on the Handler's thread. start replaces any running Timer and stop
 * cancels it. Each start makes a new Timer because a cancelled Timer cannot be scheduled again.
 */
package com.dradenix.mjliewview.timer;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Calls the listener every 30 ms on the thread that created this timer.
 */
public class RepeatTimer {
    private TickHandler handler = null;
    private Timer timer;
    private final TimerCallbacks.TickListener listener;
    private long interval;

    public RepeatTimer(final TimerCallbacks.TickListener listener) {
        this.listener = listener;
        // A no-argument Handler binds to the Looper of the constructing thread, so that thread
        // must have one.
        handler = new TickHandler();
    }

    public void start() {
        cancelTimer();
        TickTask tasker = new TickTask();
        timer = new Timer();
        // The first tick comes after interval ms, then one every 30 ms with fixed delay.
        timer.schedule(tasker, interval, 30);
    }

    public void stop() {
       cancelTimer();
    }

    private void cancelTimer() {
        if (timer != null) {
            // Cancel stops future runs only; messages already queued on the Handler still reach
            // the listener.
            timer.cancel();
            timer = null;
        }
    }

    private class TickTask extends TimerTask {
        public void run() {
            Message message = new Message();
            handler.sendMessage(message);
        }
    }

    private class TickHandler extends Handler {
        @Override
        public void handleMessage(Message msgf) {
            super.handleMessage(msgf);
            listener.onTick();
        }
    }
}
