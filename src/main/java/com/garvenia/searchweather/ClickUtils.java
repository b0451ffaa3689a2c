/*
 * Static helpers: one shared timestamp debounces clicks across every caller, and strings that are
 * null, empty or the text "null" count as invalid.
 */
package com.garvenia.searchweather;

import android.text.TextUtils;

/**
 * 点击工具类
 *
 */
public class ClickUtils {
	private static long lastClickTime;
	
	public static boolean isNotFastClick() {
		boolean isAllowClick = false;
		// Math.abs still lets a click pass after a backward clock change. Example: a click 300 ms
		// after the last accepted one is refused and leaves the timestamp; one at 600 ms passes.
		if (Math.abs((System.currentTimeMillis() - lastClickTime)) > 500) {
			isAllowClick = true;
			lastClickTime = System.currentTimeMillis();
		}
		return isAllowClick;
	}

	public static boolean isNullOrEmpty(String str) {
		return (TextUtils.isEmpty(str) || "null".equals(str));
	}

	public static boolean isValid(String str) {
		return !isNullOrEmpty(str);
	}
}
