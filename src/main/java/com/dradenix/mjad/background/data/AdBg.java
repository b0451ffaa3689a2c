package com.dradenix.mjad.background.data;

import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.base.data.MojiClickData;
import com.dradenix.mjad.enumdata.MojiAdShowType;

import java.util.List;

/**
 * 天气背景广告 (a weather background ad: a static image with its blurred copy, or frame animations
 * from two zips, the ad's frames and the weather frames, stored under AdDisplayRecord.imageDir/id).
 */
public class AdBg extends MojiClickData {
    public MojiAdShowType mojiAdShowType;
    public AdImageInfo imageInfo;
    public AdImageInfo blurImageInfo;
    /**
     * 1: the animation plays now; 0: its frames are only downloaded ahead.
     */
    public int dynamicType;
    public String dynamicZipUrl;
    public String dynamicWeatherZipUrl;
    /**
     * The md5 of the ad's zip and of the weather zip: the folders they unzip to.
     */
    public String mFileMD5Value;
    public String mWeatherMD5;
    /**
     * When the downloaded frames expire, in seconds.
     */
    public long dynamicEndTime;
    public List<DynamicBgElement> mDynamicBgAdElements;
    /**
     * The animation is shown again after a pause: non-looping layers start at their last frame.
     */
    public boolean isFromResume;
}
