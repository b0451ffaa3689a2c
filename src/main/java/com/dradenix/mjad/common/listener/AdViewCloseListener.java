package com.dradenix.mjad.common.listener;

/**
 * 
 * 广告关闭监听
 *
 */
public interface AdViewCloseListener {
	/**
	 * 广告关闭时回调
	 */
	void onAdViewClose();

}
