/*
 * Builds the makeup index page: it inflates its own section into the inherited content layout and
 * fills it with a humidity trend chart, the recommendation for one day, up to three tip pictures
 * and a list of topics. initData reads the day position and calls refreshData, which sets
 * needRefresh, draws the chart from cached hourly forecasts and asks the base to load
 * recommendations. The update hooks then show the loaded data, and on a full refresh they also
 * start the tip and topic loads. Clicks open tip or more-info pages in BrowserActivity and log
 * events. A share event captures the section as a bitmap.
 */
package com.dradenix.mjweather.weather.index.base;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.http.idx.entity.Recommend;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.weather.index.chart.MojiSplineChartView;
import com.dradenix.mjweather.weather.index.event.ShareEvent;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.weatherprovider.data.ForecastHourList;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;
import com.dradenix.webview.BrowserActivity;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MakeupFragment extends IndexBaseFragment {
    private LinearLayout contentLayout2;
    private TextView     feelDesc;
    private MojiSplineChartView trendChart;
    private ImageView galleryItem1;
    private ImageView galleryItem2;
    private ImageView galleryItem3;
    private TextView   moreLink;
    private TextView   makeupTipText1;
    private TextView   makeupTipText2;
    private TextView   makeupTipText3;
    private TextView   qualityInfo;

    @Override
    protected void initData() {
        super.initData();
        // The position argument picks the day this page shows; it is matched against day_type in
        // updateRecommendView and shareIndex, so it must be set before refreshData runs.
        indexPosition = this.getArguments().getInt("position");
        refreshData();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Inflated with no parent, so the root's layout_ attributes in the XML are ignored; the
        // view gets its parameters when it is added to contentLayout below.
        contentLayout2 = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout
                .index_topcontent_makeup, null);
        feelDesc = (TextView) contentLayout2.findViewById(R.id.feel_des);
        qualityInfo = (TextView) contentLayout2.findViewById(R.id.quality_makup_info);
        trendChart = (MojiSplineChartView) contentLayout2.findViewById(R.id.trend);
        galleryItem1 = (ImageView) contentLayout2.findViewById(R.id.iv_quality_gallery_item);
        galleryItem2 = (ImageView) contentLayout2.findViewById(R.id.iv_quality_gallery_item1);
        galleryItem3 = (ImageView) contentLayout2.findViewById(R.id.iv_quality_gallery_item2);
        makeupTipText1 = (TextView) contentLayout2.findViewById(R.id.makeup_tip_text1);
        makeupTipText2 = (TextView) contentLayout2.findViewById(R.id.makeup_tip_text2);
        makeupTipText3 = (TextView) contentLayout2.findViewById(R.id.makeup_tip_text3);
        moreLink = (TextView) contentLayout2.findViewById(R.id.index_makeup_more);
        // Relies on super.initViews having created contentLayout; the makeup section is appended
        // after whatever the base already placed there.
        contentLayout.addView(contentLayout2);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Gallery, no-more and more-link clicks all go to onClick, which dispatches on the view id
        // after the base handler has run.
        galleryItem1.setOnClickListener(this);
        galleryItem2.setOnClickListener(this);
        galleryItem3.setOnClickListener(this);
        noMoreView.setOnClickListener(this);
        moreLink.setOnClickListener(this);
        qualityNewsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Logs the clicked topic's id together with its 1-based list position.
                EventManager.getInstance().logEvent(EVENT_TAG.INDEX_MAKEUP_ARTICLE_CLICK, "" + topics.get(i)
                        .topic_id, i + 1);
            }
        });
    }

    @Override
    protected void refreshData() {
        // needRefresh marks a full refresh: the update hooks then clear old topics, start the tip
        // and topic loads, and call stopRefreshing.
        needRefresh = true;
        updateTrendChart();
        loadRecommends();
    }

    // 湿度趋势图
    private void updateTrendChart() {
        // Reads the weather stored under key -99; when nothing is cached, the chart keeps whatever
        // data it last had.
        Weather weatherInfo = WeatherCache.getInstance().getWeather(Integer.valueOf("-99"));
        if(weatherInfo != null){
            // Each hourly forecast gives one humidity value and one HH:mm label at the same index,
            // so the two lists stay parallel for the chart.
            List<ForecastHourList.ForecastHour> forecastHours = weatherInfo.mDetail.mForecastHourList.mForecastHour;//逐小时预报信息
            LinkedList<Double> humValues = new LinkedList<Double>();//湿度值
            LinkedList<String> dates = new LinkedList<String>();//时间
            for (ForecastHourList.ForecastHour forecastHour : forecastHours) {
                humValues.add((double) forecastHour.mHumidity);
                dates.add(formatHour(forecastHour.mPredictTime));
            }
            trendChart.setData(humValues,dates);
        }
    }
    /*
     * 时间转换
     */
    private String formatHour(long time) {
        // The time is in epoch milliseconds and is formatted in the default time zone as a 24-hour
        // time, for example 14:00; a new formatter is built on each call.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        return simpleDateFormat.format(new Date(time));
    }

    @Override
    protected void updateRecommendView() {
        // The guard checks the entry at index indexPosition, but the detail actually used is the
        // one whose day_type equals indexPosition, so both must exist.
        if (recommends != null && recommends.size() > indexPosition && recommends.get(indexPosition) != null) {
            if (topics != null && needRefresh) {
                // Only a full refresh throws away earlier topics; other updates keep the list that
                // is already loaded.
                topics.clear();
            }
            for (int i = 0; i < recommends.size(); i++) {
                if (recommends.get(i).day_type == indexPosition) {
                    Recommend.RecommendDetail detail = recommends.get(i);
                    // If several entries match the day, the last one wins; its recommend_list
                    // needs at least one element for the next line.
                    indexTypeId = detail.live_index_level + "";
                    qualityInfo.setText(detail.recommend_list.get(0));
                    feelDesc.setText(detail.live_index_desc);
                }
            }
            // Tips and topics depend on indexTypeId from this loop and on indexId from the base,
            // so they are only requested once both are known and only on a full refresh.
            if (needRefresh && indexTypeId != null && indexId != null) {
                loadTips(PAGE_SIZE);
                loadTopics(INITIAL_LOAD_COUNT, 0);
            }
        }
    }

    @Override
    protected void updateTopicView() {
        // Skips the update only on a full refresh that produced no topics; otherwise the adapter
        // is notified even when topics is null.
        if (topics != null || !needRefresh) {
            if (topics != null) {
                adapter.setTopics(topics);
            }

            adapter.notifyDataSetChanged();

            if (needRefresh) {
                // Sets refreshing before calling stopRefreshing, in the same way that
                // updateTipsView sets loadingMore before its own call.
                refreshing = true;
                stopRefreshing();

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 处理tip
     */
    @Override
    protected void updateTipsView() {
        // Tip 0, 1 and 2 fill the three gallery slots in order; any further tips are ignored. With
        // fewer tips the remaining slots keep their old content, and a null title leaves the old
        // text in place.
        if (tips != null) {
            for (int i = 0; i < tips.size(); i++) {
                switch (i) {
                    case 0:
                        Picasso.with(getContext()).load(tips.get(i).picturePath).into(galleryItem1);
                        if (tips.get(i).tipTitle != null) {
                            makeupTipText1.setText(tips.get(i).tipTitle);
                        }
                        break;
                    case 1:
                        Picasso.with(getContext()).load(tips.get(i).picturePath).into(galleryItem2);
                        if (tips.get(i).tipTitle != null) {
                            makeupTipText2.setText(tips.get(i).tipTitle);
                        }
                        break;
                    case 2:
                        Picasso.with(getContext()).load(tips.get(i).picturePath).into(galleryItem3);
                        if (tips.get(i).tipTitle != null) {
                            makeupTipText3.setText(tips.get(i).tipTitle);
                        }
                        break;
                }
            }
            if (needRefresh) {
                loadingMore = true;
                stopRefreshing();
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // super.onClick runs first; only the makeup-specific ids are handled here.
        switch (view.getId()) {
            case R.id.index_makeup_more://更多
                // The more link does nothing until the base has supplied tipsH5Url.
                if (tipsH5Url != null) {
                    Intent bIntent = new Intent(getActivity(), BrowserActivity.class);
                    bIntent.putExtra("target_url", tipsH5Url);
                    startActivity(bIntent);
                }
                break;
            case R.id.iv_quality_gallery_item://文章1
                if (tips != null && tips.size() != 0) {
                    // The size check matches the slot, so tapping a slot that has no tip does
                    // nothing; the day is logged as indexPosition + 1.
                    EventManager.getInstance().logEvent(EVENT_TAG.INDEX_DRESS_TIP_CLICK, tips.get(0).id + "",
                            indexPosition + 1);
                    Intent bIntent = new Intent(getActivity(), BrowserActivity.class);
                    bIntent.putExtra("target_url", tips.get(0).h5url);
                    startActivity(bIntent);
                }
                break;
            case R.id.iv_quality_gallery_item1://文章2
                if (tips != null && tips.size() >= 2) {
                    EventManager.getInstance().logEvent(EVENT_TAG.INDEX_DRESS_TIP_CLICK, tips.get(1).id + "",
                            indexPosition + 1);
                    Intent bIntent = new Intent(getActivity(), BrowserActivity.class);
                    bIntent.putExtra("target_url", tips.get(1).h5url);
                    startActivity(bIntent);
                }
                break;
            case R.id.iv_quality_gallery_item2://文章3
                if (tips != null && tips.size() >= 3) {
                    EventManager.getInstance().logEvent(EVENT_TAG.INDEX_DRESS_TIP_CLICK, tips.get(2).id + "",
                            indexPosition + 1);
                    Intent bIntent = new Intent(getActivity(), BrowserActivity.class);
                    bIntent.putExtra("target_url", tips.get(2).h5url);
                    startActivity(bIntent);
                }
                break;
        }
    }

    /**
     * 用来响应分享事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void shareIndex(ShareEvent event) {
        // Only type 1 share events are handled; the MAIN thread mode lets the view be drawn and
        // changed here.
        if (event.type == 1) {
            Recommend.RecommendDetail mRecommendDetail = null;
            if (recommends != null && recommends.size() > indexPosition && recommends.get(indexPosition) != null) {
                for (int i = 0; i < recommends.size(); i++) {
                    if (recommends.get(i).day_type == indexPosition) {
                        mRecommendDetail = recommends.get(i);
                        // The background is set only for the capture, so the screenshot has a
                        // backdrop, and it is cleared again right after.
                        contentLayout2.setBackground(getResources().getDrawable(R.drawable.index_background));
                        shareScreenshot(mRecommendDetail.live_index_desc,mRecommendDetail.recommend_list.get(0), captureView(contentLayout2));
                        contentLayout2.setBackground(null);
                    }
                }
            }
        }
    }

    private Bitmap captureView(View view) {
        // The view must already be laid out, because createBitmap throws on a zero width or
        // height; ARGB_8888 uses 4 bytes per pixel, so a 1080×600 view takes 2,592,000 bytes.
        Bitmap bitmap= Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
