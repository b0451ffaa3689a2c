/*
 * Third-party splash ad: the AdSplash fields plus the SDK's native ad reference.
 */
package com.dradenix.mjad.splash;

import com.qq.e.ads.nativ.NativeADDataRef;

/**
 * 开屏三方广告对象
 */

public class AdSplashThird extends AdSplash {
	public NativeADDataRef tencentAd;
}
