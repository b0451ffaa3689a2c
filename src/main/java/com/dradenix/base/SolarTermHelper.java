/*
 * Builds a text that says a solar term falls today, or how many days remain until the next one,
 * from the device's current date. calculateSolarTerms gives each month two terms and derives their
 * day of month from a fixed base moment, a per-year constant in milliseconds and a per-term offset
 * in minutes. getSolarTermDescription checks this month's two terms in order and, once both have
 * passed, uses the first term of the next month.
 */
package com.dradenix.base;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;

public class SolarTermHelper {
  
  private static class SolarTerm {
    public int day;
    public String name;
    
    SolarTerm(int day, String name){
      this.day = day;
      this.name = name;
    }
  }
  
  /**
   * Offsets in minutes for the 24 terms; month m uses indexes 2m and 2m+1.
   */
  private static final int[] SOLAR_TERM_OFFSETS = {
    0, 21208, 42467, 63836, 85337, 107014,
    128867, 150921, 173149, 195551, 218072, 240693,
    263343, 285989, 308563, 331033, 353350, 375494,
    397447, 419210, 440795, 462224, 483532, 504758
  };
  
  private Context context;
  /**
   * Needs at least 24 entries, indexed the same way as SOLAR_TERM_OFFSETS.
   */
  private String[] solarTermNames;

  public SolarTermHelper(Context context) {
    this.context = context;
    this.solarTermNames = this.context.getResources().getStringArray(R.array.solar_terms);
  }
  
  public String getSolarTermDescription() {
    //CALENDAR
    Calendar cal = Calendar.getInstance();
    //CURRENT YEAR
    int year = cal.get(Calendar.YEAR);
    //CURRENT MONTH. BTW MARCH IS 2
    int month = cal.get(Calendar.MONTH);
    //CURRENT DAY
    int day = cal.get(Calendar.DATE);
    //SOLAR TERMS FOR THIS MONTH
    SolarTerm[] terms = calculateSolarTerms(year, month);
    String desc = null;
    
    // Relies on terms[0] falling before terms[1] in the month, so the first term not yet passed
    // wins.
    for (int i = 0; i < 2; i++) {
      SolarTerm term = terms[i];
      if (term.day == day){
        desc = this.context.getString(R.string.solarterms_today) + term.name;
        break;
      } else if (term.day > day) {
        int solarHalfDay = term.day - day;
        desc = this.context.getString(R.string.solarterms_from) + term.name
            + "：" + solarHalfDay + this.context.getString(R.string.day);
        break;
      }
    }
   
    //START NEXT MONTH
    if (null == desc){
      // December (11) wraps to January of the following year.
      if (11 == month){
        month = 0;
        year++;
      } else {
        month++;
      }
      SolarTerm term = calculateSolarTerms(year, month)[0];
      //Days in current month
      int maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
      //Calculate days from Next Solarterms
      int solarHalfDay = (maxDay - day) + term.day;
      desc = this.context.getString(R.string.solarterms_from) + term.name
          + "：" + solarHalfDay + this.context.getString(R.string.day);
    }

    return desc;
  }
  
  private SolarTerm[] calculateSolarTerms(int year, int month) {
    SolarTerm[] terms = new SolarTerm[2];
    Calendar c = Calendar.getInstance();
    //BASE DATE
    c.set(1900, 0, 6, 2, 5, 0);
    // Each term's date is this base plus (year - 1900) times the per-year constant plus the term's
    // offset times 60000; for month 0 the second term falls 21208 minutes, about 14.7 days, after
    // the first.
    long offsetTime = c.getTimeInMillis();
    //First Solarterm
    c.setTime(new Date(
        (long) (3.15569259747E10 * (year - 1900)
        + SOLAR_TERM_OFFSETS[month * 2] * 60000L)
        + offsetTime
        ));
    terms[0] = new SolarTerm(c.get(Calendar.DATE),
        solarTermNames[month * 2]);
    //Second Solarterm
    c.setTime(new Date(
        offsetTime
        + (long) (3.15569259747E10 * (year - 1900)
        + SOLAR_TERM_OFFSETS[month * 2 + 1] * 60000L)
        ));
    terms[1] = new SolarTerm(c.get(Calendar.DATE),
        solarTermNames[month * 2 + 1]);
    return terms;
  }
  
}
