/*
 * Copies a protobuf weather response (GarveNia.Weather) into the app's mutable data beans.
 * convertWeather fills one Weather from the first detail entry, while convertWeatherArray fills
 * one Weather per array slot from the detail at the same index. Both entry points write the
 * top-level fields, then descend through private helpers that check whether their sub-message is
 * present, copy its scalars, build inner-class items with object.new and append them to lists the
 * target bean already holds. Most section helpers mark their target non-empty with
 * setEmpty(false). Splashes and avatar layers are re-sorted after copying; every other list keeps
 * the order received, and the class keeps no state of its own.
 */
package com.dradenix.weatherprovider.convert;

import com.dradenix.tool.log.Logger;
import com.dradenix.weather.bean.protobuf.GarveNia;
import com.dradenix.weatherprovider.data.Advertisement;
import com.dradenix.weatherprovider.data.AlertList;
import com.dradenix.weatherprovider.data.Aqi;
import com.dradenix.weatherprovider.data.Avatar;
import com.dradenix.weatherprovider.data.Condition;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.FestivalList;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.ForecastHourList;
import com.dradenix.weatherprovider.data.Image;
import com.dradenix.weatherprovider.data.IndexList;
import com.dradenix.weatherprovider.data.SplashList;
import com.dradenix.weatherprovider.data.Version;
import com.dradenix.weatherprovider.data.Voice;
import com.dradenix.weatherprovider.data.Weather;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Holds only static methods that write into the nested objects and lists of the beans they are
 * given, such as object.mDetail or object.mSplash, without creating them; a null nested field
 * throws, and the entry points' catch turns that into a false result.
 */
public final class WeatherConverter {

  /**
   * Returns true only when every step finished; any exception is caught and yields false, leaving
   * the fields already written in place, so false can mean a partly filled bean. Only detail entry
   * 0 is read here.
   */
  public static boolean convertWeather(GarveNia.Weather weather, Weather object) {
    boolean result = false;
    try {
      convertDetail(weather, object.mDetail);
      convertFestivalList(weather, object.mFestivalList);
      object.mCode = weather.getCode();

      // Message and showSearch are assigned only when present, so an absent value keeps the bean's
      // previous one, while unchecked fields such as code and language take the protobuf default
      // instead.
      if (weather.hasMessage()) {
        object.mMessage = weather.getMessage();
      }
      object.mLanguage = weather.getLanguage();

      convertSplashList(weather, object.mSplashList);
      object.mUpdatetime = weather.getUpdatetime();
      // Stamps the device clock at conversion time, apart from the server update time read just
      // above, so both when the data was produced and when it arrived are kept.
      object.mLocalUpdatetime = System.currentTimeMillis();

      // Appends rather than replaces, so domains already in the bean stay and a bean converted
      // twice holds each domain twice.
      for (String domain : weather.getDomainList()) {
        object.mDomain.add(domain);
      }
      convertVersion(weather, object.mVersion);

      object.mUseThisAd = weather.getUseThisAd();
      if (weather.hasShowSearch()) {
        object.mShowSearch = weather.getShowSearch();
      }

      result = true;
    } catch (Exception e) {
    }
    return result;
  }


