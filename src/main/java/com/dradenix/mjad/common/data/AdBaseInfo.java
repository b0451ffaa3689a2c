/*
 * Shared timestamp, label and expiry-in-seconds fields for ad info records.
 */
package com.dradenix.mjad.common.data;

public class AdBaseInfo {

	/** 当前信息的时间戳 */
	public long timestamp;

	/** 当前信息的标示名称 */
	public String label;

	/** 过期时间（秒） */
	public long endTime;
}
