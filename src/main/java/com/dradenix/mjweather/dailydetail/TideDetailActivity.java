/*
 * Shows one city's tide page for a single day. It reads the date, city and city id from the
 * launching intent, requests tide data for that city and the last stored location, and turns the
 * JSON reply into moon-phase text and one expandable block per port. Parsing fills tideList;
 * mergeTideRanges then inserts each high/low tide point after its matching hourly point and
 * relabels the point nearest the present as now, and only after that are the views built.
 * Expanding a port's trend area sends a delayed handler message that posts a CurvePoint on the
 * event bus, and the subscriber scrolls that port's curve. Sharing builds text from the largest
 * tide swing, then captures the screen and saves it on an IO thread, reporting the save result to
 * the listener the share manager handed out.
 */
package com.dradenix.mjweather.dailydetail;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.base.MJActivity;
import com.dradenix.http.MJHttpCallback2;
import com.dradenix.http.weather.TideDetailRequest;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.LocationHistoryHelper;
import com.dradenix.mjad.background.DefaultBgLoader;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.assshop.util.AvatarDateUtil;
import com.dradenix.mjweather.dailydetail.curve.CurvePoint;
import com.dradenix.mjweather.dailydetail.entity.TideData;
import com.dradenix.mjweather.dailydetail.entity.TideEvent;
import com.dradenix.mjweather.dailydetail.entity.TideRangeData;
import com.dradenix.mjweather.dailydetail.entity.TideTrend24Hour;
import com.dradenix.mjweather.dailydetail.utils.CurveDrawer;
import com.dradenix.mjweather.dailydetail.utils.TideDataUtils;
import com.dradenix.mjweather.dailydetail.view.TideCurveView;
import com.dradenix.mjweather.dailydetail.view.TideFloatView;
import com.dradenix.mjweather.dailydetail.view.TideTrendView;
import com.dradenix.sharemanager.ShareFromType;
import com.dradenix.sharemanager.ShareManager;
import com.dradenix.sharemanager.callback.AuthListener;
import com.dradenix.sharemanager.callback.ShareResultListener;
import com.dradenix.sharemanager.sharedata.ShareData;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.FileUtils;
import com.dradenix.tool.StoragePaths;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.weatherbg.util.others.WeatherBgImages;
import com.dradenix.weatherbg.util.others.WeatherBgResources;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 潮汐详情页
 */
public class TideDetailActivity extends MJActivity implements View.OnClickListener {
    private final String TAG = TideDetailActivity.class.getSimpleName();

    private TextView tideDateText;
    private TextView moonRiseText;
    private TextView moonSetText;
    private TextView moonNameText;
    private TextView moonOneWordText;
    private ImageView moonImage;

    /**
     * Indexed by moon phase minus one in showTideInfo, so phases 1 to 8 need at least eight
     * entries in each array, as does the moon image array.
     */
    private final String[] moonNames = DeviceUtil.getStringArray(R.array.moon_name_array);
    private final String[] moonOneWords = DeviceUtil.getStringArray(R.array.moon_one_word_array);

    /**
     * Separator expected in the intent's date string; toDashDate replaces each one with a dash
     * before the request is built.
     */
    public static final String STRING_FILE_SPLIT = "/";

    /**
     * Reused holder for the moon part of the reply: level keeps the phase, time keeps the moonrise
     * text and type keeps the moonset text, both already trimmed by trimMoonTime.
     */
    private TideEvent moonInfo = new TideEvent();
    /**
     * Ports that have at least one high/low tide entry, filled by parseTideJson; addTidePortViews
     * and the scroll handlers index into it in the same order as tideLayouts.
     */
    private List<TideData> tideList = new ArrayList<TideData>();
    /**
     * Set while a port's ranges are read and cleared again when that port is added, so only ports
     * with a non-empty tideranges array reach tideList.
     */
    private Boolean hasRange = false;

    protected ImageView titleBackImage;
    protected ImageView titleShareImage;
    public TextView mTitleName;
    protected RelativeLayout titleBarLayout;
    private ImageView backgroundImage;

    private LinearLayout nullMoonPhaseLayout;
    private LinearLayout tideDataContainer;
    private LinearLayout loadingLayout;
    private LinearLayout refreshLayout;
    private LinearLayout contentLayout;
    private ScrollView scrollView;
    private LinearLayout noTideDataLayout;

    /**
     * One inflated port block per added port, kept in tideList order, so a port index carried by a
     * uiHandler message or a CurvePoint picks the matching block.
     */
    private List<LinearLayout> tideLayouts = new ArrayList<LinearLayout>();
    private List<RelativeLayout> trendLayouts = new ArrayList<RelativeLayout>();
    /**
     * Message codes for uiHandler: firstIndex posts the scroll event for a port, and secondIndex
     * scrolls that port's trend back to its start.
     */
    private final int firstIndex = 0;
    private final int secondIndex = 1;

    private ShareManager shareManager;

    /**
     * Target link set on the share data for the link-style share channels.
     */
    public static final String MOJI_LINK = "http://www.tide-share.example";

    /**
     * Listener returned by setDeferred; ShareBitmapTask passes it whether the screenshot file was
     * saved.
     */
    private AuthListener shareListener;

    /**
     * Time zone of the city's cached weather, or the device default; formatTimeOfDay and
     * formatDate use it so tide times show in the city's local time.
     */
    private TimeZone timeZone;

