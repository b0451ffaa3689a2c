/*
 * Lets the user report the weather they actually see by checking one cell in an icon grid and
 * publishing it. onCreate resolves the caller and area, builds the views, gathers cached weather,
 * address and coordinates, and starts loading the notice and the operation events. Publishing runs
 * submitFeedback, then the presenter, then onFeedSuccess or onFeedFail. Success goes through
 * finishPublish, which may wait on eventLoaded and pendingPublish, jump to a configured page, or
 * call showFeedbackResult. That method picks the tip from mFeedResult and, when the notice made
 * eventText visible, opens the event dialog whose result closes the page.
 */
package com.dradenix.mjweather.weathercorrect.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.areamanagement.AreaManager;
import com.dradenix.helper.TipHelper;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.sfc.NoticeRequest;
import com.dradenix.http.sfc.entity.WeatherCorrectEventResP;
import com.dradenix.http.sfc.forecast.ShortDataResp;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.LocationHistoryHelper;
import com.dradenix.mjad.background.DefaultBgLoader;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.event.EventJumpTool;
import com.dradenix.mjweather.event.OperationEventCallback;
import com.dradenix.mjweather.event.OperationEventKey;
import com.dradenix.mjweather.event.OperationEventManager;
import com.dradenix.mjweather.event.model.OperationEventInfo;
import com.dradenix.mjweather.event.model.OperationEventPage;
import com.dradenix.mjweather.event.model.OperationEventRegion;
import com.dradenix.mjweather.event.operation.OperationEventStore;
import com.dradenix.mjweather.me.activity.MJMVPActivity;
import com.dradenix.mjweather.shorttimedetail.model.CachedImageTask;
import com.dradenix.mjweather.shorttimedetail.model.ShortTimePreferences;
import com.dradenix.mjweather.titlebar.TitleBarHelper;
import com.dradenix.mjweather.weathercorrect.WeatherCorrectPresenter;
import com.dradenix.mjweather.weathercorrect.WeatherCorrectView;
import com.dradenix.mjweather.weathercorrect.model.CorrectOption;
import com.dradenix.mjweather.weathercorrect.model.ShortEvent;
import com.dradenix.mjweather.weathercorrect.throttle.CorrectThrottle;
import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.requestcore.AppInfo2;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.weatherbg.util.others.WeatherBgImages;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Callback;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements both click interfaces: View.OnClickListener for the publish button and
 * OnIconClickListener for the grid cells.
 */
public class WeatherCorrectActivity extends MJMVPActivity implements View.OnClickListener, WeatherCorrectView, OnIconClickListener {
    private static final String TAG = WeatherCorrectActivity.class.getSimpleName();
    private ImageView background;
    private CorrectThrottle mFeedbackHelper;
    private GridView iconGrid;
    private Button publishButton;
    private TextView eventText;
    private MJTitleBar titleBar;

    private double latitude;
    private double longitude;
    /**
     * Cleared in onBackPressed. The asynchronous image callback in showEventDialog checks it
     * before opening a dialog, so nothing appears after the user has left.
     */
    private boolean active;

    public static final String FROM = "from";
    private int cityId;
    private int weatherIcon;
    private String condition;
    private String address;
    private long timestamp;
    private ShortEvent shortEvent;
    private MJHttpCallback<WeatherCorrectEventResP> mWeatherCorrectCallback;
    /**
     * Read from the intent in onCreate. Its ordinal is sent with every analytics event and is
     * copied into the blocking event.
     */
    private CALLER caller;

    /**
     * Grid position of the single checked option, or -1 when none. getSelectedWeatherCode,
     * getSelectedDescription and the result log all index by it.
     */
    private int selectedIndex = -1;
    private ShortTimePreferences shortTimePrefs;
    // 1、4 为失败，2 为成功
    private int mFeedResult = 0;
    private int areaId;
    //是否已了获取活动信息的请求
    private boolean eventLoaded = false;
    //活动数据获取前是否已经发起过填报请求
    private boolean pendingPublish = false;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Passed between activities by ordinal, so reordering the constants changes what existing
     * intents and logged values mean. onCreate indexes values() directly, so an out-of-range
     * ordinal throws.
     */
    public enum CALLER {
        UNKNOWN,
        MAIN_PAGE,
        SHORT_TIME_FORECAST,
        FEED_BACK
    }

