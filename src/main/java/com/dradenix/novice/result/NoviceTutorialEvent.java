package com.dradenix.novice.result;

/**
 * AddCityFragment posts it when the first city has been added. Has no state; only its type carries meaning.
 */
public class NoviceTutorialEvent {
}
