package com.dradenix.novice.result;

/**
 * TutorialActivity posts it when the tutorial closes; it is the TutorialEndEvent that MainActivity
 * waits for. Has no state; only its type carries meaning.
 */
public class TutorialFinishEvent extends TutorialEndEvent {
}
