/*
 * Runs the subclass's run at most once per object via start. finish invokes the stored callback
 * and marks completion, and any later start only invokes the callback again. A start between the
 * first run and finish does nothing except replace the callback.
 */
package com.dradenix.ptr;

public abstract class OnceRunnable implements Runnable {

    private byte state = 0x00;
    private Runnable callback;

    /**
     * Caller call this will execute the run
     */
    public void start() {
        start(null);
    }

    /**
     * Caller call this will execute the run
     */
    public void start(Runnable runnable) {
        if (null != runnable) {
            callback = runnable;
        }
        switch (state) {
            case 0x00:
                state = 0x01;
                run();
                break;
            case 0x02:
                finish();
                break;
            default:
                break;
        }
    }

    public void finish() {
        if (null != callback) {
            callback.run();
        }
        state = 0x02;
    }

    public void setCallback(Runnable callback) {
        this.callback = callback;
    }
}
