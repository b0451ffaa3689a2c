/*
 * Wraps one splash ad, either a self or API ad in mojiSpalsh or a third-party SDK ad in
 * thirdSpalsh, with adPositionStat saying which field applies. The predicates check that the kind
 * and the filled field agree. It is Serializable so it can travel in an Intent bundle.
 */
package com.dradenix.mjad.splash;

import android.text.TextUtils;

import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.ThirdAdPartener;

import java.io.File;
import java.io.Serializable;

/**
 * 开屏广告：自有广告或三方广告
 */
public class AdMojiSplash implements Serializable {
  //自有广告
  public AdSplash mojiSpalsh;
  // 三方广告
  public AdSplashThird thirdSpalsh;
  // 判断是哪种类型
  public MojiAdPositionStat adPositionStat;
  public String sessionId;

  /**
   * 是否为有效广告
   */
  public boolean isValid() {
    // True for the SDK kind with thirdSpalsh set, or for the API or self kind with mojiSpalsh set.
    // Any other kind, or a null adPositionStat, gives false.
    return (adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY && thirdSpalsh != null)
        || ((adPositionStat == MojiAdPositionStat.AD_THIRD_API_PRIORITY || adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY)
            && mojiSpalsh != null);
  }

  /**
   * 是否为广点通三方广告
   */
  public boolean isThirdGdtAd() {
    return adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY && thirdSpalsh != null
        && thirdSpalsh.partener == ThirdAdPartener.PARTENER_GDT;
  }

  /**
   * This method and isSmallThirdGdtAd make the same checks as isThirdGdtAd and differ only in the
   * splashShowType they require (3 or 4), so at most one of them is true.
   */
  public boolean isThirdGdtFullScreenAd(){
    return adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY && thirdSpalsh != null
        && thirdSpalsh.partener == ThirdAdPartener.PARTENER_GDT && thirdSpalsh.splashShowType == 3;
  }

  /**
   * 是否有本地文件
   */
  public boolean isHasFile() {
   // Checks the disk on every call and ignores adPositionStat; it looks only at mojiSpalsh.
   return  mojiSpalsh != null && !TextUtils.isEmpty(mojiSpalsh.filePath) && new File(mojiSpalsh.filePath).exists();
  }

  public boolean isSmallThirdGdtAd() {
    return adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY && thirdSpalsh != null
        && thirdSpalsh.partener == ThirdAdPartener.PARTENER_GDT && thirdSpalsh.splashShowType == 4;
  }
}
