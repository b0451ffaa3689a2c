/*
 * Keeps splash and feed ad bookkeeping in one named preference file through the
 * BasePreferenceStore helpers, with keys drawn from the private KeyConstant enum. Counts, times
 * and the blur URL are stored as single values under their enum key. Id lists are stored as
 * comma-joined strings, and the per-id time map is stored as Gson JSON. Per-ad close and show
 * times are stored under the enum name with the ad id appended, written straight through the
 * inherited editor and committed synchronously.
 */
package com.dradenix.mjad.preferences;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.preferences.core.BasePreferenceStore;
import com.dradenix.tool.preferences.core.PreferenceKey;
import com.dradenix.tool.preferences.core.PreferenceNameEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 广告相关的preference
 */
public class MojiAdPreference extends BasePreferenceStore {

  /**
   * Two constants, MOJI_AD_CLOSE_TIME and AVATAR_CARD_AD_SHOW_TIME, serve here only as name
   * prefixes for per-id keys. SPLASH_AD_DOWANLOAD_IDS is only ever removed in this class.
   */
  private enum KeyConstant implements PreferenceKey {
    //当天出现展示过的广告的id
    SPLASH_AD_TODAY_SHOW_IDS,
    //启动广告当天显示次数
    SPLASH_AD_SHOW_COUNT,
    //请求广告的时间
    SPLASH_AD_REQUEST_TIME,
    //需要下载的广告的id
    SPLASH_AD_DOWANLOAD_IDS,
    //上次广告显示的时间
    SPLASH_AD_SHOW_TIME,
    //关闭当天mojiad的时间，
    MOJI_AD_CLOSE_TIME,
    //上次启动的时间
    SPLASH_AD_LAST_SHOW_TIME,
    //天气背后的模糊大图
    WEATHER_BG_AD_BLUR_URL,
    /**
     * 形象卡片广告展示的时间
     */
    AVATAR_CARD_AD_SHOW_TIME,
    /**
     * 动态背景广告各id的时间记录
     */
    BG_DYNAMIC_AD_LOCAL_TIME,
    /**
     * 清除样式的二级页最后一次加载时间
     */
    CLEAR_VIDEO_TIME,
    /**
     * 开屏广告记录的缓存时间
     */
    SPLASH_CLEAR_TIME,
    /**
     * 清理背景的广告缓存时间
     */
    CLEAR_BG_AD_LOCAL_TIME
  }
  public MojiAdPreference(Context context) {
    super(context);
  }
  
  /**
   * Falls back to the application-wide context from AppContext, so callers without a Context can
   * still reach the same file.
   */
  public MojiAdPreference() {
    super(AppContext.getContext());
  }

  @Override
  public String getFileName() {
    return PreferenceNameEnum.MOJI_AD.toString();
  }
  
  /**
   * 0 is the value of Context.MODE_PRIVATE.
   */
  @Override
  public int getMode() {
    return 0;
  }

  /**
   * Splits the stored string on commas and skips empty pieces, so "12,34," yields [12, 34] and a
   * missing or empty value yields an empty list. A piece that is not a number makes Long.parseLong
   * throw NumberFormatException, and nothing here catches it.
   */
  private List<Long> getIdList(PreferenceKey key, String defaultValue) {
    List<Long> listStrings = new ArrayList<Long>();
    String result = getString(key, defaultValue);
    if (!TextUtils.isEmpty(result)) {
      String[] strs = result.split(",");
      for (String str : strs) {
        if (!TextUtils.isEmpty(str)) {
          long value = Long.parseLong(str);
          listStrings.add(value);
        }
      }
    }
    return listStrings;
  }

  /**
   * 存储ID List，以逗号分隔
   */
  private void saveIdList(PreferenceKey key, List<Long> list) {
    // A null or empty list is stored as "", which getIdList reads back as an empty list. Null
    // elements are skipped, and each id gets a trailing comma, so [5, null, 7] is stored as
    // "5,7,".
    if (list != null && !list.isEmpty()) {
      StringBuilder ids = new StringBuilder();
      for (Long id : list) {
        if (id != null) {
          ids.append(id.toString());
          ids.append(",");
        }
      }
      setValue(key, ids.toString());
    } else {
      setValue(key, "");
    }
  }

  /**
   * 存储当天显示的广告的id
   */
  public void setTodayShowIds(List<Long> list) {
    saveIdList(KeyConstant.SPLASH_AD_TODAY_SHOW_IDS, list);
  }

  /**
   * 返回当天显示的广告的id
   */
  public List<Long> getTodayShowIds() {
    // The "" default means a never-written key reads as an empty list.
    return getIdList(KeyConstant.SPLASH_AD_TODAY_SHOW_IDS, "");
  }

  /**
   * 存储广告的展示的次数
   */
  public void setSplashShowCount(int count) {
    setInt(KeyConstant.SPLASH_AD_SHOW_COUNT, count);
  }

  /**
   * 返回存储的广告的展示的次数
   */
  public int getSplashShowCount() {
    return getInt(KeyConstant.SPLASH_AD_SHOW_COUNT, 0);
  }

  /**
   * 存储当前请求广告的时间
   */
  public void setSplashRequestTime(long time) {
    setValue(KeyConstant.SPLASH_AD_REQUEST_TIME, time);
  }

