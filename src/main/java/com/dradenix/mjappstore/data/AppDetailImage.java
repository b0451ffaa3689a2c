/*
 * Describes one detail image by its URL and size, kept as strings.
 */
package com.dradenix.mjappstore.data;

import java.io.Serializable;

public class AppDetailImage implements Serializable {
	public String height;
	public String url;
	public String width;
}
