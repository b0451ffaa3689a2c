/*
 * Holds one feed insertion rule: start index, repeat interval, last show time.
 */
package com.dradenix.mjad.common.data;

public class AdFeedInterval {

	/** 开始间隔 */
	public int startIndex;

	/** 每次间隔 */
	public int interval;

	/** 上次展示的时间戳 */
	public long lastShowTime;
}