  /**
   * Builds one Weather per slot of the caller-sized array, replacing what the slots held; slot i
   * takes detail entry i, while festivals, splashes, version and the other top-level fields are
   * copied again into every slot. For example, with an array of length 3 and two details, slots 0
   * and 1 get those details and slot 2 keeps a fresh default Detail. An exception partway leaves
   * earlier slots filled, later ones untouched, and returns false.
   */
  public static boolean convertWeatherArray(GarveNia.Weather weather, Weather[] weatherArray) {
    boolean result = false;
    try {
      for (int i = 0; i < weatherArray.length; i++) {
        // A new bean per slot keeps the appends below from mixing list entries across slots.
        weatherArray[i] = new Weather();

        Weather object = weatherArray[i];
        convertDetailAt(weather, object.mDetail, i);
        convertFestivalList(weather, object.mFestivalList);
        object.mCode = weather.getCode();

        if (weather.hasMessage()) {
          object.mMessage = weather.getMessage();
        }
        object.mLanguage = weather.getLanguage();

        convertSplashList(weather, object.mSplashList);
        object.mUpdatetime = weather.getUpdatetime();
        object.mLocalUpdatetime = System.currentTimeMillis();

        for (String domain : weather.getDomainList()) {
          object.mDomain.add(domain);
        }
        convertVersion(weather, object.mVersion);

        object.mUseThisAd = weather.getUseThisAd();
        if (weather.hasShowSearch()) {
          object.mShowSearch = weather.getShowSearch();
        }
        // Logs each finished slot with its index, building the message from the whole bean's
        // toString.
        Logger.debug("syf", "weather" + i + ":" + object.toString());
      }
      result = true;

    } catch (Exception e) {
    }
    return result;
  }

  /**
   * Copies the festival block when present, appending festivals in received order with no sorting;
   * without it the bean is left as is and no empty flag is touched.
   */
  private static void convertFestivalList(GarveNia.Weather weather, FestivalList object) {
    if (weather.hasFestivalList()) {
      GarveNia.Weather.FestivalList festivalList = weather.getFestivalList();
      object.mUpdatetime = festivalList.getUpdatetime();
      if (festivalList.getFestivalList() != null) {
        for (GarveNia.Weather.FestivalList.Festival festival : festivalList.getFestivalList()) {
          FestivalList.Festival item = object.new Festival();
          item.mDate = festival.getDate();
          item.mName = festival.getName();
          item.mUrl = festival.getUrl();
          item.mContent = festival.getContent();
          item.mIcon = festival.getIcon();
          item.mType = festival.getType();
          item.mShow = festival.getShow();
          item.mPush = festival.getPush();
          item.mPushIcon = festival.getPushIcon();
          item.mPushTitle = festival.getPushTitle();
          object.mFestival.add(item);
        }
      }
    }
  }

  /**
   * Copies splash screens, converting each image through convertImage, then sorts by priority. The
   * sort covers the whole target list, so splashes already in it before the call are reordered
   * together with the new ones.
   */
  private static void convertSplashList(GarveNia.Weather weather, SplashList object) {
    if (weather.hasSplashList()) {
      GarveNia.Weather.SplashList splashList = weather.getSplashList();
      object.mUpdateTime = splashList.getUpdatetime();
      object.mForceUpdate = splashList.getForceUpdate();

      if (splashList.getSplashList() != null) {
        for (GarveNia.Weather.SplashList.Splash splash : splashList.getSplashList()) {
          SplashList.Splash item = object.new Splash();
          // getImage is read without a presence check; for an unset message field protobuf returns
          // its default instance, so the splash then gets an Image built from default values.
          item.mImage = convertImage(splash.getImage());
          item.mTimeStart = splash.getTimeStart();
          item.mTimeEnd = splash.getTimeEnd();
          item.mDuration = splash.getDuration();
          item.mPriority = splash.getPriority();
          item.mShowTimes = splash.getShowTimes();
          item.mName = splash.getName();
          item.mUrl = splash.getUrl();
          item.mType = splash.getType();
          item.mCallback = splash.getCallback();
          item.mImgCallback = splash.getImgCallback();
          item.mId = splash.getId();
          object.mSplash.add(item);
        }
        sortSplashes(object.mSplash);
      }
    }
  }

  /**
   * Sort splashes by priority, highest first.
   */
  private static void sortSplashes(List<SplashList.Splash> splashes) {
    if (!splashes.isEmpty()) {
      // Uses a raw Comparator, so elements are cast back to Splash. Collections.sort is stable, so
      // splashes with equal priority keep their received order.
      Collections.sort(splashes, new Comparator() {
        @Override
        public int compare(Object object1, Object object2) {
          SplashList.Splash lhs = (SplashList.Splash) object1;
          SplashList.Splash rhs = (SplashList.Splash) object2;
          // Returning 1 when lhs has the lower priority puts higher priorities first: priorities
          // 1, 5, 3 come out as 5, 3, 1.
          return lhs.mPriority < rhs.mPriority ? 1 : (lhs.mPriority > rhs.mPriority ? -1 : 0);
        }
      });
    }
  }

