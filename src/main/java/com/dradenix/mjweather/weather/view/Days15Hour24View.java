/*
 * Shows a 15-day forecast curve together with a 24-hour forecast strip, and lets the user hide or
 * show the strip through a rotating arrow. Every constructor calls initViews, which inflates and
 * wires the layout; a failed inflate leaves initialized false, so bindData, getShareBitmap and the
 * click handler do nothing. bindData sends the day list to the curve and the hour list to
 * Hour24View, and sets the label for the next sunrise or sunset. The hidden state is held in
 * expanded, saved to DefaultPrefer on each toggle and restored at start. It is also reported to an
 * optional VisibilityCallback unless the toggle came from setExpandedFromPage.
 */
package com.dradenix.mjweather.weather.view;

import android.animation.LayoutTransition;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.mjweather.R;
import com.dradenix.mjweather.dailydetail.DailyDetailActivity;
import com.dradenix.mjweather.weather.listener.VisibilityCallback;
import com.garvenia.searchweather.ClickUtils;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.DefaultPrefer;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.ForecastHourList;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

/**
 * 24小时趋势与15天趋势
 */
public class Days15Hour24View extends RelativeLayout implements View.OnClickListener, Forecast15DaysCurveView.Day15Listener {
    private Forecast15DaysCurveView curveView;
    /**
     * Touched only while a share bitmap is built, to hide its scroll bar.
     */
    private Day15Hour24HorizontalScrollView scrollView;
    private Hour24View hour24View;
    private TextView sunriseSunsetText;
    private ImageView controlImage;
    private RelativeLayout controlLayout;
    /**
     * Number of hour columns across one screen width; hourWidth is the screen width divided by
     * this.
     */
    private int visibleHours = 6;
    /**
     * Width of one day column on the curve; for example, a 1080 px screen gives 180 px.
     */
    private int hourWidth;
    private int dayCount;
    private int cityId;
    private TimeZone timeZone;
    private SimpleDateFormat dateFormat;
    private DefaultPrefer prefs;
    private RelativeLayout parentLayout;
    private View divider;
    private List<ForecastDayList.ForecastDay> forecastDays;
    private int unusedInt = 0;
    private VisibilityCallback pageStateListener;
    /**
     * Set by setExpandedFromPage for exactly one toggle, which then runs without animation and
     * without calling pageStateListener; toggleExpanded clears it.
     */
    private boolean suppressToggle = false;
    /**
     * True when the 24-hour strip is hidden (it mirrors isHour24ViewHidden), not when it is shown.
     */
    private boolean expanded = false;
    /**
     * Stays false until initViews has found every child, so the guarded public methods skip work
     * after a failed inflate.
     */
    private boolean initialized = false;
    private ValueAnimator rotateAnimator;
    /**
     * Start and end arrow angles for rotateAnimator, either 0 to 180 or 180 to 0, set just before
     * each start.
     */
    private int fromRotation;
    private int toRotation;

