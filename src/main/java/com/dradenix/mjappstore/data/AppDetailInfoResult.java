/*
 * Wraps a single app detail record under a data field.
 */
package com.dradenix.mjappstore.data;

import java.io.Serializable;

public class AppDetailInfoResult implements Serializable {
	public AppDetailInfo data;
}
