/*
 * Shows a swipeable day-by-day forecast detail screen for one city, with a horizontal strip of
 * date tabs above a ViewPager of pages. onCreate registers the pressure sensor, then initViews
 * reads the intent and weather cache in initData, resolves the city time zone, builds one tab per
 * forecast day and attaches DailyDetailPagerAdapter to the pager. Tab clicks, pager selection and
 * the title-strip scroll listener all restyle tabs found by their view tags, and they share
 * forecastIndex, pageIndex and isFirstOK. A tide request fills the adapter's tide data, and the
 * first tide-bearing response triggers a page-show report. Sharing builds text fields at once and
 * renders a merged screenshot on a background task, then signals the deferred share controller.
 */
package com.dradenix.mjweather.dailydetail;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.base.MJActivity;
import com.dradenix.http.MJHttpCallback2;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.mjad.AdSdkInitializer;
import com.dradenix.mjad.background.DefaultBgLoader;
import com.dradenix.mjad.common.listener.AdViewWrapper;
import com.dradenix.mjad.common.view.DailyDetailMiddleAdView;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjweather.R;
import com.dradenix.sharemanager.ShareFromType;
import com.dradenix.sharemanager.ShareManager;
import com.dradenix.sharemanager.ShareUtils.ShareImageUtils;
import com.dradenix.sharemanager.callback.AuthListener;
import com.dradenix.sharemanager.callback.ShareResultListener;
import com.dradenix.sharemanager.sharedata.ShareData;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.FileUtils;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.SettingPrefer;
import com.dradenix.tool.preferences.units.UNIT_PRESSURE;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;
import com.dradenix.account.session.AccountProvider;
import com.dradenix.account.session.UserInfo;
import com.dradenix.areamanagement.AreaManager;
import com.dradenix.http.weather.TideBriefRequest;
import com.dradenix.location.provider.LocationHistoryHelper;
import com.dradenix.mjweather.titlebar.TitleBarHelper;
import com.dradenix.weatherbg.util.others.WeatherBgImages;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyDetailActivity extends MJActivity {
    private Context appContext;
    /**
     * buildShareData joins the prefix, the city id and this suffix into the link set on every
     * share channel.
     */
    public static final String FORECAST_15DAYS_SHARE_PREFIX_URL = "http://m.weather.example/param/forecast15?internal_id=";
    public static final String FORECAST_15DAYS_SHARE_POSFIX_URL = "&from=weatherapp";

    private Weather currentWeather;
    private ForecastDayList.ForecastDay currentForecastDay;
    /**
     * Created in onCreate before the views; it holds the activity only weakly, so a delayed
     * message does nothing once the activity has been collected.
     */
    private DailyDetailHandler messageHandler;

    /**
     * Stays true until the first tide response with ranges arrives, so the page-show report from
     * requestRangeData fires at most once.
     */
    private boolean pendingInitialLoad = true;

    /**
     * Called from the tide callback; later reports come only from onPageScrollStateChanged when
     * the pager settles on a different page.
     */
    private void reportPendingPageShow() {
        if (pendingInitialLoad) {
            pendingInitialLoad = false;
            reportPageShow();
        }
    }

    /**
     * Handles message 0, which onWindowFocusChanged posts 400 ms after the first window focus, to
     * bring the initially selected tab into view.
     */
    public static class DailyDetailHandler extends Handler {
        WeakReference<DailyDetailActivity> activityRef;

        public DailyDetailHandler(DailyDetailActivity activity) {
            activityRef = new WeakReference<DailyDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    //设置标题栏滚动到当前项的位置
                    DailyDetailActivity activity = activityRef.get();
                    if (activity != null) {
                        int size = activity.forecastDays.size();
                        if (size > 0) {
                            // Tab width is the screen width divided by the day count, capped at 6
                            // as in buildTitleTabs; e.g. 1080 px and 15 days gives 180 px, so
                            // forecastIndex 3 scrolls to 360 and tab 2 sits at the left edge.
                            int max = 6;
                            size = (size > max ? max : size);
                            int width = DeviceUtil.getScreenWidth() / size;
                            activity.titleScroll.scrollTo((activity.forecastIndex - 1) * width, 0);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Set once some tab has been given the selected style; the title-strip scroll listener only
     * restyles while it is false.
     */
    public boolean isFirstOK = false;

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        @TargetApi(11)
        public void onPageSelected(final int position) {
            // Kept for onPageScrollStateChanged, which compares it with lastSettledIndex when the
            // pager becomes idle.
            pageIndex = position;
            // forecastIndex is set to the new page before selectPage, so the position == forecastIndex
            // branch there always runs and marks isFirstOK.
            forecastIndex = position;
            selectPage(position);

            //每次切换的时候都要重新设置星座
            dailyAdapter.setConstellationPosition(SettingPrefer.getInstance().getConstellation(userId));
            EventManager.getInstance().logEvent(EVENT_TAG.FORCAST_DETAIL_SHOW, String.valueOf(forecastIndex));
        }

        /**
         * Restyles the tab row for the selected page, loads that page's middle ad, scrolls the
         * title strip and returns the page's scroll view, which may be null if the adapter has not
         * registered it yet.
         */
        private ObservableScrollView selectPage(int position) {

            // 当前滚动居中悬浮
            RelativeLayout currentLayout = (RelativeLayout) DailyDetailActivity.this.titleLayout.getChildAt(position);
            TextView textView = (TextView) currentLayout.findViewWithTag("text");
            TextView dataView = (TextView) currentLayout.findViewWithTag("data");
            TextView ndayView = (TextView) currentLayout.findViewWithTag("nday");


            ImageView imageView = (ImageView) currentLayout.findViewWithTag("line");
            // Once any tab has been highlighted, every later selection highlights the new tab at
            // once here instead of waiting for the scroll listener.
            if (isFirstOK) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                dataView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                textView.setTextColor(0xffffffff);
                dataView.setTextColor(0xffffffff);
                imageView.setVisibility(View.VISIBLE);
            }


            if (position == forecastIndex) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                dataView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                textView.setTextColor(0xffffffff);
                dataView.setTextColor(0xffffffff);
                imageView.setVisibility(View.VISIBLE);
                isFirstOK = true;
            }


            // scrollViews is keyed by page position; a missing entry skips the ad load and scroll
            // reset but the tab styling still runs.
            ObservableScrollView scrollView = DailyDetailActivity.this.scrollViews.get(position);
            if (scrollView != null) {
                loadMiddleAd(scrollView);
                scrollView.scrollTo(0, 0);
                // 页面在顶部时显示提示文字，否则隐藏
                if (scrollView.getScrollY() < 30) {
                    ndayView.setVisibility(View.VISIBLE);
                } else {
                    ndayView.setVisibility(View.GONE);
                }
            }
            // The adapter gets the selected tab's nday view as its header view, and it starts
            // hidden.
            ndayText = ndayView;
            dailyAdapter.headerView = ndayText;
            ndayText.setVisibility(View.GONE);

            // 其他滚动"恢复为普通模式"
            for (int n = 0; n < forecastDays.size(); n++) {
                RelativeLayout rLayout = (RelativeLayout) DailyDetailActivity.this.titleLayout.getChildAt(n);
                // Tabs are compared by identity, so only the selected RelativeLayout keeps the 16
                // sp white style; all others drop to 13 sp half-transparent with no underline or
                // nday text.
                if (rLayout != currentLayout) {
                    TextView mTextView = (TextView) rLayout.findViewWithTag("text");
                    TextView mDataView = (TextView) rLayout.findViewWithTag("data");
                    TextView mNDayView = (TextView) rLayout.findViewWithTag("nday");
                    ImageView mImageView = (ImageView) rLayout.findViewWithTag("line");

                    mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    mTextView.setTextColor(0x7fffffff);

                    mDataView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    mDataView.setTextColor(0x7fffffff);

                    mImageView.setVisibility(View.INVISIBLE);
                    mNDayView.setVisibility(View.GONE);
                }

            }
            // 将当前项滚动到titleLayout中的可见位置
            int width = DeviceUtil.getScreenWidth() / 6;
            // Uses a fixed sixth of the screen even when fewer than six tabs exist; e.g. with 1080
            // px and position 4 the strip smooth-scrolls to 540 and scrollTarget records the same
            // value for the listener.
            titleScroll.smoothScrollTo((position - 1) * width, 0);
            scrollTarget = width * (position - 1);
            FLAG_position = position;
            // Removing the previous listener first keeps exactly one scroll listener registered on
            // the strip, reading the latest FLAG_position and scrollTarget.
            if (titleScrollListener != null) {
                titleScroll.getViewTreeObserver().removeOnScrollChangedListener(titleScrollListener);
            }
            titleScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // Tabs past index 10 accept any scroll within 1000 px of the target, others
                    // need to be within 10 px, before the pending tab is highlighted.
                    if (FLAG_position > 10) {
                        if (!isFirstOK && Math.abs(titleScroll.getScrollX() - scrollTarget) < 1000) {
                            RelativeLayout tempLayout = (RelativeLayout) DailyDetailActivity.this.titleLayout.getChildAt(FLAG_position);
                            TextView mTextView = (TextView) tempLayout.findViewWithTag("text");
                            TextView mDataView = (TextView) tempLayout.findViewWithTag("data");

                            ImageView mImageView = (ImageView) tempLayout.findViewWithTag("line");

                            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            mDataView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            mTextView.setTextColor(0xffffffff);
                            mDataView.setTextColor(0xffffffff);
                            mImageView.setVisibility(View.VISIBLE);
                            isFirstOK = true;
                        }
                    } else {
                        if (!isFirstOK && Math.abs(titleScroll.getScrollX() - scrollTarget) < 10) {
                            RelativeLayout tempLayout = (RelativeLayout) DailyDetailActivity.this.titleLayout.getChildAt(FLAG_position);
                            TextView mTextView = (TextView) tempLayout.findViewWithTag("text");
                            TextView mDataView = (TextView) tempLayout.findViewWithTag("data");
                            ImageView mImageView = (ImageView) tempLayout.findViewWithTag("line");
                            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            mDataView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            mTextView.setTextColor(0xffffffff);
                            mDataView.setTextColor(0xffffffff);
                            mImageView.setVisibility(View.VISIBLE);
                            isFirstOK = true;
                        }
                    }

                }
            };
            titleScroll.getViewTreeObserver().addOnScrollChangedListener(titleScrollListener);

            return scrollView;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Reports only when scrolling stops on a page other than the last reported one, so a
            // swipe that snaps back to the same page is not counted twice.
            if (state == ViewPager.SCROLL_STATE_IDLE && lastSettledIndex != pageIndex) {
                lastSettledIndex = pageIndex;
                reportPageShow();
            }

        }

    }

    /**
     * scrollTarget is the strip offset selectPage scrolled towards and FLAG_position the tab it
     * selected; both are read by the scroll listener.
     */
    public int scrollTarget;
    public int FLAG_position = 0;
    private ViewTreeObserver.OnScrollChangedListener titleScrollListener;
    private int forecastIndex;
    private volatile int lastSettledIndex;

    private int pageIndex;

    private Sensor pressureSensor;
    private boolean hasPressureSensor;
    private TimeZone timeZone;

    private HorizontalScrollView titleScroll;
    public int cityId;
    protected MJTitleBar titleBar;
    private LinearLayout titleLayout;
    private ViewPager viewPager;

    private DailyDetailPagerAdapter dailyAdapter;
    private ImageView backgroundImage;
    private TextView ndayText;
    /**
     * Handed to the adapter in initData; read by page position in selectPage and iterated in
     * onAdGone.
     */
    private SparseArray<ObservableScrollView> scrollViews = new SparseArray<ObservableScrollView>(16);
    /**
     * Holds the main forecast list followed by the extra list, so a pager position, a tab index
     * and forecastIndex all index this combined list.
     */
    private List<ForecastDayList.ForecastDay> forecastDays = new ArrayList<ForecastDayList.ForecastDay>();

    private String cityName = "";
    private String streetName = "";

    /**
     * Filled from the user's birth field in initData, or left empty with no user, and passed to
     * the adapter and the constellation setting lookup.
     */
    private String userId = "";

    private SensorManager sensorManager = null;

    /**
     * Stays -1 until the first sensor event arrives.
     */
    private float pressureValue = -1.0F;

    /**
     * Each reading updates pressureValue; only when the adapter reports today's pressure as shown
     * is the rounded value formatted in the current unit, pushed to the adapter and the listener
     * unregistered, so earlier readings just overwrite pressureValue.
     */
    private SensorEventListener pressureListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            pressureValue = event.values[0];
            if (dailyAdapter.todayPressureShown) {
                String valueStringPressure = UNIT_PRESSURE.getValueStringByCurrentUnitPressure(
                        Math.round(pressureValue), true);
                dailyAdapter.setCurrentPressure(valueStringPressure);
                if (pressureListener != null) {
                    sensorManager.unregisterListener(pressureListener);
                }
            }


        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            //传感器精度发生改变
        }

    };
    private ShareManager shareManager;
    private AuthListener shareController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_details);
        appContext = getApplicationContext();
        messageHandler = new DailyDetailHandler(this);
        // Runs before initViews so hasPressureSensor is already known when initViews tells the
        // adapter whether to show today's pressure.
        initPressureSensor();
        initViews();
        updateTitle();
        initShareManager();
    }

    private void updateTitle() {
        // Location cities use the helper's location title; other cities show cityName, which
        // initData fills from the cache and leaves empty if no weather is cached.
        if (AreaManager.isLocationCityId(cityId)) {
            TitleBarHelper.applyLocationTitle(titleBar,TitleBarHelper.getLocationTitle(this));
        } else {
            titleBar.setTitleText(cityName);
        }
    }

    private void initData() {
        Intent intent = getIntent();
        // Missing extras give city -1 and forecast index -1; only then are the today and tomorrow
        // flags consulted.
        cityId = intent.getIntExtra("city_id", -1);
        forecastIndex = intent.getIntExtra("forecast_index", -1);

        if (forecastIndex == -1) {
            int today = intent.getIntExtra("today", 0);
            int tomorrow = intent.getIntExtra("tomorrow", 0);
            if (today == 1) {
                forecastIndex = getTodayIndex();
            }
            // Checked after the today flag, so when both flags are 1 the tomorrow index wins.
            if (tomorrow == 1) {
                forecastIndex = getTodayIndex() + 1;
            }
        }


        // Without cached weather or detail, forecastDays stays empty, the tab strip is not built
        // and pageIndex and lastSettledIndex keep their default 0.
        currentWeather = WeatherCache.getInstance().getWeather(cityId);
        if (currentWeather != null && currentWeather.mDetail != null) {
            cityName = currentWeather.mDetail.mCityName;
            streetName = currentWeather.mDetail.mStreetName;

            if (currentWeather.mDetail.mForecastDayList != null) {
                // Main forecast days come first and extra days after them, so extra days take the
                // higher indices.
                forecastDays.addAll(currentWeather.mDetail.mForecastDayList.mForecastDay);
            }
            if (currentWeather.mDetail.mForecastDayExtraList != null) {
                forecastDays.addAll(currentWeather.mDetail.mForecastDayExtraList.mForecastDay);
            }
            pageIndex = forecastIndex;
            lastSettledIndex = pageIndex;
        }


        UserInfo userInfo = AccountProvider.getInstance().getUserInfo();
        userId = "";
        if (userInfo != null) {
            userId = userInfo.birth;
        }

        // The adapter receives the same forecastDays list and scrollViews array, so pages and tabs
        // stay aligned by index.
        dailyAdapter = new DailyDetailPagerAdapter(this, forecastDays, scrollViews, currentWeather, userId);
        dailyAdapter.setConstellationPosition(SettingPrefer.getInstance().getConstellation(userId));

        // Needs currentWeather, so it must follow the cache read above; it is skipped when there
        // is no weather detail.
        requestRangeData();
        //统计预报详情页展示的日期
        EventManager.getInstance().logEvent(EVENT_TAG.FORCAST_DETAIL_SHOW, String.valueOf(forecastIndex));
    }

    private int getTodayIndex() {
        return 0;
    }

    /**
     * Initializes the time zone of the current city.
     */
    public void initCurTimeZone() {
        // Falls back to the device's default zone when no weather detail is cached; tab labels and
        // weekdays are then computed in that zone.
        if (currentWeather != null && currentWeather.mDetail != null) {
            timeZone = currentWeather.mDetail.getTimeZone();
        } else {
            timeZone = TimeZone.getDefault();
        }
    }

    private boolean isFirstFocus = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // isFirstFocus limits the tab scroll message to the first time the window gains focus.
        if (hasFocus) {
            if (isFirstFocus) {
                isFirstFocus = false;
                messageHandler.sendEmptyMessageDelayed(0, 400);
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }

    private void initViews() {
        initTitleBar();

        FrameLayout fTitleLayout = (FrameLayout) this.findViewById(R.id.fl_scroll_title);
        backgroundImage = (ImageView) this.findViewById(R.id.iv_bk);
        viewPager = (ViewPager) this.findViewById(R.id.daily_detail_viewpager);
        // Keeps one page on each side of the current page alive, so at most three pages exist at a
        // time.
        viewPager.setOffscreenPageLimit(1);
        titleLayout = (LinearLayout) this.findViewById(R.id.daily_title_layout);

        titleScroll = (HorizontalScrollView) this.findViewById(R.id.daily_title_scroll);
        initData();// initData需要放在initCurTimeZone 之前

        // Must run after initData and before buildTitleTabs, because tab dates and weekday names
        // are formatted in timeZone.
        initCurTimeZone();
        buildTitleTabs();

        // Without a pressure sensor the adapter is told not to show today's pressure, and the
        // sensor listener never runs.
        if (hasPressureSensor) {
            dailyAdapter.setShowingToday(true);
        } else {
            dailyAdapter.setShowingToday(false);
        }


        int titleBarHeight = titleBar.getHeight();//titleBar的高度
        int titleLayoutHeight = fTitleLayout.getHeight();//头部title的高度
        // Both heights are read during onCreate, before the first layout pass, and the sum is
        // passed with forecastIndex to the adapter as its scroll offset.
        int totalHeight = titleBarHeight + titleLayoutHeight;

        Logger.d("=====","height " + totalHeight);
        dailyAdapter.setScrollOffset(totalHeight, forecastIndex);
        dailyAdapter.setAdEnabled(true);
        if (ndayText != null) {
            dailyAdapter.headerView = ndayText;
            ndayText.setVisibility(View.GONE);
        }
        dailyAdapter.initConstellations();
        viewPager.setAdapter(dailyAdapter);
        viewPager.addOnPageChangeListener(new PageChangeListener());

        Logger.i("DailyDetailActivity", "mCurrentIndex:" + forecastIndex);
        // Jumps to the chosen day without animation; forecastIndex may already have been changed
        // by buildTitleTabs when the today or tomorrow flag matched a tab.
        viewPager.setCurrentItem(forecastIndex, false);

        // The fallback draws the weather background into the same image view when the default
        // loader cannot supply one.
        new DefaultBgLoader().loadBackground(DailyDetailActivity.this, backgroundImage, new DefaultBgLoader.FallbackListener() {
            @Override
            public void onFallback() {
                WeatherBgImages.showBackground(DailyDetailActivity.this, backgroundImage);
            }
        });
    }

    private void buildTitleTabs() {
        // With no cached weather the strip stays empty; forecastDays itself is never null since it
        // is created with the field.
        if (forecastDays == null || currentWeather == null) {
            return;
        }


        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("MM/dd", Locale.getDefault());
        simpleDateFormat.setTimeZone(timeZone);
        simpleDateFormat2.setTimeZone(timeZone);
        // 一天的毫秒数
        long milSecInDay = 24 * 3600 * 1000;
        // Today, yesterday and tomorrow come from the device clock plus or minus 24 hours,
        // formatted as MM/dd in the city time zone.
        Calendar calendar = Calendar.getInstance();
        long currentTimeMill = calendar.getTimeInMillis();
        String todayDate = simpleDateFormat2.format(new Date(currentTimeMill));
        String yestodayDate = simpleDateFormat2.format(new Date(currentTimeMill - milSecInDay));
        String tomorrowDate = simpleDateFormat2.format(new Date(currentTimeMill + milSecInDay));
        for (int i = 0; i < forecastDays.size(); i++) {
            RelativeLayout layout = new RelativeLayout(this);
            // 动态设置title的宽度
            LinearLayout.LayoutParams layoutParams = null;
            //大于等于6个 最多显示6个
            if (forecastDays.size() > 5) {
                // Six or more days give each tab a sixth of the screen so the strip scrolls; fewer
                // split the screen evenly, e.g. 4 days on 1080 px gives 270 px each.
                layoutParams = new LinearLayout.LayoutParams(DeviceUtil.getScreenWidth() / 6, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                layoutParams = new LinearLayout.LayoutParams(DeviceUtil.getScreenWidth() / forecastDays.size(), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            layout.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.dp2px(30));
            TextView textView = new TextView(this);
            textView.setLayoutParams(layoutParams1);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(0x7fffffff);
            textView.setGravity(Gravity.CENTER);
            textView.setTag("text");

            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.dp2px(30));
            layoutParams2.topMargin = DeviceUtil.dp2px(20);
            TextView dataView = new TextView(this);
            dataView.setLayoutParams(layoutParams2);
            dataView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            dataView.setTextColor(0x7fffffff);
            dataView.setGravity(Gravity.CENTER);
            dataView.setTag("data");

            // 动态设置下划线宽度
            RelativeLayout.LayoutParams layoutParams4 = null;
            //大于等于6个 最多显示6个
            if (forecastDays.size() > 5) {
                // The 4 px underline uses the same width as its tab, so it spans the whole tab.
                layoutParams4 = new RelativeLayout.LayoutParams(DeviceUtil.getScreenWidth() / 6, 4);
            } else {
                layoutParams4 = new RelativeLayout.LayoutParams(DeviceUtil.getScreenWidth() / forecastDays.size(), 4);
            }
            layoutParams4.topMargin = DeviceUtil.dp2px(48);
            ImageView lineView = new ImageView(this);
            lineView.setLayoutParams(layoutParams4);
            lineView.setImageResource(R.color.white);
            lineView.setScaleType(ImageView.ScaleType.FIT_XY);
            lineView.setTag("line");
            lineView.setVisibility(View.INVISIBLE);

            // 选中项下方的提示文字,默认隐藏,选择时切换展示
            RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams3.topMargin = DeviceUtil.dp2px(53);
            TextView ndayView = new TextView(this);
            ndayView.setLayoutParams(layoutParams3);
            ndayView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            ndayView.setTextColor(0x7fffffff);
            ndayView.setGravity(Gravity.CENTER);
            ndayView.setTag("nday");
            ndayView.setVisibility(View.GONE);
            // 默认选中第一个
            if (i == forecastIndex && forecastIndex == 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                dataView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                textView.setTextColor(0xffffffff);
                dataView.setTextColor(0xffffffff);
                lineView.setVisibility(View.VISIBLE);
                ndayView.setVisibility(View.GONE);
                ndayText = ndayView;
            }

            // The starting tab's nday view is made visible and kept in ndayText, which initViews
            // then hands to the adapter and hides.
            if (i == forecastIndex) {
                ndayView.setVisibility(View.VISIBLE);
                ndayText = ndayView;
            }
            // Labels compare only the MM/dd text in the city zone, so a forecast day matches
            // today, yesterday or tomorrow regardless of year.
            String dateForecastDay = formatDate(simpleDateFormat2, forecastDays.get(i).mPredictDate);
            dataView.setText(dateForecastDay);
            if (todayDate.equals(dateForecastDay)) {
                textView.setText(this.getResources().getString(R.string.today));
                //如果跳转的是今天
                int today = this.getIntent().getIntExtra("today", 0);
                // When the caller asked for today, forecastIndex is reset to the tab whose date
                // really is today, overriding the index from initData.
                if (today == 1) {
                    forecastIndex = i;
                }
            } else if (yestodayDate.equals(dateForecastDay)) {
                textView.setText(this.getResources().getString(R.string.yesterday));
            } else if (tomorrowDate.equals(dateForecastDay)) {
                textView.setText(this.getResources().getString(R.string.tomorrow));
                int tomorrow = this.getIntent().getIntExtra("tomorrow", 0);
                if (tomorrow == 1) {
                    forecastIndex = i;
                }
            } else {
                //显示成星期
                String weekDay = getWeekOfDate(forecastDays.get(i).mPredictDate);

                textView.setText(weekDay);
            }

            layout.addView(textView);
            layout.addView(dataView);
            layout.addView(ndayView);

            layout.addView(lineView);
            layout.setClickable(true);
            // The view id is the tab index, which the click handler passes to the pager as the
            // page to show.
            layout.setId(i);
            titleLayout.addView(layout, i);
            // Every tab looks up its children by the tags text, data, nday and line; selectPage
            // and the scroll listener rely on the same four tags.
            layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    RelativeLayout currentLayout = (RelativeLayout) v;
                    TextView weekView = (TextView) currentLayout.findViewWithTag("text");
                    ImageView lineView = (ImageView) currentLayout.findViewWithTag("line");
                    TextView dataView = (TextView) currentLayout.findViewWithTag("data");
                    TextView ndayView = (TextView) currentLayout.findViewWithTag("nday");
                    weekView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    dataView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    weekView.setTextColor(0xffffffff);
                    dataView.setTextColor(0xffffffff);
                    lineView.setVisibility(View.VISIBLE);
                    ndayView.setVisibility(View.VISIBLE);
                    ndayText = ndayView;
                    for (int n = 0; n < forecastDays.size(); n++) {
                        RelativeLayout rLayout = (RelativeLayout) DailyDetailActivity.this.titleLayout.getChildAt(n);
                        if (rLayout != currentLayout) {

                            TextView tWeekView = (TextView) rLayout.findViewWithTag("text");
                            ImageView tLineView = (ImageView) rLayout.findViewWithTag("line");
                            TextView tDataView = (TextView) rLayout.findViewWithTag("data");
                            TextView tNDayView = (TextView) rLayout.findViewWithTag("nday");

                            tWeekView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                            tWeekView.setTextColor(0x7fffffff);

                            tDataView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                            tDataView.setTextColor(0x7fffffff);
                            tLineView.setVisibility(View.INVISIBLE);
                            tNDayView.setVisibility(View.GONE);

                        }

                    }
                    // Smooth scrolling fires onPageSelected, which restyles the tabs again and
                    // updates forecastIndex and pageIndex.
                    viewPager.setCurrentItem(v.getId(), true);

                }
            });
        }
    }

    /**
     * 比较两个日期之间的差值
     */
    public int getDistanceDay(final String startDate, final String endDate, TimeZone timeZone) throws ParseException {
        // Parses month.day strings such as 3.5 with no year, so both dates land in the same parsed
        // year; a malformed string throws ParseException.
        DateFormat df = new SimpleDateFormat("M.d", Locale.getDefault());
        df.setTimeZone(timeZone);
        Date one;
        Date two;
        long days = 0;
        one = df.parse(startDate);
        two = df.parse(endDate);
        Calendar oneCal = Calendar.getInstance();
        oneCal.setTime(one);

        Calendar twoCal = Calendar.getInstance();
        twoCal.setTime(two);

        long time1 = oneCal.getTimeInMillis();
        long time2 = twoCal.getTimeInMillis();

        // Milliseconds divided by a day, truncated; e.g. 3.1 to 3.5 gives 4, and an endDate
        // earlier in the year gives a negative count.
        days = (time2 - time1) / (1000 * 3600 * 24);
        return (int) days;
    }

    /**
     * The Calendar only carries the instant; the zone set on dateFormat decides the printed date.
     */
    private String formatDate(DateFormat dateFormat, long foreCastTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(foreCastTime);
        return dateFormat.format(calendar.getTime());
    }

    public String getWeekOfDate(long foreCastDate) {
        // 取得星期名称数组
        String[] weekDays = appContext.getResources().getStringArray(R.array.week_array);


        Date currentDate = new Date(foreCastDate);
        Calendar cal = Calendar.getInstance(timeZone);
        cal.setTime(currentDate);

        // DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so week_array is read Sunday-first;
        // e.g. a Wednesday gives 4 - 1 = 3.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }

        return weekDays[w];
    }

    private void initTitleBar() {
        titleBar = (MJTitleBar) this.findViewById(R.id.mj_title_bar);
        // The title bar's only added action starts sharing.
        titleBar.addAction(new MJTitleBar.IconAction(R.drawable.share_selector) {
            @Override
            public void onActionClick(View view) {
                share();
            }
        });
    }

    private void initShareManager() {
        // Share results are not acted on here.
        shareManager = new ShareManager(this, new ShareResultListener() {
            @Override
            public void onShareResult(boolean isOk, String result) {

            }

            @Override
            public void onShareResultWithType(boolean isOk, String result, ShareManager.ShareType type) {

            }
        });
        // The controller returned by setDeferred is told in ShareCaptureTask.onPostExecute that
        // the screenshot is ready.
        shareController = shareManager.setDeferred();
    }

    private void share() {
        ShareData shareData = buildShareData();
        if (shareData != null) {
            // onResult(true) is called in ShareCaptureTask.onPostExecute once the image is saved.
            shareManager.share(shareData);
        }
    }

    private ShareData buildShareData() {
        ShareData shareData = null;
        // Returns null, so nothing is shared, when forecastIndex is outside the list, e.g. -1 or
        // an empty forecastDays.
        if (forecastIndex < 0 || forecastIndex >= forecastDays.size()) {
            return shareData;
        }
        currentForecastDay = forecastDays.get(forecastIndex);

        String title = DeviceUtil.getString(R.string.daily_detail);

        // With no weather detail the city id part of the link is the literal 33.
        String mlUrl = FORECAST_15DAYS_SHARE_PREFIX_URL +
                (currentWeather != null && currentWeather.mDetail != null ? currentWeather.mDetail.mCityId : 33L)
                + FORECAST_15DAYS_SHARE_POSFIX_URL;

        File file = FileUtils.getAppFilesDir(getApplicationContext(), "share");
        String galleryShare = "/picture_weather_daily_detail.png";
        // The image path is set on the share data before ShareCaptureTask has written the file
        // there.
        String galleryPath = file.getAbsolutePath() + galleryShare;
        // The text reads: city, date in the adapter's day format, low~high temperature with the
        // degree string, night and day conditions, then day wind level with its unit string.
        String date = DeviceUtil.getString(R.string.mojitalk) + cityName + "，"
                + formatDate(dailyAdapter.dayKeyFormat, currentForecastDay.mPredictDate) + "，"
                + currentForecastDay.mTemperatureLow + "~" + currentForecastDay.mTemperatureHigh + DeviceUtil.getString(R.string.du) + "，"
                + currentForecastDay.mConditionNight + "，" + currentForecastDay.mConditionDay + currentForecastDay.mWindLevelDay + DeviceUtil.getString(R.string.ji) + "；";

        shareData = new ShareData();
        shareData.setWx_title(title);
        shareData.setWx_content(date);
        shareData.setWx_link_url(mlUrl);
        shareData.setWx_image_url(galleryPath);
        shareData.setWx_friend_only_pic(0);
        shareData.setWx_timeline_title(date);
        shareData.setWx_timeline_only_pic(1);

        shareData.setBlog_content(date);
        shareData.blog_sina_link = mlUrl;
        shareData.setShare_act_type(ShareFromType.DailyDetail.ordinal());

        shareData.setBlog_pic_url(galleryPath);
        shareData.setBlog_need_share_pic(true);
        // Rendering the image starts here as a side effect, so every call to buildShareData
        // captures a new screenshot.
        new ShareCaptureTask(galleryPath).execute(ThreadType.CPU_THREAD);

        shareData.setHaveQRCode(true);

        shareData.setQq_imageUrl(galleryPath);
        return shareData;
    }

    // 初始化气压传感器，没有气压传感器时做标记
    private void initPressureSensor() {
        // getDefaultSensor returns null on devices without a barometer, which is what
        // hasPressureSensor records.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        pressureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
        if (pressureSensor != null) {
            hasPressureSensor = true;
            sensorManager.registerListener(
                    pressureListener,
                    pressureSensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            hasPressureSensor = false;
        }
    }

    /**
     * Captures the screen for sharing: views are snapshotted on the UI thread, merged and saved
     * off it, then the share controller is signalled back on the UI thread.
     */
    private class ShareCaptureTask extends MJAsyncTask<Void, Void, Void> {
        Bitmap titleBitmap;
        Bitmap scrollBitmap;
        String savePath;
        List<ShareImageUtils.ImageSlice> shareImages;

        public ShareCaptureTask(String savePath) {
            super(ThreadPriority.REAL_TIME);
            this.savePath = savePath;
        }

        @Override
        protected void onPreExecute() {
            // Title bar actions and back icon are hidden only while its drawing cache is built, so
            // they are left out of the screenshot; the finally block shows them again even if
            // capture throws.
            super.onPreExecute();
            titleBar.hideActions();
            titleBar.hideBackIcon();
            try {
                titleBar.destroyDrawingCache();
                titleBar.buildDrawingCache();
                titleBitmap = titleBar.getDrawingCache();
                titleScroll.destroyDrawingCache();
                titleScroll.buildDrawingCache();
                scrollBitmap = titleScroll.getDrawingCache();
            } catch (Throwable e) {
                Logger.e("DailyDetailActivity", e);
            } finally {
                titleBar.showActions();
                titleBar.showBackIcon();
                // The adapter supplies the page slices, also collected on the UI thread before the
                // background step.
                shareImages = dailyAdapter.getShareImages();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            List<ShareImageUtils.ImageSlice> list = new ArrayList<ShareImageUtils.ImageSlice>();

            if (titleBitmap != null && !titleBitmap.isRecycled()) {
                // The title bar slice is shifted up by the status bar height when merged.
                list.add(ShareImageUtils.ImageSlice.of(titleBitmap, -DeviceUtil.getStatusBarHeight(), 0));
            }
            if (scrollBitmap != null && !scrollBitmap.isRecycled()) {
                list.add(ShareImageUtils.ImageSlice.of(scrollBitmap));
            }
            if (shareImages != null && !shareImages.isEmpty()) {
                list.addAll(shareImages);
            }

            // Slices are stacked in list order: title bar, tab strip, then page images; a bitmap
            // that is null or recycled is skipped.
            Bitmap final_bmp = ShareImageUtils.mergeBitmaps(list);
            ShareImageUtils.saveShareImageWithMask(DailyDetailActivity.this, final_bmp, savePath, false, null, R.color.black_60p);
            return null;
        }

        @Override
        protected void onPostExecute(Void params) {
            super.onPostExecute(params);
            // Lets the deferred share continue now that the image file has been saved.
            if (shareController != null) {
                shareController.onResult(true);
            }
            titleBar.showActions();
            titleBar.showBackIcon();
            // The drawing caches are destroyed here rather than in onPreExecute because
            // doInBackground still reads the bitmaps taken from them.
            titleBar.destroyDrawingCache();
            titleScroll.destroyDrawingCache();
            dailyAdapter.clearDrawingCaches();
        }

    }

    private void requestRangeData() {
        if (currentWeather != null && currentWeather.mDetail != null) {
            // Coordinates stay 0, 0 when no location history is stored.
            MJLocation mjLocation = LocationHistoryHelper.getHistoryLocation(getApplicationContext(), MJLocationSource.MOJI_LOCATION);
            double lat = 0, lon = 0;
            // The request date is today in the city's time zone, formatted as yyyy-MM-dd.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            sdf.setTimeZone(currentWeather.mDetail.getTimeZone());
            String date = sdf.format(new Date());
            if (mjLocation != null) {
                lon = mjLocation.getLongitude();
                lat = mjLocation.getLatitude();
            }
            new TideBriefRequest(date, currentWeather.mDetail.mCityId, lon, lat).enqueueWithCallback2(new MJHttpCallback2() {
                @Override
                public Object onConvertNotUI(Response response) throws IOException {
                    // Reads the body as a string off the UI thread; onSuccess receives that
                    // string.
                    return parseJson(response);
                }

                @Override
                public void onSuccess(Object o) {
                    String str = (String) o;
                    onJsonResponse(str);
                }

                public String parseJson(Response response) throws IOException {
                    return response.body().string();
                }

                public void onJsonResponse(String response) {
                    // The response can arrive after the activity is destroyed, when the adapter
                    // must not be touched.
                    if (DailyDetailActivity.this.isDestroyed()) {
                        return;
                    }
                    JSONObject rootObject = null;
                    try {
                        rootObject = new JSONObject(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (rootObject != null) {
                        // Invalid JSON or a body without a ranges key leaves the tide data and the
                        // pending report untouched; request failures are ignored.
                        if (null != rootObject.opt("ranges")) {
                            dailyAdapter.parseTideData(rootObject);
                            reportPendingPageShow();
                        }
                    }
                }

                @Override
                public void onFailed(Exception e) {
                }
            });
        }
    }


    /**
     * 加载信息流广告
     */

    private void loadMiddleAd(ObservableScrollView v) {
        // Pages without the middle ad view are skipped.
        DailyDetailMiddleAdView middleAdView = (DailyDetailMiddleAdView) v.findViewById(R.id.cav_detail_middle_ad);

        if (middleAdView != null) {
            middleAdView.loadLowerDetailAd(new AdViewWrapper(middleAdView) {
                @Override
                public void onAdShown() {
                    if (dailyAdapter != null && middleAdView != null) {
                        dailyAdapter.refreshAdVisibility(middleAdView);
                    }
                }

                @Override
                public void onAdGone( MojiAdGoneType mojiAdGoneType) {
                    // Closing the ad by its close button hides the visible middle ad on every page
                    // in scrollViews, not only the current one.
                    if (mojiAdGoneType != null && mojiAdGoneType.equals(MojiAdGoneType.GONE_WITH_CLICK_CLOSE)) {
                        if (scrollViews.size() > 0) {
                            for (int i = 0; i < scrollViews.size(); i++) {
                                View mAdView = scrollViews.valueAt(i).findViewById(R.id.cav_detail_middle_ad);
                                if (mAdView != null && mAdView.getVisibility() == View.VISIBLE) {
                                    mAdView.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            });
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The ad SDK and the adapter's current-page ad are paused here and resumed in onResume.
        new AdSdkInitializer().onActivityStateChanged(false, this);
        if (dailyAdapter != null) {
            dailyAdapter.refreshAdOnCurrentPage(false);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        new AdSdkInitializer().onActivityStateChanged(true, this);

        if (dailyAdapter != null) {
            dailyAdapter.refreshAdOnCurrentPage(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pressure listener may still be registered if today's pressure was never shown, so it
        // is removed here.
        if (sensorManager != null) {
            sensorManager.unregisterListener(pressureListener);
        }
    }

    /**
     * report page show
     */
    private void reportPageShow() {
        //show 潮汐
        if (!dailyAdapter.tideInfos.isEmpty()&& dailyAdapter.tideInfos.size()>forecastIndex && forecastIndex >= 0
                && !dailyAdapter.tideInfos.get(forecastIndex).tideRanges.isEmpty()) {
            // Logged only when the tide data has the ranges of the day at forecastIndex.
            EventManager.getInstance().logEvent(EVENT_TAG.TIDE_PAGE_SHOW);
            // Both tide events are logged together, only for a day whose tide ranges are not
            // empty.
            EventManager.getInstance().logEvent(EVENT_TAG.TTIDE_DATEPAGE_SHOW);
        }
    }
}
