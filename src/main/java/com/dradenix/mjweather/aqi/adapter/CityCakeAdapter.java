/*
 * Feeds a cover-flow with one donut gauge per city's air-quality reading. setCities swaps the
 * whole list and notifies the base adapter. getCoverFlowItem reuses or inflates a view and fills
 * the gauge's colour, address label, status, icon and number from the city at that position. It
 * then animates progress from 0 up to the value. getCount, getItem and getCityAt all read the same
 * list, so positions must lie within its size.
 */
package com.dradenix.mjweather.aqi.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.dradenix.base.LevelResources;
import com.dradenix.circleprogress.AqiDonutProgress;
import com.dradenix.domain.entity.AqiDetailEntity;
import com.dradenix.fancycoverflow.CoverFlowAdapter;
import com.dradenix.mjweather.R;
import com.dradenix.tool.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class CityCakeAdapter extends CoverFlowAdapter {

    private Context context;
    /**
     * Replaced wholesale by setCities. It starts empty, so getCount is 0 until data arrives.
     */
    public List<AqiDetailEntity.ResultBean.CityAqiBean> cities;

    public CityCakeAdapter(Context context) {
        cities = new ArrayList<>();
        this.context = context;
    }

    public void setCities(List<AqiDetailEntity.ResultBean.CityAqiBean> cities) {
        this.cities = cities;
        super.notifyDataSetChanged();
    }

    private static class CakeViewHolder {
        AqiDonutProgress donutView;
    }

    @Override
    public View getCoverFlowItem(int i, View reuseView, ViewGroup viewGroup) {
        CakeViewHolder viewHolder;
        if (reuseView != null) {
            // The holder is stored under the dp_circle id key rather than the plain tag, so the
            // lookup must use the same key.
            viewHolder = (CakeViewHolder) reuseView.getTag(R.id.dp_circle);
        } else {
            reuseView = LayoutInflater.from(context).inflate(R.layout.aqi_cake_layout, viewGroup, false);
            viewHolder = new CakeViewHolder();
            viewHolder.donutView = (AqiDonutProgress) reuseView.findViewById(R.id.dp_circle);
            reuseView.setTag(R.id.dp_circle, viewHolder);
        }

        AqiDetailEntity.ResultBean.CityAqiBean city = getCityAt(i);
        // The gauge scale runs from 0 to 500. setProgress sets the final value here, but the
        // animator below then drives it up again from 0.
        viewHolder.donutView.setMax(500);
        viewHolder.donutView.setProgress(city.value);
        viewHolder.donutView.setStartingDegree(270);
        viewHolder.donutView.setFinishedStrokeColor(CommonUtils.getColorById(LevelResources.getAqiColor(city.colour_level)));
        // When nearby is null or empty, the label falls back to the source name.
        String addressText = city.nearby;
        if (TextUtils.isEmpty(addressText)) {
            addressText = city.source;
        }
        // Only a label with exactly two space-separated parts is shortened. A first part of 6 or
        // more characters keeps 5 and gets "...", e.g. "Chaoyang Park" becomes "Chaoy... Park"
        // with the small text size. Other labels use the default text size.
        viewHolder.donutView.resetAddressTextSize();
        // The reset just above matters because views are reused. Without it, a recycled view would
        // keep the small text size from its previous city.
        if (addressText.contains(" ")) {
            String[] letters = addressText.split(" ");
            if (letters.length == 2) {
                String firstAddress = letters[0];
                if (firstAddress.length() >= 6) {
                    addressText = firstAddress.substring(0, 5) + "... " + letters[1];
                    viewHolder.donutView.setSmallAddressTextSize();
                } else {
                    viewHolder.donutView.resetAddressTextSize();
                }
            }
        }
        viewHolder.donutView.setAddress(addressText);
        viewHolder.donutView.setStatus(city.level);
        // Shows the same value as the gauge, e.g. 87 becomes "87".
        viewHolder.donutView.setText("" + city.value);
        // Both branches touch the icon so that a reused view never keeps the pin from another
        // city.
        if (city.isLocation) {
            viewHolder.donutView.setIconAddress(R.drawable.icon_aqi_location);
        } else {
            viewHolder.donutView.hideIcon();
        }
        viewHolder.donutView.setStatusDrawable(CommonUtils.getDrawableById(LevelResources.getNotifDrawable(city.colour_level)));
        // Drives the gauge's "progress" property by name. It runs on every bind, so scrolling an
        // item back into view replays the one-second fill.
        ObjectAnimator animator = ObjectAnimator.ofInt(viewHolder.donutView, "progress", 0, city.value);
        animator.setDuration(1000L);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
        return reuseView;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return getCityAt(position);
    }

    public AqiDetailEntity.ResultBean.CityAqiBean getCityAt(int pos) {
        return cities.get(pos);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they do not follow a city after setCities or reordering.
        return position;
    }

}
