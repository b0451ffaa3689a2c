/*
 * Submits a weather-correction report and moves the view through a loading state. submitCorrection
 * shows a wait message, builds a CorrectionSubmitRequest from its arguments and enqueues it.
 * Either callback hides the loading indicator and reports success or failure to the view only
 * inside the dismiss listener. createApi hands the base presenter the ExtraApi that newApi builds.
 */
package com.dradenix.mjweather.weathercorrect;

import com.dradenix.domain.api.ExtraApi;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.weathercorrect.CorrectionSubmitRequest;
import com.dradenix.http.weathercorrect.WCRWeatherCorrectResp;
import com.dradenix.httpmodule.HttpRequestBase;
import com.dradenix.mjweather.R;
import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.mvpframe.loading.LoadingDismissListener;

public class WeatherCorrectPresenter extends BasePresenter {

    /**
     * Delegates to newApi, which returns a new ExtraApi on each call.
     */
    @Override protected HttpRequestBase createApi() {
        return newApi();
    }

    public WeatherCorrectPresenter(WeatherCorrectView mvpView) {
        super(mvpView);
    }

    /**
     * Protected factory that createApi calls, so a subclass can supply another ExtraApi.
     */
    protected ExtraApi newApi() {
        return new ExtraApi();
    }

    public void submitCorrection(int reportType,
                                 int weatherType,
                                 String cityId,
                                 int weatherCode,
                                 String imgString,
                                 String content,
                                 double lat,
                                 double lon,
                                 long alarmTime) {
        ((WeatherCorrectView) view).showLoading(getContext().getString(R.string.weather_feedback_wait), 1000L);
        // Arguments pass straight through in the same order; the presenter does no validation or
        // conversion.
        CorrectionSubmitRequest request = new CorrectionSubmitRequest(
                reportType,
                weatherType,
                cityId,
                weatherCode,
                imgString,
                content,
                lat,
                lon,
                alarmTime);

        // The view is cast on each use, so the constructor's WeatherCorrectView is what makes
        // these casts hold.
        request.enqueueWithCallback(new MJHttpCallback<WCRWeatherCorrectResp>() {
            @Override public void onSuccess(WCRWeatherCorrectResp wcrWeatherCorrectResp) {
                ((WeatherCorrectView) view).hideLoading(new LoadingDismissListener() {
                    // onFeedSuccess runs only after the loading indicator has finished dismissing,
                    // so the success UI never appears under it.
                    @Override public void onDismiss() {
                        ((WeatherCorrectView) view).onFeedSuccess();
                    }
                });
            }

            // Any request failure ends here, and the view again waits for the dismissal before
            // onFeedFail.
            @Override public void onFailed(Exception e) {
                ((WeatherCorrectView) view).hideLoading(new LoadingDismissListener() {
                    @Override public void onDismiss() {
                        ((WeatherCorrectView) view).onFeedFail();
                    }
                });
            }
        });
    }

}
