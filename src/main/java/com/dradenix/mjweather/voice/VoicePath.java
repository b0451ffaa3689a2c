/*
 * Holds the absolute file system paths of the voice resources as constants, all rooted at
 * StoragePaths.getResourceDir(). Directory constants end with "/", and names are appended to them
 * directly. Every constant therefore depends on the base directory value also ending with a
 * separator. The values are fixed when the class is first loaded, so a later change of the
 * resource directory is not picked up.
 */
package com.dradenix.mjweather.voice;

import com.dradenix.tool.StoragePaths;

public class VoicePath {

    /**
     * Evaluated once at class initialisation; every other constant is concatenated from it.
     */
    public static final String BASE_DIR = StoragePaths.getResourceDir();
    /**
     * Parent of the handle directory, the has_download file and the default voice directories.
     */
    public static final String VOICE_DIR = BASE_DIR + "voice/";
    public static final String HANDLE_DIR = VOICE_DIR + "handle/";
    public static final String HAS_DOWNLOAD_FILE = VOICE_DIR + "has_download.moji1";
    /**
     * The festival and ad directories sit directly under the base, beside voice/, not inside it.
     */
    public static final String FESTIVAL_DIR = BASE_DIR + "festival/";
    public static final String AD_DIR = BASE_DIR + "ad/";

    /**
     * The male and female defaults are sibling directories under voice/default/.
     */
    public static final String DEFAULT_MALE_DIR = VOICE_DIR + "default/male/";
    public static final String DEFAULT_FEMALE_DIR = VOICE_DIR + "default/female/";
    public static final String ZTE_DIR = VOICE_DIR + "zte/";

    /**
     * Spoken fragments are grouped by topic into folders under VoiceRes/, and the file constants
     * below each point into one of them.
     */
    public static final String MOJI_RES_DIR = BASE_DIR + "VoiceRes/moji/";
    public static final String NUMBER_RES_DIR = BASE_DIR + "VoiceRes/number/";
    public static final String WEATHER_RES_DIR = BASE_DIR + "VoiceRes/weather/";
    public static final String WIND_RES_DIR = BASE_DIR + "VoiceRes/wind/";
    public static final String BACKGROUND_RES_DIR = BASE_DIR + "VoiceRes/background/";
    public static final String HELLO_RES_DIR = BASE_DIR + "VoiceRes/hello/";
    public static final String TIME_RES_DIR = BASE_DIR + "VoiceRes/time/";
    public static final String TEMPERATURE_RES_DIR = BASE_DIR + "VoiceRes/temperature/";
    public static final String TRAFFIC_RES_DIR = BASE_DIR + "VoiceRes/traffic/";
    public static final String WEEK_RES_DIR = BASE_DIR + "VoiceRes/week/";
    public static final String AD_RES_DIR = BASE_DIR + "VoiceRes/ad/";

    /**
     * Prefixes carry no extension and are incomplete names that a caller must finish. For example,
     * with a base of R/, NUM_PREFIX is R/VoiceRes/number/num_.
     */
    public static final String NUM_PREFIX = NUMBER_RES_DIR + "num_";
    public static final String WEATHER_PREFIX = WEATHER_RES_DIR + "weather_";
    public static final String WIND_PREFIX = WIND_RES_DIR + "wind_";
    /**
     * Has no .mp3 suffix, unlike VOICE_BG_END_FILE in the same folder.
     */
    public static final String VOICE_BG_START = BACKGROUND_RES_DIR + "voice_bg_start";
    public static final String WEEK_PREFIX = WEEK_RES_DIR + "week_";
    /**
     * A prefix under the ad resource folder, to be completed like the other prefixes.
     */
    public static final String AD_SPONSOR_PREFIX = AD_RES_DIR + "ad_adidas_";


    /**
     * Each *_FILE constant is a complete .mp3 path. This one is in the hello folder, as are the
     * greeting and christmas files below.
     */
    public static final String NEW_YEAR_FILE = HELLO_RES_DIR + "new_year.mp3";

    /**
     * Date and time phrases, including the day-part files further down, come from the time folder.
     */
    public static final String TODAY_IS_FILE = TIME_RES_DIR + "today_is.mp3";
    public static final String MONTH_FILE = TIME_RES_DIR + "month.mp3";
    public static final String DAY_FILE = TIME_RES_DIR + "day.mp3";
    public static final String HOUR_FILE = TIME_RES_DIR + "hour.mp3";
    public static final String MINUTE_FILE = TIME_RES_DIR + "minute.mp3";
    public static final String NOW_IS_FILE = TIME_RES_DIR + "now_is.mp3";

