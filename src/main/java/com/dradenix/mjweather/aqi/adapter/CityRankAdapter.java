/*
 * Lists cities in an air-quality ranking, one row per bean from BaseListAdapter's item list.
 * getView fills in the rank, province, city name, an AQI badge coloured by level, the row
 * background for the current city, and a location pin. toggleSort flips the direction flag, sorts
 * the shared item list in place by aqi, and refreshes the rows.
 */
package com.dradenix.mjweather.aqi.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradenix.base.LevelResources;
import com.dradenix.domain.entity.CityRankEntity;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.me.adapter.BaseListAdapter;
import com.dradenix.tool.CommonUtils;
import com.dradenix.tool.DeviceUtil;

import java.util.Collections;
import java.util.Comparator;

public class CityRankAdapter extends BaseListAdapter<CityRankEntity.ResultBean> {

    /**
     * Starts true, but toggleSort flips it before sorting. The first call therefore sorts highest
     * aqi first, the second lowest first, and so on.
     */
    private boolean ascending = true;
    private Drawable locationIcon;
    /**
     * Created on the first toggle. It reads ascending at compare time, so one instance serves both
     * directions.
     */
    private Comparator<CityRankEntity.ResultBean> comparator;

    public CityRankAdapter(Context context) {
        super(context);
        locationIcon = CommonUtils.getDrawableById(R.drawable.city_item_location);
        // setCompoundDrawables draws nothing unless bounds are set, so they are fixed once here to
        // the drawable's intrinsic size.
        locationIcon.setBounds(0, 0, locationIcon.getIntrinsicWidth(), locationIcon.getIntrinsicHeight());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_aqi_rank_info, parent, false);
            viewHolder = new RankViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RankViewHolder) convertView.getTag();
        }
        CityRankEntity.ResultBean bean = getItem(position);
        // The rank number comes from bean.index, not the row position, so after a sort each row
        // keeps its original rank label.
        viewHolder.rankView.setText("" + bean.index);
        viewHolder.provinceView.setText(bean.province_name);
        viewHolder.levelView.setText(String.valueOf(bean.aqi));
        // Builds a new rounded drawable (4dp corners) on each bind, filled with the level colour.
        Drawable drawable = levelBackground(bean.colour_level);
        viewHolder.levelView.setBackgroundDrawable(drawable);
        // Only the value 1 marks the current city, which gets a flat white_5p colour. Both
        // branches set a background so reused rows do not keep the highlight.
        if (bean.is_currentCity == 1) {
            convertView.setBackgroundColor(CommonUtils.getColorById(R.color.white_5p));
        } else {
            convertView.setBackgroundResource(R.drawable.selector_aqi_rank);
        }
        // The resource id only serves as a positive flag. updateLocationIcon always draws the
        // shared locationIcon.
        if (bean.is_located) {
            updateLocationIcon(viewHolder.addressView, R.drawable.city_item_location);
        } else {
            updateLocationIcon(viewHolder.addressView, -1);
        }
        viewHolder.addressView.setText(bean.city_name);
        return convertView;
    }

    private Drawable levelBackground(int colour_level) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(DeviceUtil.dpToPx(4.0F));
        gradientDrawable.setColor(CommonUtils.getColorById(LevelResources.getAqiColor(colour_level)));
        return gradientDrawable;
    }

    public void toggleSort() {
        if (comparator == null) {
            comparator = new Comparator<CityRankEntity.ResultBean>() {
                @Override
                public int compare(CityRankEntity.ResultBean o1, CityRankEntity.ResultBean o2) {
                    return compareAqi(o1, o2);
                }

                public int compareAqi(CityRankEntity.ResultBean o1, CityRankEntity.ResultBean o2) {
                    // Uses the difference of the two aqi ints. For 80 and 120, ascending gives
                    // -40, so 80 comes first. Descending gives 40, so 120 comes first.
                    return ascending ? (o1.aqi - o2.aqi) : (o2.aqi - o1.aqi);
                }
            };
        }
        ascending = !ascending;
        // Reorders the adapter's own list in place, so positions passed to getItem change with it.
        Collections.sort(getItems(), comparator);
        notifyDataSetChanged();
    }

    private void updateLocationIcon(TextView addressView, int iconResId) {
        // Any positive id puts the pin on the left. Zero or -1 clears all four compound drawables.
        if (iconResId > 0) {
            addressView.setCompoundDrawables(locationIcon, null, null, null);
        } else {
            addressView.setCompoundDrawables(null, null, null, null);
        }
    }

    private static class RankViewHolder {
        private TextView rankView;
        private TextView addressView;
        private TextView provinceView;
        private TextView levelView;

        public RankViewHolder(View contentView) {
            rankView = (TextView) contentView.findViewById(R.id.tv_rank);
            addressView = (TextView) contentView.findViewById(R.id.tv_address);
            provinceView = (TextView) contentView.findViewById(R.id.tv_address_province);
            levelView = (TextView) contentView.findViewById(R.id.tv_level);
        }
    }
}