    /**
     * Used for the success event dialog. onActivityResult closes this page whatever code comes
     * back.
     */
    public static final int REQUEST_CODE = 1000;

    public static void open(Context context, CALLER caller) {
        Intent intent = new Intent(context, WeatherCorrectActivity.class);
        intent.putExtra(FROM, caller.ordinal());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        active = true;
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        // A missing extra falls back to UNKNOWN. For example, open(context,
        // CALLER.SHORT_TIME_FORECAST) stores 2, and this line reads CALLER.values()[2].
        int ordinal = intent.getIntExtra(FROM, CALLER.UNKNOWN.ordinal());
        caller = CALLER.values()[ordinal];
        setContentView(R.layout.activity_weather_feed_back);
        // Must exist before initView, which takes the grid adapter from it.
        mFeedbackHelper = new CorrectThrottle(this);
        areaId = new ProcessPrefer().getCurrentAreaId();
        //为 -99 时改取定位城市的 id
        if (-99 == areaId) {
            areaId = AreaManager.getWeatherLocationCityId(this);
        }
        // Order matters: initView sets shortTimePrefs and titleBar, which loadWeatherData
        // uses. areaId must be resolved before registerEventListener keys its events by it.
        initView();
        loadWeatherData();
        registerEventListener();
    }

    protected WeatherCorrectPresenter newPresenter() {
        return new WeatherCorrectPresenter(this);
    }


    /**
     * Gathers the context sent with a correction. cityId comes from the cached weather. Icon,
     * condition, coordinates, address and timestamp come either from the short-time forecast data
     * and its saved preferences, or from the current condition and the last recorded location.
     */
    private void loadWeatherData() {
        // Must come before the enqueue below, which hands over mWeatherCorrectCallback.
        initCallback();
        Weather weather = WeatherCache.getInstance().getWeather(-99);
        if (weather != null && weather.mDetail != null) {
            cityId = (int) weather.mDetail.mCityId;
        } else {
            Logger.error(TAG, "weather null");
            // finish() only schedules the close, so execution goes on; the null checks further
            // down keep weather from being dereferenced.
            finish();
        }
        NoticeRequest request = new NoticeRequest(cityId);
        request.enqueueWithCallback(mWeatherCorrectCallback);

        if (caller == CALLER.SHORT_TIME_FORECAST) {
            final ShortDataResp.IconConvention iconConvention;
            // Short-data icons are used only when its percent field is present. Otherwise the
            // current condition is used and timestamp stays unset.
            if (weather != null && weather.mDetail != null && weather.mDetail.mShortData != null && weather.mDetail.mShortData.percent != null) {
                iconConvention = weather.mDetail.mShortData.iconConvention;
                timestamp = weather.mDetail.mShortData.timestamp;
            } else {
                iconConvention = null;
            }
            if (iconConvention != null) {
                // isDay() reads the cache again and treats a missing detail as daytime.
                weatherIcon = isDay() ? iconConvention.iconDay : iconConvention.iconNight;
                condition = isDay() ? iconConvention.conditionDay : iconConvention.conditionNight;
            } else if (weather != null && weather.mDetail != null && weather.mDetail.mCondition != null) {
                weatherIcon = weather.mDetail.mCondition.mIcon;
                condition = weather.mDetail.mCondition.mCondition;
            }
            String latlonstr = shortTimePrefs.getString(ShortTimePreferences.KeyConstant.SHORT_FORECAST_REPORT_LATLON, "");
            String laton[] = latlonstr.split("@");
            if (laton.length == 2) {
                latitude = Double.valueOf(laton[0]);
                longitude = Double.valueOf(laton[1]);

            }
            // Address and road are joined with one space, so two empty values give a single space.
            address = shortTimePrefs.getString(ShortTimePreferences.KeyConstant.SHORT_FORECAST_ADDRESS, "") + " " + shortTimePrefs.getString(ShortTimePreferences.KeyConstant.SHORT_FORECAST_ROAD, "");

        } else if (weather != null && weather.mDetail != null) {
            // Other callers use the last location recorded for this source. With none, the
            // coordinates stay 0.
            MJLocation location = LocationHistoryHelper.getHistoryLocation(this, MJLocationSource.MOJI_LOCATION);
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
            if (weather.mDetail.mCondition != null) {
                weatherIcon = weather.mDetail.mCondition.mIcon;
                condition = weather.mDetail.mCondition.mCondition;
            }
            address = weather.mDetail.mStreetName;
            timestamp = weather.mUpdatetime;
        } else {
            Logger.error(TAG, "open correct fail by weather null");
            // Skips the location title below.
            return;
        }

        TitleBarHelper.applyLocationTitle(this.titleBar, TitleBarHelper.getLocationTitle(this));

    }

