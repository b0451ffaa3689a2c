/*
 * Wraps one page object, which the pager adapter casts to a View.
 */
package com.dradenix.forum.view;

public class PageHolder {
	public Object view;
	public PageHolder(Object view) {
		this.view =view;
	}

}
