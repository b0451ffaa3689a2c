package com.dradenix.novice.result;

/**
 * Bus event: a first city is there, so TabWeatherFragment offers to pick the city of the widgets.
 * Has no state; only its type carries meaning.
 */
public class TutorialWidgetEvent {
}
