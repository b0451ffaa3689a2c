/*
 * Short-term weather panel that shows a weather icon, forecast text and update time, swapping each
 * one with a fade-out then fade-in animator pair. Construction inflates the layout, loads the
 * animators and asks the operation-event manager whether to replace the report button's icon and
 * text. The presenter pushes data in through updateWeather or showNoData and controls the icon
 * shake. Tapping the update-time row calls back into the presenter through refreshUpdate. Tapping
 * the weather icon or the report text opens the weather correction screen.
 */
package com.dradenix.mjweather.shorttimedetail.weather;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.areamanagement.AreaManager;
import com.dradenix.base.WeatherIconMapper;
import com.dradenix.http.sfc.forecast.ShortDataResp;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.event.OperationEventCallback;
import com.dradenix.mjweather.event.OperationEventKey;
import com.dradenix.mjweather.event.OperationEventManager;
import com.dradenix.mjweather.event.model.OperationEventInfo;
import com.dradenix.mjweather.event.model.OperationEventPage;
import com.dradenix.mjweather.event.model.OperationEventRegion;
import com.dradenix.mjweather.shorttimedetail.model.CachedImageTask;
import com.dradenix.mjweather.shorttimedetail.weather.WeatherContract.WeatherPresenter;
import com.dradenix.mjweather.shorttimedetail.weather.WeatherContract.WeatherView;
import com.dradenix.mjweather.weathercorrect.ui.WeatherCorrectActivity;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class WeatherViewImpl extends RelativeLayout implements View.OnClickListener, WeatherView {

    private TextView contentText;// 短时天气的文字
    private TextView updateTimeText;// 更新时间
    private ImageView weatherIcon;//短时天气的图
    private TextView reportText;//反馈文字
    private ImageView reportIcon;//感叹号图片
    private LinearLayout updateTimeLayout;//更新时间的布局
    private ImageView updateIcon;//更新图标
    /**
     * Set by setWeatherViewPresenter. refreshUpdate dereferences it, so a presenter must be
     * attached before the update row is tapped.
     */
    private WeatherPresenter presenter;

    /**
     * Each out/in pair comes from the same two animator resources but is a separate instance, one
     * pair per target view, so icon, text and time can transition at the same time.
     */
    private Animator textOutAnimator, textInAnimator;
    private Animator iconOutAnimator, iconInAnimator;
    private Animator timeOutAnimator, timeInAnimator;
    /**
     * Its target, reportIcon, is fixed once in initViews; the other animators are retargeted on
     * every use.
     */
    private Animator reportShakeAnimator;

    @Override
    public void setWeatherViewPresenter(WeatherPresenter presenter) {
        this.presenter = presenter;
    }

    public WeatherViewImpl(Context context) {
        this(context, null);
    }

    public WeatherViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors lead here, so every instance inflates its layout and starts the
     * operation-event request.
     */
    public WeatherViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        loadOperationEvent();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.short_weather_layout, this, true);
        weatherIcon = (ImageView) findViewById(R.id.iv_short_time_weather);
        contentText = (TextView) findViewById(R.id.tv_short_time_content);
        updateTimeText = (TextView) findViewById(R.id.tv_update_time);
        updateIcon = (ImageView) findViewById(R.id.iv_update_icon);
        updateTimeLayout = (LinearLayout) findViewById(R.id.ll_update_time);
        reportText = (TextView) findViewById(R.id.tv_report);
        // Setting a listener also makes each view clickable. The update row's clickability is
        // later switched by updateWeather and showUpdateError.
        reportText.setOnClickListener(this);
        weatherIcon.setOnClickListener(this);
        updateTimeLayout.setOnClickListener(this);
        reportIcon = (ImageView) findViewById(R.id.iv_report);
        textOutAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.short_out);
        textInAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.short_in);
        iconOutAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.short_out);
        iconInAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.short_in);
        timeOutAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.short_out);
        timeInAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.short_in);
        reportShakeAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.short_icon_shake);
        reportShakeAnimator.setTarget(reportIcon);
    }

    /**
     * 请求运营位
     */
    private void loadOperationEvent() {
        // City id -99 is replaced by AreaManager's weather-location city id. openFeedback resolves
        // the id the same way, so both build the same event key.
        int cityId = new ProcessPrefer().getCurrentAreaId();
        if (-99 == cityId) {
            cityId = AreaManager.getWeatherLocationCityId(getContext());
        }
        final OperationEventKey eventKey = new OperationEventKey(cityId, OperationEventPage.P_SHORT_DETAIL,
            OperationEventRegion.R_SHORT_DETAIL_CORRECT_BUTTON);
        OperationEventManager.getInstance().loadEventsForRegion(cityId, eventKey.getPage().getPageStr(),
            eventKey.getRegion().getRegionStr(), null, new OperationEventCallback() {
            @Override
            public void onSuccess() {
                final OperationEventInfo eventInfo = OperationEventManager.getInstance().findEntry(eventKey);
                //如果返回的数据中图片为空按照原有的逻辑处理
                if (eventInfo == null || TextUtils.isEmpty(eventInfo.buttonText) || TextUtils.isEmpty(eventInfo.imageUrl)) {
                    return;
                }
                // The image is fetched on the IO thread; a null bitmap leaves the default button.
                // A loaded bitmap replaces the report text's icon and hides reportIcon, and once
                // reportIcon is GONE, shakeIcon never starts the shake.
                new CachedImageTask(eventInfo.imageUrl) {
                    @Override
                    protected void onPostExecute(Bitmap bitmap) {
                        super.onPostExecute(bitmap);
                        if (bitmap != null) {
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(WeatherViewImpl.this.getResources(), bitmap);
                            showCorrectButton(bitmapDrawable, eventInfo.buttonText);
                            reportIcon.setVisibility(GONE);
                            EventManager.getInstance().logEvent(EVENT_TAG.WEATHER_CORRECTION_SHOW, "2", EventParams.getProperty(eventInfo.eventId));
                        }
                    }
                }.execute(ThreadType.IO_THREAD);
            }

            // Failures are ignored, which leaves the default report text and icon.
            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * 显示纠错按钮的图标和文字
     */
    private void showCorrectButton(Drawable drawable, String content) {
        if (drawable == null || TextUtils.isEmpty(content)) {
            return;
        }
        // setCompoundDrawables draws the drawable with its current bounds, so an explicit 13 by 15
        // dp box is set; with empty bounds the icon would take no space.
        drawable.setBounds(0, 0, DeviceUtil.dp2px(13.0F), DeviceUtil.dp2px(15.0F));
        reportText.setCompoundDrawables(drawable, null, null, null);
        reportText.setText(content);
    }

    /**
     * 数据更新
     *
     * @param radarData 短时雷达数据
     */
    @Override
    public void updateWeather(final ShortDataResp.RadarData radarData, final boolean hasTips) {
        // This stops any shake started by the presenter's one-second timer before the data is
        // checked, so even rejected data ends the shake.
        shakeIcon(false);
        // Null radar data, a null icon convention or null content leaves the icon, text and time
        // unchanged.
        if (radarData == null || radarData.iconConvention == null || radarData.content == null) {
            return;
        }
        setIcon(getWeatherIcon(radarData.iconConvention));
        weatherIcon.setImageResource(getWeatherIcon(radarData.iconConvention));
        String content = radarData.content;
        // Tips are appended with no separator: content "A" with tips "B" shows "AB".
        if (hasTips && !TextUtils.isEmpty(radarData.tips)) {
            content = content + radarData.tips;
        }
        setText(content);
        contentText.setText(content);
        // The timestamp is read as epoch milliseconds in the device's time zone.
        Date date = new Date(radarData.timestamp);
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        String minutes = "";
        // The minute is zero-padded by hand, but the hour is not: 9:05 formats as "9:05更新" and
        // 14:30 as "14:30更新".
        if (c.get(Calendar.MINUTE) < 10) {
            minutes = "%d:0%d更新";
        } else {
            minutes = "%d:%d更新";
        }
        String updateTimeValue = String.format(Locale.getDefault(), minutes, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        updateTimeText.setTextColor(ContextCompat.getColor(getContext(), R.color.white_50p));
        // If the last weather update failed and this is cached data, the fading time row ends on
        // the error string; otherwise it ends on the formatted time. The direct setText calls show
        // the value at once, and the end of the fade-out writes it again.
        setUpdateTime(!new ProcessPrefer().isWeatherUpdateSuccess() && hasTips ? getResources().getString(R.string.short_update_error) : updateTimeValue);
        updateTimeText.setText(updateTimeValue);
        // The error state shows the refresh icon and makes the row clickable; the default state
        // hides the icon and disables clicks.
        if (!new ProcessPrefer().isWeatherUpdateSuccess() && hasTips) {
            //显示更新失败的状态
            showUpdateError();
        } else {
            //显示默认的更新状态
            updateTimeLayout.setClickable(false);
            updateIcon.setVisibility(View.INVISIBLE);
            updateTimeText.setTextColor(ContextCompat.getColor(getContext(), R.color.white_50p));
            updateTimeText.setText(updateTimeValue);
        }
    }

    /**
     * If the out animator is still running, cancelling it delivers onAnimationEnd to its old
     * listener, which writes the previous value and starts the in animator. The in animator is
     * cancelled next, and only then are the listeners removed, so just the new listener remains.
     * setIcon and setText follow the same order.
     */
    private void setUpdateTime(final String updateTimeValue) {
        timeOutAnimator.cancel();
        timeInAnimator.cancel();
        timeOutAnimator.removeAllListeners();
        timeOutAnimator.setTarget(updateTimeText);
        timeInAnimator.setTarget(updateTimeText);
        timeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                updateTimeText.setText(updateTimeValue);
                timeInAnimator.start();
            }
        });
        timeOutAnimator.start();

    }

    /**
     * Same sequence as setUpdateTime, applied to the weather icon resource.
     */
    private void setIcon(final int resId) {
        iconOutAnimator.cancel();
        iconInAnimator.cancel();
        iconOutAnimator.removeAllListeners();
        iconOutAnimator.setTarget(weatherIcon);
        iconInAnimator.setTarget(weatherIcon);
        iconOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                weatherIcon.setImageResource(resId);
                iconInAnimator.start();
            }
        });
        iconOutAnimator.start();
    }

    @Override
    public void shakeIcon(boolean isStart) {
        // translationY is set back to 0 after cancelling, so each call starts from the rest
        // position. The shake starts only when asked for and only while reportIcon is not GONE.
        reportShakeAnimator.cancel();
        reportIcon.setTranslationY(0);
        if (isStart && reportIcon.getVisibility() != GONE) {
            reportShakeAnimator.start();
        }
    }

    /**
     * Same sequence as setUpdateTime, applied to the forecast text.
     */
    private void setText(final String content) {
        textOutAnimator.cancel();
        textInAnimator.cancel();
        textOutAnimator.removeAllListeners();
        textOutAnimator.setTarget(contentText);
        textInAnimator.setTarget(contentText);
        textOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                contentText.setText(content);
                textInAnimator.start();
            }
        });
        textOutAnimator.start();
    }


    /**
     * 显示更新失败的状态
     */
    public void showUpdateError() {
        // The error state is applied directly, without animation. Making the row clickable lets a
        // tap reach refreshUpdate.
        shakeIcon(false);
        //更新的icon
        updateIcon.setImageResource(R.drawable.short_update_icon);
        updateIcon.setVisibility(View.VISIBLE);
        //更新的文字
        updateTimeLayout.setClickable(true);
        updateTimeText.setTextColor(ContextCompat.getColor(getContext(), R.color.short_update_color));
        updateTimeText.setText(R.string.short_update_error);
    }

    /**
     * 白天 or 黑夜
     *
     * @return bool
     */
    private boolean isDaytime() {
        Weather weather = WeatherCache.getInstance().getWeather(-99);
        // With no cached weather or detail, the icon defaults to its daytime form.
        return weather == null || weather.mDetail == null || weather.mDetail.isDay();
    }

    /**
     * 根据白天或黑夜获取对应的天气图标
     *
     * @param iconConvention IconConvention
     * @return resId
     */
    private int getWeatherIcon(ShortDataResp.IconConvention iconConvention) {
        if (iconConvention != null) {
            // isDaytime reads the cache on each call: once to choose the day or night code and
            // once more for the mapper.
            int weatherIcon = isDaytime() ? iconConvention.iconDay : iconConvention.iconNight;
            return new WeatherIconMapper(weatherIcon).getWeatherIconRes(isDaytime());
        } else {
            return R.drawable.w0;
        }
    }

    /**
     * 没数据的提示
     */
    @Override
    public void showNoData(String message) {
        shakeIcon(false);
        setIcon(new WeatherIconMapper(100).getWeatherIconRes(true));
        // The time row is passed through setUpdateTime with its current text, so it fades out and
        // back in unchanged. An empty or null message falls back to the no_short_weather_data
        // string.
        setUpdateTime(updateTimeText.getText().toString());
        setText(TextUtils.isEmpty(message) ? getResources().getString(R.string.no_short_weather_data) : message);
    }

    @Override
    public void onClick(View v) {
        // The update row is the retry control; the weather icon and the report text both open
        // feedback.
        switch (v.getId()) {
            case R.id.ll_update_time:
                //失败,刷新更新
                refreshUpdate();
                break;
            case R.id.iv_short_time_weather:
            case R.id.tv_report:
                //反馈
                openFeedback();
                break;
            default:
                break;
        }
    }

    /**
     * 刷新更新
     */
    public void refreshUpdate() {
        //更新
        updateTimeText.setTextColor(ContextCompat.getColor(getContext(), R.color.white_50p));
        // The updating text and animation are shown before the presenter is called, and the
        // presenter later clears the animation through stopUpdateAnimation. The presenter must
        // already be set here.
        updateTimeText.setText(R.string.short_updating);
        updateIcon.setImageResource(R.drawable.weather_updating);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.weather_updating);
        updateIcon.startAnimation(animation);
        presenter.refreshWeather();
    }

    /**
     * 打开反馈
     */
    private void openFeedback() {
        EventManager.getInstance().logEvent(EVENT_TAG.SHOWER_MAP_TO_FEEDBACK_CLICK);
        // The correction screen opens first. The click is then logged with the operation event's
        // id when an entry exists for the resolved city, and without it otherwise.
        WeatherCorrectActivity.open(getContext(), WeatherCorrectActivity.CALLER.SHORT_TIME_FORECAST);
        int cityId = new ProcessPrefer().getCurrentAreaId();
        if (-99 == cityId) {
            cityId = AreaManager.getWeatherLocationCityId(getContext());
        }
        OperationEventKey eventKey = new OperationEventKey(cityId, OperationEventPage.P_SHORT_DETAIL,
            OperationEventRegion.R_SHORT_DETAIL_CORRECT_BUTTON);
        OperationEventInfo eventInfo = OperationEventManager.getInstance().findEntry(eventKey);
        if (eventInfo != null) {
            EventManager.getInstance().logEvent(EVENT_TAG.WEATHER_CORRECTION_CLICK, "2", EventParams.getProperty(eventInfo.eventId));
        } else {
            EventManager.getInstance().logEvent(EVENT_TAG.WEATHER_CORRECTION_CLICK, "2");
        }
    }

    public void hideReport() {
        // INVISIBLE keeps the report text's space in the layout, so neighbouring views do not
        // shift.
        reportText.setVisibility(INVISIBLE);
    }

    public void showReport() {
        reportText.setVisibility(VISIBLE);
    }

    @Override
    public void stopUpdateAnimation() {
        // Only the animation is cleared; the icon and text keep whatever was last written to them,
        // such as the updating text or a result rendered through showCachedWeather.
        updateIcon.clearAnimation();
    }

}