  /**
   * Copies version info when present; the gray code is overwritten only when the server sent one.
   */
  private static void convertVersion(GarveNia.Weather weather, Version object) {
    if (weather.hasVersion()) {
      GarveNia.Weather.Version version = weather.getVersion();
      object.mCode = version.getCode();
      object.mUrl = version.getUrl();
      object.mTitle = version.getTitle();
      object.mDescription = version.getDescription();
      object.mForceUpdate = version.getForceUpdate();
      if (version.hasGrayCode()) {
        object.mGrayCode = version.getGrayCode();
      }
    }
  }

  /**
   * Reads only the first detail entry; with no details the bean's Detail is left unchanged. The
   * main and extra day forecasts go through the same convertForecastDays helper into separate
   * lists.
   */
  private static void convertDetail(GarveNia.Weather weather, Detail object) {
    if (weather.getDetailCount() > 0) {
      GarveNia.Weather.Detail detail = weather.getDetailList().get(0);
      convertCondition(detail, object.mCondition);
      convertForecastDays(detail.getForecastDayList(), object.mForecastDayList);
      convertForecastHours(detail, object.mForecastHourList);
      convertIndexList(detail, object.mIndexList);
      convertAlertList(detail, object.mAlertList);
      convertAqi(detail, object.mAqi);
      // getAvatar is passed straight in; since protobuf returns a default instance rather than
      // null for an unset message, convertAvatar's null check passes and the avatar is marked
      // non-empty even when the detail carries no avatar.
      convertAvatar(detail.getAvatar(), object.mAvatar);
      object.mTimeStamp = detail.getTimestamp();
      object.mCityId = detail.getCityId();
      object.mCityName = detail.getCityName();
      object.mTimeZone = detail.getTimezone();
      convertAdvertisement(detail, object.mAdvertisement);
      object.mWeatherShare = detail.getWeatherShare();
      convertVoice(detail, object.mVoice);
      object.mRetry = detail.getRetry();
      convertForecastDays(detail.getForecastDayExtraList(), object.mForecastDayExtraList);
      if (detail.hasHasShort()) {
        object.mHasShort = detail.getHasShort();
      }
      object.cityBriefName = detail.getCityBriefName();
    }
  }

  /**
   * Same steps as convertDetail but for the entry at index; an index at or past the detail count
   * leaves the bean's Detail untouched, which is how surplus array slots keep defaults.
   */
  private static void convertDetailAt(GarveNia.Weather weather, Detail object, int index) {
    if (weather.getDetailCount() > index) {
      GarveNia.Weather.Detail detail = weather.getDetailList().get(index);
      convertCondition(detail, object.mCondition);
      convertForecastDays(detail.getForecastDayList(), object.mForecastDayList);
      convertForecastHours(detail, object.mForecastHourList);
      convertIndexList(detail, object.mIndexList);
      convertAlertList(detail, object.mAlertList);
      convertAqi(detail, object.mAqi);
      convertAvatar(detail.getAvatar(), object.mAvatar);
      object.mTimeStamp = detail.getTimestamp();
      object.mCityId = detail.getCityId();
      object.mCityName = detail.getCityName();
      object.mTimeZone = detail.getTimezone();
      convertAdvertisement(detail, object.mAdvertisement);
      object.mWeatherShare = detail.getWeatherShare();
      convertVoice(detail, object.mVoice);
      object.mRetry = detail.getRetry();
      convertForecastDays(detail.getForecastDayExtraList(), object.mForecastDayExtraList);
      if (detail.hasHasShort()) {
        object.mHasShort = detail.getHasShort();
      }
      object.cityBriefName = detail.getCityBriefName();
    }
  }

