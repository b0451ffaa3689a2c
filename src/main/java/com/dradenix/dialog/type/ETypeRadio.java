package com.dradenix.dialog.type;

/**
 * Which of the two buttons of a RadioTwoDialog was selected.
 */
public enum ETypeRadio {
	RADIO_ONE, RADIO_TWO
}
