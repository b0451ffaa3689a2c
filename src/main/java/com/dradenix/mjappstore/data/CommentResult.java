/*
 * Wraps a list of comments together with an integer total.
 */
package com.dradenix.mjappstore.data;

import java.io.Serializable;
import java.util.List;

public class CommentResult implements Serializable {

	public List<CommentInfo> data;
	public int total;
}
