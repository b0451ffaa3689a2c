/*
 * Prebuilds caches for each area returned by AreaManager.getAllAreas, keyed by the area's cityId:
 * one initialized instance of each weather card control, plus lists of 16 night, day and
 * background views. preload starts two background tasks. One fills controlCache under
 * VIEW_CONTROL_LOCK and the other fills the three view lists under CARD_LOCK, and each sets its
 * own ready flag when done. getViewControl serves a cached control only after its flag is set and
 * otherwise builds a new one. destroyViewControl empties the caches but keeps the per-city
 * entries.
 */
package com.dradenix.mjweather.weather.control;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.areamanagement.AreaManager;
import com.dradenix.areamanagement.entity.AreaInfo;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.weather.holder.DetailItemHolder;
import com.dradenix.mjweather.weather.holder.SimpleItemHolder;
import com.dradenix.mjweather.weather.view.Day15BackgroundView;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadScheduler;
import com.dradenix.tool.thread.ThreadType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class CacheViewControlManager {
    /**
     * Guards controlCache; it is held for the whole control build and for each cached lookup.
     */
    private static final Object VIEW_CONTROL_LOCK = new Object();
    /**
     * Guards the three view lists; the fill task holds it for its whole share of the work.
     */
    private static final Object CARD_LOCK = new Object();
    /**
     * The outer key is the area's cityId and the inner key is a ControlType ordinal.
     */
    private SparseArray<SparseArray<WeatherCardControl>> controlCache;
    private SparseArray<List<DetailItemHolder>> nightViewCache;
    private SparseArray<List<SimpleItemHolder>> dayViewCache;
    private SparseArray<List<Day15BackgroundView>> backgroundCache;
    /**
     * Set once controlCache is filled for a non-empty area list; until then getViewControl never
     * takes the lock and destroyViewControl skips the control cache.
     */
    private AtomicBoolean viewControlsReady = new AtomicBoolean(false);
    /**
     * Set once the first thread's share of the view lists is stored; with more than three areas
     * the second thread may still be adding later cities.
     */
    private AtomicBoolean cardsReady = new AtomicBoolean(false);

    public enum ControlType {
        /**
         * Each constant's ordinal is its key in the inner control arrays; the nine constants match
         * the capacity of 9 used when those arrays are built.
         */
        ADView, BottomADView, FooterView, ForecastView, GapView, IndexView, MiddleADView, ShortInfoView, TwoDaysView
    }

    private CacheViewControlManager() {
        synchronized (VIEW_CONTROL_LOCK) {
            controlCache = new SparseArray<>();
        }
        synchronized (CARD_LOCK) {
            nightViewCache = new SparseArray<>();
            dayViewCache = new SparseArray<>();
            backgroundCache = new SparseArray<>();
        }
    }

    private static class InstanceHolder {
        private static final CacheViewControlManager INSTANCE = new CacheViewControlManager();
    }

    public static CacheViewControlManager getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * Both tasks run concurrently at high priority and this call returns immediately; each task
     * reads the area list itself.
     */
    public void preload(Context context) {
        ThreadScheduler.execute(new ControlSetupTask(context), ThreadType.NORMAL_THREAD, ThreadPriority.HIGH);
        ThreadScheduler.execute(new CacheFillTask(context), ThreadType.NORMAL_THREAD, ThreadPriority.HIGH);
    }


    /**
     * Clears each city's control array and each view list but leaves the city keys in place, so
     * later lookups find an empty array and build new controls. A cache whose preload has not yet
     * set its flag is not touched.
     */
    public void destroyViewControl() {
        Log.d("CacheViewControlManager", "destroyViewControl() called");
        if (viewControlsReady.get()) {
            synchronized (VIEW_CONTROL_LOCK) {
                if (controlCache != null && controlCache.size() > 0) {
                    for (int j = 0; j < controlCache.size(); j++) {

                        SparseArray<WeatherCardControl> bean = controlCache.valueAt(j);
                        if (bean != null) {
                            int size = bean.size();
                            if (size > 0) {
                                bean.clear();
                            }
                        }
                    }
                }
            }
        }
        if (cardsReady.get()) {
            synchronized (CARD_LOCK) {
                if (dayViewCache != null && dayViewCache.size() > 0) {
                    for (int j = 0; j < dayViewCache.size(); j++) {
                        // The view lists are cleared in place and stay registered under their
                        // city.
                        dayViewCache.valueAt(j).clear();
                    }
                }
                if (nightViewCache != null && nightViewCache.size() > 0) {
                    for (int j = 0; j < nightViewCache.size(); j++) {
                        nightViewCache.valueAt(j).clear();
                    }
                }
                if (backgroundCache != null && backgroundCache.size() > 0) {
                    for (int j = 0; j < backgroundCache.size(); j++) {
                        backgroundCache.valueAt(j).clear();
                    }
                }
            }
        }
    }


    /**
     * A cache hit returns the same shared instance each time, already set up by initView. A miss
     * creates a new, uncached control without calling initView. All nine types are covered, so the
     * default branch is reached by no current constant.
     */
    public WeatherCardControl getViewControl(Context context, int cityId, ControlType controlType) {
        if (viewControlsReady.get()) {
            synchronized (VIEW_CONTROL_LOCK) {
                if (controlCache!= null) {
                    SparseArray<WeatherCardControl> controlArray = controlCache.get(cityId);
                    if (controlArray != null) {
                        WeatherCardControl controller = controlArray.get(controlType.ordinal());
                        if (controller != null) {
                            return controller;
                        }
                    }
                }
            }
        }
        WeatherCardControl result;
        switch (controlType) {
            case ShortInfoView:
                result = new WeatherShorterAndInfoViewControl(context);
                break;
            case TwoDaysView:
                result = new TwoDaysControl(context);
                break;
            case MiddleADView:
                result = new FrontPageAdControl(context);
                break;
            case IndexView:
                result = new IndexControl(context);
                break;
            case GapView:
                result = new GapControl(context);
                break;
            case ForecastView:
                result = new Forecast15DaysControl(context);
                break;
            case FooterView:
                result = new FooterCardControl(context);
                break;
            case BottomADView:
                result = new BottomAdControl(context);
                break;
            case ADView:
                result = new WeatherAdControl(context);
                break;
            default:
                result = null;
                break;
        }
        return result;
    }


    /**
     * Builds and initializes all nine controls for every area while holding VIEW_CONTROL_LOCK,
     * then publishes them by setting viewControlsReady.
     */
    private class ControlSetupTask implements Runnable {
        private Context context;

        public ControlSetupTask(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            synchronized (VIEW_CONTROL_LOCK) {
                // A null or empty area list leaves viewControlsReady false, so every lookup builds
                // a new control.
                List<AreaInfo> areas = AreaManager.getAllAreas(context);
                if (areas != null&& !areas.isEmpty()) {
                    int size = areas.size();
                    for (int i = 0; i < size; i++) {
                        AreaInfo area = areas.get(i);
                        // A capacity of 9 matches the nine ControlType constants, each put under
                        // its own ordinal.
                        SparseArray<WeatherCardControl> array = new SparseArray<>(9);

                        WeatherShorterAndInfoViewControl shorterAndInfoViewControl = new WeatherShorterAndInfoViewControl(context);
                        shorterAndInfoViewControl.initView();
                        array.put(ControlType.ShortInfoView.ordinal(), shorterAndInfoViewControl);

                        WeatherAdControl weatherAdControl = new WeatherAdControl(context);
                        weatherAdControl.initView();
                        array.put(ControlType.ADView.ordinal(), weatherAdControl);

                        BottomAdControl bottomAdControl = new BottomAdControl(context);
                        bottomAdControl.initView();
                        array.put(ControlType.BottomADView.ordinal(), bottomAdControl);

                        FooterCardControl footer = new FooterCardControl(context);
                        footer.initView();
                        array.put(ControlType.FooterView.ordinal(), footer);

                        Forecast15DaysControl forecast15DaysControl = new Forecast15DaysControl(context);
                        forecast15DaysControl.initView();
                        array.put(ControlType.ForecastView.ordinal(), forecast15DaysControl);

                        GapControl gap = new GapControl(context);
                        gap.initView();
                        array.put(ControlType.GapView.ordinal(), gap);

                        IndexControl index = new IndexControl(context);
                        index.initView();
                        array.put(ControlType.IndexView.ordinal(), index);

                        FrontPageAdControl frontPageAdControl = new FrontPageAdControl(context);
                        frontPageAdControl.initView();
                        array.put(ControlType.MiddleADView.ordinal(), frontPageAdControl);

                        TwoDaysControl twoDaysControl = new TwoDaysControl(context);
                        twoDaysControl.initView();
                        array.put(ControlType.TwoDaysView.ordinal(), twoDaysControl);
                        // A repeated cityId replaces the earlier array.
                        controlCache.put(area.cityId, array);
                    }
                    viewControlsReady.set(true);
                }
            }
        }
    }

    /**
     * Fills 16 night, day and background views per area, splitting the work across two threads
     * when there are more than three areas.
     */
    private class CacheFillTask implements Runnable {
        private Context context;

        public CacheFillTask(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            synchronized (CARD_LOCK) {
                final List<AreaInfo> areas = AreaManager.getAllAreas(context);
                if (areas != null && !areas.isEmpty() ) {
                    int size = areas.size();

                    // 城市较多时，后一半在另一线程中创建
                    if (size > 3) {
                        final int half = size / 2;
                        final int end = size;
                        ThreadScheduler.execute(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = half; i < end; i++) {
                                    AreaInfo area = areas.get(i);
                                    List<DetailItemHolder> nightViews = new ArrayList<>(16);
                                    List<SimpleItemHolder> dayViews = new ArrayList<>(16);
                                    List<Day15BackgroundView> backgrounds = new ArrayList<>(16);
                                    for (int j = 0; j < 16; j++) {
                                        nightViews.add(createNightView(context));
                                        dayViews.add(createDayView(context));
                                        backgrounds.add(createBackground(context));
                                    }
                                    // The views are built outside the lock, but this thread holds
                                    // CARD_LOCK for its own loop, so these puts wait until the
                                    // first half is stored.
                                    synchronized (CARD_LOCK) {
                                        nightViewCache.put(area.cityId, nightViews);
                                        dayViewCache.put(area.cityId, dayViews);
                                        backgroundCache.put(area.cityId, backgrounds);
                                    }
                                }
                            }
                        }, ThreadType.NORMAL_THREAD, ThreadPriority.HIGH);
                        // Shrinks this thread's loop to the first half of the areas.
                        size = half;

                    }
                    for (int i = 0; i < size; i++) {
                        AreaInfo area = areas.get(i);
                        List<DetailItemHolder> nightViews = new ArrayList<>(16);
                        List<SimpleItemHolder> dayViews = new ArrayList<>(16);
                        List<Day15BackgroundView> backgrounds = new ArrayList<>(16);
                        for (int j = 0; j < 16; j++) {
                            nightViews.add(createNightView(context));
                            dayViews.add(createDayView(context));
                            backgrounds.add(createBackground(context));
                        }
                        // No nested lock is needed here because this loop already runs inside
                        // CARD_LOCK.
                        nightViewCache.put(area.cityId, nightViews);
                        dayViewCache.put(area.cityId, dayViews);
                        backgroundCache.put(area.cityId, backgrounds);
                    }


                    // Set right after this thread's share, without waiting for the second task.
                    cardsReady.set(true);
                }
            }
        }
    }

    /**
     * Inflates the day layout with no parent and keeps its icon and three text views in a holder;
     * the cast requires the layout's root to be a LinearLayout.
     */
    public SimpleItemHolder createDayView(Context context) {
        SimpleItemHolder holder = new SimpleItemHolder();
        holder.container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_day_view, null, false);
        holder.icon = (ImageView) holder.container.findViewById(R.id.weather_icon_day_15);
        holder.titleText = (TextView) holder.container.findViewById(R.id.tv_weather_desc_day_15);
        holder.valueText = (TextView) holder.container.findViewById(R.id.tv_week_day_15);
        holder.subtitleText = (TextView) holder.container.findViewById(R.id.tv_date_day_15);
        return holder;
    }

    /**
     * Works like createDayView but uses the night layout and keeps a fourth text view in
     * extraText.
     */
    public DetailItemHolder createNightView(Context context) {
        DetailItemHolder holder = new DetailItemHolder();
        holder.container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_night_view, null, false);
        holder.icon = (ImageView) holder.container.findViewById(R.id.weather_icon_night_15);
        holder.titleText = (TextView) holder.container.findViewById(R.id.tv_weather_desc_night_15);
        holder.valueText = (TextView) holder.container.findViewById(R.id.tv_wind_desc_night_15);
        holder.subtitleText = (TextView) holder.container.findViewById(R.id.tv_wind_level_night_15);
        holder.extraText = (TextView) holder.container.findViewById(R.id.tv_aqi_night_15);
        return holder;
    }


    public Day15BackgroundView createBackground(Context context) {
        return new Day15BackgroundView(context);
    }

}
