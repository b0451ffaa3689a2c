/*
 * Holds the fields shared by ad event records: ad id, position, session id, extension params for
 * show and click reporting, and the click, show and close reporting URLs. Its string params and
 * URLs default to empty strings, not null.
 */
package com.dradenix.mjad.base.data;

import com.dradenix.mjad.enumdata.MojiAdPosition;

import java.io.Serializable;

/**
 * 录信息
 */

public class MojiRecordData implements Serializable {
    public int index;
    /**
     * Fixed at 1, so serialized records stay readable only while field changes remain
     * serialization-compatible.
     */
    private static final long serialVersionUID = 1L;


    /**
     * 广告id
     */
    public long id = 0;

    /**
     * 发生事件的广告位
     */
    public MojiAdPosition position;

    /**
     * 进入贴片广告播放时的头像参数
     */
    public boolean isReplaceAvatra;

    /**
     * 广告唯一标识，
     */
    public String sessionId;
    /**
     * 事件发生上报扩展字段
     */
    public String adShowParams = "";
    /**
     * 事件点击上报扩展字段
     */
    public String adClickParams = "";

    /**
     * 时间点击上报连接
     */
    public String clickStaticsUrl = "";

    /**
     * 事件发生上报
     */
    public String showStaticsUrl = "";

    /**
     * 时间事件关闭上报
     */
    public String closeStaticsUrl = "";


}
