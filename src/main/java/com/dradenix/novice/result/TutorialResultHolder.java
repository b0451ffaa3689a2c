/*
 * Wraps one TutorialAppResult set at construction; the final field cannot be reassigned, though
 * null is accepted.
 */
package com.dradenix.novice.result;

import com.dradenix.novice.data.TutorialAppResult;

public class TutorialResultHolder {
    private final TutorialAppResult result;

    public TutorialResultHolder(TutorialAppResult result) {
        this.result = result;
    }

    public TutorialAppResult getResult() {
        return this.result;
    }
}