    /**
     * 获取天气校正活动信息的回调
     */
    private void initCallback() {
        // Runs when the notice request answers. The event text it may reveal is what later tells
        // showFeedbackResult to open the event dialog instead of closing the page.
        mWeatherCorrectCallback = new MJHttpCallback<WeatherCorrectEventResP>() {
            @Override
            public void onSuccess(WeatherCorrectEventResP weatherCorrectResp) {
                if (weatherCorrectResp != null && weatherCorrectResp.notice != null && weatherCorrectResp.notice.img != null) {
                    //预加载
                    Picasso.with(WeatherCorrectActivity.this).load(weatherCorrectResp.notice.img).fetch();
                    // The notice counts as live only strictly between timeStart and timeEnd, both
                    // compared as epoch milliseconds. Outside that window the image is still
                    // prefetched, but no event is kept and the text stays as it was.
                    if (System.currentTimeMillis() > weatherCorrectResp.notice.timeStart && weatherCorrectResp.notice.timeEnd > System.currentTimeMillis()) {
                        eventText.setVisibility(View.VISIBLE);
                        shortEvent = new ShortEvent();
                        shortEvent.content = weatherCorrectResp.notice.content;
                        shortEvent.img = weatherCorrectResp.notice.img;
                        Picasso.with(WeatherCorrectActivity.this).load(shortEvent.img).fetch();
                        shortEvent.timeStart = weatherCorrectResp.notice.timeStart;
                        shortEvent.timeEnd = weatherCorrectResp.notice.timeEnd;
                        shortEvent.url = weatherCorrectResp.notice.url;
                    }
                }
            }

            @Override
            public void onFailed(Exception e) {
            }
        };

    }


    /**
     * Both outcomes set eventLoaded, so later publishes are no longer deferred. Both replay a
     * publish tapped before the events arrived.
     */
    private void registerEventListener() {
        // Reset before loading, so a publish tapped before either callback is deferred in
        // finishPublish.
        eventLoaded = false;
        //需要异步加载事件数据
        OperationEventManager.getInstance().loadEventsForPage(areaId, OperationEventPage.P_WEATHER_CORRECT.getPageStr(), new OperationEventCallback() {

            @Override
            public void onSuccess() {
                // Set before the replay below. Otherwise finishPublish would find the events still
                // unloaded and defer again, with no later callback to resume it.
                eventLoaded = true;
                showTitleButton();
                showBlockingEvent();

                //在事件获取之前点击过发布按钮，要在事件获取成功之后才出现页面跳转
                if (pendingPublish) {
                    pendingPublish = false;
                    finishPublish();
                }
            }

            @Override
            public void onFailure() {
                eventLoaded = true;
                if (pendingPublish) {
                    pendingPublish = false;
                    finishPublish();
                }
            }
        });

    }

