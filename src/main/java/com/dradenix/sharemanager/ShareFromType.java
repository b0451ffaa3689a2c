package com.dradenix.sharemanager;

/**
 * The screen a share comes from. ShareData.share_act_type holds its ordinal, which WXEntryActivity
 * reads back later through ShareRecordStore, so new constants go at the end.
 */
public enum ShareFromType {
    WeatherMainAct, WeatherScreen, WeatherAlertAct, AlertScreen, UnusualWeather, ShortTime, Summary, DailyDetail,
    TideDetail, Typhoon, WEATHERINDEX,
    Feed, FeedSubject, Forum, Operation, PictureFragment, WebviewAct,
    AqiAct, AqiDetail, AqiSortAct, AirnutHome, AirnutCard, AirnutHistroy, ImproveAct,
    SkinDetailAct, SkinDownloadDetailAct
}
