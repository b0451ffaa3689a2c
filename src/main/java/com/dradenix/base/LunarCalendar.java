/*
 * Turns a Gregorian day into a lunar month, day and leap flag by counting days from 1900-01-31. It
 * subtracts whole lunar years from LUNAR_INFO first, then months, placing the leap month right
 * after its ordinary month. The constructor fixes all three fields, and getLunarDateString only
 * formats them. yearDays, monthDays and leapDays all decode the same table entry.
 */
package com.dradenix.base;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The Chinese lunisolar date of a day between 1900-01-31 (lunar 1900 正月初一) and the end of
 * lunar 2100, e.g. "正月初一", "闰二月初一", "腊月三十".
 */
public class LunarCalendar {

  /**
   * One entry per lunar year from 1900: bits 15..4 tell for months 1..12 whether the month has 30
   * days (else 29), bits 3..0 are the leap month (0 none), bit 16 whether that leap month has 30.
   */
  private static final int[] LUNAR_INFO = {
    0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2, // 1900
    0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977, // 1910
    0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970, // 1920
    0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950, // 1930
    0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557, // 1940
    0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0, // 1950
    0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0, // 1960
    0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6, // 1970
    0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570, // 1980
    0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0, // 1990
    0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5, // 2000
    0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930, // 2010
    0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530, // 2020
    0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45, // 2030
    0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0, // 2040
    0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0, // 2050
    0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4, // 2060
    0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0, // 2070
    0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160, // 2080
    0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252, // 2090
    0x0d520                                                                                    // 2100
  };

  private static final String[] MONTH_NAMES = {
    "正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月", "腊月"
  };

  private static final String[] DAY_NAMES = {
    "初一", "初二", "初三", "初四", "初五", "初六", "初七", "初八", "初九", "初十",
    "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十",
    "廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十"
  };

  private int month;
  private int day;
  private boolean leapMonth;

  /** Today's lunar date. */
  public LunarCalendar() {
    this(Calendar.getInstance());
  }

  /** The lunar date of the calendar's day (its year, month and day fields). */
  public LunarCalendar(Calendar date) {
    // A cleared UTC calendar holds both instants at midnight with no daylight-saving shift, so
    // their difference divides exactly by 86400000. Only the input's year, month and day are read,
    // not its time zone. Example: 1900-02-01 gives offset 1.
    Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    utc.clear();
    utc.set(1900, Calendar.JANUARY, 31);
    long base = utc.getTimeInMillis();
    utc.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
    // The date must lie in range. An earlier day gives a negative offset, and day ends at 0 or
    // below, which makes getLunarDateString index out of bounds. A day past lunar 2100 indexes
    // past LUNAR_INFO in yearDays.
    int offset = (int) ((utc.getTimeInMillis() - base) / 86400000L);

    int year = 1900;
    // Strips whole lunar years, so year ends as the lunar year that holds the date and offset as
    // the day within it.
    while (offset >= yearDays(year)) {
      offset -= yearDays(year);
      year++;
    }
    int leap = LUNAR_INFO[year - 1900] & 0xf;
    // The loop drives the month field itself. The leap test runs after an ordinary month's days
    // are subtracted and before month++, so a break leaves month on the leap month's number.
    // Example: with month 1 of 30 days, month 2 of 29, leap month 2 of 29 and offset 70, the steps
    // go 70-30=40, then 40-29=11, then 11<29 gives 闰二月, day 12.
    for (month = 1; offset >= monthDays(year, month); month++) {
      offset -= monthDays(year, month);
      // The leap month follows the ordinary month of the same number.
      if (month == leap) {
        if (offset < leapDays(year)) {
          leapMonth = true;
          break;
        }
        offset -= leapDays(year);
      }
    }
    // offset is zero-based within the month, so day runs from 1 to 30.
    day = offset + 1;
  }

  private static int monthDays(int year, int month) {
    // Shifting 0x10000 right by month tests bit 16-month: month 1 reads bit 15 (0x8000) and month
    // 12 reads bit 4 (0x10).
    return (LUNAR_INFO[year - 1900] & (0x10000 >> month)) != 0 ? 30 : 29;
  }

  private static int leapDays(int year) {
    // A low nibble of 0 means the year has no leap month, so it adds no days.
    if ((LUNAR_INFO[year - 1900] & 0xf) == 0) {
      return 0;
    }
    return (LUNAR_INFO[year - 1900] & 0x10000) != 0 ? 30 : 29;
  }

  private static int yearDays(int year) {
    // 348 is 12 × 29. Each 30-day month adds one, so seven 30-day months and no leap month give
    // 355.
    int days = 348;
    for (int month = 1; month <= 12; month++) {
      days += monthDays(year, month) - 29;
    }
    return days + leapDays(year);
  }

  /** e.g. "正月初一", or "闰二月初一" in a leap month. */
  public String getLunarDateString() {
    // month and day are 1-based, hence the -1 when indexing the name tables.
    return (leapMonth ? "闰" : "") + MONTH_NAMES[month - 1] + DAY_NAMES[day - 1];
  }
}