    /**
     * 显示阻断式运营事件
     */
    private void showBlockingEvent() {
        // Needs a non-empty buttonText, which becomes the dialog image (event.img) fetched in
        // showEventDialog.
        OperationEventKey entryKey = new OperationEventKey(areaId, OperationEventPage.P_WEATHER_CORRECT, OperationEventRegion.R_WEATHER_CORRECT_BLOCKING);
        OperationEventInfo eventInfo = OperationEventManager.getInstance().findEntry(entryKey);
        if (eventInfo == null || TextUtils.isEmpty(eventInfo.buttonText)) {
            return;
        }
        final OperationEventStore store = OperationEventStore.getInstance(this);

        // Skipped when the store already holds this event id with a positive show count, and also
        // once the activity is destroyed.
        if (!(eventInfo.eventId == store.getEventId(entryKey) && store.getShowCount(entryKey) > 0) && !isDestroyed()) {
            ShortEvent event = new ShortEvent();
            event.content = eventInfo.imageUrl;
            event.img = eventInfo.buttonText;
            event.timeStart = eventInfo.eventId;
            event.timeEnd = System.currentTimeMillis() + 99999999;
            // Attaches the link only when a jump type (endTime) is set. endTime and startTime are
            // passed on as jump type and subtype, as in showTitleButton.
            if (eventInfo.endTime != 0) {
                event.url = eventInfo.linkUrl;
            }
            event.caller = caller.ordinal();
            event.linkType = eventInfo.endTime;
            event.linkSubType = eventInfo.startTime;
            // -1 opens the dialog without waiting for a result, so closing it leaves this page
            // open.
            showEventDialog(event, -1);
        }
    }

