package com.dradenix.novice.result;

/**
 * Bus event: the widgets should update after the tutorial (TabWeatherFragment subscribes). Has no state; only its type carries meaning.
 */
public class TutorialWidgetEvent {
}
