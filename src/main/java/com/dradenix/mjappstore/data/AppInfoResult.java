/*
 * Wraps a list of apps together with an integer list type code.
 */
package com.dradenix.mjappstore.data;

import java.io.Serializable;
import java.util.List;

public class AppInfoResult implements Serializable {
	public List<AppInfo> data;
	public int listtype;
}