    /**
     * 显示事件对话框
     *
     * @param event       事件数据
     * @param requestCode 请求码，为 -1 时不等待返回结果
     */
    private void showEventDialog(final ShortEvent event, final int requestCode) {
        // Fetches the image into Picasso's cache first and opens the dialog only when that
        // succeeds. A failed fetch shows nothing.
        Picasso.with(this).load(event.img).fetch(new Callback() {

            @Override
            public void onSuccess() {
                // The fetch completes asynchronously, so the page may already be closing or gone.
                if (!active || isDestroyed()) {
                    //页面已关闭时不显示
                    return;
                }
                Intent intent = new Intent(WeatherCorrectActivity.this, ShortTimeEventDialogActivity.class);
                intent.putExtra("eventExtra", event);
                if (-1 == requestCode) {
                    startActivity(intent);
                } else {
                    // Only REQUEST_CODE reaches this branch. Its result arrives in
                    // onActivityResult, which closes this page.
                    startActivityForResult(intent, requestCode);
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    private void showTitleButton() {
        // Requires an entry with a non-zero jump type (endTime) and a non-empty buttonText, which
        // is downloaded as the action's image.
        OperationEventKey titleEntryKey = new OperationEventKey(areaId, OperationEventPage.P_WEATHER_CORRECT, OperationEventRegion.R_WEATHER_CORRECT_TITLE_BUTTON);
        final OperationEventInfo eventInfo = OperationEventManager.getInstance().findEntry(titleEntryKey);
        if (eventInfo == null) {
            return;
        }
        if (eventInfo.endTime == 0) {
            //没有跳转类型时不显示
            return;
        }
        if (TextUtils.isEmpty(eventInfo.buttonText)) {
            return;
        }
        //页面跳转配置
        final String linkUrl = eventInfo.linkUrl;
        final int linkType = eventInfo.endTime;
        final int linkSubType = eventInfo.startTime;
        titleBar.addAction(new MJTitleBar.Action() {
            @Override
            public String getText() {
                return null;
            }

            @Override
            public int getIconRes() {
                return R.drawable.weather_correct_prize_big_icon;
            }

            @Override
            public void onActionClick(View v) {
                EventJumpTool.handleJump(linkType, linkSubType, linkUrl);
                EventManager.getInstance().logEvent(EVENT_TAG.WEATHER_CORRECTION_ACTIVITY_CLICK, String.valueOf(caller.ordinal()), EventParams.getProperty(eventInfo.eventId));
            }
        }, DeviceUtil.dpToPx(48.0f), DeviceUtil.dpToPx(48.0f), true);
        // The action stays hidden until its image loads. Index 0 refers to this action only if it
        // is the title bar's first one, and setTitleBarBackground uses the same index.
        titleBar.hideAction(0);

        //加载图片
        new CachedImageTask(eventInfo.buttonText) {

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                if (bitmap == null) {
                    //加载失败不显示
                    return;
                }
                BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                setTitleBarBackground(drawable);
                EventManager.getInstance().logEvent(EVENT_TAG.WEATHER_CORRECTION_ACTIVITY_SHOW, String.valueOf(caller.ordinal()), EventParams.getProperty(eventInfo.eventId));
            }
        }.execute(ThreadType.IO_THREAD);
    }

    /**
     * 提交成功后继续跳转页面
     */
    private void finishPublish() {
        // Three outcomes follow. With a jump configured, jump, show the result and close. With
        // events not loaded yet, defer until registerEventListener completes. Otherwise only show
        // the result.
        OperationEventKey titleEntryKey = new OperationEventKey(areaId, OperationEventPage.P_WEATHER_CORRECT, OperationEventRegion.R_WEATHER_CORRECT_PUBLISH_BUTTON);
        // The entry is looked up in the publish-button region, not the title-button one.
        final OperationEventInfo eventInfo = OperationEventManager.getInstance().findEntry(titleEntryKey);
        if (eventInfo != null && eventInfo.endTime != 0) {
            String linkUrl = eventInfo.linkUrl;
            //如果跳转h5页面,url追加参数
            if (eventInfo.endTime == 1 && !TextUtils.isEmpty(eventInfo.linkUrl)) {
                // Jump type 1 with a URL gets report parameters from buildReportUrl. Other jump
                // types use the URL unchanged.
                linkUrl = buildReportUrl(eventInfo.linkUrl);
            }
            EventJumpTool.handleJump(eventInfo.endTime, eventInfo.startTime, linkUrl);
            EventManager.getInstance().logEvent(EVENT_TAG.WEATHER_REPORT_OK_LOAD_H5, String.valueOf(caller.ordinal()), EventParams.getProperty(eventInfo.eventId));
            // Shows the result tip before finish() closes this page right after the jump.
            showFeedbackResult();
            finish();

        } else if (!eventLoaded) {
            //活动没获取到的时候
            pendingPublish = true;
        } else {
            // onFeedSuccess has already set mFeedResult to 2, so a replay from
            // registerEventListener also shows the success result.
            showFeedbackResult();
        }
    }

    /**
     * 添加标题栏图标
     */
    private void setTitleBarBackground(Drawable drawable) {
        if (drawable != null) {
            titleBar.setActionDrawable(drawable, 0);
            titleBar.showAction(0);
        }
    }

    /**
     * 构建H5发布的url
     */
    private String buildReportUrl(String url) {
        // For example, "page?a=b" becomes "page?a=b&report=1" and "page" becomes "page?report=1".
        // The user id and SNS id follow only when non-empty and are appended without encoding.
        String reportUrl = url;
        if (reportUrl.contains("?")) {
            reportUrl += "&report=1";
        } else {
            reportUrl += "?report=1";
        }
        if (!TextUtils.isEmpty(AppInfo2.getUid())) {
            reportUrl += "&userid=" + AppInfo2.getUid();
        }
        if (!TextUtils.isEmpty(AppInfo2.getSnsId())) {
            reportUrl += "&snsid=" + AppInfo2.getSnsId();
        }
        return reportUrl;
    }

    /**
     * 没有天气数据时按白天处理
     */
    private boolean isDay() {
        Weather weather = WeatherCache.getInstance().getWeather(-99);
        if (weather == null || weather.mDetail == null) {
            return true;
        }
        return weather.mDetail.isDay();
    }

    protected void initView() {
        // Binds the views, the grid adapter and the background. It must run
        // before loadWeatherData and any event callback that touches titleBar or eventText.
        shortTimePrefs = new ShortTimePreferences(this);
        iconGrid = (GridView) this.findViewById(R.id.wig_more_view);
        iconGrid.setAdapter(mFeedbackHelper.createAdapter(this));
        publishButton = (Button) this.findViewById(R.id.btn_weather_feedback_publish);
        publishButton.setOnClickListener(this);
        eventText = (TextView) this.findViewById(R.id.tv_short_time_feedback_event);
        this.titleBar = (MJTitleBar) this.findViewById(R.id.vg_title_bar);
        publishButton.setOnClickListener(this);
        background = (ImageView) findViewById(R.id.background);

        // Tries the default background loader and draws WeatherBgImages only when the loader
        // reports a fallback.
        new DefaultBgLoader().loadBackground(this, background, new DefaultBgLoader.FallbackListener() {
            @Override
            public void onFallback() {
                WeatherBgImages.showBackground(WeatherCorrectActivity.this, background);
            }
        });

    }

    @Override
    public void onClick(View view) {
        submitFeedback();
    }

    @Override
    public void onClick(int position, View v) {
        // Keeps at most one option selected. Tapping the checked cell clears the choice and dims
        // the publish button. Tapping another selectable cell checks it and clears the previous
        // option's flag. Unselectable cells ignore taps.
        if (v instanceof WeatherIconView && iconGrid != null) {
            ArrayAdapter adapter = (ArrayAdapter) iconGrid.getAdapter();
            WeatherIconView icon = (WeatherIconView) v;
            if (icon.isChecked()) {
                icon.setCheckedAnimated(false);
                selectedIndex = -1;
                ((CorrectOption) adapter.getItem(position)).selected = false;
                adapter.notifyDataSetChanged();
                if (publishButton != null) {
                    publishButton.setBackgroundResource(R.drawable.short_time_feedback_publish_disable_list);
                    publishButton.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.white_50p));
                }
            } else if (icon.isSelectable()) {
                icon.setCheckedAnimated(true);

                // For example, with option 2 selected, tapping 4 clears option 2's flag, sets
                // selectedIndex to 4 and marks option 4. notifyDataSetChanged then rebinds cell 2
                // as unchecked from its flag.
                if (selectedIndex == -1) {
                    selectedIndex = position;
                }
                if (selectedIndex != position) {
                    ((CorrectOption) adapter.getItem(selectedIndex)).selected = false;
                    selectedIndex = position;
                }
                ((CorrectOption) adapter.getItem(position)).selected = true;
                adapter.notifyDataSetChanged();
                if (publishButton != null) {
                    publishButton.setBackgroundResource(R.drawable.short_time_feedback_publish_selector);
                    publishButton.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.white));
                }
            }
        }
    }