    public Days15Hour24View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public Days15Hour24View(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public Days15Hour24View(Context context) {
        super(context);
        initViews(context);
    }

    @Override
    public void onDayClick(int position) {
        // Throttles repeated taps, then opens the daily detail screen with the tapped day index
        // and the city id stored by bindData, and logs the index.
        if (ClickUtils.isNotFastClick()) {
            Intent intent = new Intent(getContext(), DailyDetailActivity.class);
            intent.putExtra("forecast_index", position);
            intent.putExtra("city_id", cityId);
            getContext().startActivity(intent);
            EventManager.getInstance().logEvent(EVENT_TAG.WEATHER_FORCAST_DETAIL, String.valueOf(position));
        }
    }

    @Override
    public void onDataLoaded(boolean everSelected) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) curveView.getLayoutParams();
        float curveHeight = DeviceUtil.dimenToPx(R.dimen.main_day15_curve_view_height);
        // Until a day has been selected the curve is drawn 20 dp shorter than the dimension
        // resource; once selected it gets the full height.
        float shadowHeight = everSelected ? 0 : DeviceUtil.dpToPx(20f);
        params.height = (int) (curveHeight - shadowHeight);
        curveView.setLayoutParams(params);
    }

    private void initViews(Context context) {
        initialized = false;
        View rootView = null;
        try {
            // With attachToRoot true the returned view is this layout, so the lookups below search
            // the inflated children; an exception is only logged and leaves every child field
            // null.
            rootView = LayoutInflater.from(context).inflate(R.layout.layout_15days_24hours, this, true);
        } catch (Exception e) {
            Logger.error("Days15Hour24View", e);
        }
        if (rootView != null) {
            prefs = new DefaultPrefer();
            // Restores the hidden state saved by the last toggle.
            expanded = prefs.isHour24ViewHidden();
            hourWidth = DeviceUtil.getScreenWidth() / visibleHours;
            curveView = (Forecast15DaysCurveView) rootView.findViewById(R.id.curve_15_days);
            scrollView = (Day15Hour24HorizontalScrollView) rootView.findViewById(R.id.horizontal_scroll_view);
            divider = rootView.findViewById(R.id.divider_line);
            hour24View = (Hour24View) rootView.findViewById(R.id.hour_24);
            sunriseSunsetText = (TextView) rootView.findViewById(R.id.hour24_sunrise_sunset);
            controlImage = (ImageView) rootView.findViewById(R.id.hour24_control);
            controlLayout = (RelativeLayout) rootView.findViewById(R.id.hour24_control_rl);
            parentLayout = (RelativeLayout) rootView.findViewById(R.id.day15_parent);
            controlLayout.setOnClickListener(this);
            curveView.setDay15ViewListener(this);
            // Children of the parent layout appear and disappear in 15 ms with no delay, so
            // showing or hiding the hour strip is nearly instant, while the CHANGING type (API 16
            // and up) resizes the parent over 200 ms.
            LayoutTransition transition = new LayoutTransition();
            transition.setDuration(LayoutTransition.DISAPPEARING, 15);
            transition.setDuration(LayoutTransition.APPEARING, 15);
            transition.setDuration(LayoutTransition.CHANGE_APPEARING, 15);
            transition.setDuration(LayoutTransition.CHANGE_DISAPPEARING, 15);
            transition.setStartDelay(LayoutTransition.APPEARING, 0);
            transition.setStartDelay(LayoutTransition.DISAPPEARING, 0);
            transition.setStartDelay(LayoutTransition.CHANGE_APPEARING, 0);
            transition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                transition.enableTransitionType(LayoutTransition.CHANGING);
                transition.setStartDelay(LayoutTransition.CHANGING, 0);
                transition.setDuration(LayoutTransition.CHANGING, 200);
            }
            parentLayout.setLayoutTransition(transition);
            // Day label format; bindData sets its time zone to the city's.
            dateFormat = new SimpleDateFormat("MM/dd", getContext().getResources().getConfiguration().locale);

            rotateAnimator = ValueAnimator.ofFloat(0, 1);
            rotateAnimator.setDuration(150);
            rotateAnimator.setInterpolator(new DecelerateInterpolator());
            rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float ratio = (Float) animation.getAnimatedValue();
                    float value;
                    // Maps the 0..1 fraction to an angle: going up it is ratio times 180, going
                    // down it is (1 - ratio) times 180, so both pass 90 at the halfway point.
                    if (toRotation > fromRotation) {
                        value = ratio * (toRotation - fromRotation);
                    } else {
                        value = (1 - ratio) * (fromRotation - toRotation);
                    }
                    controlImage.setRotation(value);
                }
            });

            // 初始化
            updateExpandState(expanded, false);
            // Set only after the restored state has been applied without animation.
            initialized = true;
        }
    }

    private void setCurveViewWidth(int dayCount) {
        // One column per day, e.g. 15 days at 180 px gives 2700 px; the height comes from the same
        // dimension used in onDataLoaded.
        int totalWidth = hourWidth * dayCount;
        int curveHeight = (int) DeviceUtil.dimenToPx(R.dimen.main_day15_curve_view_height);
        curveView.setMeasuredSize(totalWidth, curveHeight);
    }

    @Override
    public void onClick(View v) {
        if (!initialized) {
            return;
        }
        if (controlLayout == v) {
            toggleExpanded();
        }
    }

    public void bindData(List<ForecastDayList.ForecastDay> day15Forecasts, ForecastHourList hourForecast, TimeZone timeZone, long sunrise, long sunset, int cityId) {
        if (!initialized) {
            return;
        }
        // day15Forecasts must be non-null; its size fixes the curve width before the curve
        // receives the data.
        this.dayCount = day15Forecasts.size();
        this.timeZone = timeZone;
        // Day labels follow the city's zone rather than the device's.
        this.dateFormat.setTimeZone(this.timeZone);
        this.forecastDays = day15Forecasts;
        this.cityId = cityId;
        setCurveViewWidth(this.forecastDays.size());
        curveView.setForecastData(day15Forecasts, timeZone);
        hour24View.setForecastData(hourForecast, sunrise, sunset, timeZone);
        updateSunriseSunset(sunrise, sunset);
    }

    private void updateSunriseSunset(long sunrise, long sunset) {
        long now = System.currentTimeMillis();
        // A time already past moves forward one day (86,400,000 ms), so both become the next
        // occurrence; at noon with sunrise 06:00 and sunset 18:00, sunrise becomes tomorrow 06:00,
        // later than sunset, so the sunset time is shown.
        if (now > sunrise) {
            sunrise += 86400000;
        }
        if (now > sunset) {
            sunset += 86400000;
        }
        // This local formatter hides the MM/dd field and uses the zone from the last bindData.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", getContext().getResources().getConfiguration().locale);
        dateFormat.setTimeZone(timeZone);
        if (sunrise < sunset) {
            sunriseSunsetText.setText(getResources().getString(R.string.sunrise) + " " + dateFormat.format(sunrise));
        } else {
            sunriseSunsetText.setText(getResources().getString(R.string.sunset) + " " + dateFormat.format(sunset));
        }
    }

    /**
     * Sets expanded to the opposite of report so the toggle that follows lands on report; that
     * toggle skips the animation and the listener but still saves the state and logs the click
     * event.
     */
    public synchronized void setExpandedFromPage(boolean report) {
        suppressToggle = true;
        expanded = !report;
        toggleExpanded();
    }

    public void setOnPageStateChangeListener(VisibilityCallback stateListener) {
        pageStateListener = stateListener;
    }

    private void toggleExpanded() {
        expanded = !expanded;
        // The arrow animates only for user clicks.
        updateExpandState(expanded, !suppressToggle);
        // 存储隐藏状态信息
        prefs.setHour24ViewHide(expanded);
        // By this point the new state is already saved, whichever branch runs.
        if (suppressToggle) {
            suppressToggle = false;
        } else if (null != pageStateListener) {
            // Passes whether the strip is now hidden.
            pageStateListener.onAdShown(expanded);
        }
        EventManager.getInstance().logEvent(EVENT_TAG.WEATHER_24HOUR_TAB_CLICK);
    }

    private void updateExpandState(boolean expanded, boolean animated) {
        // Shown: strip and divider visible, sunrise/sunset text invisible but still holding its
        // space, arrow ending at 180 degrees.
        if (!expanded) {
            hour24View.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            sunriseSunsetText.setVisibility(View.INVISIBLE);
            if (animated) {
                fromRotation = 0;
                toRotation = 180;
                rotateAnimator.start();
            } else {
                controlImage.setRotation(180);
            }
        } else {
            // Hidden: the strip leaves the layout, the divider keeps its space, the sunrise/sunset
            // text appears, and the arrow ends at 0 degrees.
            hour24View.setVisibility(View.GONE);
            divider.setVisibility(View.INVISIBLE);
            sunriseSunsetText.setVisibility(View.VISIBLE);
            if (animated) {
                fromRotation = 180;
                toRotation = 0;
                rotateAnimator.start();
            } else {
                controlImage.setRotation(0);
            }
        }
    }

    public void clearPageStateListener() {
        pageStateListener = null;
    }

    public Bitmap getShareBitmap() {
        if (!initialized) {
            return null;
        }
        Bitmap result = null;
        // The scroll bar is switched off only while the cache is built, so it does not appear in
        // the capture.
        if (scrollView != null) {
            scrollView.setHorizontalScrollBarEnabled(false);
        }
        if (parentLayout != null) {
            // The returned bitmap is parentLayout's drawing cache; it stays held until
            // clearShareCache destroys it.
            parentLayout.buildDrawingCache(false);
            result = parentLayout.getDrawingCache();
        }
        if (scrollView != null) {
            scrollView.setHorizontalScrollBarEnabled(true);
        }
        return result;
    }

    public void clearShareCache() {
        if (parentLayout != null) {
            parentLayout.destroyDrawingCache();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getWidth and getHeight give the last laid-out size, not the new measurement; a zero
        // value is only logged.
        int width = getWidth();
        int height = getHeight();
        if (0 == width || 0 == height) {
            Log.i("onMeasure", "" + width);
        }
    }

    public int[] getHour24ScrollRange() {
        // Vertical range from the top of the hour strip to its current height.
        return new int[]{0, hour24View.getHeight()};
    }
}