    private String cityName;
    private String subTitle;
    /**
     * Millisecond time from the intent, used for the header date and to tell each curve view
     * whether the page shows yesterday; 0 when the extra is missing.
     */
    private long timeMillis;

    /**
     * Raw date extra from the intent, turned into the request date by toDashDate.
     */
    private String dateString;

    private int cityId;

    /**
     * Falls back to the device zone when there is no weather or no detail, so the formatters have
     * a zone once loadTideData has found cached weather.
     */
    public void initCurTimeZone(Weather weather) {
        if (weather != null && weather.mDetail != null) {
            timeZone = weather.mDetail.getTimeZone();
        } else {
            timeZone = TimeZone.getDefault();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tide_details);
        EventManager.getInstance().logEvent(EVENT_TAG.TTIDE_PAGE_SHOW);
        // initTitleBar must run before loadTideData, because it reads the intent extras (date and
        // cityId) that the request depends on.
        initTitleBar();
        initView();

        // 初始化监听
        initListeners();
        // Loading shows and content stays hidden until the request callback swaps them on success
        // or shows the refresh view on failure.
        loadingLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.INVISIBLE);
        loadTideData();
        // The request is asynchronous, so the share manager is created before any reply arrives or
        // the share icon can be tapped.
        initShareManager();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the page-show event logged in onCreate.
        EventManager.getInstance().logEvent(EVENT_TAG.TTIDE_PAGE_CLOSE);
    }

    /**
     * Binds the shared title-bar views; the anonymous back listener set here is replaced by this
     * activity in initTitleBar, and both paths finish the page.
     */
    private void bindTitleViews() {
        titleBackImage = (ImageView) findViewById(R.id.iv_title_back);
        titleShareImage = (ImageView) findViewById(R.id.iv_share);

        // 普通标题栏
        mTitleName = (TextView) findViewById(R.id.tv_title_name);
        titleBarLayout = (RelativeLayout) findViewById(R.id.rl_title_bar);

        if (titleBackImage != null)
            titleBackImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TideDetailActivity.this.finish();
                }
            });
    }

    /**
     * 设置额外的TitleBar内容
     */
    protected void initTitleBar() {
        // bindTitleViews must run first so titleBarLayout and titleShareImage are bound before
        // they are used below.
        bindTitleViews();
        titleShareImage.setOnClickListener(this);
        titleBarLayout.setBackgroundResource(R.drawable.clear);
        mTitleName = (TextView) findViewById(R.id.tv_title_name);
        // The stock title text is taken out, so the inflated bar added next, which carries its own
        // view with the same title id, is the one the later findViewById calls return.
        titleBarLayout.removeView(mTitleName);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.title_bar_height));
        // The custom bar fills the width, uses the title bar height and sits at the bottom of the
        // title area.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        View rl_layout = LayoutInflater.from(this).inflate(R.layout.tide_detail_title_bar, null);
        titleBarLayout.addView(rl_layout, layoutParams);

        tideDateText = (TextView) findViewById(R.id.tv_title_date);
        mTitleName = (TextView) findViewById(R.id.tv_title_name);
        mTitleName.setTextColor(DeviceUtil.getColor(R.color.white));
        // On one device brand the title text size is forced to 18 dip.
        String bar_style = Build.BRAND;
        if ("vivo".equalsIgnoreCase(bar_style.trim())) {
            mTitleName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        }
        mTitleName.setSelected(true);
        Intent intent = getIntent();
        // Intent extras: date drives the request date, city the title, time the header date, and
        // cityId the cached weather lookup; subTitle is read from the extra stored under an empty
        // key and appended after the header date.
        dateString = intent.getStringExtra("date");
        cityName = intent.getStringExtra("city");
        subTitle = intent.getStringExtra("");
        timeMillis = intent.getLongExtra("time", 0);
        cityId = intent.getIntExtra("cityId", 0);
        mTitleName.setText(cityName);
        // timeMillis is in milliseconds here, while the tide timestamps in the reply are seconds
        // and are multiplied by 1000 where they are formatted.
        Date date = new Date(timeMillis);
        tideDateText.setText(AvatarDateUtil.formatDate(date, "") + " " + subTitle);
        titleBackImage = (ImageView) findViewById(R.id.iv_title_back);
        titleBackImage.setOnClickListener(this);
    }

    /**
     * Binds the content views and loads the page background; if the default loader falls back, the
     * weather background image is shown instead.
     */
    protected void initView() {
        backgroundImage = (ImageView) findViewById(R.id.iv_bk_tide);
        moonRiseText = (TextView) findViewById(R.id.moon_rise_time);
        moonSetText = (TextView) findViewById(R.id.moon_set_time);
        moonImage = (ImageView) findViewById(R.id.tide_detail_moon_iv);
        moonNameText = (TextView) findViewById(R.id.tide_detail_moon_name);
        moonOneWordText = (TextView) findViewById(R.id.tide_detail_one_word);
        nullMoonPhaseLayout = (LinearLayout) findViewById(R.id.tide_detail_null_moonPhase_ll);
        tideDataContainer = (LinearLayout) findViewById(R.id.tide_detail_data_container_ll);
        loadingLayout = (LinearLayout) findViewById(R.id.tide_detail_layout_load);
        refreshLayout = (LinearLayout) findViewById(R.id.tide_detail_layout_refresh);
        contentLayout = (LinearLayout) findViewById(R.id.tide_detail_content);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        noTideDataLayout = (LinearLayout) findViewById(R.id.tide_detail_no_tide_data_ll);

        DefaultBgLoader defaultBgLoader = new DefaultBgLoader();
        defaultBgLoader.loadBackground(this, backgroundImage, new DefaultBgLoader.FallbackListener() {
            @Override
            public void onFallback() {
                WeatherBgImages.showBackground(TideDetailActivity.this, backgroundImage);
            }
        });
    }

    protected void initListeners() {

        // Tapping the empty-data view retries with the same loading state as onCreate; the list is
        // recreated only if it had become null.
        noTideDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.INVISIBLE);
                noTideDataLayout.setVisibility(View.GONE);
                if (tideList == null) {
                    tideList = new ArrayList<TideData>();
                }
                loadTideData();
            }
        });

        // Retry after a failed request: the refresh view hides and loading shows again until the
        // new callback arrives.
        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.INVISIBLE);
                loadTideData();

            }
        });

        // Logs a slide-up when a touch lifts above where it went down, for example down at y 800
        // and up at y 500; returning false lets the scroll view keep handling the gesture.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (event.getY() < touchDownY) {
                            EventManager.getInstance().logEvent(EVENT_TAG.TTIDE_PAGE_SLIDEUP);
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        touchDownY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                }
                return false;
            }
        });

    }

    private float touchDownY;

    /**
     * Without cached weather for cityId no request is made and the view state is left as the
     * caller set it. Coordinates stay 0,0 when there is no location history. On success the reply
     * is parsed and content replaces loading; on failure the refresh view is shown.
     */
    private void loadTideData() {

        double latitude = 0.0;
        double longitude = 0.0;

        Weather weather = WeatherCache.getInstance().getWeather(cityId);
        if (weather != null) {
            initCurTimeZone(weather);

            // The location comes from the stored history, not from a fresh fix.
            MJLocation location = LocationHistoryHelper.getHistoryLocation(getApplicationContext(), MJLocationSource.MOJI_LOCATION);
            try {
                // The dashed date is null when the date extra is missing or empty, and is passed
                // to the request as it is.
                String date = toDashDate(dateString);
                if (location != null) {
                    longitude = location.getLongitude();
                    latitude = location.getLatitude();
                }
                new TideDetailRequest(date,
                        weather.mDetail.mCityId, longitude, latitude).enqueueWithCallback2(new MJHttpCallback2() {
                    @Override
                    public void onSuccess(Object result) {

                        // result is the body string produced by onConvertNotUI.
                        String responseString = (String) result;
                        try {
                            JSONObject jsonObject = new JSONObject(responseString);

                            parseTideJson(jsonObject);
                            contentLayout.setVisibility(View.VISIBLE);
                            loadingLayout.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public Object onConvertNotUI(Response rawResponse) throws IOException {
                        // Reads the whole body as text before the UI callback runs; this string is
                        // what onSuccess receives.
                        return rawResponse.body().string();
                    }

                    @Override
                    public void onFailed(Exception e) {
                        loadingLayout.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.INVISIBLE);
                    }
                });
            } catch (Exception e) {
                // Errors raised while building or sending the request are only logged, so the
                // loading view stays visible.
                Logger.error(TAG, e.getMessage());
            }
        }
    }

    /**
     * Reads the optional moonInfo object and the details array of ports, adds each port with
     * high/low entries to tideList, merges the ranges into the hourly trend, then shows
     * everything. An exception outside the merge step stops parsing and is logged, and in that
     * case showTideInfo is not reached.
     */
    private void parseTideJson(JSONObject jsonObject) {
        String portName;
        int moonPhase;
        String moonRise, moonSet, time, type;
        try {

            JSONArray details = jsonObject.optJSONArray("details");
            JSONObject moonInfo = jsonObject.optJSONObject("moonInfo");
            if (moonInfo != null) {
                moonPhase = moonInfo.optInt("moonPhase");
                moonRise = moonInfo.optString("moonRise");
                moonSet = moonInfo.optString("moonSet");
                // A value shaped like a date, a space and HH:mm:ss keeps only HH:mm; anything
                // without a colon becomes the placeholder text.
                time = trimMoonTime(moonRise);// 月出
                type = trimMoonTime(moonSet);// 月落

                this.moonInfo.setLevel(moonPhase);// 月相
                this.moonInfo.setTime(time);// 月出时间
                this.moonInfo.setType(type);// 月落时间
            }

            if (details != null && details.length() != 0) {
                for (int i = 0; i < details.length(); i++) {
                    JSONObject detail = details.optJSONObject(i);// 一个港口

                    JSONArray tideHours = detail.optJSONArray("tidehours");
                    JSONArray tideRanges = detail.optJSONArray("tideranges");
                    JSONObject portObject = detail.optJSONObject("port");
                    portName = portObject.optString("name");// 港口名字
                    String seaLevel = portObject.optString("seaLevel");// 海拔
                    // 基准
                    double baseLine = -1000;
                    if (portObject.has("baseline")) {
                        baseLine = portObject.optDouble("baseline");
                    }

                    TideData tideData = new TideData();
                    tideData.setPortName(portName);
                    tideData.setSeaLevel(seaLevel);
                    tideData.setBaseline((int) (baseLine * 100));

                    for (int j = 0; j < tideHours.length(); j++) {// 24小时数据

                        TideTrend24Hour tideTrend24Hour = new TideTrend24Hour();
                        JSONObject tideHour = tideHours.optJSONObject(j);
                        int hour = tideHour.optInt("hour");
                        int level = tideHour.optInt("level");
                        long tideTime = tideHour.optLong("timestamp");
                        tideTrend24Hour.setTime(tideTime);
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(tideTime);
                        tideTrend24Hour.setDate(AvatarDateUtil.formatMonthDay(tideTime));

                        // Single-digit hours get a leading zero, so every hourly label starts with
                        // two digits; for example 7 becomes 07 plus the short hour suffix, and
                        // mergeTideRanges parses those two digits.
                        if (hour >= 0 && hour <= 9) {
                            tideTrend24Hour.setHour("0" + hour + getString(R.string.short_hour));
                        } else {
                            tideTrend24Hour.setHour(hour + getString(R.string.short_hour));
                        }

                        tideTrend24Hour.setLevel(level);
                        // Every point of a port carries the same sea level, the scaled baseline
                        // divided back by 100.
                        tideTrend24Hour.setSeaLevel(tideData.getBaseline() / 100f);
                        tideData.tideTrends.add(tideTrend24Hour);
                    }

                    for (int k = 0; k < tideRanges.length(); k++) {// 高低潮数据
                        TideRangeData tideRangeData = new TideRangeData();
                        JSONObject tideHour = tideRanges.optJSONObject(k);
                        // hasRange becomes true as soon as this loop body runs once, so any port
                        // with at least one entry in tideranges is kept.
                        if (tideRangeData != null) {
                            hasRange = true;
                        }
                        int level = tideHour.optInt("level");// 潮位
                        long tideTime = tideHour.optLong("timestamp");// 高潮位时间
                        tideRangeData.setTime(tideTime);
                        // date holds the HH:mm time of the tide in the city zone and date1 the
                        // yyyy-MM-dd day; mergeTideRanges relies on the HH:mm form to find the
                        // hour.
                        String date = formatTimeOfDay(tideTime);
                        String date1 = formatDate(tideTime);
                        tideRangeData.setDate(date);
                        tideRangeData.setLevel(level);
                        tideRangeData.setDayDate(date1);

                        tideData.tideRanges.add(tideRangeData);
                    }

                    // The flag is reset before the next port; a port without ranges is dropped
                    // together with its hourly data.
                    if (hasRange) {
                        hasRange = false;
                        tideList.add(tideData);
                    }
                }
            }

            // A failure while merging is logged and the page is still shown with whatever had been
            // merged.
            try {
                mergeTideRanges();
            } catch (Exception e) {
                Logger.error("", e.getMessage());
            }

            showTideInfo();
        } catch (Exception e) {
            Logger.error("", e.getMessage());
        }

    }

    /**
     * 返回距离现在时刻最近的Trend对象的下标
     */
    private static int findClosestTrendIndex(ArrayList<TideTrend24Hour> tideTrends) {
        if (tideTrends == null || tideTrends.size() == 0) {
            return -1;
        }
        long minSpan = -1;
        int minIndex = -1;
        for (int i = 0; i < tideTrends.size(); i++) {
            TideTrend24Hour tideTrend24Hour = tideTrends.get(i);
            long time = tideTrend24Hour.getTime();
            // Trend times are seconds and are scaled by 1000 to compare with the millisecond
            // clock; with points at each full hour and the clock at 10:40, the 11:00 point (20
            // minutes away) beats the 10:00 point (40 minutes away).
            long span = Math.abs(new Date().getTime() - time * 1000);
            // minSpan below zero means no point has been seen yet; the strict less-than keeps the
            // earliest point when two are equally close.
            if (minSpan < 0 ||span < minSpan) {
                minSpan = span;
                minIndex = i;
            }
        }
        return minIndex;
    }

    /**
     * 把高低潮点插入到对应小时之后，并把最接近现在的点标记为“现在”
     */
    private void mergeTideRanges() {
        // For each high/low point of a port, the hour is parsed from its HH:mm text and a new
        // point is inserted right after the first trend point with that hour; a range whose hour
        // matches no trend point is not inserted.
        for (int i = 0; i < tideList.size(); i++) {
            TideData tideData = tideList.get(i);
            ArrayList<TideRangeData> tideRanges = tideData.tideRanges;
            ArrayList<TideTrend24Hour> tideTrends = tideData.tideTrends;
            String time = "";
            long milliseconds = 0;
            int baseLine = tideData.getBaseline();
            for (int j = 0; j < tideRanges.size(); j++) {
                TideRangeData tideRangeData = tideRanges.get(j);
                int level = tideRangeData.getLevel();
                time = tideRangeData.getDate();
                int rangeHour = Integer.parseInt(time.substring(0, time.indexOf(":")));

                milliseconds = tideRangeData.getTime();
                for (int k = 0; k < tideTrends.size(); k++) {

                    TideTrend24Hour existingTrend = tideTrends.get(k);
                    // The colon index taken from the range text (2 for HH:mm) cuts the trend
                    // label, so the first two characters, the zero-padded hour, are compared;
                    // inserted points carry HH:mm labels and parse the same way.
                    int trendHour = Integer.parseInt(existingTrend.getHour().substring(0, time.indexOf(":")));
                    if (!(rangeHour == trendHour)) {
                        continue;
                    }
                    TideTrend24Hour tideTrend24Hour = new TideTrend24Hour();
                    tideTrend24Hour.setTime(milliseconds);
                    Calendar today2 = Calendar.getInstance();
                    today2.setTimeInMillis(milliseconds);
                    tideTrend24Hour.setDate(AvatarDateUtil.formatMonthDay(milliseconds));
                    tideTrend24Hour.setHour(time);
                    tideTrend24Hour.setLevel(level);
                    // Levels and the scaled baseline share units, so level 230 over baseline 125
                    // is labelled high tide and level 80 low tide.
                    if (level > baseLine) {
                        tideTrend24Hour.setContent(DeviceUtil.getString(R.string.high_tide));
                    } else {
                        tideTrend24Hour.setContent(DeviceUtil.getString(R.string.low_tide));
                    }
                    tideTrend24Hour.setSeaLevel(tideData.getBaseline() / 100f);
                    // Inserting at k + 1 and breaking keeps the loop from meeting the new point; a
                    // later range in the same hour lands directly after the hourly point, ahead of
                    // earlier inserts.
                    tideTrends.add(k + 1, tideTrend24Hour);
                    break;
                }
            }

        }
        // Second pass: the point nearest the present is relabelled with the now string, but only
        // when that point falls on today; scrollToNow later looks for that label.
        for (int i = 0; i < tideList.size(); i++) {
            TideData tideData = tideList.get(i);
            ArrayList<TideTrend24Hour> tideTrends = tideData.tideTrends;
            int closestIndex = findClosestTrendIndex(tideTrends);
            // An empty trend list gives index -1, so get throws here; parseTideJson catches that
            // and still shows the page.
            TideTrend24Hour closestTrend = tideTrends.get(closestIndex);
            long milliseconds = closestTrend.getTime();
            Date date = new Date(milliseconds*1000);
            boolean today = AvatarDateUtil.isToday(date);
            if (today) {
                closestTrend.setHour(DeviceUtil.getString(R.string.now));
            }
        }

    }

    /**
     * Fills the moon rows from moonInfo with a placeholder for missing times, then shows either
     * the port blocks or the no-data view.
     */
    private void showTideInfo() {

        int moonPhase = moonInfo.getLevel();
        String time = moonInfo.getTime();
        String type = moonInfo.getType();

        if (isNull(time)) {
            moonRiseText.setText(DeviceUtil.getString(R.string.moon_time_null));
        } else {
            moonRiseText.setText(time);
        }

        if (isNull(type)) {
            moonSetText.setText(DeviceUtil.getString(R.string.moon_time_null));
        } else {
            moonSetText.setText(type);
        }

        //moonPhase值：1-8月相图
        if (moonPhase >= 1 && moonPhase <= 8) {
            // Phase 1 to 8 picks entry phase minus one from the name, image and one-word arrays,
            // so phase 5 uses index 4; any other value hides the moon views and centres the
            // remaining row.
            TypedArray moonImages = getApplicationContext().getResources()
                    .obtainTypedArray(R.array.moon_image_array);
            moonNameText.setText(moonNames[moonPhase - 1]);
            int moonImageResId = moonImages.getResourceId(moonPhase - 1, 0);
            moonImage.setBackgroundResource(moonImageResId);
            moonOneWordText.setText(moonOneWords[moonPhase - 1]);
            // The typed array is recycled after its single lookup, as the platform requires for
            // obtained typed arrays.
            moonImages.recycle();
        } else {
            moonImage.setVisibility(View.GONE);
            moonOneWordText.setVisibility(View.GONE);
            moonNameText.setVisibility(View.GONE);
            nullMoonPhaseLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        // An empty list shows the no-data view, which is also the tap target for a retry.
        if (tideList == null || tideList.size() == 0) {
            noTideDataLayout.setVisibility(View.VISIBLE);
            tideDataContainer.setVisibility(View.GONE);
        } else {
            tideDataContainer.setVisibility(View.VISIBLE);
            addTidePortViews();
        }

    }

    /**
     * 加载港口数据
     */
    private void addTidePortViews() {
        // Each port gets its own inflated block; a null port or a missing curve view returns
        // early, so the ports after it are not added.
        LayoutInflater inflater = LayoutInflater.from(this);

        if (tideList == null || tideList.size() == 0) {
            return;
        }
        for (int i = 0; i < tideList.size(); i++) {

            final TideData tideData = tideList.get(i);
            if (tideData == null)
                return;

            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.tide_detail_watch_point_layout, null);
            TextView portName = (TextView) layout.findViewById(R.id.tide_detail_port_name);
            TextView seaLevelTv = (TextView) layout.findViewById(R.id.tide_detail_sea_level);
            TideCurveView tideCurveView = (TideCurveView) layout.findViewById(R.id.tide_curve_view);
            final TideFloatView tideFloatView = (TideFloatView) layout.findViewById(R.id.tide_float_view);
            final HorizontalScrollView trendScroll = (HorizontalScrollView) layout.findViewById(R.id.scrollview_trend);
            final RelativeLayout trendLayout = (RelativeLayout) layout.findViewById(R.id.tide_detail_24hour_trend);
            LinearLayout trendLinearLayout = (LinearLayout) layout.findViewById(R.id.tide_detail_trend);
            final TideTrendView trendView = (TideTrendView) layout.findViewById(R.id.tide_detail_trend_view);
            final ImageView switchButton = (ImageView) layout.findViewById(R.id.tide_detail_btn_switch);
            ImageView divider = (ImageView) layout.findViewById(R.id.tide_detail_divider);
            // The last block has no divider below it.
            if (i == tideList.size() - 1) {
                divider.setVisibility(View.GONE);
            }

            portName.setText(tideData.getPortName());
            // A missing baseline is stored as -100000, so only ports with a real baseline show the
            // sea level text.
            if (tideData.getBaseline() > -666) {
                seaLevelTv.setText(tideData.getSeaLevel());
            } else {
                seaLevelTv.setVisibility(View.INVISIBLE);
            }
            int baseLine = tideData.getBaseline();

            // Errors from the trend view are ignored so the rest of the block is still built.
            try {
                trendView.setData(tideData.tideRanges, baseLine);
            } catch (Exception e) {
            }
            if (tideCurveView == null) {
                trendLayout.setVisibility(View.GONE);
                return;
            }
            // 0 means there was no time extra, so the yesterday flag keeps the view's default.
            if (timeMillis != 0) {
                tideCurveView.setYesterday(AvatarDateUtil.isYesterday(new Date(timeMillis)));
            }
            tideCurveView.setDataToView(tideData.tideTrends);

            final ViewGroup.LayoutParams layoutParams = tideCurveView.getLayoutParams();
            // Width grows with the point count: 24 hourly points plus 4 inserted tides gives 28
            // times 51 dp of scrollable curve.
            layoutParams.width = DeviceUtil.dpToPx(51f) * tideData.tideTrends.size();
            tideCurveView.setLayoutParams(layoutParams);
            // The float view gets the same points as curve positions; the scroll listener below
            // keeps its x in step with the horizontal scroll offset.
            tideFloatView.setExtarDataPoints(TideDataUtils.toCurvePoints(tideData.tideTrends));
            // The trend area starts collapsed and is opened by tapping the trend row.
            trendLayout.setVisibility(View.GONE);
            trendScroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    int scrollX = trendScroll.getScrollX();
                    if (tideFloatView != null) {
                        tideFloatView.setCurrentPosX(scrollX);
                    }

                }
            });

            // Captured per iteration so each row's message names its own port.
            final int index = i;
            trendLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Collapsing resets the scroll to the start; expanding shows the area at once
                    // and, 500 ms later, uiHandler posts the scroll event for this port's index.
                    if (trendLayout.getVisibility() == View.VISIBLE) {
                        trendScroll.scrollTo(0, 0);
                        trendLayout.setVisibility(View.GONE);
                        switchButton.setImageResource(R.drawable.open);
                        EventManager.getInstance().logEvent(EVENT_TAG.TTIDE_DETAIL_CLOSE);
                    } else {
                        Message message = new Message();
                        message.what = firstIndex;
                        message.arg1 = index;
                        uiHandler.sendMessageDelayed(message, 500);
                        trendLayout.setVisibility(View.VISIBLE);
                        switchButton.setImageResource(R.drawable.close);
                        EventManager.getInstance().logEvent(EVENT_TAG.TTIDE_DETAIL_SHOW);
                    }
                }
            });

            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Layouts are recorded in tideList order so the handlers can find a port's views by
            // index.
            tideLayouts.add(layout);
            trendLayouts.add(trendLayout);
            tideDataContainer.addView(layout, linearLayoutParams);

        }
    }

    /**
     * Acts only on tide CurvePoints with value -1, the kind uiHandler posts; the day of the port's
     * first trend point decides the scroll: today scrolls to the now point, yesterday scrolls to
     * the end, and other days leave the scroll as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CurvePoint point) {
        if (point.type != CurveDrawer.TYPE.TIDE || point.value != -1)
            return;
        int index = point.getIndex();
        if (index >= 0 && index <= tideLayouts.size()) {
            LinearLayout viewLayout = tideLayouts.get(index);
            TideCurveView tideCurveView = (TideCurveView) viewLayout.findViewById(R.id.tide_curve_view);
            TideFloatView tideFloatView = (TideFloatView) viewLayout.findViewById(R.id.tide_float_view);
            HorizontalScrollView trendScroll = (HorizontalScrollView) viewLayout.findViewById(R.id.scrollview_trend);
            ArrayList<TideTrend24Hour> tideTrends = tideList.get(index).tideTrends;
            // The first point's time is seconds and is scaled to milliseconds for the day check.
            long milliseconds = tideTrends.get(0).getTime();
            Date firstDate = new Date(milliseconds*1000);
            if (AvatarDateUtil.isToday(firstDate)) {
                scrollToNow(tideCurveView, tideFloatView, trendScroll);
            } else if (AvatarDateUtil.isYesterday(firstDate)) {
                scrollToEnd(tideCurveView, trendScroll);
            }
        }
    }

    /**
     * Finds the point whose label contains the now string, converts its index to an x position in
     * the float view and smooth-scrolls there; any failure, such as no now point, leaves the
     * scroll where it is.
     */
    private void scrollToNow(TideCurveView tideCurveView, TideFloatView tideFloatView, HorizontalScrollView trendScroll) {
        if (tideCurveView == null || tideFloatView == null) {
            return;
        }
        //滑动到现在的位置
        int posX = 0;
        try {
            posX = (int) tideFloatView.getExtraPosX(TideDataUtils.findIndexContaining(tideFloatView
                    .getExtarDataPoints(), DeviceUtil.getString(R.string.now)));
            trendScroll.smoothScrollTo(posX, 0);
        } catch (Exception e) {

        }

    }

    /**
     * Scrolling to the curve's full width lands at the far end, because the scroll view clamps the
     * offset to its maximum.
     */
    private void scrollToEnd(TideCurveView tideCurveView, HorizontalScrollView trendScroll) {
        if (trendScroll == null || tideCurveView == null) {
            return;
        }
        //滑动到最后位置
        int posX = 0;
        posX = tideCurveView.getWidth();
        trendScroll.smoothScrollTo(posX, 0);
    }

    /**
     * Created on the main thread, so messages run there; arg1 carries the port index.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int index = msg.arg1;
            switch (msg.what) {
                case firstIndex:
                    EventBus.getDefault().post(new CurvePoint(CurveDrawer.TYPE.TIDE, -1, index));
                    break;
                // Looks up the port's horizontal scroll view by index and returns it to the start.
                case secondIndex:
                    //滑动到起始位置
                    HorizontalScrollView trendScroll = (HorizontalScrollView) tideLayouts.get(index).findViewById(R.id.scrollview_trend);
                    scrollToStart(trendScroll);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void scrollToStart(HorizontalScrollView trendScroll) {
        if (trendScroll == null) {
            return;
        }
        //滑动到起始位置
        int posX = 0;
        trendScroll.smoothScrollTo(posX, 0);
    }

    /**
     * The back and share icons both route here, because initTitleBar sets this activity as their
     * listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back:
                finish();
                break;
            case R.id.iv_share:
                shareTide();
                break;
        }
    }

    private String buildShareText() {
        // With no ports the text says there is no tide data. Otherwise every pair of consecutive
        // high/low levels in every port is compared, and the pair with the largest swing gives the
        // low, high and range; levels 120, 350, 90 give swings 230 and 260, so low 0.9, high 3.5
        // and range 2.6 after dividing by 100.
        String title = "";
        String text = "";
        if (tideList == null || tideList.size() == 0) {
            text = DeviceUtil.getString(R.string.mojitalk) + cityName + "," + subTitle + "," + DeviceUtil.getString(R.string.no_tide_date);
        } else {
            int lowTideLevel = -1;
            int highTideLevel = -1;
            int biggestHighLowRange = 0;
            for (int i = 0; i < tideList.size(); i++) {
                ArrayList<TideRangeData> tideRangeDatas = tideList.get(i).tideRanges;
                for (int j = 0; j < tideRangeDatas.size() - 1; j++) {
                    int high_low = tideRangeDatas.get(j).getLevel();
                    int high_low_increment = tideRangeDatas.get(j + 1).getLevel();

                    int range = Math.abs(high_low - high_low_increment);
                    if (range > biggestHighLowRange) {
                        if (high_low > high_low_increment) {
                            highTideLevel = high_low;
                            lowTideLevel = high_low_increment;
                            biggestHighLowRange = range;
                        } else {
                            highTideLevel = high_low_increment;
                            lowTideLevel = high_low;
                            biggestHighLowRange = range;
                        }
                    }
                }
            }

            // Both stay -1 when no two consecutive levels differ in any port, including ports with
            // a single range point, so only the city and subtitle are shared.
            if (highTideLevel == -1 && lowTideLevel == -1) {
                title = DeviceUtil.getString(R.string.mojitalk) + cityName + "," + subTitle + ",";
                text = title;
            } else {
                title = DeviceUtil.getString(R.string.mojitalk) + cityName + "," + subTitle + ",";
                text = DeviceUtil.getString(R.string.share_low_tide) + lowTideLevel / 100.0 + "" + DeviceUtil.getString(R.string.share_high_tide)
                        + highTideLevel / 100.0 + "" + DeviceUtil.getString(R.string.share_tide_range) + biggestHighLowRange / 100.0 + "";
                text = title + text;
            }
        }
        return text;
    }

    /**
     * Share results are ignored; the manager is used to send the share and to hand out the
     * deferred listener.
     */
    private void initShareManager() {
        shareManager = new ShareManager(this, new ShareResultListener() {
            @Override
            public void onShareResult(boolean isSuccess, String shareStatusCode) {

            }

            @Override
            public void onShareResultWithType(boolean isSuccess, String shareStatusCode, ShareManager.ShareType shareChannelType) {

            }
        });
    }

    /**
     * buildShareData also starts the screenshot task, so writing the image begins before share is
     * called.
     */
    private void shareTide() {
        ShareData shareData = buildShareData();
        if (shareData != null) {
            shareManager.share(shareData);
        } else {
            Toast.makeText(this, "ShareData is null", Toast.LENGTH_SHORT).show();
        }
    }

    public static final String PICTURE_TO_SHARE_TIDE = "picture_to_share_tide.jpg";

    /**
     * Every channel gets the same text, and every image field points at the one cache file named
     * by PICTURE_TO_SHARE_TIDE, which ShareBitmapTask writes after this returns. setDeferred is
     * called before the task starts so the listener exists when the task finishes.
     */
    private ShareData buildShareData() {
        ShareData shareData = new ShareData();
        String shareText = "";
        shareText = buildShareText();
        if (isNull(shareText)) {
            Toast.makeText(this, "", Toast.LENGTH_LONG).show();
            shareData = null;
        } else {
            String title = DeviceUtil.getString(R.string.tide_share);
            shareData.setActionBarTitle(DeviceUtil.getString(R.string.share_tide));
            shareData.setContent(shareText);
            // QQ
            shareData.setQq_title(title);
            shareData.setQq_summary(shareText);
            // 设置默认和QQ share图片
            String picUrl = StoragePaths.getImgCacheDir() + PICTURE_TO_SHARE_TIDE;
            shareData.setQq_imageUrl(picUrl);
            shareData.setQq_targetUrl(MOJI_LINK);
            shareData.setWx_timeline_title(shareText);
            shareData.setWx_timeline_content(shareText);
            // Timeline shares get the picture-only flag set to 1, friend shares get 0.
            shareData.setWx_timeline_only_pic(1);
            shareData.setWx_friend_only_pic(0);
            shareData.setWx_title(title);

            shareData.setWx_content(shareText);
            shareData.setWx_link_url(MOJI_LINK);
            // 微信分享图片
            shareData.setWx_image_url(picUrl);
            // 微博
            shareData.setBlog_content(shareText);
            shareData.setBlog_pic_url(picUrl);
            // The enum ordinal identifies this page as the share source.
            shareData.setShare_act_type(ShareFromType.TideDetail.ordinal());
            shareData.setMms_content(shareData.getBlog_content());
            shareListener = shareManager.setDeferred();
            new ShareBitmapTask().execute(ThreadType.IO_THREAD);

        }

        return shareData;

    }

    /**
     * Captures the screen in onPreExecute, saves it with quality 80 to the share image path in the
     * background, then reports true or false to shareListener.
     */
    private class ShareBitmapTask extends MJAsyncTask<Void, Void, Boolean> {
        private Bitmap shareBitmap;

        public ShareBitmapTask() {
            super(ThreadPriority.NORMAL);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // A null capture gives false without writing the file.
            return shareBitmap == null ? false : FileUtils.saveBitmap(StoragePaths.getImgCacheDir() + PICTURE_TO_SHARE_TIDE, shareBitmap, 80);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The capture reads views, which must happen on the UI thread, so it runs here rather
            // than in doInBackground.
            shareBitmap = captureScreen();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (shareListener != null) {
                shareListener.onResult(result);
            }
        }
    }

    /**
     * Turning the drawing cache off then on forces a fresh snapshot of the whole window; rows
     * above the visible frame's top, the status bar, are cut off, so a 1920 px high capture with a
     * 72 px status bar keeps 1848 rows. If no cache is produced, the app icon bitmap is returned.
     */
    protected Bitmap captureScreen() {
        View cv = this.getWindow().getDecorView();
        Bitmap bmp;
        Rect frame = new Rect();
        cv.getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        cv.setDrawingCacheEnabled(false);
        cv.setDrawingCacheEnabled(true);
        cv.buildDrawingCache();
        bmp = cv.getDrawingCache();
        if (null != bmp) {
            bmp = Bitmap.createBitmap(bmp, 0, statusBarHeight, bmp.getWidth(), bmp.getHeight() - statusBarHeight);
        } else {
            bmp = WeatherBgResources.decodeRawBitmap(R.mipmap.icon);
        }
        return bmp;
    }

    /**
     * Timestamps are seconds; the result is HH:mm in the city zone, or --:-- if formatting fails.
     */
    private String formatTimeOfDay(long timestamp) {

        String result = "--:--";
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            formatter.setTimeZone(timeZone);
            result = formatter.format(new Date((long) 1000 * timestamp));
        } catch (Exception e1) {
        }
        return result;
    }

    /**
     * Same steps as formatTimeOfDay but yields the yyyy-MM-dd day, or an empty string on failure.
     */
    private String formatDate(long timestamp) {
        String result = "";
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            formatter.setTimeZone(timeZone);
            result = formatter.format(new Date((long) 1000 * timestamp));
        } catch (Exception e1) {
        }
        return result;
    }

    /**
     * Keeps the text between the first space and the last colon, so yyyy-MM-dd HH:mm:ss gives
     * HH:mm. Without a colon substring throws and the placeholder is returned; without a space the
     * cut starts at index 0.
     */
    private String trimMoonTime(String time) {
        String trimString = DeviceUtil.getString(R.string.moon_time_null);
        try {
            int startIndex = time.indexOf(" ");
            trimString = time.substring(startIndex + 1, time.lastIndexOf(":"));
        } catch (Exception e1) {

        }
        return trimString;
    }

    /**
     * yyyy/MM/dd becomes yyyy-MM-dd; empty, null or literal null input gives null.
     */
    private String toDashDate(String time) {
        String result = null;
        if (isNull(time)) {
            return result;
        } else {
            return time.replace(STRING_FILE_SPLIT, "-");
        }
    }

    /**
     * 字符串为空
     */
    public boolean isNull(String str) {
        // The literal text null counts as empty too, alongside null and the empty string.
        if (TextUtils.isEmpty(str) || "null".equals(str))
            return true;
        return false;
    }
}
