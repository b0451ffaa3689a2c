package com.dradenix.mjad.common.data;

/**
 * 扩展参数
 */

public class AdExtendedInfo extends AdBaseInfo {
}
