/*
 * Builds the final text of one skin text element by expanding $-placeholders in its pattern with
 * weather, date, time and lunar values. The constructor copies the pattern and runs
 * replacePlaceholders at once, so getTemplate only returns the finished string.
 * replacePlaceholders loops while any $ remains, handling one placeholder kind on each pass.
 * Forecast placeholders go to replaceForecastPlaceholders, which writes straight into the shared
 * template field rather than returning text. After the loop, temperature unit markers are swapped
 * for the current unit symbol.
 */
package com.dradenix.appwidget.image;

import android.content.Context;
import android.text.TextUtils;

import com.dradenix.appwidget.R;
import com.dradenix.appwidget.skin.SkinInfo;
import com.dradenix.base.LunarDateFormatter;
import com.dradenix.base.SolarTermHelper;
import com.dradenix.base.TemperatureConverter;
import com.dradenix.base.WeatherWind;
import com.dradenix.tool.DateUtil;
import com.dradenix.tool.preferences.units.UNIT_TEMP;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.Weather;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 替换模版文本 */
public class WidgetTextTemplate {
  private SkinInfo.DrawText drawText;
  /**
   * Working string: it starts as the pattern, is rewritten in place by both replace methods, and
   * ends as the finished text.
   */
  private String            template;

  /**
   * 构造函数
   *
   * @param weather 天气信息实例
   * @param drawText 文字绘制信息
   */
  WidgetTextTemplate(Context context, Weather weather, SkinInfo.DrawText drawText) {
    this.drawText = drawText;
    this.template = drawText.mPatternText;
    // Runs last so both fields are set; weather has to carry every section the pattern refers to,
    // since fields such as mDetail are read directly.
    replacePlaceholders(context, weather);
  }

  public String getTemplate() {
    return template;
  }

