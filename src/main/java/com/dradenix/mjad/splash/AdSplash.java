/*
 * Data holder for one splash ad, built on MojiClickData, with public mutable fields. filePath and
 * md5 describe the locally cached copy of the ad's file.
 */
package com.dradenix.mjad.splash;

import android.graphics.Bitmap;

import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.base.data.MojiClickData;
import com.dradenix.mjad.enumdata.MojiAdNetType;
import com.dradenix.mjad.enumdata.MojiAdShowType;

public class AdSplash extends MojiClickData {
  /**
   * A fixed serialVersionUID stops Java serialization from deriving one from the class shape.
   */
  public static final long serialVersionUID = 1L;
  /**
   * These two ids default to "" instead of null.
   */
  public String adRequeestId = "";
  public String appId = "";
  public String desc;
  public int type;
  public int showTime;
  public int clickArea;
  public int appStar;
  public long startTime;
  public long endTime;
  public int pageType;
  public Bitmap bitmap;
  public MojiAdShowType showType;
  public AdImageInfo imageInfo;
  //本地文件路径
  public String filePath;
  //本地文件 md5 校验码
  public String md5;
  public MojiAdNetType netType;
  public int splashShowType;
  public boolean isShowAdSign;
}
