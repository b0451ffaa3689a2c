/*
 * Builds one scrollable detail page for each forecast day for a ViewPager. Each page shows the
 * main weather, a humidity and pressure row for today, life items (car limit, wind, sunrise and
 * sunset), an almanac with a constellation carousel, tide data and a middle ad. instantiateItem
 * reuses pages from the shared scrollViewCache and falls back to createPage. setPrimaryItem tracks
 * the shown page, moves ad visibility from the old page to the new one, and records the views that
 * getShareBitmap captures. A successful almanac request leads to bindConstellation, whose carousel
 * selection asks for a reading through requestConstellation. parseTideData fills tideInfos, clears
 * the cache and notifies, so pages are rebuilt with tides; initConstellations must have run before
 * any page reaches bindConstellation, which reads twelve entries of constellationList.
 */
package com.dradenix.mjweather.dailydetail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.text.Layout;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.AutoResizeTextView;
import com.dradenix.base.LevelResources;
import com.dradenix.base.WeatherAltIconMapper;
import com.dradenix.base.callback.RequestCallback;
import com.dradenix.base.callback.RequestCallbackAdapter;
import com.dradenix.http.sch.DailyDetailEntity;
import com.dradenix.mjad.common.listener.AdViewWrapper;
import com.dradenix.mjad.common.view.DailyDetailMiddleAdView;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.dailydetail.adapter.ConstellationAdapter;
import com.dradenix.mjweather.dailydetail.entity.CONSTELLATION;
import com.dradenix.mjweather.dailydetail.entity.ConstellationInfo;
import com.dradenix.mjweather.dailydetail.entity.ConstellationItem;
import com.dradenix.mjweather.dailydetail.entity.DailyTideBriefInfo;
import com.dradenix.mjweather.dailydetail.entity.TideRangeData;
import com.dradenix.mjweather.dailydetail.view.ConstellationFlowView;
import com.dradenix.mjweather.dailydetail.view.TideTrendView;
import com.dradenix.requestcore.callback.HttpCallback;
import com.dradenix.requestcore.entity.BaseResponse;
import com.dradenix.requestcore.exception.MJException;
import com.dradenix.sharemanager.ShareUtils.ShareImageUtils.ImageSlice;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.CommonUtils;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.SettingPrefer;
import com.dradenix.tool.preferences.units.UNIT_PRESSURE;
import com.dradenix.tool.preferences.units.UNIT_SPEED;
import com.dradenix.tool.preferences.units.UNIT_TEMP;
import com.dradenix.tool.preferences.units.UnitPreferences;
import com.dradenix.areamanagement.AreaManager;
import com.dradenix.weatherprovider.data.ForecastDayList.ForecastDay;
import com.dradenix.weatherprovider.data.Weather;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailyDetailPagerAdapter extends PagerAdapter {
    public TextView headerView;
    /**
     * Pressure label of the most recently built today page. createPage assigns it before
     * bindMainWeather, which writes to it, and setCurrentPressure updates it later.
     */
    private TextView pressureView;
    /**
     * Reassigned by every bindMainWeather call, so it holds the main weather layout of the page
     * built last, which need not be the page on screen.
     */
    public RelativeLayout mainWeatherLayout;
    private static final String tag = DailyDetailPagerAdapter.class.getSimpleName();
    private Context context;
    private FragmentActivity activity;
    private LayoutInflater inflater;
    private List<ForecastDay> forecastDays;
    /**
     * Pages keyed by position and shared with the caller. instantiateItem reuses entries, and
     * parseTideData clears it so every page is built again with tide data.
     */
    private SparseArray<ObservableScrollView> scrollViewCache;
    /**
     * Last value passed to setCurrentPressure; bindMainWeather reads it when a today page is built
     * after that call.
     */
    private String currentPressure;
    /**
     * dateFormat, timeFormat and dayKeyFormat all get the forecast location's time zone in
     * initData, so day keys and times follow that zone and not the device's.
     */
    public SimpleDateFormat dateFormat;
    public SimpleDateFormat timeFormat;
    public SimpleDateFormat dayKeyFormat;
    private String[] weekDays;
    private SettingPrefer settingPrefer;
    /**
     * Time of the last click accepted by isClickAllowed, in milliseconds since the epoch.
     */
    private long lastClickTime;
    /**
     * Screen offset supplied through setScrollOffset; both ad visibility checks use it to compute
     * the lower bound the ad's top edge must pass.
     */
    private int scrollOffset;
    /**
     * Today's key formatted with dateFormat. It is computed once in initData, and createPage
     * compares each day's key against it to pick the today layout.
     */
    private String todayKey;
    /**
     * Page last handed to setPrimaryItem; null until the first call.
     */
    private ObservableScrollView currentScrollView;
    /**
     * Position whose page loads the middle ad in createPage; set through setScrollOffset.
     */
    private int currentIndex;
    private String areaId = "";
    private DailyDetailRequester dataManager;
    /**
     * Touch position of the last down event or of the last horizontal move; used on the details
     * layout to tell a horizontal drag from a vertical one.
     */
    private int lastTouchX;
    private int lastTouchY;
    /**
     * Set to true once a today page has been bound with the today layout and its pressure label.
     */
    public boolean todayPressureShown;
    /**
     * Read by bindMainWeather while pages are built, so it must be set before the affected pages
     * are created.
     */
    private boolean isShowingToday;
    /**
     * When false, an ad that reports itself shown does not trigger a visibility refresh.
     */
    private boolean adEnabled = true;
    private ConstellationFlowView constellationFlow;
    /**
     * Initial carousel selection applied in bindConstellation. The selection listener maps any
     * position to a constellation with position % 12, so the value need not lie in 0..11.
     */
    private int constellationPosition = 120010;// 设置默认选择，
    /**
     * The watch-more button switches the detail text between these two line limits, both read from
     * integer resources in the constructor.
     */
    private int maxLinesFull;// 星座信息,收起
    private int maxLinesShort;// 星座信息,更多
    /**
     * Constellation container of the current page, set in setPrimaryItem and captured as the
     * second share image.
     */
    private View constellationView;

    /**
     * 保存选择的星座
     */
    long selectedDate = -1;
    /**
     * 选择的星座Id
     */
    int selectedConstellation = -1;

    /**
     * weather is assigned before initTimeZone and initData, because both read it to pick the
     * forecast location's time zone.
     */
    public DailyDetailPagerAdapter(FragmentActivity activity, List<ForecastDay> forecastDays, SparseArray<ObservableScrollView> scrollViewCache, Weather weather, String
            areaId) {
        super();
        this.context = activity;
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.forecastDays = forecastDays;
        this.scrollViewCache = scrollViewCache;
        this.weather = weather;
        this.dataManager = new DailyDetailRequester();
        this.areaId = areaId;
        initTimeZone();
        initData();
        maxLinesFull = context.getResources().getInteger(R.integer.daily_constellation_max_len);
        maxLinesShort = context.getResources().getInteger(R.integer.daily_constellation_max_len_less);
    }

    public void setShowingToday(boolean isShowingToday) {
        this.isShowingToday = isShowingToday;
    }


    /**
     * Set by initTimeZone; formatTideTime, getWeekdayIndex and the wind icon's day/night check use
     * it.
     */
    private TimeZone timeZone;
    private Weather weather;

    /**
     * Picks the time zone the same way initTimeZone does, applies it to the three formatters, then
     * computes todayKey and loads the weekday names.
     */
    private void initData() {
        TimeZone tz;
        if (weather != null && weather.mDetail != null) {
            tz = weather.mDetail.getTimeZone();
        } else {
            tz = TimeZone.getDefault();
        }
        dayKeyFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        dateFormat = new SimpleDateFormat("", Locale.getDefault());
        timeFormat = new SimpleDateFormat("", Locale.getDefault());
        timeFormat.setTimeZone(tz);
        dateFormat.setTimeZone(tz);
        dayKeyFormat.setTimeZone(tz);
        // Must come after setTimeZone, so today's key is in the same zone as the day keys built in
        // createPage.
        todayKey = getTodayString();
        // getWeekName indexes this array with values from 0 to 6.
        weekDays = context.getResources().getStringArray(R.array.week_array);
        settingPrefer = SettingPrefer.getInstance();
    }


    /**
     * Turns epoch milliseconds into a Date through a Calendar. The Calendar's default zone does
     * not change the instant, so the result depends only on the formatter's own time zone.
     */
    private String formatDate(DateFormat format, long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        Date date = calendar.getTime();
        return format.format(date);
    }

    /**
     * Formats the current instant with dateFormat, the same formatter createPage uses for each
     * forecast day.
     */
    private String getTodayString() {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        Date date = new Date(currentTime);
        return dateFormat.format(date);
    }

    /**
     * One page per forecast day.
     */
    @Override
    public int getCount() {
        return forecastDays.size();
    }

    /**
     * Each page object is the ObservableScrollView itself, so identity comparison is enough.
     */
    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * destroyItem only detaches a page from the container, so a cached page keeps its bound
     * content and is added back here without being built again.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ObservableScrollView view = scrollViewCache.get(position);
        if (view == null) {
            view = createPage(position);
            scrollViewCache.put(position, view);
        }
        container.addView(view);
        return view;
    }


    /**
     * The ViewPager calls this repeatedly; work is done only when the primary page actually
     * changes.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        final ObservableScrollView scrollView = (ObservableScrollView) object;
        if (scrollView != currentScrollView) {
            // Hides the ad on the page being left and evaluates it on the new page. setAdVisibleOn
            // ignores null, which covers the first call, when there is no previous page.
            setAdVisibleOn(false, currentScrollView);
            setAdVisibleOn(true, scrollView);
            currentScrollView = scrollView;
            // These views of the new page feed getShareBitmap and clearDrawingCaches, so sharing
            // works on the page now shown.
            this.topView = currentScrollView.findViewById(R.id.top);
            this.constellationView = currentScrollView.findViewById(R.id.container_constellation);
            this.constellationFlow = (ConstellationFlowView) currentScrollView.findViewById(R.id.fancyCoverFlow);
            // Null-checked because the page may not contain the carousel. When it does, the
            // selection stored for this area is restored.
            if (constellationFlow != null) {
                constellationFlow.setSelection(settingPrefer.getConstellation(areaId));
            }
        }
    }

    /**
     * Only detaches the page; it stays in scrollViewCache for reuse.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((ObservableScrollView) object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        super.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }

    /**
     * Inflates a page and fills it in order: main weather and, for today, the humidity row, then
     * life items, almanac, tides and the middle ad. The ad is loaded only on the page at
     * currentIndex.
     */
    public ObservableScrollView createPage(final int position) {
        ForecastDay forecastDay = forecastDays.get(position);
        // Inflated without a parent; the osv_root scroll view inside the layout is the page that
        // is returned and cached.
        View scrollViewLayout = inflater.inflate(R.layout.layout_daily_detail_single, null);
        ObservableScrollView scrollView = (ObservableScrollView) scrollViewLayout.findViewById(R.id.osv_root);


        // Uses the same formatter and zone as todayKey, so an equal key means this forecast day is
        // today in the forecast location.
        String dayKey = formatDate(dateFormat, forecastDay.mPredictDate);

        //设置 AQI 、最高低温
        if (todayKey.equals(dayKey)) {
            // pressureView must be set before bindMainWeather, whose today branch writes to it.
            pressureView = (TextView) scrollView.findViewById(R.id.daily_detail_current_pressure_today);
            bindMainWeather(forecastDay, scrollView, dayKey);
            bindHumidityPressure(scrollView);
        } else {
            bindMainWeather(forecastDay, scrollView, dayKey);
            // Non-today pages hide the humidity and pressure row, because its values come from
            // current conditions and not from the forecast day.
            scrollView.findViewById(R.id.daily_detail_ll_humidity_pressure).setVisibility(View.GONE);
        }

        //设置各个生活指数信息
        fillLifeItems(forecastDay, scrollView);

        // Almanac and constellation are bound only when the current language's enum name matches
        // the literal compared here.
        if ("".equals(UnitPreferences.getInstance().getLanguage().name())) {
            //设置日期，星座运势
            bindAlmanac(forecastDay, scrollView);
        }

        //设置潮汐信息
        if (!tideInfos.isEmpty() && tideInfos.size() > position) {
            // Skipped until parseTideData has filled tideInfos with an entry for this position;
            // pages built before that get no tide section.
            bindTide(position, scrollView);
        }

        // 中部广告
        scrollView.getView();
        final DailyDetailMiddleAdView middleAdView =
                (DailyDetailMiddleAdView) scrollView.findViewById(R.id.cav_detail_middle_ad);

        // Only the page at currentIndex requests the ad. When an ad is shown and ads are enabled,
        // its visibility is checked at once; a gone ad is ignored.
        if (position == currentIndex && null != middleAdView) {
            middleAdView.loadLowerDetailAd(new AdViewWrapper(middleAdView) {
                @Override
                public void onAdShown() {
                    if (adEnabled) {
                        refreshAdVisibility(middleAdView);
                    }
                }

                @Override
                public void onAdGone(MojiAdGoneType type) {
                }

            });
        }
        // Only the end of a scroll matters here: visibility is re-checked when scrolling stops.
        // refreshAdVisibility accepts a null ad view.
        scrollView.setOnScrollListener(new ObservableScrollView.ScrollListener() {
            @Override
            public void onScroll(int scrollY) {
            }

            @Override
            public void onScrollEnd(int scrollY) {
                refreshAdVisibility(middleAdView);
            }

            @Override
            public void onBottom() {

            }

            @Override
            public void onTop() {

            }
        });
        return scrollView;
    }

    /**
     * 填充各个生活指数
     *
     * @param forecastDay
     * @param scrollView
     */
    private void fillLifeItems(ForecastDay forecastDay, ObservableScrollView scrollView) {
        if (forecastDay.mLimitType == 0 || forecastDay.mLimitType == 1) {
            //显示车限
            View carLimitLayout = ((ViewStub) scrollView.findViewById(R.id.car)).inflate();
            if (forecastDay.mLimitType == 0) {

                //限号
                String rawCarLimit = DeviceUtil.getString(R.string.life_item_car_limit);
                bindCarLimitItem(carLimitLayout, forecastDay, forecastDay.mLimitNumber, rawCarLimit, "");
            } else if (forecastDay.mLimitType == 1) {
                String rawCarLimit = DeviceUtil.getString(R.string.life_item_car_limit);
                //尾号
                bindCarLimitItem(carLimitLayout, forecastDay, forecastDay.mLimitTail, rawCarLimit, "");
            }
        }

        //显示风向
        String windLevel = UNIT_SPEED.getWindDescription(forecastDay.mWindLevelDay, forecastDay.mWindSpeedDays);
        // Wind row: the value is the wind level description from speed and level, and the
        // description is the daytime direction.
        bindCarLimitItem(scrollView.findViewById(R.id.wind), forecastDay, windLevel, forecastDay.mWindDirDay, "");

        //显示日出日落
        String strSunrise = formatDate(timeFormat, forecastDay.mSunRise);
        // Sun row: sunrise is passed as the value and sunset as the description, and the label
        // passed as type selects the sun branch in bindCarLimitItem.
        String strSubSet = formatDate(timeFormat, forecastDay.mSunSet);
        String sunrise_sunset = "日出日落时间";
        bindCarLimitItem(scrollView.findViewById(R.id.sun), forecastDay, strSunrise, strSubSet, sunrise_sunset);
    }

    /**
     * Only affects carousels built after the call, since bindConstellation reads the value when it
     * sets up the carousel.
     */
    public void setConstellationPosition(int position) {
        this.constellationPosition = position;
        Logger.d("SettingPrefer", "setConstellationPostion: " + constellationPosition);

    }

    /**
     * Holds the source of the most recent almanac response. bindAlmanac resets it to null before
     * each request, and bindSource shows whatever it holds when the constellation result or error
     * arrives.
     */
    private String sourceName;

    /**
     * Shows the source container with sourceName when it has text and hides the container
     * otherwise.
     */
    private void bindSource(View view) {
        TextView tvSource = (TextView) view.findViewById(R.id.from);
        View container = view.findViewById(R.id.source_container);
        if (!TextUtils.isEmpty(sourceName)) {
            container.setVisibility(View.VISIBLE);
            tvSource.setText(sourceName);
        } else {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the constellation section of one page, but only while the device is connected. The
     * section starts fully transparent and becomes opaque on success or on an error that shows
     * reload. Twelve carousel items are built from constellationList, so that list must already
     * hold twelve entries.
     */
    public void bindConstellation(final ForecastDay forecastDay, final ObservableScrollView scrollView) {
        if (DeviceUtil.isConnected()) {
            final LinearLayout section = (LinearLayout) scrollView.findViewById(R.id.container_constellation);
            section.setAlpha(0f);
            section.setVisibility(View.VISIBLE);
            // Clears earlier content so a second call on the same page does not stack two
            // carousels.
            section.removeAllViews();
            final LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate
                    (R.layout.lay_constellation, null);
            final List<ConstellationItem> constellationItems = new ArrayList<ConstellationItem>();
            for (int i = 0; i < 12; i++) {
                ConstellationItem item = new ConstellationItem();
                item.setDescription("" + i);
                item.setSelected(false);
                item.info = constellationList.get(i);
                constellationItems.add(item);
            }

            final TextView tvDate = (TextView) linearLayout.findViewById(R.id.tv_title);
            final TextView tvDetail = (TextView) linearLayout.findViewById(R.id.constell_detail);
            final TextView reloadView = (TextView) linearLayout.findViewById(R.id.tv_reload);
            final TextView wacthMore = (TextView) linearLayout.findViewById(R.id.constell_detail_btn);
            final TextView tvSource = (TextView) linearLayout.findViewById(R.id.constell_source);
            final LinearLayout detailsLayout = (LinearLayout) linearLayout.findViewById(R.id.lay_cons_detail);
            //更多按钮点击事件
            wacthMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String action = wacthMore.getText().toString();
                    if (context.getString(R.string.action_text_watch_more).equals(action)) {
                        tvDetail.setMaxLines(maxLinesFull);
                        tvDetail.invalidate();
                        wacthMore.setText(R.string.action_text_watch_pack_up);
                        EventManager.getInstance().logEvent(EVENT_TAG.WEATHER_FORCAST_CONSERLLATION_MORE_CLICK);
                    } else {
                        tvDetail.setMaxLines(maxLinesShort);
                        wacthMore.setText(R.string.action_text_watch_more);
                    }

                }
            });

            //星座信息显示监听
            final ConstellationListener listener = new ConstellationListener() {
                @Override
                public void onLoadStart() {
                    detailsLayout.setVisibility(View.GONE);
                    reloadView.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e, int code) {
                    // This one error code hides the whole section; every other code shows the
                    // reload button so the user can retry.
                    if (code == 17) {
                        section.setVisibility(View.GONE);
                        reloadView.setVisibility(View.GONE);
                    } else {
                        section.setAlpha(1f);
                        reloadView.setVisibility(View.VISIBLE);
                    }
                    bindSource(scrollView);
                }

                @Override
                public void onSuccess(String content, String title) {
                    section.setAlpha(1f);
                    detailsLayout.setVisibility(View.VISIBLE);
                    // Fades the detail text in over 500 ms and marks it visible when the animation
                    // ends.
                    ObjectAnimator oa = ObjectAnimator.ofFloat(tvDetail, "alpha", 0f, 1f);
                    oa.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            tvDetail.setVisibility(View.VISIBLE);
                        }
                    });
                    oa.setDuration(500l);
                    oa.start();
                    tvSource.setText(R.string.constellation_come_from);
                    tvDate.setText(title);
                    tvDetail.setText(content);
                    // Waits 600 ms so the new text has been laid out, then shows watch-more only
                    // when the last visible line is ellipsized. For example, text cut at
                    // maxLinesShort lines has a positive ellipsis count on that line. A null
                    // layout hides the button.
                    tvDetail.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Layout tvContentLayout = tvDetail.getLayout();
                            if (tvContentLayout != null) {
                                int lines = tvContentLayout.getLineCount();
                                if (lines > 0) {
                                    int ellipsisCount = tvContentLayout.getEllipsisCount(lines - 1);
                                    if (ellipsisCount > 0) {
                                        wacthMore.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                wacthMore.setVisibility(View.GONE);
                            }
                        }
                    }, 600l);
                    bindSource(scrollView);
                }
            };

            //点击刷新按钮
            reloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedDate > 0 && selectedConstellation > 0) {
                        loadConstellationDetail(selectedDate, selectedConstellation, listener);
                    }
                }
            });
            reloadView.setVisibility(View.GONE);
            final ConstellationFlowView fancyCoverFlow = (ConstellationFlowView) linearLayout.findViewById(R.id.fancyCoverFlow);
            final ConstellationAdapter adapter = new ConstellationAdapter(context, constellationItems);
            fancyCoverFlow.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            fancyCoverFlow.setUnselectedAlpha(0.5f);    // 未选中的item的透明度
            fancyCoverFlow.setUnselectedSaturation(0.5f);// 未选中的图标饱和度 (0->1: 黑白 -> 彩色)
            fancyCoverFlow.setUnselectedScale(0.3f);    // 未选中的图标大小 (0.6->1:较小->正常)
            fancyCoverFlow.setSpacing(0);               // 每两个item间的间距
            fancyCoverFlow.setMaxRotation(0);  // 旋转图标（左右间距过大时，旋转图标实现透视效果） 正数向内旋转，负数向外旋转
            fancyCoverFlow.setScaleDownGravity(0.5f);
            fancyCoverFlow.setActionDistance(Integer.MAX_VALUE);// 滑动一次移动item个数
            fancyCoverFlow.setSelection(constellationPosition);  //设置默认选择
            // An array so the Runnable can change it. Selection events in the first 1500 ms, such
            // as the one caused by setSelection during setup, are not saved to the preferences.
            final boolean[] readyFlag = new boolean[]{false};
            fancyCoverFlow.postDelayed(new Runnable() {
                @Override
                public void run() {
                    readyFlag[0] = true;
                }
            }, 1500);

            // Lets a drag over the detail text swipe the carousel. When a move is more horizontal
            // than vertical, for example dx 30 against dy 10, the parent is told not to intercept.
            // Every event is then forwarded to the carousel.
            detailsLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            lastTouchX = (int) event.getX();
                            lastTouchY = (int) event.getY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            int curX = (int) event.getX();
                            float curY = event.getY();
                            boolean diffX = Math.abs(curX - lastTouchX) > Math.abs(curY - lastTouchY);
                            if (diffX) {
                                ViewParent parent = linearLayout.getParent();
                                parent.requestDisallowInterceptTouchEvent(true);
                                lastTouchX = curX;
                                lastTouchY = (int) curY;
                            }
                            break;
                        case MotionEvent.ACTION_POINTER_UP:
                            break;
                    }
                    return fancyCoverFlow.dispatchTouchEvent(event);
                }
            });

            // Resets the watch-more state, saves the position once the ready flag is set, and
            // requests the reading for position % 12. For example, position 14 maps to entry 2,
            // and the click event is logged only when the stored index differs from 2.
            fancyCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    ConstellationItem item = (ConstellationItem) fancyCoverFlow.getSelectedItem();
                    resetConstellationDetail(wacthMore, tvDetail);
                    if (item != null) {
                        int lastPosition = settingPrefer.getConstellation(areaId) % 12;
                        if (readyFlag[0]) {
                            SettingPrefer.getInstance().setConstellation(position);
                        }
                        int postion = position % 12;
                        if (lastPosition != postion) {
                            EventManager.getInstance().logEvent(EVENT_TAG.WEATHER_FORCAST_CONSTELLATION_CLICK);
                        }
                        // Kept for the reload button, which repeats this request with the same
                        // date and id.
                        selectedDate = forecastDay.mPredictDate;
                        //根据所选的item序号,找到星座 id
                        selectedConstellation = constellationList.get(postion).constellationId;
                        loadConstellationDetail(selectedDate, selectedConstellation, listener);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            section.addView(linearLayout);
        }
    }

    /**
     * Only reorders the arguments for requestConstellation.
     */
    private void loadConstellationDetail(long date, int constellationId, final ConstellationListener listener) {
        this.requestConstellation(constellationId, date, listener);
    }

    /**
     * Collapses the detail text and hides watch-more, so an expanded state from the previous
     * constellation does not carry over to a new request.
     */
    private void resetConstellationDetail(final TextView wacthMore, final TextView tvDetail) {
        wacthMore.setText(R.string.action_text_watch_more);
        wacthMore.setVisibility(View.GONE);
        tvDetail.setMaxLines(maxLinesShort);
    }


    /**
     * Calls onLoadStart before sending the request. The activity is cast to RequestCallback, so
     * the hosting activity must implement it or the cast throws.
     */
    private void requestConstellation(int constellationId, final long date, final ConstellationListener listener) {
        listener.onLoadStart();
        dataManager.requestDailyDetail("" + constellationId, date, new
                RequestCallbackAdapter((RequestCallback) activity) {
                    @Override
                    protected void notifySuccess(BaseResponse result) {
                        showConstellation((DailyDetailEntity) result);
                    }

                    // Takes the first field with text, in the order yesterday, content, tomorrow,
                    // week, month, and pairs it with the matching title string. When no field has
                    // text, key stays empty and only a log line is written.
                    protected void showConstellation(DailyDetailEntity model) {
                        String content = "";
                        String key = "";
                        String title = "";
                        DailyDetailEntity.ConstellBean constell_bean = model.constell;
                        //昨天
                        if (!TextUtils.isEmpty(constell_bean.yesterday)) {
                            key = "yesterday";
                            content = constell_bean.yesterday;
                            title = context.getString(R.string.constell_title_yesterday);
                        } else if (!TextUtils.isEmpty(constell_bean.content)) {
                            //今天
                            key = "content";
                            content = constell_bean.content;
                            title = context.getString(R.string.constell_title_today);
                        } else if (!TextUtils.isEmpty(constell_bean.tomorrow)) {
                            //明天
                            key = "tomorrow";
                            content = constell_bean.tomorrow;
                            title = context.getString(R.string.constell_title_tomorrow);
                        } else if (!TextUtils.isEmpty(constell_bean.week)) {
                            //本周
                            key = "";
                            content = constell_bean.week;
                            title = context.getString(R.string.constell_title_week);
                        } else if (!TextUtils.isEmpty(constell_bean.month)) {
                            //本年度
                            key = "month";
                            content = constell_bean.month;
                            title = context.getString(R.string.constell_title_month);
                        }
                        if (!key.equals("")) {
                            listener.onSuccess(content, title);
                        } else {
                            Logger.i(tag, " content is empty ");
                        }
                    }

                    // Passes the code to the listener, which either hides the section or shows
                    // reload depending on it.
                    @Override
                    public void onError(int code, MJException e) {
                        super.onError(code, e);
                        Logger.e("TempTest", e.getMessage());
                        listener.onError(e, code);
                    }
                });
    }

    /**
     * Stores the value for today pages built later and updates the pressure label of the today
     * page already built, if there is one.
     */
    public void setCurrentPressure(String pressure) {
        this.currentPressure = pressure;
        if (pressureView != null) {
            pressureView.setText(context.getString(R.string.current_pressure, currentPressure));
        }
    }

    /**
     * 显示日期、农历，12星座运势
     *
     * @param forecastDay
     * @param scrollView
     */
    private void bindAlmanac(final ForecastDay forecastDay, final ObservableScrollView scrollView) {
        final LinearLayout progressLayout = (LinearLayout) scrollView.findViewById(R.id
                .lay_progress_loading_calendar_constellation);
        if (DeviceUtil.isConnected()) {
            progressLayout.setVisibility(View.VISIBLE);
            final LinearLayout almanacLayout = (LinearLayout) scrollView.findViewById(R.id.daily_detail_lunar_calendar_lay);
            almanacLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventManager.getInstance().logEvent(EVENT_TAG.WEATHER_FORCAST_ALMANAC_CLICK);
                }
            });
            final TextView festivalView = (TextView) scrollView.findViewById(R.id.daily_detail_lunar_calendar_festival);//节日
            final AutoResizeTextView suitableView = (AutoResizeTextView) scrollView.findViewById(R.id
                    .daily_detail_lunar_calendar_suitable);//适宜
            final AutoResizeTextView unsuitableView = (AutoResizeTextView) scrollView.findViewById(R.id
                    .daily_detail_lunar_calendar_unsuitable);//不适宜
            final TextView weekDayView = (TextView) scrollView.findViewById(R.id.daily_detail_lunar_calendar_week_day);//星期
            final TextView dateView = (TextView) scrollView.findViewById(R.id.daily_detail_lunar_calendar_date);//日期
            final TextView lunarDayView = (TextView) scrollView.findViewById(R.id.daily_detail_lunar_calendar_lunar_day);//阴历
            // Cleared before the request so a source from an earlier response is not shown with
            // this page's data.
            sourceName = null;

            final long dateMilliseconds = forecastDay.mPredictDate;
            // Uses the city resolved by AreaManager for this request, not the areaId field passed
            // to the constructor.
            String area_id = String.valueOf(AreaManager.resolveCurrentCityId(context));
            dataManager.requestDailyDetailWithExtra("", dateMilliseconds, area_id, new HttpCallback<DailyDetailEntity>() {
                @Override
                public void onSuccess(DailyDetailEntity entity) {
                    DailyDetailEntity.CalendarBean model = entity.calendar;
                    if (model == null) {
                        almanacLayout.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.GONE);
                    } else {
                        suitableView.setText(model.suitable);
                        unsuitableView.setText(model.bogey);
                        // The week day from the response goes through getWeekName, so a value
                        // outside 0..6 yields no name.
                        int weekIndex = model.week_day;
                        String week = getWeekName(weekIndex);
                        weekDayView.setText(week);
                        lunarDayView.setText(model.lunar_day);
                        dateView.setText(model.day);
                        //节日
                        if (!TextUtils.isEmpty(model.special_day)) {
                            festivalView.setVisibility(View.VISIBLE);
                            festivalView.setText(model.special_day);
                        } else {
                            festivalView.setVisibility(View.GONE);
                        }
                        sourceName = entity.source;
                        progressLayout.setVisibility(View.GONE);
                        almanacLayout.setVisibility(View.VISIBLE);
                        if (DeviceUtil.isConnected()) {
                            // Connectivity is checked again because the device may have gone
                            // offline while the almanac request was running.
                            bindConstellation(forecastDay, scrollView);
                        }
                    }
                }

                @Override
                public void onFailure(int code, MJException e) {
                    almanacLayout.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                }
            });
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Guards the index into weekDays: anything outside 0..6, such as 7 or -1, yields an empty
     * string instead of an exception.
     */
    public String getWeekName(int weekCode) {
        return weekCode >= 0 && weekCode < 7 ? weekDays[weekCode] : "";
    }

    /**
     * The page layout holds two sets of views. The today set, with AQI and pressure, is shown only
     * when the day is today and isShowingToday is true; otherwise the regular set is shown. In the
     * today branch pressureView must be non-null, which createPage ensures by setting it for every
     * page whose key equals todayKey.
     */
    private void bindMainWeather(ForecastDay forecastDay, ObservableScrollView scrollView, String dayKey) {
        mainWeatherLayout = (RelativeLayout) scrollView.findViewById(R.id.lay_main_weather_detail);
        LinearLayout todayAqiOutLayout = (LinearLayout) scrollView.findViewById(R.id.ll_desc_aqi_pressure_out_lay_today);
        LinearLayout aqiOutLayout = (LinearLayout) scrollView.findViewById(R.id.ll_desc_aqi_pressure_out_lay);
        ImageView imageView = (ImageView) scrollView.findViewById(R.id.daily_detail_pic);
        // Maps the daytime icon code to the larger alternative weather icon.
        imageView.setImageResource(new WeatherAltIconMapper(forecastDay.mIconDay).getWeatherAltIconRes(true));

        //今天
        TextView todayHighTemp = (TextView) scrollView.findViewById(R.id.daily_detail_high_temp_today);
        TextView todayLowTemp = (TextView) scrollView.findViewById(R.id.daily_detail_low_temp_today);
        TextView todayAqiText = (TextView) scrollView.findViewById(R.id.tv_aqi_daily_detail_today);
        TextView todayDesc = (TextView) scrollView.findViewById(R.id.daily_detail_desc_today);


        //不是今天
        TextView highTemp = (TextView) scrollView.findViewById(R.id.daily_detail_high_temp);
        TextView lowTemp = (TextView) scrollView.findViewById(R.id.daily_detail_low_temp);
        TextView aqiText = (TextView) scrollView.findViewById(R.id.tv_aqi_daily_detail);
        TextView desc = (TextView) scrollView.findViewById(R.id.daily_detail_desc);

        //天气主要条件
        String mainCondition = joinRange(forecastDay.mConditionDay, forecastDay.mConditionNight);

        if (todayKey.equals(dayKey) && isShowingToday) {
            todayAqiOutLayout.setVisibility(View.VISIBLE);
            aqiOutLayout.setVisibility(View.GONE);
            todayHighTemp.setText(UNIT_TEMP.getValueStringByCurrentUnitTemp(forecastDay.mTemperatureHigh, false));
            todayLowTemp.setText(UNIT_TEMP.getValueStringByCurrentUnitTemp(forecastDay.mTemperatureLow, false));
            // The AQI badge is hidden when there is no description, and otherwise gets a
            // background chosen by AQI level.
            if (forecastDay.mAqiDescription == null || forecastDay.mAqiDescription.length() <= 0) {
                todayAqiText.setVisibility(View.GONE);
            } else {
                todayAqiText.setVisibility(View.VISIBLE);
                todayAqiText.setText(forecastDay.mAqiDescription);
                todayAqiText.setBackgroundDrawable(getIconDrawable(forecastDay.mAqiLevel));
            }
            todayDesc.setText(mainCondition);
            todayPressureShown = true;
            pressureView.setVisibility(View.VISIBLE);
            pressureView.setText(context.getString(R.string.current_pressure, currentPressure));

        } else {
            todayAqiOutLayout.setVisibility(View.GONE);
            aqiOutLayout.setVisibility(View.VISIBLE);
            highTemp.setText(UNIT_TEMP.getValueStringByCurrentUnitTemp(forecastDay.mTemperatureHigh, false));
            lowTemp.setText(UNIT_TEMP.getValueStringByCurrentUnitTemp(forecastDay.mTemperatureLow, false));
            if (forecastDay.mAqiDescription == null || forecastDay.mAqiDescription.length() <= 0) {
                aqiText.setVisibility(View.GONE);
            } else {
                aqiText.setVisibility(View.VISIBLE);

                aqiText.setText(forecastDay.mAqiDescription);
                aqiText.setBackgroundDrawable(getIconDrawable(forecastDay.mAqiLevel));
            }
            desc.setText(mainCondition);
        }
    }

    /**
     * Returns without change when current conditions are missing. Otherwise it fills four items
     * from current conditions, each a quarter of the screen width; for example, 1080 px gives 270
     * px per item.
     */
    private void bindHumidityPressure(ObservableScrollView scrollView) {
        if (weather == null || weather.mDetail == null || weather.mDetail.mCondition == null) return;

        humidityPressureLayout = (LinearLayout) scrollView.findViewById(R.id.daily_detail_ll_humidity_pressure);
        LinearLayout.LayoutParams LP_FW = new LinearLayout.LayoutParams(DeviceUtil.getScreenWidth() / 4, LinearLayout.LayoutParams.MATCH_PARENT);
        // Cleared first so binding the same layout again does not duplicate items.
        humidityPressureLayout.removeAllViews();

        String feelTemp = UNIT_TEMP.getValueStringByCurrentUnitTemp(weather.mDetail.mCondition.mRealFeel, false) + DeviceUtil.getString(R.string.temp_unit_short);

        addHumidityItem(humidityPressureLayout, feelTemp, DeviceUtil.getString(R.string.body_feel_temperature), LP_FW);

        String humidity = weather.mDetail.mCondition.mHumidity + "%";

        addHumidityItem(humidityPressureLayout, humidity, DeviceUtil.getString(R.string.humidity), LP_FW);

        String uvIndex = weather.mDetail.mCondition.mUvi;

        addHumidityItem(humidityPressureLayout, uvIndex, DeviceUtil.getString(R.string.ultraviolet), LP_FW);

        String pressure = UNIT_PRESSURE.getValueStringByCurrentUnitPressure(weather.mDetail.mCondition.mPressure, true);

        // Pressure is added last, and addHumidityItem hides the divider for the pressure label, so
        // the final item has no trailing divider.
        addHumidityItem(humidityPressureLayout, pressure, DeviceUtil.getString(R.string.my_setting_units_pressure), LP_FW);
    }

    /**
     * Identical or one-sided conditions give a single value, for example Sunny and Sunny give
     * Sunny, and an empty day value with Rain gives Rain. Two different values are joined with the
     * to string, as in Sunny to Rain. Both empty gives an empty string.
     */
    private String joinRange(String condiDay, String condiNight) {
        String mainCondition = "";
        if (TextUtils.isEmpty(condiDay) || TextUtils.isEmpty(condiNight) || TextUtils.equals(condiDay, condiNight)) {
            if (!TextUtils.isEmpty(condiDay)) {
                mainCondition = condiDay;
            } else if (!TextUtils.isEmpty(condiNight)) {
                //根据两个字段保证有天气描述
                mainCondition = condiNight;
            }
        } else {
            mainCondition = condiDay + context.getString(R.string.to) + condiNight;
        }
        return mainCondition;
    }

    /**
     * The item is inflated without a parent, so the params passed in are set explicitly before it
     * is added to the row.
     */
    private void addHumidityItem(LinearLayout layout, String value, String desc, LinearLayout.LayoutParams lp) {
        RelativeLayout item = (RelativeLayout) inflater.inflate(R.layout.item_daily_detail_humidity, null);
        TextView tvValue = (TextView) item.findViewById(R.id.daily_detail_current_value);
        TextView tvDesc = (TextView) item.findViewById(R.id.daily_detail_data_column);
        View divider = item.findViewById(R.id.daily_detail_vertical_divider);

        // The divider is hidden by comparing the label text, so it only works while the pressure
        // label uses that same string resource.
        if (desc.equals(DeviceUtil.getString(R.string.my_setting_units_pressure))) {
            divider.setVisibility(View.GONE);
        }
        tvValue.setText(value);
        tvDesc.setText(desc);
        item.setLayoutParams(lp);
        layout.addView(item);
    }

    private LinearLayout humidityPressureLayout;

    /**
     * 填充数据
     *
     * @param container
     * @param forecastDay
     * @param value
     * @param desc
     * @param type        根据该字段的值填充，spurce, 根据不同显示不同内容，用来显示列表中的其他项目
     */

    private void bindCarLimitItem(View container, ForecastDay forecastDay, String value, String desc, String type) {
        if (weather == null || weather.mDetail == null || weather.mDetail.mCondition == null)
            return;
        ImageView carImage = (ImageView) container.findViewById(R.id.daily_detail_car_limit_icon_car_limit);
        carImage.setVisibility(View.VISIBLE);
        TextView carText = (TextView) container.findViewById(R.id.daily_detail_current_value_car_limit);
        TextView carUnit = (TextView) container.findViewById(R.id.daily_detail_unit_car_limit);
        TextView tvDesc = (TextView) container.findViewById(R.id.daily_detail_data_column_car_limit);
        TextView tvDescBold = (TextView) container.findViewById(R.id.daily_detail_data_column_bold_car_limit);
        carText.setText(value);
        tvDesc.setText(desc);
        tvDescBold.setVisibility(View.GONE);

        if (type.equals("")) { //限号
            // Commas are dropped from the displayed value, so 1,6 is shown as 16.
            if (value.contains(",")) {
                carText.setText(value.replace(",", ""));
            }
            carImage.setImageResource(R.drawable.traffic_control_daily_detail);
        } else if (type.equals("")) { //风力风向
            //如果在白天则显示白天的
            Date sunrise = new Date(weather.mDetail.mCondition.mSunRise);
            Date sunset = new Date(weather.mDetail.mCondition.mSunSet);
            Calendar nowCalendar = Calendar.getInstance(timeZone);
            boolean isDay = nowCalendar.getTimeInMillis() > sunrise.getTime() && nowCalendar.getTimeInMillis() <
                    sunset.getTime();
            if (isDay) {
                bindWindIcon(forecastDay.mWindDirDay, carImage);
            } else {
                bindWindIcon(forecastDay.mWindDirNight, carImage);
            }
        } else if (type.equals("日出日落时间")) { //太阳
            // Sun branch: the container is aligned to the parent's right with a 30 dp margin.
            // Sunrise moves into the bold unit view, the main value text is blanked, and sunset is
            // shown in the bold description view.
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rlp.rightMargin = DeviceUtil.dp2px(30.0F);
            container.setLayoutParams(rlp);
            carText.setText("");
            carUnit.setText(value);
            carText.setTextAppearance(context, R.style.VariableValue_normal);
            carText.setTextColor(DeviceUtil.getColor(R.color.white_50p));
            carUnit.setTextAppearance(context, R.style.VariableValue_bold);
            carUnit.setVisibility(View.VISIBLE);
            carImage.setImageResource(R.drawable.sun_rise_set_time_yellow_daily_detail);
            tvDesc.setText("");
            tvDesc.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams rlp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rlp1.rightMargin = 0;
            tvDesc.setLayoutParams(rlp1);
            tvDescBold.setVisibility(View.VISIBLE);
            tvDescBold.setText(desc);
        }
    }

    /**
     * Breeze and no-fixed directions get the breeze icon, and the rotate direction gets the rotate
     * icon. Any other direction is drawn by rotating an arrow. Devices below Honeycomb get the
     * rotate icon, because View.setRotation needs API 11.
     */
    private void bindWindIcon(String windDirDay, ImageView imageView) {

        if (DeviceUtil.getString(R.string.trend_wind_breeze).equals(windDirDay) || DeviceUtil.getString(R.string.trend_wind_nofixd).equals(windDirDay)) {
            imageView.setImageDrawable(DeviceUtil.getDrawable(R.drawable.daily_detail_wind_icon_breeze));
        } else if (DeviceUtil.getString(R.string.trend_wind_rotate).equals(windDirDay)) {
            imageView.setImageDrawable(DeviceUtil.getDrawable(R.drawable.daily_detail_wind_icon_rotate));
        } else {
            if (isLegacyDevice()) {
                imageView.setImageDrawable(DeviceUtil.getDrawable(R.drawable.daily_detail_wind_icon_rotate));
            } else {
                int angels = getWindAngle(windDirDay);
                Logger.d("DetailWind", " angels = " + angels);
                // Angles are multiples of 45, so even angles such as 0, 90 and 180 use one arrow
                // drawable and odd ones such as 45 and 135 use the other, before rotating. For
                // example, 45 picks the second drawable rotated by 45 degrees.
                if (angels % 2 == 0) {
                    imageView.setImageResource(R.drawable.wind_direction_daily_detail);
                } else {
                    imageView.setImageResource(R.drawable.daily_detail_wind_icon2);
                }
                imageView.setRotation(angels);
            }
        }
    }

    /**
     * True only below API level 11 (Honeycomb).
     */
    public static boolean isLegacyDevice() {
        boolean legacy = true;
        final int apiLevel = Build.VERSION.SDK_INT;
        if (apiLevel >= Build.VERSION_CODES.HONEYCOMB) {
            legacy = false;
        }
        return legacy;
    }

    /**
     * Walks the string resources trend_wind_1, trend_wind_2 and so on until one matches the
     * direction or a name does not exist; the angle is (index - 1) * 45. For example, a match at
     * trend_wind_3 gives 90. With no match, the scan stops at the first missing name and the angle
     * is the number of names found times 45. The direction must not be null.
     */
    private int getWindAngle(String winDirString) {
        int angle = 0;
        int index = 1;
        while (true) {
            String name = "trend_wind_" + index;
            int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
            if (id == 0 || winDirString.equals(DeviceUtil.getString(id))) {
                break;
            }
            index++;
        }
        angle = (index - 1) * 45;
        return angle;
    }


    /**
     * Tide timestamps are in seconds, so they are multiplied by 1000 and formatted as HH:mm in the
     * forecast zone. Any exception gives an empty string.
     */
    private String formatTideTime(long time) {
        String ret = "";
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
            dateFormat.setTimeZone(timeZone);
            ret = dateFormat.format(new Date(time * 1000));
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * One entry per forecast day, in the same order, so bindTide can use the page position as the
     * index. parseTideData appends to it.
     */
    public List<DailyTideBriefInfo> tideInfos = new ArrayList<>();

    /**
     * Uses the forecast location's time zone when weather details exist, otherwise the device
     * default.
     */
    public void initTimeZone() {
        if (weather != null && weather.mDetail != null) {
            timeZone = weather.mDetail.getTimeZone();
        } else {
            timeZone = TimeZone.getDefault();
        }
    }

    /**
     * Fixed order of the twelve signs; carousel index i, after % 12, maps to entry i.
     */
    private List<ConstellationInfo> constellationList = new ArrayList<>();

    //添加星座
    public void initConstellations() {
        if (constellationList.size() <= 0) {
            constellationList.add(toConstellationInfo(CONSTELLATION.CONSTELLATION_Aquarius));
            constellationList.add(toConstellationInfo(CONSTELLATION.CONSTELLATION_Pisces));
            constellationList.add(toConstellationInfo(CONSTELLATION.CONSTELLATION_Aries));
            constellationList.add(toConstellationInfo(CONSTELLATION.CONSTELLATION_Taurus));
            constellationList.add(toConstellationInfo(CONSTELLATION.CONSTELLATION_Gemini));
            constellationList.add(toConstellationInfo(CONSTELLATION.CONSTELLATION_Cancer));
            constellationList.add(toConstellationInfo(CONSTELLATION.CONSTELLATION_Leo));
            constellationList.add(toConstellationInfo(CONSTELLATION.CONSTELLATION_Virgo));
            constellationList.add(toConstellationInfo(CONSTELLATION.CONSTELLATION_Libra));
            constellationList.add(toConstellationInfo(CONSTELLATION.CONSTELLATION_Scorpio));
            constellationList.add(toConstellationInfo(CONSTELLATION.CONSTELLATION_Sagittarius));
            constellationList.add(toConstellationInfo(CONSTELLATION.CONSTELLATION_Capricorn));
        }
    }

    /**
     * Copies id, icon, date range and name from the enum constant into a new ConstellationInfo.
     */
    private ConstellationInfo toConstellationInfo(CONSTELLATION constellation) {
        ConstellationInfo constellationInfo = new ConstellationInfo();
        constellationInfo.constellationId = constellation.id;
        constellationInfo.iconId = constellation.icon_id;
        constellationInfo.startDate = constellation.startDate;
        constellationInfo.endDate = constellation.endDate;
        constellationInfo.name = constellation.name;
        return constellationInfo;
    }

    /**
     * Returning POSITION_NONE makes notifyDataSetChanged recreate every page. Together with
     * clearing scrollViewCache, this rebuilds pages after tide data arrives.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * 构造潮汐
     */
    public void parseTideData(JSONObject response) {
        try {
            JSONObject ranges = response.optJSONObject("ranges");
            final int days = forecastDays.size();
            for (int i = 0; i < days; i++) {
                DailyTideBriefInfo briefInfo = new DailyTideBriefInfo();
                String day = formatDate(dayKeyFormat, forecastDays.get(i).mPredictDate);
                JSONObject countObj = ranges.optJSONObject(day);
                if (countObj != null) {
                    JSONObject port = countObj.optJSONObject("port");
                    double baseLine = port.optDouble("baseline"); //海平面
                    int portId = port.optInt("portId");
                    // Baseline is scaled by 100 and truncated to an int, so 1.25 becomes 125.
                    briefInfo.baseline = (int) (baseLine * 100);
                    JSONArray rangeArray = countObj.optJSONArray("range");
                    briefInfo.counts = countObj.getInt("counts");
                    for (int j = 0; j < rangeArray.length(); j++) {
                        JSONObject rangeObj = rangeArray.getJSONObject(j);
                        long timestamp = rangeObj.optLong("timestamp");
                        String date = formatTideTime(timestamp);
                        String dayDate = rangeObj.optString("date");
                        int level = rangeObj.optInt("level");
                        TideRangeData rangeData = new TideRangeData();
                        rangeData.date = date;
                        rangeData.level = level;
                        rangeData.time = timestamp;
                        rangeData.dayDate = dayDate;
                        briefInfo.tideRanges.add(rangeData);
                    }
                }
                tideInfos.add(briefInfo);
            }
            // Clearing the cache comes before notifying, so recreated pages are built fresh and
            // pick up the tide data.
            scrollViewCache.clear();
            notifyDataSetChanged();
        } catch (Exception ignore) {
        }
    }

    /**
     * 为了防止二次点击
     */
    private boolean isClickAllowed() {
        if (Math.abs(System.currentTimeMillis() - lastClickTime) > 500) {
            lastClickTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    /**
     * Calendar numbers Sunday to Saturday as 1 to 7, so subtracting 1 gives the 0..6 index
     * getWeekName expects. Setting the zone after the millis keeps the instant and recomputes
     * fields in the forecast zone.
     */
    private int getWeekdayIndex(long dateMilliseconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateMilliseconds);
        calendar.setTimeZone(timeZone);
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * 构造潮汐view
     *
     * @param position
     * @param scrollView
     */
    private void bindTide(final int position, ObservableScrollView scrollView) {
        if (weather == null || weather.mDetail == null) return;
        final DailyTideBriefInfo info = tideInfos.get(position);
        if (info == null || info.tideRanges == null || info.tideRanges.isEmpty()) return;
        final long time = forecastDays.get(position).mPredictDate;
        LinearLayout tideLayout = (LinearLayout) scrollView.findViewById(R.id.daily_detail_tide_layout);
        TideTrendView tideTrendView = (TideTrendView) scrollView.findViewById(R.id.daily_detail_tide_trend_view);
        TextView nextTide = (TextView) scrollView.findViewById(R.id.daily_detail_next_tide);
        // The day string of the first range is passed to the detail screen as its date.
        final String dayDate = info.tideRanges.get(0).dayDate;
        tideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickAllowed()) {
                    Intent intent = new Intent();
                    intent.putExtra("date", dayDate);
                    intent.putExtra("city", weather.mDetail.mCityName);
                    intent.putExtra("", getWeekName(getWeekdayIndex(time)));
                    intent.putExtra("time", time);
                    // A located city sends a fixed cityId value; other cities send their id cast
                    // to int.
                    if (weather.isLocation()) {
                        intent.putExtra("cityId", -99);
                    } else {
                        intent.putExtra("cityId", (int) weather.mDetail.mCityId);
                    }
                    intent.setClass(activity, TideDetailActivity.class);
                    activity.startActivity(intent);
                    EventManager.getInstance().logEvent(EVENT_TAG.TTIDE_ENTER_CLICK);
                }
            }
        });
        tideLayout.setVisibility(View.VISIBLE);
        nextTide.setVisibility(View.VISIBLE);

        tideTrendView.setData(info.tideRanges, info.baseline);
    }

    private Drawable getIconDrawable(int id) {
        return CommonUtils.getDrawableById(LevelResources.getAqiDrawable(id));
    }

    /**
     * Returns two slices, the top area and the constellation area of the current page.
     * setPrimaryItem must have run so both views are set.
     */
    public List<ImageSlice> getShareImages() {
        List<ImageSlice> imageList = new ArrayList<>();
        Bitmap bmp = getShareBitmap(1);
        ImageSlice slice = ImageSlice.of(bmp);
        imageList.add(slice);
        bmp = getShareBitmap(2);
        slice = ImageSlice.of(bmp);
        imageList.add(slice);
        return imageList;
    }

    private View topView;

    /**
     * Frees the bitmaps built by getShareBitmap. It needs both views set by setPrimaryItem.
     */
    public void clearDrawingCaches() {
        topView.destroyDrawingCache();
        constellationView.destroyDrawingCache();
    }


    /**
     * The drawing cache is destroyed and rebuilt, so the bitmap shows the view's current state.
     * Part 1 is the top area and part 2 the constellation section; any other index returns null.
     */
    public Bitmap getShareBitmap(int partIndex) {
        Bitmap bm = null;
        switch (partIndex) {
            case 1:
                topView.destroyDrawingCache();
                topView.buildDrawingCache();
                bm = topView.getDrawingCache();
                break;
            case 2:
                constellationView.destroyDrawingCache();
                constellationView.buildDrawingCache();
                bm = constellationView.getDrawingCache();
                break;
        }
        return bm;
    }

    /**
     * Stores the position that createPage uses for loading the ad and the offset used by both ad
     * visibility checks.
     */
    public void setScrollOffset(int scrollOffset, int pos) {
        this.currentIndex = pos;
        this.scrollOffset = scrollOffset;
    }

    public void setAdEnabled(boolean adEnabled) {
        this.adEnabled = adEnabled;
    }

    /**
     * The ad counts as visible when it is VISIBLE and its top edge lies below a threshold and
     * above the screen bottom. The threshold is scrollOffset minus the ad's height, or 0 when the
     * height is 0. For example, offset 300 and height 200 give 100, so a top edge at 150 on a 1920
     * px screen is visible.
     */
    public void refreshAdVisibility(DailyDetailMiddleAdView middleAdView) {
        int[] location = new int[2];
        int offsetTracker = this.scrollOffset;
        if (null != middleAdView) {
            middleAdView.getLocationOnScreen(location);
            int DetailAdViewHeight = middleAdView.getHeight();
            //处理没有广告位情况,判断前一个View是否是广告位, 没有广告，空出一个广告高度
            int CrystalParentHeight = DetailAdViewHeight == 0 ? 0 : offsetTracker - DetailAdViewHeight;
            if (location[1] < DeviceUtil.getScreenHeight() && location[1] > CrystalParentHeight && middleAdView.getVisibility() ==
                    View.VISIBLE) {
                middleAdView.updateVisibility(true);
            } else {
                middleAdView.updateVisibility(false);
            }
        }
    }

    /**
     * Same on-screen test as refreshAdVisibility, but it drives setCrystalAdVisible, and a false
     * request hides the ad whatever its position.
     */
    private void setAdVisibleOn(boolean visible, ObservableScrollView scrollView) {
        if (scrollView != null) {
            DailyDetailMiddleAdView middleAdView = (DailyDetailMiddleAdView) scrollView.findViewById(R.id.cav_detail_middle_ad);
            if (middleAdView != null) {
                int[] location = new int[2];
                int offsetTracker = this.scrollOffset;
                middleAdView.getLocationOnScreen(location);
                int DetailAdViewHeight = middleAdView.getHeight();
                //处理没有广告位情况,判断前一个View是否是广告位, 没有广告，空出一个广告高度
                int CrystalParentHeight = DetailAdViewHeight == 0 ? 0 : offsetTracker - DetailAdViewHeight;
                if (visible && (location[1] < DeviceUtil.getScreenHeight() && location[1] > CrystalParentHeight && middleAdView.getVisibility() == View.VISIBLE)) {
                    middleAdView.setCrystalAdVisible(true);
                } else {
                    middleAdView.setCrystalAdVisible(false);
                }
            }
        }
    }

    /**
     * Applies the visibility request to the page last made primary; nothing happens before the
     * first setPrimaryItem.
     */
    public void refreshAdOnCurrentPage(boolean visible) {
        setAdVisibleOn(visible, currentScrollView);
    }


    /**
     * onLoadStart runs before each constellation request, and onError or onSuccess follows from
     * the response. Neither follows when the response has no text in any field.
     */
    private interface ConstellationListener {

        void onLoadStart();

        void onError(Exception e, int code);

        void onSuccess(String content, String title);
    }
}
