/*
 * Draws a 24-hour tide curve. setDataToView converts the raw entries into curve points and queues
 * them, and the next onDraw takes them over and hands them to CurveDrawer with a value range and a
 * cut-off index. A nested CountDownTimer maps elapsed time to a 0–1 progress, then redraws and
 * posts CurvePoint events on the default EventBus. reset cancels that timer and zeroes the
 * progress.
 */
package com.dradenix.mjweather.dailydetail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

import com.dradenix.mjweather.R;
import com.dradenix.mjweather.dailydetail.entity.TideTrend24Hour;
import com.dradenix.mjweather.dailydetail.curve.CurvePoint;
import com.dradenix.mjweather.dailydetail.utils.CurveDrawer;
import com.dradenix.mjweather.dailydetail.utils.TideDataUtils;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;
import com.garvenia.searchweather.location.CityLocation;
import com.garvenia.searchweather.location.GeoPoint;

import java.util.List;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;

/**
 * 趋势图，查看24小时潮汐曲线
 */
public class TideCurveView extends View {
    /***************************************** 成员变量 ********************************************/

    private ProgressTimer progressTimer; // 进度记时器
    private float progress = 0; // 进度百分比 0-1

    /**
     * Filled by setDataToView and consumed once by onDraw, which moves it into displayedData. A
     * redraw without new data therefore reuses the last shown set.
     */
    private Vector<CityLocation> pendingData;
    private Vector<CityLocation> displayedData;
    /**
     * When true, onDraw draws the curve to the end of the data instead of stopping at the
     * current-time entry.
     */
    private boolean yesterday = false;
    /***************************************** 构造方法 ********************************************/

    public TideCurveView(Context context) {
        super(context);
    }

    public TideCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TideCurveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /***************************************** 公开方法 ********************************************/

    /**
     * 将需要绘制的数据放进来
     * 
     * @param data
     */
    public void setDataToView(List<TideTrend24Hour> data) {
        // Empty input is ignored, so the previously shown curve stays.
        if (data == null || data.size() == 0) {
            return;
        }

        pendingData = TideDataUtils.toCurvePoints(data);
        reset();
        // 手动触发重绘
        postInvalidate();
    }

    /***************************************** 重写方法 ********************************************/
    @Override
    protected void onDraw(Canvas canvas) {
        Logger.debug("TideCurveView", "onDraw()");
        if (pendingData != null && pendingData.size() > 0) {
            displayedData = pendingData;
            pendingData = null;
        }

        float w = getWidth();
        float h = getHeight();

        // 计算坐标系
        GeoPoint range = TideDataUtils.computeRange(displayedData);
        float min = range.getLongitude();
        float max = range.getLatitude();
        float bottom;
        float top;
        top = max;
        // Extending bottom by half the span puts the data in the upper two thirds of the range.
        // For example, min 1 and max 3 give bottom 0 and top 3.
        bottom = min - (max - min) / 2;

        // 曲线绘制截止的索引
        int index = TideDataUtils.findIndexContaining(displayedData, DeviceUtil.getString(R.string.now));
        if (yesterday && displayedData != null) {
            index = displayedData.size();
        }
        CurveDrawer.drawCurve(canvas, displayedData, w, h, bottom, top, -DeviceUtil.dp2px(20), index, CurveDrawer.TYPE.TIDE, 1.0f);
    }

    /***************************************** 工具方法 ********************************************/

    /**
     * 进度值固定在合理范围
     * 
     * @param progress
     */
    private void setProgress(float progress) {
        // Clamps to the range 0..1, so 1.3 becomes 1 and -0.2 becomes 0.
        if (progress > 1) {
            this.progress = 1;
        } else if (progress < 0) {
            this.progress = 0;
        } else {
            this.progress = progress;
        }
    }

    // 取消进度记时器
    private void cancelTimer() {
        if (null != progressTimer) {
            progressTimer.cancel();
        }
        // The field is cleared even when it is already null, so no timer reference remains after
        // reset.
        progressTimer = null;
    }

    /**
     * 停止绘图，去除当前的进度
     */
    public void reset() {
        cancelTimer();
        setProgress(0);
    }

    public void setYesterday(boolean yesterday) {
        this.yesterday = yesterday;
    }

    /**
     * 进度记时器
     */
    class ProgressTimer extends CountDownTimer {
        TideCurveView view;
        private int index;

        @Override
        public void onFinish() {
            view.cancelTimer();
            view.setProgress(1);
            view.postInvalidate();

            // An x of -1 marks the end of the run instead of a position.
            EventBus.getDefault().post(new CurvePoint(CurveDrawer.TYPE.TIDE, -1, index));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // 计时一段时间，设置进度，并且重绘
            float progress = (7 * 100 - millisUntilFinished) / (7f * 100);
            view.setProgress(progress);
            view.postInvalidate();
            postCurvePoint(progress);
        }

        private void postCurvePoint(float progress) {
            EventBus.getDefault().post(new CurvePoint(CurveDrawer.TYPE.TIDE, (int) (progress * view.getWidth()), index));
        }

        protected ProgressTimer() {
            super(0, 0);
        }
    }

}
