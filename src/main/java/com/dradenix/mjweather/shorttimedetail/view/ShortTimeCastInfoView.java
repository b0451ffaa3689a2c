/*
 * A LinearLayout panel below the map that inflates a layout holding a weather view, the
 * precipitation curve and a service view. It builds one presenter for the service view and one for
 * the weather view plus curve. Marker position changes from the map arrive through
 * MapMarkerListener and go to both presenters.
 */
package com.dradenix.mjweather.shorttimedetail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.amap.api.maps2d.model.LatLng;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.shorttimedetail.MapMarkerListener;
import com.dradenix.mjweather.shorttimedetail.service.ServiceContract;
import com.dradenix.mjweather.shorttimedetail.service.ShortWeatherServicePresenter;
import com.dradenix.mjweather.shorttimedetail.service.ShortWeatherServiceView;
import com.dradenix.mjweather.shorttimedetail.weather.WeatherContract;
import com.dradenix.mjweather.shorttimedetail.weather.WeatherPresenterImpl;
import com.dradenix.mjweather.shorttimedetail.weather.WeatherViewImpl;

/**
 * 地图底部详情，广播区域
 */
public class ShortTimeCastInfoView extends LinearLayout implements MapMarkerListener {

    private ServiceContract.ServiceViewPresenter servicePresenter;
    private WeatherContract.WeatherPresenter weatherPresenter;
    private WeatherViewImpl weatherView;
    private ShortDetailCurveView curveView;
    private ShortWeatherServiceView serviceView;


    public ShortTimeCastInfoView(Context context) {
        this(context,null);
    }

    public ShortTimeCastInfoView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    public ShortTimeCastInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The views must be found before the presenters are built, because each presenter is
        // constructed with the views found here.
        initViews();
        createPresenters();
    }

    private void createPresenters() {
        servicePresenter = new ShortWeatherServicePresenter(serviceView);
        weatherPresenter = new WeatherPresenterImpl(weatherView, curveView);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.short_time_top_layout, this, true);
        weatherView = ((WeatherViewImpl) findViewById(R.id.rl_short_time_weather_view));
        curveView = ((ShortDetailCurveView) findViewById(R.id.short_detail_curve_view));
        serviceView = ((ShortWeatherServiceView) findViewById(R.id.service_view));
    }






    //===================================================================================
    //  public  view controller
    //===================================================================================

    public void hideService(){
        // INVISIBLE keeps the service view's layout space, so the panel does not resize. Hiding
        // also stops the weather view's update animation, which showService restarts with
        // refreshUpdate.
        serviceView.setVisibility(INVISIBLE);
        weatherView.stopUpdateAnimation();
    }

    public void showService(){
        serviceView.setVisibility(VISIBLE);
        weatherView.refreshUpdate();
    }



    //===================================================================================
    //  interface callback
    //===================================================================================


    /**
     * 回调更新方案
     */
    @Override
    public void onMapClickedMarkerPositionChange(LatLng latLng, String latName, String distance, boolean inService, boolean isLoading, int currentColumnarPosition) {
        // The same arguments go to the service presenter first and then to the weather presenter,
        // which also holds the curve view.
        servicePresenter.onMapClickedMarkerPositionChange(latLng, latName, distance, inService, isLoading, currentColumnarPosition);
        weatherPresenter.onMapClickedMarkerPositionChange(latLng, latName, distance, inService, isLoading, currentColumnarPosition);

    }


}
