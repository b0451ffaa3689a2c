package com.dradenix.novice.result;

/**
 * Bus event: the tutorial has ended, so MainActivity shows the weather pages. Has no state; only
 * its type carries meaning.
 */
public class TutorialEndEvent {
}