  /**
   * Copies current conditions when the detail carries them. Fields read without a has check always
   * overwrite the bean, taking protobuf defaults such as 0 or an empty string when unset, while
   * checked ones keep the bean's earlier value when absent.
   */
  private static void convertCondition(GarveNia.Weather.Detail detail, Condition object) {
    if (detail.hasCondition()) {
      GarveNia.Weather.Detail.Condition condition = detail.getCondition();
      object.mIcon = condition.getIcon();
      object.mCondition = condition.getCondition();
      object.mTemperature = condition.getTemperature();
      object.mRealFeel = condition.getRealFeel();
      object.mHumidity = condition.getHumidity();
      object.mPressure = condition.getPressure();
      object.mWindLevel = condition.getWindLevel();
      object.mWindDir = condition.getWindDir();
      object.mUvi = condition.getUvi();

      if (condition.hasSunRise()) {
        object.mSunRise = condition.getSunRise();
      }

      if (condition.hasSunSet()) {
        object.mSunSet = condition.getSunSet();
      }
      object.mLunarDate = condition.getLunarDate();
      if (condition.hasDewPoint()) {
        object.mDewPoint = condition.getDewPoint();
      }
      object.mUpdatetime = condition.getUpdatetime();
      object.mTips = condition.getTips();
      object.mSpecialWeather = condition.getSpecialWeather();
      if (condition.hasWindSpeeds()) {
        object.mWindSpeeds = condition.getWindSpeeds();
      }
      if (condition.hasIsPort()) {
        object.mIsPort = condition.getIsPort();
      }
      if (condition.hasWarnIcon()) {
        object.mWarnIcon = condition.getWarnIcon();
      }
      if (condition.hasWarnTitle()) {
        object.mWarnTitle = condition.getWarnTitle();
      }

      if (condition.hasWarnDesc()) {
        object.mWarnDesc = condition.getWarnDesc();
      }
      if (condition.hasWarnUrl()) {
        object.mWarnUrl = condition.getWarnUrl();
      }

      if (condition.hasWeatherPush()) {
        object.mWeatherPush = condition.getWeatherPush();
      }

      if (condition.hasWidgetBg()) {
        // The widget background becomes a fresh Image bean only when present; otherwise the
        // previous reference stays.
        object.mWidgetBg = convertImage(condition.getWidgetBg());
      }
      if (condition.hasWarnId()) {
        object.mWarnId = condition.getWarnId();
      }
      if (condition.hasComfortId()) {
        object.mComfortId = condition.getComfortId();
      }

      // The bean is flagged non-empty only after every field is copied; without a condition the
      // flag is not touched.
      object.setEmpty(false);
    }
  }

