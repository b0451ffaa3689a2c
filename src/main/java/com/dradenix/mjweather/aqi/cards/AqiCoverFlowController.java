/*
 * Shows the cities' AQI gauges in a flat cover-flow, with a publish-time line for the selected
 * city. onViewCreated wires the flow to a CityCakeAdapter and listens for selection, and bindData
 * hands the list to that adapter. On each selection the controller formats the city's publish
 * time, tells the optional listener, and logs an event with the 1-based position. Positions from
 * the adapter index into getData(), so both must hold the same cities in the same order.
 */
package com.dradenix.mjweather.aqi.cards;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dradenix.domain.entity.AqiDetailEntity.ResultBean.CityAqiBean;
import com.dradenix.fancycoverflow.FancyCoverFlow;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.aqi.adapter.CityCakeAdapter;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.CommonUtils;
import com.dradenix.tool.DateUtil;
import com.dradenix.tool.log.Logger;
import com.dradenix.viewcontrol.ViewControl;

import java.util.List;

public class AqiCoverFlowController extends ViewControl<List<CityAqiBean>> implements AdapterView.OnItemSelectedListener {

    private CityCakeAdapter cakeAdapter;
    private FancyCoverFlow coverFlow;
    private TextView publishTimeView;
    private OnCakeSelectListener selectListener;

    public AqiCoverFlowController(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aqi_top_layout;
    }

    @Override
    protected void onViewCreated(View root) {
        coverFlow = (FancyCoverFlow) root.findViewById(R.id.fancyCoverFlow);
        publishTimeView = (TextView) root.findViewById(R.id.tv_publish_time);
        cakeAdapter = new CityCakeAdapter(getContext());
        coverFlow.setMaxRotation(0);//平铺在一个平面
        coverFlow.setScaleDownGravity(0.3f);
        // Cities not in focus are drawn at 63% of full size.
        coverFlow.setUnselectedScale(0.63f);
        coverFlow.setAdapter(cakeAdapter);
        coverFlow.setOnItemSelectedListener(this);
    }

    @Override
    public void bindData(List<CityAqiBean> cities) {
        // Refreshes the adapter. The selection handler reads getData(), not this list.
        cakeAdapter.setCities(cities);
        for (CityAqiBean city : cities) {
            Logger.debug("Cake", city.toString());
        }
    }

    public CityAqiBean getFirstCity() {
        List<CityAqiBean> cities = getData();
        // Returns null when there is no data or the list is empty.
        return cities == null || cities.isEmpty() ? null : cities.get(0);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position is the adapter position of the newly focused gauge.
        CityAqiBean city = getData().get(position);
        if (city != null) {
            publishTimeView.setText(formatPublishTime(city));
        }
        if (city != null && selectListener != null) {
            selectListener.onSelect(position, city);
        }
        // Positions are logged 1-based, e.g. position 0 is logged as "1".
        EventManager.getInstance().logEvent(EVENT_TAG.AQI_SHOW, "" + (position + 1));
        Logger.info("Cake", "onItemSelected " + position);
    }

    /**
     * 格式化发布时间
     *
     * @param city 城市数据
     * @return 文本。
     */
    private String formatPublishTime(CityAqiBean city) {
        long time = city.public_time;
        Logger.info("Cake"," bean.public_time " + city.public_time);
        // Joins the time of day from public_time, a space, and the localized publish label.
        return DateUtil.formatTimeOfDay(time).concat(" ").concat(CommonUtils.getStringById(R.string.publish));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * May be null. onItemSelected checks for null before calling it.
     */
    public void setSelectListener(OnCakeSelectListener listener) {
        this.selectListener = listener;
    }

    public interface OnCakeSelectListener {
        void onSelect(int index, CityAqiBean city);
    }
}
