/*
 * Chooses and loads the weather icon bitmap for one skin picture slot. loadIconBitmap reads the
 * slot's draw type to pick a weather code and a file prefix w, x or y for the three icon sets. The
 * code comes either from the current condition or from the day or night code of forecast entry 1
 * to 5. mapIconCode turns that code into an icon number, folding day and night variants together
 * and collapsing unknown codes, and the prefix plus that number names a file in the current skin
 * folder. A legacy .png copy is moved into place before Picasso decodes the file synchronously.
 */
package com.dradenix.appwidget.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.dradenix.appwidget.skin.SkinFolders;
import com.dradenix.appwidget.skin.SkinInfo;
import com.dradenix.tool.DateUtil;
import com.dradenix.tool.FileUtils;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.Weather;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

/** Load weather icon bitmap based on {@link SkinInfo.DrawPicture.DrawPictureType}. */
public class WeatherIconLoader {
  /**
   * Slot description from the skin; only its mDrawType is read here.
   */
  private SkinInfo.DrawPicture picture;

  /**
   * 构造函数
   *
   * @param picture 气象图片绘制信息
   */
  WeatherIconLoader(SkinInfo.DrawPicture picture) {
    this.picture = picture;
  }

  /**
   * Load weather icon bitmap based on {@link SkinInfo.DrawPicture.DrawPictureType}.
   */
  protected Bitmap loadIconBitmap(Context context, Weather weather) throws IOException {
    // Defaults: a draw type not listed in the switch leaves index 0 and an empty prefix, so the
    // file loaded is named just 0.
    int index = 0;
    boolean isDay;
    String name = "";

    // 根据类型取出相应的气象icon
    switch (picture.mDrawType) {
      // The three current and half-day types all use the current condition code. The day or night
      // variant follows DateUtil.isInRange of System.currentTimeMillis against the condition's
      // sunrise and sunset.
      case ICON_CURRENT:
      case ICON_FORECAST_00_12:
      case ICON_FORECAST_12_24:
        isDay = DateUtil.isInRange(weather.mDetail.mCondition.mSunRise, weather.mDetail.mCondition.mSunSet, System.currentTimeMillis());
        index = mapIconCode(weather.mDetail.mCondition.mIcon, isDay);
        name = "w";
        break;

      // Day forecasts index the list by day number, so DAY_5 needs an entry at position 5, and
      // every day case passes true to ask for the day variant.
      case ICON_FORECAST_DAY_1:
        index = mapIconCode(weather.mDetail.mForecastDayList.mForecastDay.get(1).mIconDay, true);
        name = "w";
        break;
      case ICON_FORECAST_DAY_2:
        ForecastDayList.ForecastDay forecastDay = weather.mDetail.mForecastDayList.mForecastDay.get(2);
        isDay = DateUtil.isInRange(forecastDay.mSunRise, forecastDay.mSunSet, System.currentTimeMillis());
        index = mapIconCode(forecastDay.mIconDay, true);
        name = "w";
        break;
      case ICON_FORECAST_DAY_3:
        forecastDay = weather.mDetail.mForecastDayList.mForecastDay.get(3);
        isDay = DateUtil.isInRange(forecastDay.mSunRise, forecastDay.mSunSet, System.currentTimeMillis());
        index = mapIconCode(forecastDay.mIconDay, true);
        name = "w";
        break;
      case ICON_FORECAST_DAY_4:
        forecastDay = weather.mDetail.mForecastDayList.mForecastDay.get(4);
        isDay = DateUtil.isInRange(forecastDay.mSunRise, forecastDay.mSunSet, System.currentTimeMillis());
        index = mapIconCode(forecastDay.mIconDay, true);
        name = "w";
        break;
      case ICON_FORECAST_DAY_5:
        forecastDay = weather.mDetail.mForecastDayList.mForecastDay.get(5);
        isDay = DateUtil.isInRange(forecastDay.mSunRise, forecastDay.mSunSet, System.currentTimeMillis());
        index = mapIconCode(forecastDay.mIconDay, true);
        name = "w";
        break;

      // Night forecasts read mIconNight and always ask for the night variant, so a code such as 0
      // becomes 30.
      case ICON_FORECAST_NIGHT_1:
        index = mapIconCode(weather.mDetail.mForecastDayList.mForecastDay.get(1).mIconNight, false);
        name = "w";
        break;
      case ICON_FORECAST_NIGHT_2:
        index = mapIconCode(weather.mDetail.mForecastDayList.mForecastDay.get(2).mIconNight, false);
        name = "w";
        break;
      case ICON_FORECAST_NIGHT_3:
        index = mapIconCode(weather.mDetail.mForecastDayList.mForecastDay.get(3).mIconNight, false);
        name = "w";
        break;
      case ICON_FORECAST_NIGHT_4:
        index = mapIconCode(weather.mDetail.mForecastDayList.mForecastDay.get(4).mIconNight, false);
        name = "w";
        break;
      case ICON_FORECAST_NIGHT_5:
        index = mapIconCode(weather.mDetail.mForecastDayList.mForecastDay.get(5).mIconNight, false);
        name = "w";
        break;

      // icon1，x0,x1,x2...
      case ICON1_CURRENT:
      case ICON1_FORECAST_00_12:
      case ICON1_FORECAST_12_24:
        // The x set repeats the w set's code choice case for case; only the prefix differs, giving
        // files such as x31.
        isDay = DateUtil.isInRange(weather.mDetail.mCondition.mSunRise, weather.mDetail.mCondition.mSunSet, System.currentTimeMillis());
        index = mapIconCode(weather.mDetail.mCondition.mIcon, isDay);
        name = "x";
        break;
      case ICON1_FORECAST_DAY_1:
        index = mapIconCode(weather.mDetail.mForecastDayList.mForecastDay.get(1).mIconDay, true);
        name = "x";
        break;
      case ICON1_FORECAST_DAY_2:
        index = mapIconCode(weather.mDetail.mForecastDayList.mForecastDay.get(2).mIconDay, true);
        name = "x";
        break;
      case ICON1_FORECAST_DAY_3:
        index = mapIconCode(weather.mDetail.mForecastDayList.mForecastDay.get(3).mIconDay, true);
        name = "x";
        break;
      case ICON1_FORECAST_DAY_4:
        index = mapIconCode(weather.mDetail.mForecastDayList.mForecastDay.get(4).mIconDay, true);
        name = "x";
        break;
      case ICON1_FORECAST_DAY_5:
        index = mapIconCode(weather.mDetail.mForecastDayList.mForecastDay.get(5).mIconDay, true);
        name = "x";
        break;

      case ICON1_FORECAST_NIGHT_1:
        index = mapIconCode(weather.mDetail.mForecastDayList.mForecastDay.get(1).mIconNight, false);
        name = "x";
        break;
      case ICON1_FORECAST_NIGHT_2:
        index = mapIconCode(weather.mDetail.mForecastDayList.mForecastDay.get(2).mIconNight, false);
        name = "x";
        break;
      case ICON1_FORECAST_NIGHT_3:
        index = mapIconCode(weather.mDetail.mForecastDayList.mForecastDay.get(3).mIconNight, false);
        name = "x";
        break;
      case ICON1_FORECAST_NIGHT_4:
        index = mapIconCode(weather.mDetail.mForecastDayList.mForecastDay.get(4).mIconNight, false);
        name = "x";
        break;
      case ICON1_FORECAST_NIGHT_5:
        index = mapIconCode(weather.mDetail.mForecastDayList.mForecastDay.get(5).mIconNight, false);
        name = "x";
        break;

      // icon2，y0,y1,y2...
      case ICON2_CURRENT:
      case ICON2_FORECAST_00_12:
      case ICON2_FORECAST_12_24:
        // Same choice again for the y set, so a current code 3 with the range check false loads
        // y33.
        isDay = DateUtil.isInRange(weather.mDetail.mCondition.mSunRise, weather.mDetail.mCondition.mSunSet, System.currentTimeMillis());
        index = mapIconCode(weather.mDetail.mCondition.mIcon, isDay);
        name = "y";
        break;
      case ICON2_FORECAST_DAY_1:
        index = mapIconCode(weather.mDetail.mForecastDayList.mForecastDay.get(1).mIconDay, true);
        name = "y";
        break;
      case ICON2_FORECAST_DAY_2:
        index = mapIconCode(weather.mDetail.mForecastDayList.mForecastDay.get(2).mIconDay, true);
        name = "y";
        break;
      case ICON2_FORECAST_DAY_3:
        index = mapIconCode(weather.mDetail.mForecastDayList.mForecastDay.get(3).mIconDay, true);
        name = "y";
        break;
      case ICON2_FORECAST_DAY_4:
        index = mapIconCode(weather.mDetail.mForecastDayList.mForecastDay.get(4).mIconDay, true);
        name = "y";
        break;
      case ICON2_FORECAST_DAY_5:
        index = mapIconCode(weather.mDetail.mForecastDayList.mForecastDay.get(5).mIconDay, true);
        name = "y";
        break;

      case ICON2_FORECAST_NIGHT_1:
        index = mapIconCode(weather.mDetail.mForecastDayList.mForecastDay.get(1).mIconNight, false);
        name = "y";
        break;
      case ICON2_FORECAST_NIGHT_2:
        index = mapIconCode(weather.mDetail.mForecastDayList.mForecastDay.get(2).mIconNight, false);
        name = "y";
        break;
      case ICON2_FORECAST_NIGHT_3:
        index = mapIconCode(weather.mDetail.mForecastDayList.mForecastDay.get(3).mIconNight, false);
        name = "y";
        break;
      case ICON2_FORECAST_NIGHT_4:
        index = mapIconCode(weather.mDetail.mForecastDayList.mForecastDay.get(4).mIconNight, false);
        name = "y";
        break;
      case ICON2_FORECAST_NIGHT_5:
        index = mapIconCode(weather.mDetail.mForecastDayList.mForecastDay.get(5).mIconNight, false);
        name = "y";
        break;
    }

    // 加载皮肤
    File skinIconFile = SkinFolders.getCurrentSkinDir(context);
    // The file has no extension: prefix plus icon number, e.g. prefix w with code 11 gives w10.
    File currentIconFile = new File(skinIconFile, name + index);
    migrateLegacyFile(currentIconFile);
    // get() decodes synchronously and throws IOException on failure, so the caller has to be off
    // the main thread.
    return Picasso.with(context).load(currentIconFile).get();
  }

