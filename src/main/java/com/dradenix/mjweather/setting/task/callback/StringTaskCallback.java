package com.dradenix.mjweather.setting.task.callback;

/**
 * 带String返回值的接口
 */
public interface StringTaskCallback {
	/**
	 * 任务执行结果
	 * 
	 * @param result 结果
	 */
	void onResult(String result);
}
