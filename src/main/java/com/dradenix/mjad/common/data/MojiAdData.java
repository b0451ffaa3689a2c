/*
 * Describes one ad as shown on screen: its index and sub-ad layout type, video settings, local
 * file and md5, text, big image, image list and icon, show count, ad sign flag, close button type
 * and style, plus a start and end time and a position name. It extends the click data type, and
 * AdCommon extends it further with source-specific objects.
 */
package com.dradenix.mjad.common.data;

import com.dradenix.mjad.base.data.AdIconInfo;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.base.data.MojiClickData;
import com.dradenix.mjad.enumdata.AdCommonCloseType;
import com.dradenix.mjad.enumdata.MojiAdShowType;

import java.util.List;

/**
 * All fields are public with no checks; description starts as an empty string, while the other
 * references start as null and the numbers as zero.
 */
public class MojiAdData extends MojiClickData {
    /**
     * 广告的索引
     */
    public long index;

    /** 子广告的排列方式 */
    public int indexType;

    /** 视频详情 */
    public String videoDetail;

    /**
     * 是否开启自动播放
     */
    public int isAutoPlay;

    /**
     * 视频有效播放时长
     */
    public int playValidTime;

    /** 广告描述 */
    public String description = "";

    /** 广告显示类型 */
    public MojiAdShowType showType;

    /** 大图 */
    public AdImageInfo videoInfo;

    /** 多图和标题等信息 */
    public List<AdImageInfo> imageInfos;

    /** icon图标 */
    public AdIconInfo iconInfo;

    /** 广告 显示张数 */
    public int showNum;

    /** 是否需要显示广而告之 */
    public boolean showAdSign;

    /** 广告关闭按钮的类型 */
    public AdCommonCloseType closeType;
    /**
     * 视频类型
     */
    public int videoType;

    /**
     * 视频时长
     */
    public long videoLength;

    /**
     * 本地视频路径
     */
    public String videoFilePath;

    /**
     * 视频的Md5值
     */
    public String videoMd5;

    /** 单一素材的大图和标题等信息 */
    public AdImageInfo imageInfo;

    /** 当前指定的样式 */
    public int adStyle;

    /**
     * 视频标题
     */
    public String videoTitle;

    public long startTime;
    public long endtime;
    public String positionName;
}
