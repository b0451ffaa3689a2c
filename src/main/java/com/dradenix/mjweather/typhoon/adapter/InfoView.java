/*
 * Fills the typhoon warning card from a TyphoonInfo: publisher, publish time, alert text, the city
 * name taken from the cached weather for cityId, and a colored distance line. The date format is
 * built once in bindViews with the activity's locale and then reused, so bindViews must run before
 * bindData.
 */
package com.dradenix.mjweather.typhoon.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.dradenix.mjweather.R;
import com.dradenix.mjweather.typhoon.model.TyphoonInfo;
import com.dradenix.mjweather.typhoon.presenter.InfoPresenter;
import com.dradenix.mjweather.typhoon.view.TyphoonViewMarker;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class InfoView extends BaseView<TyphoonInfo, InfoPresenter> implements TyphoonViewMarker {
    private TextView publisherView;
    private TextView publishTimeView;
    private TextView alertContentView;
    private TextView cityNameView;
    private TextView cityDistanceView;
    /**
     * Shared across bindData calls; when the cache has no weather for the next city, its time zone
     * stays at the last city's zone.
     */
    private SimpleDateFormat dateFormat;

    public InfoView(Activity activity) {
        setActivity(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_typhoon_info;
    }

    @Override
    public void bindViews(View v) {
        setPresenter(new InfoPresenter(this));
        publisherView = (TextView) v.findViewById(R.id.typhoon_publisher);
        publishTimeView = (TextView) v.findViewById(R.id.typhoon_publish_time);
        alertContentView = (TextView) v.findViewById(R.id.typhoon_alert_content);
        cityNameView = (TextView) v.findViewById(R.id.typhoon_city_name);
        cityDistanceView = (TextView) v.findViewById(R.id.typhoon_city_distance);

        // Needs a non-null activity here.
        dateFormat = new SimpleDateFormat("M月d日 H:mm", activity.getResources().getConfiguration().locale);

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void bindData(TyphoonInfo typhoonInfo) {

        if (typhoonInfo == null) {
            return;
        }

        // Uses the city's own time zone for the publish time when cached weather exists; otherwise
        // the city name stays empty.
        Weather weather = WeatherCache.getInstance().getWeather(typhoonInfo.cityId);
        String cityName = "";
        if (weather != null && weather.mDetail != null) {
            TimeZone timeZone = weather.mDetail.getTimeZone();
            dateFormat.setTimeZone(timeZone);
            cityName = weather.mDetail.mCityName;
        }

        publisherView.setText(typhoonInfo.publisher);
        long publishTime = typhoonInfo.publishTime;
        // pad shorter timestamps to 13 digits (milliseconds)
        if (String.valueOf(publishTime).length() < 13) {
            // Multiplies by ten once per missing digit, so a 10-digit value such as 1500000000
            // gets exp 3 and becomes 1500000000000; values of 13 digits or more pass unchanged.
            int exp = 13 - String.valueOf(publishTime).length();

            long l = publishTime;
            for (int i = exp - 1; i >= 0; i--) {
                l *= 10;
            }
            publishTime = l;
        }
        Date date = new Date(publishTime);
        String dateStr = dateFormat.format(date);

        publishTimeView.setText(dateStr);
        alertContentView.setText(typhoonInfo.alertContent);
        cityNameView.setText(cityName);

        // Without an activity the format is empty, so the distance text is skipped and
        // cityDistanceView keeps whatever it showed before.
        String format = this.getString(R.string.typhoon_center_distence);
        SpannableString styledText = null;
        if (!TextUtils.isEmpty(format)) {
            String text = String.format(format, typhoonInfo.distance);
            styledText = new SpannableString(text);
            // Colors the characters from index 5 to the end with a fixed color, leaving the first
            // five in the view's default color.
            styledText.setSpan(new ForegroundColorSpan(0xFF4696E7), 5, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (styledText != null) {
            cityDistanceView.setText(styledText);
        }
    }

}
