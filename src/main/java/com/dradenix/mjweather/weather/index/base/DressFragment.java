/*
 * Shows the dressing-advice page for one day. The page has a weather header with a wind icon
 * rotated to the wind direction, three clothing advice rows, an embedded web page built from the
 * current city's cached weather, and a list of articles. The base fragment's load methods fetch
 * recommends, tips and topics, and the update callbacks here bind them into the views created in
 * initViews. A ShareEvent of type 0, delivered on the main thread, captures the advice view as a
 * bitmap and passes it with the advice text to shareScreenshot.
 */
package com.dradenix.mjweather.weather.index.base;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.areamanagement.AreaManager;
import com.dradenix.areamanagement.entity.AreaInfo;
import com.dradenix.base.WeatherIconMapper;
import com.dradenix.http.idx.entity.Recommend;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.weather.index.event.ShareEvent;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.Logger;
import com.dradenix.weatherprovider.data.Condition;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;
import com.dradenix.webview.BrowserActivity;
import com.dradenix.webview.bridge.BridgeWebView;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DressFragment extends IndexBaseFragment {
    private BridgeWebView browser;
    private LinearLayout loadingInfo;
    private LinearLayout dressView;
    private String logTag = "DressFragment";

    // 穿衣数据
    private String baseUrl = "https://cdn.dradenix.com/html5/app_exponent/moji_ali_url.html";
    /**
     * Built in initData. DressWebViewClient loads only this exact URL inside the embedded view and
     * sends any other link to BrowserActivity.
     */
    private String currentUrl;

    //风
    private Matrix windMatrix;
    private ImageView windImage;

    //头部
    private TextView temperatureDesc;
    private ImageView weatherImage;
    private TextView weatherDesc;
    private TextView windDesc;
    /**
     * Set from the current condition at the start of bindWeather, before isNight reads them.
     */
    private Date sunRise;
    private Date sunSet;
    private TextView feelDesc;

    //穿衣提示
    private TextView clothDesc;
    private TextView shoeDesc;
    private TextView takeDesc;
    private TextView clothTitle;
    private TextView shoeTitle;
    private TextView takeTitle;

    @Override
    protected void initData() {
        super.initData();

        // Which day this page shows. 0 shows live conditions; other values pick a forecast entry
        // and are matched against each recommend's day_type.
        indexPosition = getArguments().getInt("position");
        windMatrix = new Matrix();

        //穿衣链接
        AreaInfo currentArea = AreaManager.getCurrentArea(getContext());
        Weather weather = null;
        if (currentArea != null) {
            weather = WeatherCache.getInstance().getWeather(currentArea.cityId);
        }
        // A URL is built and loaded only when cached weather exists for the current area. Values
        // are appended unencoded, e.g. temperature 23 gives "...?currentTemp=23&aqi=...". The
        // cityId used is the inherited field, not currentArea.cityId.
        if (weather != null) {
            Condition mCondition = weather.mDetail.mCondition;
            currentUrl = baseUrl + "?currentTemp=" + mCondition.mTemperature + "&aqi=" + weather.mDetail.mAqi.mValue + "&cityId="
                    + cityId + "&weather=" + mCondition.mCondition + "&date=" + mCondition.mUpdatetime;
            // browser is assigned in initViews, so this call needs initViews to have run first.
            browser.loadUrl(currentUrl);
        }
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        // Inflated without a parent and then added to contentLayout. The same view is later drawn
        // into a bitmap for sharing.
        dressView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.index_dress_weather,
                null);
        feelDesc = (TextView) dressView.findViewById(R.id.feel_des);
        temperatureDesc = (TextView) dressView.findViewById(R.id.tempature_des);
        windDesc = (TextView) dressView.findViewById(R.id.wind_des);
        weatherDesc = (TextView) dressView.findViewById(R.id.weather_des);
        clothDesc = (TextView) dressView.findViewById(R.id.cloth_des);
        shoeDesc = (TextView) dressView.findViewById(R.id.shoe_des);
        takeDesc = (TextView) dressView.findViewById(R.id.take_des);
        clothTitle = (TextView) dressView.findViewById(R.id.cloth_title);
        shoeTitle = (TextView) dressView.findViewById(R.id.shoe_title);
        takeTitle = (TextView) dressView.findViewById(R.id.take_title);

        //风
        windImage = (ImageView) dressView.findViewById(R.id.wind_image);
        weatherImage = (ImageView) dressView.findViewById(R.id.weather_image);
        browser = (BridgeWebView) dressView.findViewById(R.id.browser);
        loadingInfo = (LinearLayout) dressView.findViewById(R.id.loading_info_artical);
        contentLayout.addView(dressView);

    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Logs the clicked article with its topic id and a 1-based position, e.g. the first row
        // logs 1. Clicks past the loaded topics are ignored.
        qualityNewsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (topics == null || position >= topics.size()) {
                    return;
                }
                Logger.d("kai", position + "");
                EventManager.getInstance().logEvent(EVENT_TAG.INDEX_DRESS_ARTICLE_CLICK, topics.get(position).topic_id + "",
                        position + 1);

            }
        });
        // A click on the web view only requests focus for it, through onClick.
        browser.setOnClickListener(this);
        browser.setWebViewClient(new DressWebViewClient());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.browser:
                browser.requestFocus();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads only when the page becomes visible to the user and is already shown, so
        // off-screen pages do not fetch.
        if (isVisibleToUser && isVisible()) {//可见
            refreshData();
        }
    }

    @Override
    protected void refreshData() {
        // Marks this load as a refresh, so the update callbacks then load tips and topics and stop
        // the refresh indicator.
        needRefresh = true;
        loadRecommends();
    }

    @Override
    protected void updateRecommendView() {
        // The guard uses indexPosition as a list index, but binding matches entries by day_type.
        // Every entry whose day_type equals indexPosition is bound in list order, so the last
        // match decides the texts.
        if (recommends != null && recommends.size() > indexPosition && recommends.get(indexPosition) != null) {
            for (int i = 0; i < recommends.size(); i++) {
                if (recommends.get(i).day_type == indexPosition) {
                    bindRecommendDetail(i);
                }
            }
            // indexTypeId is set by bindRecommendDetail, so tips and topics are requested only
            // after a matching recommend with at least three lines has been bound.
            if (needRefresh && indexTypeId != null) {
                loadTips(INITIAL_LOAD_COUNT);
                loadTopics(PAGE_SIZE, 0);
            }
        }

        // The header is rebound on every recommend update, whether or not any recommends were
        // present.
        AreaInfo currentArea = AreaManager.getCurrentArea(getContext());
        Weather weather = null;
        if (currentArea != null) {
            weather = WeatherCache.getInstance().getWeather(currentArea.cityId);
        }
        if (weather != null) {
            bindWeather(weather);
        }

    }

    private void bindRecommendDetail(int position) {
        Recommend.RecommendDetail detail = recommends.get(position);
        if (detail.recommend_list != null && detail.recommend_list.size() >= 3 && detail.recommend_list != null) {
            // Stored as text; updateRecommendView checks that it is non-null before loading tips
            // and topics.
            indexTypeId = detail.live_index_level + "";
            // Each advice line is split at the full-width colon. "A：B" puts "A：" in the title and
            // "B" in the description; a line without that colon goes whole into the description
            // and leaves the title as it was. For "A：B：C" only "A" and "B" are shown.
            if (detail.recommend_list.get(0).split("：").length >= 2) {
                clothTitle.setText(detail.recommend_list.get(0).split("：")[0] + "：");
                clothDesc.setText(detail.recommend_list.get(0).split("：")[1]);
            } else {
                clothDesc.setText(detail.recommend_list.get(0));
            }

            if (detail.recommend_list.get(1).split("：").length >= 2) {
                shoeTitle.setText(detail.recommend_list.get(1).split("：")[0] + "：");
                shoeDesc.setText(detail.recommend_list.get(1).split("：")[1]);
            } else {
                shoeDesc.setText(detail.recommend_list.get(1));
            }

            if (detail.recommend_list.get(2).split("：").length >= 2) {
                takeTitle.setText(detail.recommend_list.get(2).split("：")[0] + "：");
                takeDesc.setText(detail.recommend_list.get(2).split("：")[1]);
            } else {
                takeDesc.setText(detail.recommend_list.get(2));
            }
            feelDesc.setText((detail.live_index_desc));
        }
    }

    private void bindWeather(Weather weather) {
        //天气
        Condition mCondition = weather.mDetail.mCondition;
        sunRise = new Date(mCondition.mSunRise);
        sunSet = new Date(mCondition.mSunSet);
        // Day 0 shows the live condition, temperature and wind.
        if (indexPosition == 0) {
            weatherDesc.setText(mCondition.mCondition);
            WeatherIconMapper iconManager = new WeatherIconMapper(mCondition.mIcon);
            // The night flag returned by isNight chooses the icon variant for the condition's
            // update time.
            weatherImage.setImageResource(iconManager.getWeatherIconRes(isNight(mCondition.mUpdatetime)));
            temperatureDesc.setText(mCondition.mTemperature + "℃");
            // Direction text and level are joined directly, e.g. level 3 gives the direction text
            // followed by "3级".
            windDesc.setText(mCondition.mWindDir + mCondition.mWindLevel + "级");
            Bitmap bitmap = getWindBitmap(mCondition.mWindDir);
            windImage.setImageBitmap(bitmap);
        } else {
            if (weather.mDetail.mForecastDayList.mForecastDay.size() < 2)
                return;
            // Forecast entries are read at indexPosition + 1, e.g. position 1 reads the third
            // entry.
            ForecastDayList.ForecastDay forecastDay = weather.mDetail.mForecastDayList.mForecastDay.get(indexPosition + 1);
            if (isNight(mCondition.mUpdatetime)) {

                weatherDesc.setText(forecastDay.mConditionDay);
                WeatherIconMapper iconManager = new WeatherIconMapper(forecastDay.mIconDay);
                weatherImage.setImageResource(iconManager.getWeatherIconRes(true));
                windDesc.setText(forecastDay.mWindDirDay + forecastDay.mWindLevelDay + "级");
                Bitmap bitmap = getWindBitmap(forecastDay.mWindDirDay);
                windImage.setImageBitmap(bitmap);

            } else {
                weatherDesc.setText(forecastDay.mConditionNight);
                WeatherIconMapper iconManager = new WeatherIconMapper(forecastDay.mIconNight);
                weatherImage.setImageResource(iconManager.getWeatherIconRes(false));
                windDesc.setText(forecastDay.mWindDirNight + forecastDay.mWindLevelNight + "级");
                Bitmap bitmap = getWindBitmap(forecastDay.mWindDirNight);
                windImage.setImageBitmap(bitmap);
            }
            // Forecast days show a low~high range, e.g. 18~26℃, where day 0 shows the single
            // current temperature.
            temperatureDesc.setText(forecastDay.mTemperatureLow + "~" + forecastDay.mTemperatureHigh + "℃");
        }
    }

    @Override
    protected void updateTopicView() {
        if (null == topics) {
            return;
        }
        // The loading placeholder is hidden by whichever finishes first, this article list or the
        // web page in onPageFinished.
        if (loadingInfo.getVisibility() == View.VISIBLE) {
            loadingInfo.setVisibility(View.GONE);
        }

        if (topics != null) {
            adapter.setTopics(topics);
        }
        adapter.notifyDataSetChanged();
        // Only after a load started by refreshData is refreshing set to true just before
        // stopRefreshing. updateTipsView does the same with loadingMore.
        if (needRefresh) {
            refreshing = true;
            stopRefreshing();
        }

    }

    @Override
    protected void updateTipsView() {
        if (needRefresh) {
            loadingMore = true;
            stopRefreshing();
        }
    }

    // true selects the daytime forecast values and icon
    private boolean isNight(long time) {
        // True when time is at or before sunset, or at least a full day after sunrise. An update
        // one hour before sunset returns true; one between sunset and the next day's sunrise
        // returns false.
        if (time <= sunSet.getTime() || time >= sunRise.getTime() + 24 * 3600 * 1000L) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Breeze and trend_wind_nofixd texts keep the plain direction icon unrotated. The rotating
     * text gets its own icon, any other non-empty text rotates the plain icon by getWindAngle, and
     * empty or null text shows the no-wind icon.
     */
    private Bitmap getWindBitmap(String windDir) {
        boolean windRotate = false;
        int windType = R.drawable.main_wind_direction;
        int windFx = 0;
        if (getResString(R.string.trend_wind_breeze).equals(windDir) || getResString(R.string.trend_wind_nofixd).equals(windDir)) {
            windRotate = false;
            windType = R.drawable.main_wind_direction;
        } else if (getResString(R.string.trend_wind_rotate).equals(windDir)) {
            windRotate = false;
            windType = R.drawable.main_icon_wind_rotate;
        } else if (!TextUtils.isEmpty(windDir)) {
            windRotate = true;
            windFx = getWindAngle(windDir);
            windType = R.drawable.main_wind_direction;
        } else {
            windType = R.drawable.main_icon_wind_no;
        }
        return createWindBitmap(windType, windRotate, windFx);
    }

    /**
     * When rotating, draws the decoded icon through windMatrix onto a new bitmap of the same size
     * and recycles the source. Otherwise, or when anything throws, the decoded bitmap itself is
     * returned, which is null if decoding failed.
     */
    private Bitmap createWindBitmap(int resourceId, boolean shouldRotate, int angel) {
        Bitmap windDirectBitmap = null;
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeResource(getContext().getResources(), resourceId);
            if (shouldRotate && bitmap != null && !bitmap.isRecycled() && bitmap.getHeight() > 0) {
                // Rotates about the centre computed with integer division, e.g. a 45x45 icon turns
                // about (22, 22).
                windMatrix.setRotate(angel, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                windDirectBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
                Canvas comCanvas = new Canvas(windDirectBitmap);
                comCanvas.save();
                comCanvas.drawBitmap(bitmap, windMatrix, null);
                comCanvas.restore();
                recycleBitmap(bitmap);
            } else {
                windDirectBitmap = bitmap;
            }
        } catch (Throwable throwable) {
            windDirectBitmap = bitmap;
            Log.e(logTag, "generateWindDirectBitmap failed", throwable);
        }
        return windDirectBitmap;

    }

    /**
     * Maps the eight direction strings to angles in 45-degree steps, starting at 180 for
     * trend_wind_1. Empty or unmatched text gives 0, the same angle as trend_wind_5.
     */
    public int getWindAngle(String wind) {
        int windFx = 0;
        if (TextUtils.isEmpty(wind)) {
            return windFx;
        }
        if (wind.equals(getResString(R.string.trend_wind_1))) {
            windFx = 180;
        } else if (wind.equals(getResString(R.string.trend_wind_2))) {
            windFx = 225;
        } else if (wind.equals(getResString(R.string.trend_wind_3))) {
            windFx = 270;
        } else if (wind.equals(getResString(R.string.trend_wind_4))) {
            windFx = 315;
        } else if (wind.equals(getResString(R.string.trend_wind_5))) {
            windFx = 0;
        } else if (wind.equals(getResString(R.string.trend_wind_6))) {
            windFx = 45;
        } else if (wind.equals(getResString(R.string.trend_wind_7))) {
            windFx = 90;
        } else if (wind.equals(getResString(R.string.trend_wind_8))) {
            windFx = 135;
        }

        return windFx;

    }

    private String getResString(int resId) {
        return getContext().getResources().getString(resId);
    }

    /**
     * Skips null and already recycled bitmaps, so a second call on the same bitmap does nothing.
     */
    private synchronized void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @TargetApi(16)
    public void shareIndexDress(ShareEvent shareEvent) {
        // Only type 0 starts a share; other types are ignored here.
        if (shareEvent.type == 0) {
            Logger.d("kai", "fenxiang");
            //分享逻辑
            if (recommends == null || recommends.size() <= indexPosition || recommends.get(indexPosition) == null) {
                return;
            }

            // Each matching entry that has at least three advice lines starts its own share.
            for (int i = 0; i < recommends.size(); i++) {
                if (recommends.get(i).day_type == indexPosition) {
                    Recommend.RecommendDetail detail = recommends.get(i);
                    if (detail.recommend_list == null || detail.recommend_list.size() < 3) {
                        continue;
                    }
                    // The background is set only while the view is captured, so the shared image
                    // includes it, and is removed again right after.
                    dressView.setBackground(getResources().getDrawable(R.drawable.index_background));
                    // The three advice lines are joined with no separator between them.
                    shareScreenshot(detail.live_index_desc, detail.recommend_list.get(0) +
                            detail.recommend_list.get(1) + detail.recommend_list.get(2), captureView(dressView));
                    dressView.setBackground(null);
                }
            }

        }

    }

    private Bitmap captureView(View view) {

        // Uses the view's current laid-out size. A view not yet measured has zero width or height,
        // which Bitmap.createBitmap rejects with an exception.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }

    private class DressWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            Logger.d("kai111", url);
            // Only the exact currentUrl reloads inside the embedded view. Any other link opens
            // BrowserActivity with "&appshare=0" appended, and returning true keeps the embedded
            // view from loading that link itself.
            if (url.equals(currentUrl)) {
                webView.loadUrl(url);
            } else {
                Intent i = new Intent(getActivity(), BrowserActivity.class);
                i.putExtra("target_url", (url + "&appshare=0"));
                startActivity(i);
            }
            return true;
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.d("kai2220", url);
            // Hides the loading placeholder once a page finishes, if the topic list has not
            // already hidden it.
            if (loadingInfo.getVisibility() == View.VISIBLE) {
                loadingInfo.setVisibility(View.GONE);
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            Logger.d("kai22211", url);
            super.onPageStarted(webView, url, bitmap);
        }

    }
}
