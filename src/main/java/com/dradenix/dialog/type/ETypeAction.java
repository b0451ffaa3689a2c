package com.dradenix.dialog.type;

/**
 * Which button of an MJDialog was clicked; set as the tag of the positive and negative buttons.
 */
public enum ETypeAction {
	POSITIVE, NEGATIVE
}
