/*
 * Composite view that inflates the 24-hour chart and switches it between temperature-forecast mode
 * and AQI mode. The chart and the horizontal forecast strip scroll together: strip scroll
 * callbacks are passed to the chart, and the chart's ChartListener smooth-scrolls the strip and
 * updates the axis labels. hasWeatherData is the mode flag. setWeatherData sets it to true with
 * AQI trend data, and setForecastData sets it to false; each calls setAqiMode before passing data
 * to the chart. The listener callbacks check the flag to decide which axis to touch.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.domain.entity.AqiDetailEntity;
import com.dradenix.mjweather.R;
import com.dradenix.weatherprovider.data.ForecastHourList;

import java.util.List;
import java.util.TimeZone;

public class Hour24View extends RelativeLayout {

    // 24小时图表
    private Today24HourView hourView;
    // 未来24小时天气预报的ScrollView
    private Day15Hour24HorizontalScrollView forecastScrollView;
    // 温度坐标轴的linearlayout
    private LinearLayout tempAxisLayout;
    // aqi坐标轴的LinearLayout
    private LinearLayout aqiAxisLayout;
    // 低温
    private TextView lowTempText;
    // 高温
    private TextView hiTempText;
    // 高AQI
    private TextView hiAqiText;
    // 低AQI
    private TextView lowAqiText;

    private TextView aqiText1;
    private TextView aqiText2;
    private TextView aqiText3;
    private TextView aqiText4;

    private boolean hasWeatherData = false;

    public Hour24View(Context context) {
        super(context);
        initViews(context);
    }

    public Hour24View(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public Hour24View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the layout's children are added into this view and the lookups
        // below search this view.
        View view = inflater.inflate(R.layout.layout_24_hour, this, true);
        hourView = (Today24HourView) view.findViewById(R.id.hour_24_view);
        forecastScrollView = (Day15Hour24HorizontalScrollView) view.findViewById(R.id.hsw_hour_24_forecast);
        tempAxisLayout = (LinearLayout) view.findViewById(R.id.rl_24_hour_temp_axis);
        aqiAxisLayout = (LinearLayout) view.findViewById(R.id.rl_24_hour_aqi_axis);
        lowTempText = (TextView) view.findViewById(R.id.tv_24_low_temp);
        hiTempText = (TextView) view.findViewById(R.id.tv_24_hi_temp);
        hiAqiText = (TextView) view.findViewById(R.id.tv_24_hi_aqi);
        lowAqiText = (TextView) view.findViewById(R.id.tv_24_low_aqi);
        aqiText1 = (TextView) view.findViewById(R.id.tv_24_1_aqi);
        aqiText2 = (TextView) view.findViewById(R.id.tv_24_2_aqi);
        aqiText3 = (TextView) view.findViewById(R.id.tv_24_3_aqi);
        aqiText4 = (TextView) view.findViewById(R.id.tv_24_4_aqi);
        ChartListener chartListener = new ChartListener();
        forecastScrollView.setOnScrollListener(new Day15Hour24HorizontalScrollView.OnScrollListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                hourView.onScrollChanged(l, t, oldl, oldt);
            }

            @Override
            public void onScrollStateChanged(boolean isVisibile) {
                // In forecast mode the temperature axis shows or hides with the strip's scroll
                // state; in AQI mode this callback leaves it hidden.
                if (!hasWeatherData) {
                    tempAxisLayout.setVisibility(isVisibile ? View.VISIBLE : View.INVISIBLE);
                }
            }
        });
        hourView.setViewListener(chartListener);
    }

    /**
     * Maps label slots bottom to top: 0 is the low AQI label, 1 to 4 are the middle labels, and 5
     * is the high label. Any other index falls back to the low label.
     */
    private TextView getAqiTextView(int index) {
        TextView text = null;
        switch (index) {
            case 0:
                text = lowAqiText;
                break;
            case 1:
                text = aqiText1;
                break;
            case 2:
                text = aqiText2;
                break;
            case 3:
                text = aqiText3;
                break;
            case 4:
                text = aqiText4;
                break;
            case 5:
                text = hiAqiText;
                break;
            default:
                text = lowAqiText;
                break;
        }
        return text;
    }

    public void setWeatherData(List<AqiDetailEntity.ResultBean.TrendHourBean> hours) {
        // The flag and axes are set before the chart gets data, so any listener callback the chart
        // makes reads the new mode.
        hasWeatherData = true;
        setAqiMode(hasWeatherData);
        hourView.setWeatherData(hours);

    }

    public void setForecastData(ForecastHourList hours, long sunrize, long sunset, TimeZone tz) {
        hasWeatherData = false;
        setAqiMode(hasWeatherData);
        hourView.setForecastData(hours, sunrize, sunset, tz);
    }

    /**
     * AQI mode hides the temperature axis (INVISIBLE keeps its space), shows the AQI axis, fills
     * labels from the string array in order, and shifts the strip right by the temperature-axis
     * width. Forecast mode sets that margin back to 0.
     */
    public void setAqiMode(boolean hasAqiData) {
        int tempAxisWidth = 0;
        if (hasAqiData) {
            tempAxisWidth = (int) getResources().getDimension(R.dimen.main_hour24_temp_axis_width);
            tempAxisLayout.setVisibility(View.INVISIBLE);
            aqiAxisLayout.setVisibility(View.VISIBLE);
            String[] aqiArray = getResources().getStringArray(R.array.aqi_index_description);
            for (int i = 0; i < aqiArray.length; i++) {
                String aqi = aqiArray[i];
                TextView view = getAqiTextView(i);
                view.setText(aqi);
                view.setVisibility(View.VISIBLE);
            }
        } else {
            tempAxisLayout.setVisibility(View.VISIBLE);
            aqiAxisLayout.setVisibility(View.INVISIBLE);
        }
        RelativeLayout.LayoutParams params = (LayoutParams) forecastScrollView.getLayoutParams();
        params.leftMargin = tempAxisWidth;
        forecastScrollView.setLayoutParams(params);
    }

    /**
     * 内部监听器
     */
    private class ChartListener implements Today24HourView.ViewListener {

        @Override
        public void onScrollOffsetChanged(float offsetX, float offsetY) {
            // Chart offsets are truncated to int before the strip smooth-scrolls to them.
            if (forecastScrollView != null) {
                forecastScrollView.smoothScrollTo((int) offsetX, (int) offsetY);
            }
        }

        @Override
        public void onTempRangeChanged(String hiTemp, String lowTemp) {
            // Temperature labels change only in forecast mode, so in AQI mode the chart's range
            // updates are ignored.
            if (!hasWeatherData) {
                lowTempText.setText(lowTemp);
                hiTempText.setText(hiTemp);
            }
        }

        @Override
        public void onTopMarginChanged(float topMargin, float bottomMargin) {
            // In AQI mode the AQI axis margins end up equal to the top and bottom margins the
            // chart reports.
            if (hasWeatherData) {
                hiAqiText.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                lowAqiText.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                LayoutParams pm = (LayoutParams) aqiAxisLayout.getLayoutParams();
                pm.topMargin = (int) topMargin - hiAqiText.getHeight();
                pm.bottomMargin = (int) bottomMargin + lowAqiText.getHeight();
                pm.topMargin = (int) topMargin;
                pm.bottomMargin = (int) bottomMargin;
                aqiAxisLayout.setLayoutParams(pm);
            }
        }
    }

    /**
     * Redraws the chart at once, then asks it to notify its selected position 300 ms later.
     */
    public void refresh() {
        hourView.postInvalidate();
        hourView.postDelayed(new Runnable() {
            @Override
            public void run() {
                hourView.notifySelectedPosition();
            }
        }, 300);
    }
}
