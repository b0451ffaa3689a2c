package com.dradenix.mjweather.setting.task.callback;

/**
 * 不带返回值的回调接口
 */
public interface TaskCallback {
	/**
	 * 执行完成
	 */
	void onComplete();
}
