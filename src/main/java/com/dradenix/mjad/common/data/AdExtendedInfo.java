package com.dradenix.mjad.common.data;

/**
 * 扩展参数
 */

public class AdExtendedInfo extends AdBaseInfo {

    /** 视频文件的md5 */
    public String md5;
}