    private void showFeedbackResult() {
        switch (mFeedResult) {
            case 1:
            case 4: {
                TipHelper.showFailTip(getApplicationContext(), R.string.short_time_feedback_failed);
            }
            break;
            case 2: {
                TipHelper.showSuccessTip(getApplicationContext(), R.string.short_time_feedback_success);
                // A visible event text means the notice callback stored a live shortEvent. In that
                // case the dialog's result closes this page; otherwise it closes now.
                if (eventText.getVisibility() == View.VISIBLE) {
                    showEventDialog(shortEvent, REQUEST_CODE);
                } else {
                    onBackPressed();
                }
            }
            break;
            default: {
                TipHelper.showFailTip(getApplicationContext(), R.string.short_time_invite_unknown_error);
            }
        }

        // Logs the chosen weather code with "1" for success and "2" otherwise. Any failure here is
        // logged and swallowed, so the tip and navigation above stand.
        try {
            ArrayAdapter adapter = (ArrayAdapter) iconGrid.getAdapter();
            if (selectedIndex != -1) {
                EventManager.getInstance().logEvent(EVENT_TAG.WEATHER_REPORT_OK_CLICK, String.valueOf(caller.ordinal()), EventParams.getProperty(String.valueOf(((CorrectOption) adapter.getItem(selectedIndex)).weatherCode), mFeedResult == 2 ? "1" : "2"));
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }

    }

    private void submitFeedback() {
        // Refuses to submit without a selection, or when the throttle rejects these coordinates.
        // Otherwise the presenter sends the report, and the outcome is handled by onFeedSuccess or
        // onFeedFail.
        if (selectedIndex == -1) {
            Toast.makeText(getApplicationContext(), R.string.weather_feedback_not_select, Toast.LENGTH_SHORT).show();
        } else if (!mFeedbackHelper.shouldCorrect(this.latitude, this.longitude)) {
            //该位置已提交过
            Toast.makeText(getApplicationContext(), R.string.short_time_refeedback_not_alowed, Toast.LENGTH_LONG).show();
        } else {
            WeatherCorrectPresenter presenter = (WeatherCorrectPresenter) getPresenter();
            presenter.submitCorrection(cityId, weatherIcon, condition, getSelectedWeatherCode(), getSelectedDescription(), address, latitude, longitude, timestamp);
        }
    }

    @Override
    public void onFeedFail() {
        // Goes straight to the failure tip, skipping finishPublish and any configured jump.
        mFeedResult = 4;
        showFeedbackResult();
    }

    @Override
    public void onFeedSuccess() {
        mFeedResult = 2;
        // Records the coordinates with the throttle that submitFeedback consults, before
        // finishPublish may defer or close the page.
        mFeedbackHelper.recordCorrection(this.latitude, this.longitude);
        finishPublish();
    }

    /**
     * Maps selectedIndex to a label in the same index order as getSelectedWeatherCode. Positions 0
     * and 5 differ between day and night, 1 to 4 do not, and -1 or any larger index gives an empty
     * string.
     */
    private String getSelectedDescription() {
        String description = "";
        if (isDay()) {
            switch (selectedIndex) {
                case 0: {
                    description = getString(R.string.weather_str_0);
                }
                break;
                case 1: {
                    description = getString(R.string.weather_str_2);
                }
                break;
                case 2: {
                    description = getString(R.string.weather_str_45);
                }
                break;
                case 3: {
                    description = getString(R.string.weather_str_rain);
                }
                break;
                case 4: {
                    description = getString(R.string.weather_str_snow);
                }
                break;
                case 5: {
                    description = getString(R.string.weather_str_1);
                }
                break;
                default:
                    break;
            }
        } else {
            switch (selectedIndex) {
                case 0: {
                    description = getString(R.string.weather_str_30);
                }
                break;
                case 1: {
                    description = getString(R.string.weather_str_2);
                }
                break;
                case 2: {
                    description = getString(R.string.weather_str_45);
                }
                break;
                case 3: {
                    description = getString(R.string.weather_str_rain);
                }
                break;
                case 4: {
                    description = getString(R.string.weather_str_snow);
                }
                break;
                case 5: {
                    description = getString(R.string.weather_str_31);
                }
                break;
                default:
                    break;
            }
        }
        return description;
    }

    /**
     * Returns -1 when nothing is selected or the index is past 5. For example, index 3 gives 8
     * both by day and by night, while index 0 gives 0 by day and 30 by night. A change to the grid
     * order must update both this and getSelectedDescription.
     */
    private int getSelectedWeatherCode() {
        int weatherCode = -1;
        if (isDay()) {
            switch (selectedIndex) {
                case 0: {
                    weatherCode = 0;
                }
                break;
                case 1: {
                    weatherCode = 2;
                }
                break;
                case 2: {
                    weatherCode = 45;
                }
                break;
                case 3: {
                    weatherCode = 8;//有雨
                }
                break;
                case 4: {
                    weatherCode = 15;//有雪
                }
                break;
                case 5: {
                    weatherCode = 1;
                }
                break;
                default:
                    break;
            }
        } else {
            switch (selectedIndex) {
                case 0: {
                    weatherCode = 30;
                }
                break;
                case 1: {
                    weatherCode = 2;
                }
                break;
                case 2: {
                    weatherCode = 45;
                }
                break;
                case 3: {
                    weatherCode = 8;//有雨
                }
                break;
                case 4: {
                    weatherCode = 15;//有雪
                }
                break;
                case 5: {
                    weatherCode = 31;
                }
                break;
                default:
                    break;
            }
        }
        return weatherCode;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes the page whatever request or result code arrives; this is how the success dialog
        // ends this screen.
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().post(ShortTimeEventDialogActivity.FinishEvent.create());
    }

    @Override
    public void onBackPressed() {
        // Clearing active first stops pending image callbacks from opening a dialog. finish() is
        // called directly instead of the superclass handler.
        this.active = false;
        finish();
    }
}
