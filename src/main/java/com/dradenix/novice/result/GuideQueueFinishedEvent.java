package com.dradenix.novice.result;

/**
 * NoviceGuideManager posts it once the guide queue has drained. Has no state; only its type
 * carries meaning.
 */
public class GuideQueueFinishedEvent {
}
