/*
 * Adds a description text to the shared timestamp, label and expiry fields.
 */
package com.dradenix.mjad.common.data;

public class AdDescriptionInfo extends AdBaseInfo {

	/** 描述 */
	public String text;

}