  /**
   * Takes the day list itself so the same code serves both the main and the extra forecast lists.
   * Days are appended in received order; dressing items are built with object.new Item, so they
   * belong to this ForecastDayList instance though they are stored in each day's dressing.
   */
  private static void convertForecastDays(GarveNia.Weather.Detail.ForecastDayList detail,
      ForecastDayList object) {
    // Only a null list is skipped; an empty one still records its update time and marks the bean
    // non-empty.
    if (detail != null) {
      object.mUpdatetime = detail.getUpdatetime();
      for (GarveNia.Weather.Detail.ForecastDayList.ForecastDay forecastDay : detail
          .getForecastDayList()) {
        ForecastDayList.ForecastDay item = object.new ForecastDay();
        item.mIconDay = forecastDay.getIconDay();
        item.mIconNight = forecastDay.getIconNight();
        item.mConditionDay = forecastDay.getConditionDay();
        item.mConditionNight = forecastDay.getConditionNight();
        item.mTemperatureHigh = forecastDay.getTemperatureHigh();
        item.mTemperatureLow = forecastDay.getTemperatureLow();
        item.mWindLevelDay = forecastDay.getWindLevelDay();
        item.mWindLevelNight = forecastDay.getWindLevelNight();
        item.mWindDirDay = forecastDay.getWindDirDay();
        item.mWindDirNight = forecastDay.getWindDirNight();
        if (forecastDay.hasSunRise()) {
          item.mSunRise = forecastDay.getSunRise();
        }
        if (forecastDay.hasSunSet()) {
          item.mSunSet = forecastDay.getSunSet();
        }
        item.mPredictDate = forecastDay.getPredictDate();
        item.mWindSpeedDay = forecastDay.getWindSpeedDay();
        item.mWindSpeedNight = forecastDay.getWindSpeedNight();
        if (forecastDay.hasLimitTail()) {
          item.mLimitTail = forecastDay.getLimitTail();
        }
        // The dressing description is copied whenever a dressing exists, while its url also needs
        // its own presence flag.
        if (forecastDay.hasDressing()) {
          GarveNia.Weather.Detail.ForecastDayList.ForecastDay.Dressing dressing =
              forecastDay.getDressing();
          item.mDressing.mDescription = dressing.getDescription();
          if (dressing.hasUrl()) {
            item.mDressing.mUrl = dressing.getUrl();
          }
          for (GarveNia.Weather.Detail.ForecastDayList.ForecastDay.Dressing.Item dressingItem : dressing
              .getItemList()) {
            ForecastDayList.Item dressingObject = object.new Item();
            dressingObject.mIndex = dressingItem.getIndex();
            dressingObject.mWapUrl = dressingItem.getWapUrl();
            // Each dressing image is converted without a presence check, as with splashes, so an
            // unset image yields an Image of default values.
            dressingObject.mImage = convertImage(dressingItem.getImage());
            item.mDressing.mItem.add(dressingObject);
          }
        }
        if (forecastDay.hasLimitType()) {
          item.mLimitType = forecastDay.getLimitType();
        }
        if (forecastDay.hasLimitNumber()) {
          item.mLimitNumber = forecastDay.getLimitNumber();
        }

        if (forecastDay.hasWindLevelDesc()) {
          item.mWindLevelDesc = forecastDay.getWindLevelDesc();
        }
        if (forecastDay.hasWindDirDesc()) {
          item.mWindDirDesc = forecastDay.getWindDirDesc();
        }
        if (forecastDay.hasWindSpeedDays()) {
          item.mWindSpeedDays = forecastDay.getWindSpeedDays();
        }
        if (forecastDay.hasWindSpeedNights()) {
          item.mWindSpeedNights = forecastDay.getWindSpeedNights();
        }
        if (forecastDay.hasLunarDate()) {
          item.mLunarDate = forecastDay.getLunarDate();
        }
        if (forecastDay.hasAqiDescription()) {
          item.mAqiDescription = forecastDay.getAqiDescription();
        }
        if (forecastDay.hasAqiLevel()) {
          item.mAqiLevel = forecastDay.getAqiLevel();
        }
        if (forecastDay.hasAqiValue()) {
          item.mAqiValue = forecastDay.getAqiValue();
        }
        if (forecastDay.hasAqiBriefDescription()) {
          item.mAqiBriefDescription = forecastDay.getAqiBriefDescription();
        }
        object.mForecastDay.add(item);
      }
      object.setEmpty(false);
    }
  }

  /**
   * Copies the hourly forecast in received order when present; dew point and cloud cover are left
   * alone when absent, and the bean is marked non-empty even when the list holds no hours.
   */
  private static void convertForecastHours(GarveNia.Weather.Detail detail,
      ForecastHourList object) {
    if (detail.hasForecastHourList()) {
      GarveNia.Weather.Detail.ForecastHourList hourList = detail.getForecastHourList();
      object.mUpdatetime = hourList.getUpdatetime();
      for (GarveNia.Weather.Detail.ForecastHourList.ForecastHour hour : hourList
          .getForecastHourList()) {
        ForecastHourList.ForecastHour item = object.new ForecastHour();
        item.mIcon = hour.getIcon();
        item.mCondition = hour.getCondition();
        item.mTemperature = hour.getTemperature();
        item.mRealFeel = hour.getRealFeel();
        item.mHumidity = hour.getHumidity();
        item.mPressure = hour.getPressure();
        item.mWindLevel = hour.getWindLevel();
        item.mWindDir = hour.getWindDir();
        item.mUvi = hour.getUvi();

        if (hour.hasDewPoint()) {
          item.mDewPoint = hour.getDewPoint();
        }
        if (hour.hasCloudCover()) {
          item.mCloudCover = hour.getCloudCover();
        }
        item.mPredictTime = hour.getPredictTime();
        item.mWindSpeed = hour.getWindSpeed();
        object.mForecastHour.add(item);
      }
      object.setEmpty(false);
    }
  }

