/*
 * Read-only description of one window's content, which the window and label views read field by
 * field; empty strings make them fall back to defaults.
 */
package com.dradenix.mjweather.weather.window;

public interface WindowInfo {
	/**
	 * 获取包含的气泡id
	 * */
	public long getId();
	/**
	 * 获取气泡显示方式
	 */
	public int getShowType();
	/**
	 * 获取标题
	 */
	public String getTitle();
	
	/**
	 * 获取内容
	 */
	public String getContent();
	/**
	 * 获取图标url
	 * */
	public String getIcon();
	
	/**
	 * 获取背景图url
	 */
	public String getBox();
	/**
	 * 获取按钮文字
	 */
	public String getBtnContent();
	
	/**
	 * 获取按钮背景图url
	 */
	public String getBtnBox();
	
	/**
	 * Read by WindowClickListener, where a link type of 0 means no jump.
	 */
	public int getLinkType();
	public String getLinkParam();
	public int getLinkSubType();
	
	
	
	
}
