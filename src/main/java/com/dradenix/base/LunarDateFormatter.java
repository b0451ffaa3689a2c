package com.dradenix.base;

/**
 * Today's lunar date as the widget text templates show it: $date_nl ("腊月初八") and
 * $date_nongli_type2 ("农历腊月初八").
 */
public class LunarDateFormatter {

  public String formatLunarDate() {
    return new LunarCalendar().getLunarDateString();
  }

  public String formatLunarDateType2() {
    return "农历" + formatLunarDate();
  }
}