  /**
   * 解析模版文本
   *
   * @param weather 城市气象信息
   */
  private void replacePlaceholders(Context context, Weather weather) {

    // Each pass replaces every occurrence of one placeholder kind, or drops at least one $, so the
    // loop ends once no $ is left; with several kinds present, the else-if order decides which one
    // is handled first.
    while (template.contains("$")) {
      // 未来气象内容，例如$w_fd0_date_type1
      if (template.contains("$w_fd")) {
        // Snapshot used to detect whether the forecast pass changed anything; the call's return
        // value is ignored because the call mutates template directly.
        String before = template;
        replaceForecastPlaceholders(context, template, weather);
        // 无法替换时去掉该"$"，避免死循环
        if (template.equals(before)) {
          // Strips the $ from the first $w_fd only, e.g. $w_fd9_week with fewer than ten forecast
          // entries becomes plain w_fd9_week text.
          template = template.replaceFirst("\\$w_fd", "w_fd");
        }
      } else if (template.contains("$city_name")) {
        // The pattern is a regex, so $ is escaped; every occurrence of the placeholder is replaced
        // in one pass.
        template = template.replaceAll("\\$city_name", weather.mDetail.mCityName);
      }
      // 日期格式化
      else if (template.contains("$week")) {
        // Index of today in the weekday arrays; the same index serves the four format variants
        // below.
        int index = DateUtil.getWeekdayIndex();
        template = template.replaceAll("\\$week", context.getResources().getStringArray(R.array.day_week)[index]);
      } else if (template.contains("$cur_week_type2")) {
        int index = DateUtil.getWeekdayIndex();
        template = template.replaceAll("\\$cur_week_type2",
            context.getResources().getStringArray(R.array.day_week_format1)[index]);
      } else if (template.contains("$cur_week_type3")) {
        int index = DateUtil.getWeekdayIndex();
        template = template.replaceAll("\\$cur_week_type3",
            context.getResources().getStringArray(R.array.day_week_format2)[index]);
      } else if (template.contains("$cur_week_type4")) {
        int index = DateUtil.getWeekdayIndex();
        template = template.replaceAll("\\$cur_week_type4",
            context.getResources().getStringArray(R.array.day_week_format3)[index]);
      } else if (template.contains("$cur_week_type5")) {
        int index = DateUtil.getWeekdayIndex();
        template = template.replaceAll("\\$cur_week_type5",
            context.getResources().getStringArray(R.array.day_week_format4)[index]);
      } else if (template.contains("$date_short_type1")) {
        // 日期，7月5日这样的格式
        String tempString = "M" + context.getString(R.string.month) + "d" + context.getString(R.string.date);
        // The localized month and day-of-month unit strings sit after the M and d fields, so July
        // 5 gives 7 and 5, each followed by its unit.
        template = template.replaceAll("\\$date_short_type1", DateUtil.formatDate(new Date(), tempString));
      } else if (template.contains("$date_short_type2")) {
        // 日期，07-05这样的格式
        template = template.replaceAll("\\$date_short_type2", DateUtil.formatDate(new Date(), "MM-dd"));
      } else if (template.contains("$date_short_type3")) {
        // 日期，07/05这样的格式
        template = template.replaceAll("\\$date_short_type3", DateUtil.formatDate(new Date(), "MM/dd"));
      }
      // 农历
      else if (template.contains("$date_nl")) {
        // A fresh formatter is made each pass; neither lunar call takes a date argument, so the
        // formatter decides which day is shown.
        LunarDateFormatter formatter = new LunarDateFormatter();
        String lunarDateString = formatter.formatLunarDate();
        template = template.replaceAll("\\$date_nl", lunarDateString);
      } else if (template.contains("$date_nongli_type2")) {
        LunarDateFormatter formatter = new LunarDateFormatter();
        String lunarDateString = formatter.formatLunarDateType2();
        template = template.replaceAll("\\$date_nongli_type2", lunarDateString);
      }
      // 日期
      else if (template.contains("$date_year")) {
        Calendar calendar = Calendar.getInstance();
        template = template.replaceAll("\\$date_year", calendar.get(Calendar.YEAR) + "");
      } else if (template.contains("$date_month")) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, and the + 1 runs before the string concatenation, so July
        // gives 6 + 1 = 7 and then "7".
        template = template.replaceAll("\\$date_month", calendar.get(Calendar.MONTH) + 1 + "");
      } else if (template.contains("$date_day")) {
        Calendar calendar = Calendar.getInstance();
        template = template.replaceAll("\\$date_day", calendar.get(Calendar.DAY_OF_MONTH) + "");
      } else if (template.contains("$date_jq")) {
        SolarTermHelper helper = new SolarTermHelper(context);
        template = template.replaceAll("\\$date_jq", helper.getSolarTermDescription());
      }
      // 24进制的时间
      else if (template.contains("$time_type1")) {
        // 24-hour time with localized hour and minute unit strings after HH and mm, e.g. 09 and
        // 05, each followed by its unit.
        template =
            template.replaceAll("\\$time_type1", DateUtil.formatDate(new Date(), "HH" + context.getString(R.string.dothour)
                + "mm" + context.getString(R.string.minute)));
      } else if (template.contains("$time_type2")) {
        template = template.replaceAll("\\$time_type2", DateUtil.formatDate(new Date(), "HH:mm"));
      } else if (template.contains("$time_hour_type1")) {
        template = template.replaceAll("\\$time_hour_type1", DateUtil.formatDate(new Date(), "HH"));
      } else if (template.contains("$time_minute_type1")) {
        template = template.replaceAll("\\$time_minute_type1", DateUtil.formatDate(new Date(), "mm"));
      }
      // 月份名称
      else if (template.contains("$date_en_month1")) {
        Calendar calendar = Calendar.getInstance();
        // The zero-based month indexes the month name arrays directly, so each array must hold
        // twelve entries starting with January.
        int index = calendar.get(Calendar.MONTH);
        template = template.replaceAll("\\$date_en_month1", context.getResources().getStringArray(R.array.month_format1)[index]);
      }
      // 月份名称
      else if (template.contains("$date_en_month2")) {
        Calendar calendar = Calendar.getInstance();
        int index = calendar.get(Calendar.MONTH);
        template = template.replaceAll("\\$date_en_month2", context.getResources().getStringArray(R.array.month_format2)[index]);
      }
      // 空气质量
      else if (template.contains("$aqi_index_type1")) {
        template = template.replaceAll("\\$aqi_index_type1", weather.mDetail.mAqi.mValue + "");
      } else if (template.contains("$aqi_quality_desp_type1")) {
        template = template.replaceAll("\\$aqi_quality_desp_type1", weather.mDetail.mAqi.mDescription);
      }
      // 天气详情
      else if (template.contains("$w_cd_desp")) {
        template = template.replaceAll("\\$w_cd_desp", weather.mDetail.mCondition.mCondition);
      } else if (template.contains("$w_cd_temp_type1")) {
        TemperatureConverter temperatureConverter = new TemperatureConverter(weather.mDetail.mCondition.mTemperature);
        // The temperature text is whatever TemperatureConverter.getTemperature returns for the
        // condition's mTemperature.
        template = template.replaceAll("\\$w_cd_temp_type1", temperatureConverter.getTemperature() + "");
      } else if (template.contains("$w_cd_date")) {
        String tempString = "M" + context.getString(R.string.month) + "d" + context.getString(R.string.date);
        // Uses the current date, not the weather's update time, in the same localized month-day
        // form as $date_short_type1.
        template = template.replaceAll("\\$w_cd_date", DateUtil.formatDate(new Date(), tempString));
      } else if (template.contains("$w_cd_time")) {
        template =
            template.replaceAll("\\$w_cd_time", DateUtil.formatDate(new Date(weather.mDetail.mCondition.mUpdatetime), "HH:mm"));
      } else if (template.contains("$w_cd_update_time")) {
        template =
            template.replaceAll("\\$w_cd_update_time",
                DateUtil.formatDate(new Date(weather.mLocalUpdatetime), "yyyy-MM-dd HH:mm"));
      } else if (template.contains("$w_cd_update_date")) {
        template =
            template.replaceAll("\\$w_cd_update_date", DateUtil.formatDate(new Date(weather.mLocalUpdatetime), "yyyy-MM-dd"));
      } else if (template.contains("$w_cd_update_only_time")) {
        template = template.replaceAll("\\$w_cd_update_only_time", DateUtil.formatDate(new Date(weather.mLocalUpdatetime), "HH:mm"));
      } else if (template.contains("$time_sunrise")) {
        template =
            template.replaceAll("\\$time_sunrise", DateUtil.formatDate(new Date(weather.mDetail.mCondition.mSunRise), "HH:mm"));
      } else if (template.contains("$time_sunset")) {
        template =
            template.replaceAll("\\$time_sunset", DateUtil.formatDate(new Date(weather.mDetail.mCondition.mSunSet), "HH:mm"));
      } else if (template.contains("$w_cd_Humidity")) {
        template = template.replaceAll("\\$w_cd_Humidity", weather.mDetail.mCondition.mHumidity + "");
      } else if (template.contains("$w_cd_uv")) {
        template = template.replaceAll("\\$w_cd_uv", weather.mDetail.mCondition.mUvi);
      } else if (template.contains("$w_cd_wind")) {
        WeatherWind weatherWind = new WeatherWind(weather.mDetail.mCondition.mWindSpeeds);
        // Direction text is followed directly by the wind speed that WeatherWind formats, with no
        // separator added.
        template = template.replaceAll("\\$w_cd_wind", weather.mDetail.mCondition.mWindDir + weatherWind.format(context));
      } else {
        // No known placeholder is left, so every remaining $ is removed and unknown names stay as
        // plain text, e.g. $foo becomes foo.
        template = template.replaceAll("\\$", "");
      }
    }

