package com.dradenix.dialog.type;

/**
 * Dialog kinds; MJDialog picks the DialogStyle from the builder's type.
 */
public enum ETypeDialog {
	DEFAULT, INPUT, LOADING, LIST, RADIO_TWO, LOCATION, PICK_TIME, CUSTOM
}
