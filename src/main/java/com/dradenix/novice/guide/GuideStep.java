/*
 * Immutable description of one queued guide step: its type selects the overlay layout, and when
 * timed is true the overlay fades out on its own after delay milliseconds.
 */
package com.dradenix.novice.guide;

public class GuideStep {
    private final NOVICEGUIDETYPE type;
    private final boolean timed;
    private final int delay;

    public GuideStep(NOVICEGUIDETYPE type, boolean timed, int delay) {
        this.type = type;
        this.timed = timed;
        this.delay = delay;
    }

    public NOVICEGUIDETYPE getType() {
        return type;
    }

    public boolean isTimed() {
        return timed;
    }

    public int getDelay() {
        return delay;
    }
}