  /**
   * Copies the index list when present; url and icon url stay at a new item's defaults when the
   * server omits them.
   */
  private static void convertIndexList(GarveNia.Weather.Detail detail, IndexList object) {
    if (detail.hasIndexList()) {
      GarveNia.Weather.Detail.IndexList indexList = detail.getIndexList();
      object.mUpdatetime = indexList.getUpdatetime();
      for (GarveNia.Weather.Detail.IndexList.Index index : indexList.getIndexList()) {
        IndexList.Index item = object.new Index();
        item.mDescription = index.getDescription();
        item.mTitle = index.getTitle();
        item.mCode = index.getCode();
        if (index.hasUrl()) {
          item.mUrl = index.getUrl();
        }
        if (index.hasIconUrl()) {
          item.mIconUrl = index.getIconUrl();
        }
        item.mRecommend = index.getRecommend();
        object.mIndex.add(item);
      }
      object.setEmpty(false);
    }
  }

  /**
   * Copies alerts in received order; forceUpdate is stored at list level, and each alert's notices
   * are bulk-appended from the repeated field.
   */
  private static void convertAlertList(GarveNia.Weather.Detail detail, AlertList object) {
    if (detail.hasAlertList()) {
      GarveNia.Weather.Detail.AlertList alertList = detail.getAlertList();
      object.mUpdatetime = alertList.getUpdatetime();
      object.mForceUpdate = alertList.getForceUpdate();
      for (GarveNia.Weather.Detail.AlertList.Alert alert : alertList.getAlertList()) {
        AlertList.Alert item = object.new Alert();
        item.mIcon = alert.getIcon();
        item.mContent = alert.getContent();
        item.mName = alert.getName();
        item.mLevel = alert.getLevel();
        item.mPublishTime = alert.getPublishTime();
        item.mReliveTime = alert.getReliveTime();
        if (alert.hasPublishSector()) {
          item.mPublishSector = alert.getPublishSector();
        }
        item.mIconDesc = alert.getIconDesc();
        item.mId = alert.getId();
        item.mNotices.addAll(alert.getNoticesList());
        object.mAlert.add(item);
      }
      object.setEmpty(false);
    }
  }

  /**
   * Copies the air quality block as five scalars plus the non-empty flag; nothing changes when it
   * is absent.
   */
  private static void convertAqi(GarveNia.Weather.Detail detail, Aqi object) {
    if (detail.hasAqi()) {
      GarveNia.Weather.Detail.AQI aqi = detail.getAqi();
      object.mDescription = aqi.getDescription();
      object.mForceUpdate = aqi.getForceUpdate();
      object.mLevel = aqi.getLevel();
      object.mUpdatetime = aqi.getUpdatetime();
      object.mValue = aqi.getValue();
      object.setEmpty(false);
    }
  }

