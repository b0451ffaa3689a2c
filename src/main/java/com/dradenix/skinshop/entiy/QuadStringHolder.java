/*
 * Holds four public strings, with no logic or checks.
 */
package com.dradenix.skinshop.entiy;

/**
 * 四个字符串组
 */
public class QuadStringHolder {
	public String firstText;

	public String secondText;

	public String thirdText;

	public String fourthText;
}
