/*
 * Switches a container between a daily AQI forecast view and a 24-hour trend view, using a
 * two-button radio group. showForecast hides the button for any missing data set, shows the panel
 * for whichever data exists, and feeds the child controllers. onCheckedChanged swaps the child
 * view in the container and logs a click event. onViewCreated must run before showForecast,
 * because that is where the children and views are set up.
 */
package com.dradenix.mjweather.aqi.cards;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dradenix.domain.entity.AqiDetailEntity;
import com.dradenix.mjweather.R;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.Logger;
import com.dradenix.viewcontrol.ViewControl;

import java.util.List;

public class AqiForecastController extends ViewControl implements RadioGroup.OnCheckedChangeListener {

    private static final String TAG = AqiForecastController.class.getSimpleName();
    private AqiForecastView dailyController;
    private AqiHourTrendControl hourlyController;
    private RadioGroup forecastGroup;
    private RadioButton fiveDaysButton, hourButton;
    private ImageView dividerLine;
    private FrameLayout container;

    public AqiForecastController(Context context) {
        super(context);
    }

    public void showForecast(List<AqiDetailEntity.ResultBean.TrendForecastBean> dailyForecast, List<AqiDetailEntity.ResultBean.TrendHourBean> hourlyForecast) {
        // With no daily data, the five-day button and divider are hidden and the hour button is
        // checked. The checked change can reach onCheckedChanged through the listener set in
        // bindListeners.
        if (dailyForecast == null) {
            fiveDaysButton.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
            hourButton.setChecked(true);
        }
        // With no hourly data, only the button and divider are hidden. The branch below picks the
        // five-day panel directly.
        if (hourlyForecast == null) {
            hourButton.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
        }
        // 两组数据都没有，直接隐藏
        if (dailyForecast == null && hourlyForecast == null) {
            hide();
        } else if (dailyForecast != null && hourlyForecast != null) {
            // Calls the handler directly instead of checking a button. The container is swapped
            // and AQI_FORECAST_CLICK is logged without a user tap.
            onCheckedChanged(forecastGroup, R.id.rb_five_days);
            showFiveDays(dailyForecast);
            showHours(hourlyForecast);
        } else if (dailyForecast != null) {
            onCheckedChanged(forecastGroup, R.id.rb_five_days);
            showFiveDays(dailyForecast);
        } else if (hourlyForecast != null) {
            // Hourly-only case: shows the 24-hour panel the same direct way, which also logs
            // AQI_24_CLICK.
            onCheckedChanged(forecastGroup, R.id.rb_24_hours);
            showHours(hourlyForecast);
        }
    }

    @Override
    public void bindData(Object data) {
    }

    private void showFiveDays(List<AqiDetailEntity.ResultBean.TrendForecastBean> daily) {
        if (daily != null) {
            dailyController.setData(daily);
        }
    }

    private void showHours(List<AqiDetailEntity.ResultBean.TrendHourBean> data) {
        if (data != null) {
            hourlyController.setData(data);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aqi_forecast_layout;
    }

    @Override
    protected void onViewCreated(View view) {
        dailyController = new AqiForecastView(getContext());
        hourlyController = new AqiHourTrendControl(getContext());
        forecastGroup = (RadioGroup) view.findViewById(R.id.rg_forecast);
        fiveDaysButton = (RadioButton) view.findViewById(R.id.rb_five_days);
        hourButton = (RadioButton) view.findViewById(R.id.rb_24_hours);
        container = (FrameLayout) view.findViewById(R.id.fl_container);
        dividerLine = (ImageView) view.findViewById(R.id.iv_divider_line);
        bindListeners();
    }

    private void bindListeners() {
        forecastGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_five_days:
                Logger.info(TAG, "rb_five_days is check");
                EventManager.getInstance().logEvent(EVENT_TAG.AQI_FORECAST_CLICK);
                // Clears the container before adding so it holds one child at a time. Adding a
                // view that still has a parent would throw.
                container.removeAllViews();
                container.addView(dailyController.getView());
                break;
            case R.id.rb_24_hours:
                Logger.info(TAG, "rb_24_hours is check");
                container.removeAllViews();
                container.addView(hourlyController.getView());
                hourlyController.clearData2();
                // Unlike the five-day case, this event is logged after the view swap.
                EventManager.getInstance().logEvent(EVENT_TAG.AQI_24_CLICK);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Both children are refreshed, whichever one is currently shown.
        super.onRefresh();
        dailyController.onRefresh();
        hourlyController.onRefresh();
    }
}