  /**
   * Public so it can fill both the detail's own avatar and the one nested in an advertisement.
   * Layers are sorted by position right after they are all added, while words, animations and
   * assists keep their received order, and equipment parts are copied one by one only if sent.
   */
  public static void convertAvatar(GarveNia.Weather.Detail.Avatar avatar, Avatar object) {
    if (avatar != null) {
      object.mAvatarId = avatar.getAvatarId();
      if (avatar.hasType()) {
        object.mType = avatar.getType();
      }
      object.mUpdatetime = avatar.getUpdatetime();
      if (avatar.hasId()) {
        object.mId = avatar.getId();
      }
      for (GarveNia.Weather.Detail.Avatar.Layer layer : avatar.getLayerList()) {
        Avatar.Layer item = object.new Layer();
        item.mPosition = layer.getPosition();
        item.mCode = layer.getCode();
        if (layer.hasCallback()) {
          item.mCallback = layer.getCallback();
        }
        if (layer.hasClickCallback()) {
          item.mClickCallback = layer.getClickCallback();
        }
        object.mLayer.add(item);
      }

      // Layers need to be ordered by their position.
      if (object.mLayer != null && !object.mLayer.isEmpty()) {
        // sortLayers returns a new sorted list, so mLayer is replaced rather than sorted in place;
        // any other reference to the old list keeps the unsorted order.
        object.mLayer = sortLayers(object.mLayer);
      }

      for (GarveNia.Weather.Detail.Avatar.Word word : avatar.getWordList()) {
        Avatar.Word item = object.new Word();
        item.mDescription = word.getDescription();
        if (word.hasUrl()) {
          item.mUrl = word.getUrl();
        }
        if (word.hasEntry()) {
          item.mEntry = word.getEntry();
        }
        if (word.hasOrder()) {
          item.mOrder = word.getOrder();
        }
        if (word.hasType()) {
          item.mType = word.getType();
        }
        if (word.hasCallback()) {
          item.mCallback = word.getCallback();
        }
        if (word.hasWordCallback()) {
          item.mWordCallback = word.getWordCallback();
        }
        object.mWord.add(item);
      }
      for (GarveNia.Weather.Detail.Avatar.Animation animation : avatar.getAnimationList()) {
        Avatar.Animation item = object.new Animation();
        item.mPosition = animation.getPosition();
        item.mDuration = animation.getDuration();
        item.mInterval = animation.getInterval();
        // Steps are stored in received order; their order field is copied but not used for sorting
        // here.
        for (GarveNia.Weather.Detail.Avatar.Animation.AnimaStep step : animation
            .getAnimaStepList()) {
          Avatar.AnimaStep animaStep = object.new AnimaStep();
          animaStep.mOrder = step.getOrder();
          animaStep.mCode = step.getCode();
          item.mAnimaStep.add(animaStep);
        }
        object.mAnimation.add(item);
      }
      for (GarveNia.Weather.Detail.Avatar.Assist assist : avatar.getAssistList()) {
        Avatar.Assist item = object.new Assist();
        if (assist.hasImage()) {
          item.mImage = assist.getImage();
        }
        if (assist.hasSetting()) {
          item.mSetting = assist.getSetting();
        }
        if (assist.hasUrl()) {
          item.mUrl = assist.getUrl();
        }
        if (assist.hasCallback()) {
          item.mCallback = assist.getCallback();
        }
        if (assist.hasImgCallback()) {
          item.mImgCallback = assist.getImgCallback();
        }
        if (assist.hasType()) {
          item.mType = assist.getType();
        }
        object.mAssist.add(item);
      }
      if (avatar.hasEquip()) {
        GarveNia.Weather.Detail.Avatar.Equip equip = avatar.getEquip();
        if (equip.hasFoot()) {
          object.mEquip.mFoot = equip.getFoot();
        }
        if (equip.hasLower()) {
          object.mEquip.mLower = equip.getLower();
        }
        if (equip.hasHand()) {
          object.mEquip.mHand = equip.getHand();
        }
        if (equip.hasUpper()) {
          object.mEquip.mUpper = equip.getUpper();
        }
        if (equip.hasHead()) {
          object.mEquip.mHead = equip.getHead();
        }

      }
      // Reached for any non-null avatar, even one with no layers, words, animations or equipment.
      object.setEmpty(false);
    }
  }