  /** If only a legacy file with .png suffix exists, copies it to the suffix-less name and deletes the old one */
  private void migrateLegacyFile(File digitBitmapFile) {
    // The old file is deleted only after a successful copy, so a failed copy never loses the only
    // image; when the suffix-less file already exists, nothing is touched.
    if (!digitBitmapFile.exists()) {
      File oldDigitBitmapFile = new File(digitBitmapFile.getAbsolutePath() + ".png");
      if (oldDigitBitmapFile.exists()) {
        String oldPath = oldDigitBitmapFile.getAbsolutePath();
        boolean copyDone = FileUtils.copyFile(oldPath, digitBitmapFile.getAbsolutePath());
        if (copyDone) FileUtils.deleteFile(oldPath);
      }
    }
  }

  /**
   * 映射图标，支持白天与晚上
   *
   * @param iconCode 图标编号
   * @param isDay 是否为白天
   * @return 图标编号
   */
  private int mapIconCode(int iconCode, boolean isDay) {
    // Day and night variants of the same weather share a pair of codes, and either code of a pair
    // maps to the variant isDay selects: 1 with isDay false gives 31, and 31 with isDay true gives
    // 1.
    int iconindex;
    switch (iconCode) {
      case 0:
      case 30:
        // 晴,无云
        iconindex = isDay ? 0 : 30;
        break;
      case 1:
      case 31:
        iconindex = isDay ? 1 : 31;
        // 晴间多云
        break;
      // Codes without a pair, such as 2, 4 to 10, 14 to 17, 19 and 21, map to themselves whatever
      // isDay says.
      case 2:
        // 多云
        iconindex = 2;
        break;
      case 3:
      case 33:
        // 阴
        iconindex = isDay ? 3 : 33;
        break;
      case 4:
        // 阵雨
        iconindex = 4;
        break;
      case 5:
        // 雷阵雨
        iconindex = 5;
        break;
      case 6:
        // 雷阵雨伴有冰雹
        iconindex = 6;
        break;
      case 7:
        // 雨夹雪
        iconindex = 7;
        break;
      case 8:
        // 小雨
        iconindex = 8;
        break;
      case 9:
        // 中雨
        iconindex = 9;
        break;
      case 10:
        // 大雨
        iconindex = 10;
        break;
      // Code 11 reuses icon 10, so skins need no file numbered 11.
      case 11:
        // 暴雨
        iconindex = 10;
        break;
      case 13:
      case 34:
        // 阵雪
        iconindex = isDay ? 13 : 34;
        break;
      case 14:
        // 小雪
        iconindex = 14;
        break;
      case 15:
        // 中雪
        iconindex = 15;
        break;
      case 16:
        // 大雪
        iconindex = 16;
        break;
      case 17:
        // 暴雪
        iconindex = 17;
        break;
      case 18:
      case 32:
        // 雾
        iconindex = isDay ? 18 : 32;
        break;
      case 19:
        // 冻雨
        iconindex = 19;
        break;
      case 20:
      case 36:
        // 沙尘暴
        iconindex = isDay ? 20 : 36;
        break;
      case 21:
        // 小到中雨
        iconindex = 21;
        break;
      case 29:
      case 35:
        // 浮尘
        iconindex = isDay ? 29 : 35;
        break;
      // Codes 45 and 46 map onto icons 18 and 32, the pair used for code 18, without looking at
      // isDay.
      case 45:
        iconindex = 18;
        break;
      case 46:
        // 霾
        iconindex = 32;
        break;
      // Any other code, including 12, 22 to 28, 37 to 44 and 47 and above, falls back to icon 44,
      // so a skin needs a file numbered 44 for unknown weather.
      default:
        iconindex = 44;
        break;
    }
    return iconindex;
  }
}
