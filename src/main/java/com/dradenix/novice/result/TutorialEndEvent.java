package com.dradenix.novice.result;

/**
 * Bus event: the tutorial has ended (MainActivity subscribes). Has no state; only its type carries meaning.
 */
public class TutorialEndEvent {
}