  /**
   * Sort layers by their position field.
   */
  private static List<Avatar.Layer> sortLayers(List<Avatar.Layer> layers) {
    // Copying into a new ArrayList leaves the caller's list unchanged and gives Collections.sort a
    // mutable list to work on.
    List<Avatar.Layer> tmp = new ArrayList<>();
    tmp.addAll(layers);

    Collections.sort(tmp, new Comparator<Avatar.Layer>() {
      @Override
      public int compare(Avatar.Layer lhs, Avatar.Layer rhs) {
        // Ascending by position: positions 3, 1, 2 become 1, 2, 3, and equal positions keep their
        // order because the sort is stable.
        return lhs.mPosition > rhs.mPosition ? 1 : (lhs.mPosition < rhs.mPosition ? -1 : 0);
      }
    });

    return tmp;
  }

  /**
   * Copies advertisement data when present: the nested avatar goes into object.mAvatar through
   * convertAvatar, then each ad is appended in received order.
   */
  private static void convertAdvertisement(GarveNia.Weather.Detail detail,
      Advertisement object) {
    if (detail.hasAdvertisement()) {
      GarveNia.Weather.Detail.Advertisement advertisement = detail.getAdvertisement();
      object.mUpdatetime = advertisement.getUpdatetime();
      object.mAvatarForceUpdate = advertisement.getAvatarForceUpdate();
      convertAvatar(advertisement.getAvatar(), object.mAvatar);
      for (GarveNia.Weather.Detail.Advertisement.Ad ad : advertisement.getAdList()) {
        Advertisement.Ad item = object.new Ad();
        item.mPosition = ad.getPosition();
        item.mForceUpdate = ad.getForceUpdate();
        item.mEndTime = ad.getEndTime();
        item.mStartTime = ad.getStartTime();
        // Without an item message the ad keeps its default mItem; the id is the only item field
        // copied without its own presence check.
        if (ad.hasItem()) {
          GarveNia.Weather.Detail.Advertisement.Ad.Item adItem = ad.getItem();
          if (adItem.hasType()) {
            item.mItem.mType = adItem.getType();
          }
          if (adItem.hasTitle()) {
            item.mItem.mTitle = adItem.getTitle();
          }
          if (adItem.hasDescription()) {
            item.mItem.mDescription = adItem.getDescription();
          }
          if (adItem.hasIcon()) {
            item.mItem.mIcon = adItem.getIcon();
          }
          if (adItem.hasImage()) {
            item.mItem.mImage = convertImage(adItem.getImage());
          }
          if (adItem.hasUrl()) {
            item.mItem.mUrl = adItem.getUrl();
          }
          if (adItem.hasShowType()) {
            item.mItem.mShowType = adItem.getShowType();
          }
          item.mItem.mId = adItem.getId();
          if (adItem.hasCallback()) {
            item.mItem.mCallback = adItem.getCallback();
          }
          if (adItem.hasIconCallback()) {
            item.mItem.mIconCallback = adItem.getIconCallback();
          }
        }
        object.mAd.add(item);
      }
      object.setEmpty(false);
    }
  }

  /**
   * Copies three voice fields when present; unlike most sections, no empty flag is set here.
   */
  private static void convertVoice(GarveNia.Weather.Detail detail, Voice object) {
    if (detail.hasVoice()) {
      GarveNia.Weather.Detail.Voice voice = detail.getVoice();
      object.mSequence = voice.getSequence();
      object.mBackground = voice.getBackground();
      object.mDomain = voice.getDomain();
    }
  }

  /**
   * Always returns a new Image; the two callback fields are set only when present, so otherwise
   * they keep whatever a new Image starts with.
   */
  private static Image convertImage(GarveNia.Weather.Image image) {
    Image item = new Image();
    item.mImage = image.getImage();
    item.mWidth = image.getWidth();
    item.mHeight = image.getHeight();
    if (image.hasCallback()) {
      item.mCallback = image.getCallback();
    }
    if (image.hasCallbackClose()) {
      item.mCallbackClose = image.getCallbackClose();
    }
    return item;
  }
}
