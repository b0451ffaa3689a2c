package com.dradenix.novice.result;

/**
 * TutorialActivity posts it when the tutorial closes. Has no state; only its type carries meaning.
 */
public class TutorialFinishEvent {
}