  /**
   * Unlike the other time getters, this one defaults to the current time, so a request time that
   * was never stored looks like it happened just now rather than at 0.
   */
  public long getSplashRequestTime() {
    return getLong(KeyConstant.SPLASH_AD_REQUEST_TIME, System.currentTimeMillis());
  }

  /**
   * 清除需要下载的广告的id
   */
  public void clearSplashDownloadIds() {
    remove(KeyConstant.SPLASH_AD_DOWANLOAD_IDS);
  }

  /**
   * 以json存储各mojiId对应的时间
   */
  public void saveBgDynamicAdLocalTime(Map<String, Long> data) {
    // A null map leaves any earlier JSON untouched. Otherwise the whole map replaces the stored
    // value, e.g. {"a":100} is stored as that JSON text.
    if (null != data) {
      Gson gson = new Gson();
      setString(KeyConstant.BG_DYNAMIC_AD_LOCAL_TIME, gson.toJson(data));
    }
  }

  /**
   * 存储上次展示广告的时间
   */
  public void setSplashShowTime(long time) {
    setValue(KeyConstant.SPLASH_AD_SHOW_TIME, time);
  }

  /**
   * 获取上次展示广告的时间
   */
  public long getSplashShowTime() {
    return getLong(KeyConstant.SPLASH_AD_SHOW_TIME, 0L);
  }

  /**
   * 存储信息流广告关闭的时间
   */
  public void setAdCloseTime(String id, long time) {
    // The key is the enum name plus the id, so id "7" is stored under MOJI_AD_CLOSE_TIME7, and a
    // null id concatenates as "null". The time is stored as a decimal string, and commit() writes
    // it synchronously.
    editor.putString(KeyConstant.MOJI_AD_CLOSE_TIME.name() + id, String.valueOf(time));
    editor.commit();
  }

  /**
   * 获取信息流广告关闭的时间
   */
  public long getAdCloseTime(String id) {
    // Reads the string written by setAdCloseTime under the same concatenated key and returns 0
    // when it is absent or empty.
    String time = getRawString(KeyConstant.MOJI_AD_CLOSE_TIME.name() + id, "");
    return !TextUtils.isEmpty(time) ? Long.parseLong(time) : 0;
  }

  /**
   * 存储形象卡片广告展示的时间
   */
  public void setAvatarCardAdShowTime(String id, long time) {
    // Uses the same per-id scheme as setAdCloseTime, keyed as AVATAR_CARD_AD_SHOW_TIME plus the
    // id.
    editor.putString(KeyConstant.AVATAR_CARD_AD_SHOW_TIME.name() + id, String.valueOf(time));
    editor.commit();
  }

  /**
   * 获取形象卡片广告展示的时间
   */
  public long getAvatarCardAdShowTime(String id) {
    // Returns 0 when no time was stored for this id.
    String time = getRawString(KeyConstant.AVATAR_CARD_AD_SHOW_TIME.name() + id, "");
    return !TextUtils.isEmpty(time) ? Long.parseLong(time) : 0;
  }

  /**
   * 上次广告显示的时间
   */
  public void setSplashLastShowTime(long time) {
    // Uses a key separate from SPLASH_AD_SHOW_TIME, so this value and setSplashShowTime do not
    // overwrite each other.
    setValue(KeyConstant.SPLASH_AD_LAST_SHOW_TIME, time);
  }

  /**
   * 存储天气背后的模糊大图
   */
  public void setWeatherBgAdBlurUrl(String url) {
    setString(KeyConstant.WEATHER_BG_AD_BLUR_URL, url);
  }

  /**
   * 天气背后的模糊大图
   */
  public String getWeatherBgAdBlurUrl() {
    // Returns "" rather than null when no URL has been stored.
    return getString(KeyConstant.WEATHER_BG_AD_BLUR_URL, "");
  }

  /**
   * 存储清除样式广告二级页最后一次加载时间
   */
  public void setClearVideoTime(long times) {
    setValue(KeyConstant.CLEAR_VIDEO_TIME,times);
  }

  /**
   * 获取清除样式广告二级页最后一次加载时间
   */
  public long getClearVideoTime() {
    // This getter and the two time getters below default to 0, which marks a time that was never
    // recorded.
    return getLong(KeyConstant.CLEAR_VIDEO_TIME,0L);
  }

  /**
   * 存储清理页面的广告缓存时间
   */
  public void setClearBgAdLocalTime(long times) {
    setValue(KeyConstant.CLEAR_BG_AD_LOCAL_TIME,times);
  }

  /**
   * 获取清理页面的广告缓存时间
   */
  public long getClearBgAdLocalTime() {
    return getLong(KeyConstant.CLEAR_BG_AD_LOCAL_TIME,0L);
  }

  /**
   * 存储清除开屏广告的时间
   */
  public void setSplashClearTime(long times) {
    setValue(KeyConstant.SPLASH_CLEAR_TIME,times);
  }

  /**
   * 获取清除开屏广告的时间
   */
  public long getSplashClearTime() {
    return getLong(KeyConstant.SPLASH_CLEAR_TIME,0L);
  }
  
}