    // Runs once after expansion, so unit markers coming from the pattern or from inserted values
    // are all swapped for the symbol of the current temperature unit.
    String symbol = UNIT_TEMP.getSymbolByCurrentUnitTemp();
    if (template.contains(Character.toString((char) 8451))) {
      template = template.replaceAll(Character.toString((char) 8451), symbol);
    }
    if (template.contains(Character.toString((char) 176) + "C")) {
      template = template.replaceAll(Character.toString((char) 176) + "C", symbol);
    }
  }

  /** 替换未来天气模版文本 */
  private String replaceForecastPlaceholders(Context mContext, String strText, Weather weather) {
    // $w_fd0_day_desp，$w_fd0_night_desp，$w_fd0_date_type1，$w_fd0_date_type2，$w_fd0_week，$w_fd0_day_temp，$w_fd0_night_temp，这几种格式
    Pattern pattern = Pattern.compile("(?<=\\$w_fd)(\\d)(?=_)");
    // The pattern captures the one digit between $w_fd and the next underscore, so only days 0 to
    // 9 can match, and only the first match in the text is handled per call.
    Matcher matcher = pattern.matcher(strText);
    if (matcher.find()) {
      String tempString = matcher.group();
      if (TextUtils.isDigitsOnly(tempString)) {
        int day = Integer.parseInt(tempString);
        // A day beyond the list leaves template unchanged, which the caller treats as
        // unresolvable.
        if (day < weather.mDetail.mForecastDayList.mForecastDay.size()) {
          ForecastDayList.ForecastDay days = weather.mDetail.mForecastDayList.mForecastDay.get(day);
          // The suffix checks look at the text right after the matched placeholder's day digit, so
          // the matched placeholder decides which name is replaced. An unknown suffix changes
          // nothing.
          if (strText.startsWith("_day_desp", matcher.end())) {
            // Replaces every copy of this exact placeholder, e.g. each $w_fd1_day_desp gets entry
            // 1's day condition text; other days and suffixes wait for later passes.
            template = template.replaceAll("\\$w_fd" + tempString + "_day_desp", days.mConditionDay);
          } else if (strText.startsWith("_night_desp", matcher.end())) {
            template = template.replaceAll("\\$w_fd" + tempString + "_night_desp", days.mConditionNight);
          } else if (strText.startsWith("_date_type1", matcher.end())) {
            String dateString =
                DateUtil.formatDate(new Date(days.mPredictDate), "M" + mContext.getString(R.string.month) + "d"
                    + mContext.getString(R.string.date));
            template = template.replaceAll("\\$w_fd" + tempString + "_date_type1", dateString);
          } else if (strText.startsWith("_date_type2", matcher.end())) {
            String dateString = DateUtil.formatDate(new Date(days.mPredictDate), "M/d");
            template = template.replaceAll("\\$w_fd" + tempString + "_date_type2", dateString);
          } else if (strText.startsWith("_week", matcher.end())) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(days.mPredictDate);
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the index is 0 to 6 and
            // day_week is read Sunday first.
            int dayIndex = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            String dateString = mContext.getResources().getStringArray(R.array.day_week)[dayIndex];
            template = template.replaceAll("\\$w_fd" + tempString + "_week", dateString);
          } else if (strText.startsWith("_day_temp", matcher.end())) {
            // _day_temp shows the entry's high and _night_temp its low, each through
            // TemperatureConverter.
            TemperatureConverter temperatureConverter = new TemperatureConverter(days.mTemperatureHigh);
            String dateString = temperatureConverter.getTemperature() + "";
            template = template.replaceAll("\\$w_fd" + tempString + "_day_temp", dateString);
          } else if (strText.startsWith("_night_temp", matcher.end())) {
            TemperatureConverter temperatureConverter = new TemperatureConverter(days.mTemperatureLow);
            String dateString = temperatureConverter.getTemperature() + "";
            template = template.replaceAll("\\$w_fd" + tempString + "_night_temp", dateString);
          }
        }
      }
    }
    // Always null; results reach the caller only through the template field.
    return null;
  }
}
