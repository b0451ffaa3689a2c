/*
 * Wraps a nested result object that carries a single integer status.
 */
package com.dradenix.mjappstore.data;

import java.io.Serializable;

public class NewComment implements Serializable {
	public NewCommentResult result;

	public class NewCommentResult {
		public int status;
	}
}
