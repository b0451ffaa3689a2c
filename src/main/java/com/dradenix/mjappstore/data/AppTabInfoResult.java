/*
 * Wraps a list of tab entries under a data field.
 */
package com.dradenix.mjappstore.data;

import java.io.Serializable;
import java.util.List;

public class AppTabInfoResult implements Serializable{
	public List<AppTabInfo> data;
}