    public static final String WEEKEND_FILE = TIME_RES_DIR + "weekend.mp3";
    public static final String HOLIDAY_FILE = TIME_RES_DIR + "holiday.mp3";
    public static final String BEFORE_DAWN_FILE = TIME_RES_DIR + "before_dawn.mp3";

    public static final String GOOD_MORNING_FILE = HELLO_RES_DIR + "good_morning.mp3";
    public static final String GOOD_FORENOON_FILE = HELLO_RES_DIR + "good_forenoon.mp3";
    public static final String GOOD_AFTERNOON_FILE = HELLO_RES_DIR + "good_afternoon.mp3";
    public static final String GOOD_EVENING_FILE = HELLO_RES_DIR + "good_evening.mp3";
    public static final String HI_FILE = HELLO_RES_DIR + "hi.mp3";
    /**
     * This file and the short fragments below it, such as to, and, today and zhuan, come from the
     * moji folder.
     */
    public static final String START_MOJI_FILE = MOJI_RES_DIR + "start_moji.mp3";

    public static final String TO_FILE = MOJI_RES_DIR + "to.mp3";
    public static final String NO_DATA_FILE = MOJI_RES_DIR + "no_data.mp3";
    public static final String BLANK_FILE = MOJI_RES_DIR + "blank.mp3";
    public static final String BLANK1_FILE = MOJI_RES_DIR + "blank1.mp3";
    public static final String DEGREE_FILE = TEMPERATURE_RES_DIR + "degree.mp3";
    public static final String LEVEL_FILE = WIND_RES_DIR + "level.mp3"; //级

    public static final String AND_FILE = MOJI_RES_DIR + "and.mp3";
    public static final String LESS_THAN_FILE = MOJI_RES_DIR + "lessthan.mp3";
    public static final String GREATER_THAN_FILE = MOJI_RES_DIR + "greaterthan.mp3";

    public static final String TODAY_FILE = MOJI_RES_DIR + "today.mp3";
    public static final String TOMORROW_FILE = MOJI_RES_DIR + "tomorrow.mp3";

    public static final String ZHUAN_FILE = MOJI_RES_DIR + "zhuan.mp3";
    /**
     * The closing background clip sits in the same background folder as VOICE_BG_START.
     */
    public static final String VOICE_BG_END_FILE = BACKGROUND_RES_DIR + "voice_bg_end.mp3";

    public static final String DAY2NIGHT_FILE = TIME_RES_DIR + "day2night.mp3";
    public static final String NIGHT2DAY_FILE = TIME_RES_DIR + "night2day.mp3";

    public static final String TWO_FILE = TIME_RES_DIR + "two.mp3";
    public static final String WHOLE_FILE = TIME_RES_DIR + "whole.mp3";
    public static final String MORNING_FILE = TIME_RES_DIR + "morning.mp3";
    public static final String FORENOON_FILE = TIME_RES_DIR + "forenoon.mp3";
    public static final String AFTERNOON_FILE = TIME_RES_DIR + "afternoon.mp3";
    public static final String NIGHT_FILE = TIME_RES_DIR + "night.mp3";
    public static final String NIGHTFALL_FILE = TIME_RES_DIR + "nightfall.mp3";

    /**
     * The only complete file path in the ad resource folder.
     */
    public static final String AD_GLNY_FILE = AD_RES_DIR + "ad_glny.mp3";

    /**
     * Temperature phrases, including subzero, come from the temperature folder, which also holds
     * DEGREE_FILE.
     */
    public static final String LOWEST_TEMP_FILE = TEMPERATURE_RES_DIR + "lowest_temp.mp3";
    public static final String TEMPERATURE_FILE = TEMPERATURE_RES_DIR + "temperature.mp3";
    public static final String SUBZERO_FILE = TEMPERATURE_RES_DIR + "subzero.mp3";

    /**
     * These two are the only constants in the traffic folder.
     */
    public static final String LIMIT_NUMBER_FILE = TRAFFIC_RES_DIR + "limit_number.mp3";
    public static final String LIMIT_NO_FILE = TRAFFIC_RES_DIR + "limit_no.mp3";

    public static final String CHRISTMAS_FILE = HELLO_RES_DIR + "christmas.mp3";

}
