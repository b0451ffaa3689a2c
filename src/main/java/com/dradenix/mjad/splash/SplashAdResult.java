/*
 * Groups one splash load's outcome: self ads, an optional third-party ad, the loaded flag, and the
 * priority kind.
 */
package com.dradenix.mjad.splash;

import com.dradenix.mjad.enumdata.MojiAdPositionStat;

import java.util.List;

/**
 * 开屏广告results
 */

public class SplashAdResult {
	public List<AdSplash> splashAds;
	public AdSplashThird thirdSplash;
	public boolean loaded;
	public MojiAdPositionStat adPositionStat;
}
