/*
 * Immutable holder of a start offset, end offset and text.
 */
package com.garvenia.searchweather.model;

public class TextRange {

	public final int start;
	public final int end;
	public final String text;

	public TextRange(int start, int end, String text) {
		this.start = start;
		this.end = end;
		this.text = text;
	}
}
