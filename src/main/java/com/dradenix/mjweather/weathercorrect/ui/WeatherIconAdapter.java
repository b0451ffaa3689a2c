/*
 * Binds each CorrectOption to a WeatherIconView, reusing convertView when one is given, and sets
 * the cell's image, label and checked state from the option. A tap is forwarded with its position
 * to the option's listener, and an option without a listener ignores taps.
 */
package com.dradenix.mjweather.weathercorrect.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dradenix.mjweather.weathercorrect.model.CorrectOption;
import com.dradenix.tool.DeviceUtil;

import java.util.List;

public class WeatherIconAdapter extends ArrayAdapter<CorrectOption> {

    public WeatherIconAdapter(Context context, List<CorrectOption> objects) {
        // Because getView is overridden and never inflates, the resource id 1 passed here is never
        // used to build views.
        super(context, 1, objects);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = new WeatherIconView(getContext());
        }
        WeatherIconView iconView = ((WeatherIconView) view);
        // set text and image
        iconView.setImageResource(this.getItem(position).iconResId);
        iconView.setText(DeviceUtil.getStringById(this.getItem(position).textResId));
        iconView.setChecked(this.getItem(position).selected);
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getItem(position).listener != null) {
                    getItem(position).listener.onClick(position, v);
                }
            }
        });

        return view;
    }
}
