package com.dradenix.novice.result;

/**
 * AddCityFragment posts it when the first city has been added; it is the TutorialWidgetEvent that
 * TabWeatherFragment waits for. Has no state; only its type carries meaning.
 */
public class NoviceTutorialEvent extends TutorialWidgetEvent {
}
