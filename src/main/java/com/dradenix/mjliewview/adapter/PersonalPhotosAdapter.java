/*
 * Lists groups of pictures, one row per PictureGroup. Each row has a date column showing the day,
 * the month and the weekday, or "今天" for today, and a nested three-column GridView of that group's
 * pictures. The column width comes from the screen width minus the measured width of the date
 * label, a fixed 36 dp and the grid padding on both sides. Each row's PersonalPhotoGridAdapter is
 * built the first time its position is bound and kept in gridAdapters. Later binds reuse it, so a
 * changed group at a bound position is not picked up until clearCache. Only a group whose name
 * parses to today's date asks for an add button.
 */
package com.dradenix.mjliewview.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.mjliewview.R;
import com.dradenix.mjliewview.data.PictureGroup;
import com.dradenix.tool.DeviceUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PersonalPhotosAdapter extends BaseAdapter {

    /**
     * Held by reference; a group's name must be in yyyy-MM-dd form for the substrings and date
     * parsing below.
     */
    private ArrayList<PictureGroup> days;
    /**
     * The grid adapter most recently bound by getView; it is overwritten on every call.
     */
    private PersonalPhotoGridAdapter currentAdapter;
    /**
     * An entry is stored at index i the first time row i is bound; rows not yet bound below it
     * hold null. Nothing here clears it when days changes; clearCache
     * does.
     */
    private final List<PersonalPhotoGridAdapter> gridAdapters = new ArrayList<>();
    private Activity activity;
    private boolean isSelf;

    public PersonalPhotosAdapter(Activity activity, ArrayList<PictureGroup> days, boolean isSelf) {
        this.activity = activity;
        this.days = days;
        this.isSelf = isSelf;
    }

    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public Object getItem(int position) {
        return days.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotosViewHolder vh;
        if (convertView == null) {
            vh = new PhotosViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_sns_personal_photos_item, parent, false);
            vh.dateDayView = (TextView) convertView.findViewById(R.id.sns_personal_photos_date_day);
            vh.dateMonthView = (TextView) convertView.findViewById(R.id.sns_personal_photos_date_month);
            vh.weekView = (TextView) convertView.findViewById(R.id.sns_personal_photos_week);
            vh.gridView = (GridView) convertView.findViewById(R.id.sns_personal_photos_gridview);
            vh.blankSpaceView = (LinearLayout) convertView.findViewById(R.id.personal_photo_blank_space);
            convertView.setTag(vh);
        } else {
            vh = (PhotosViewHolder) convertView.getTag();
        }
        //时间(2014-02-12)格式化成02月12日格式
        String time = days.get(position).name;
        time.replace("-", "");
        String day = time.substring(8);

        String month = time.substring(5, 7);

        Paint p = new Paint();
        // Text size is 12 times the display density, so the measured widths below are in pixels.
        p.setTextSize(12 * DeviceUtil.getDensity());
        float fMonthWidth = p.measureText("12");//月份的宽度
        new Paint().setTextSize(13 * DeviceUtil.getDensity());
        // The width of a sample date label stands in for the width of the date column.
        float fWeekWidth = p.measureText("12月12日");
        // For example, on a 1080 px screen at density 3 with a label width of 200 and padding of
        // 12: 1080 − 200 − 108 − 24 = 748 px for the grid.
        float itemWidth = DeviceUtil.getScreenWidth() - fWeekWidth - 36 * DeviceUtil.getDensity()
                - activity.getResources().getDimensionPixelSize(R.dimen.personal_info_grid_padding) * 2;
        // Continuing the example, 748 / 3 rounds to 249, and minus 1 gives 248. The subtracted
        // pixel keeps three rounded columns from adding up to more than itemWidth.
        int colWidth = Math.round(itemWidth / 3) - 1;

        vh.gridView.setColumnWidth(colWidth);
        // A miss is either a position beyond the list so far or a slot padded with null but not
        // yet filled.
        if (gridAdapters.size() <= position || gridAdapters.get(position) == null) {
            Date date = null;
            try {
                // A name that does not parse leaves date null, and the grid is then built with no
                // add button.
                date = CommonUtils.parseDate(days.get(position).name,
                        "yyyy-MM-dd");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // 并没有缓存适配器，需要实例化一个新的适配器
            if (date != null) {
                currentAdapter = new PersonalPhotoGridAdapter(activity,
                        days.get(position).pictures, colWidth,
                        CommonUtils.isToday(date), position, isSelf);
            } else {
                currentAdapter = new PersonalPhotoGridAdapter(activity,
                        days.get(position).pictures, colWidth, false, position,
                        isSelf);
            }
            // Pads with nulls so that set(position) is in range. For example, binding position 3
            // first on an empty list adds four nulls and then fills index 3.
            while (gridAdapters.size() <= position) {
                gridAdapters.add(null);
            }
            gridAdapters.set(position, currentAdapter);
        } else {
            currentAdapter = gridAdapters.get(position);
        }

        // The adapter is set on every bind because a recycled row's GridView may still hold
        // another position's adapter.
        vh.gridView.setAdapter(currentAdapter);
        try {
            // The name is parsed again here. If parsing fails, the empty catch leaves a recycled
            // row's labels showing the previous position's date.
            Date date = CommonUtils.parseDate(days.get(position).name,
                    "yyyy-MM-dd");
            String week = String.valueOf(CommonUtils.getWeekDayName(activity,
                    date));
            String _month = month + "月";
            vh.dateDayView.setText(day);
            vh.dateMonthView.setText(_month);
            vh.weekView.setText(week);
            // For today, the day view shows "今天" and the month is blanked, with the weekday still
            // shown.
            if (CommonUtils.isToday(date)) {
                if (!isSelf) {
                    // The blank month view keeps at least the width of two digits, so the date
                    // column does not shrink.
                    vh.dateMonthView.setMinWidth((int) fMonthWidth);
                    vh.dateDayView.setVisibility(View.VISIBLE);
                    vh.dateDayView.setText("今天");
                    vh.dateMonthView.setText("");
                    vh.weekView.setVisibility(View.VISIBLE);
                    vh.weekView.setText(week);
                } else {
                    vh.dateMonthView.setMinWidth((int) fMonthWidth);
                    vh.dateDayView.setVisibility(View.VISIBLE);
                    vh.dateDayView.setText("今天");
                    vh.dateMonthView.setText("");
                    vh.weekView.setVisibility(View.VISIBLE);
                    vh.weekView.setText(week);
                }
            } else {
                vh.dateDayView.setVisibility(View.VISIBLE);
                vh.dateDayView.setText(day);
                vh.dateMonthView.setText(_month);
                vh.weekView.setVisibility(View.VISIBLE);
                vh.weekView.setText(week);
            }
        } catch (Exception e) {

        }
        return convertView;
    }

    /**
     * Holds one row's date labels and its nested grid so that rebinding does not search the layout
     * again.
     */
    private class PhotosViewHolder {

        public TextView dateDayView;

        public TextView dateMonthView;

        public TextView weekView;

        public GridView gridView;
        
        public LinearLayout blankSpaceView;
    }

    /**
     * Must be called after days changes, so that rows build new grid adapters instead of reusing
     * ones for the old groups.
     */
    public void clearCache() {
        gridAdapters.clear();
    }

    /**
     * Returns the cache list itself, which may contain null slots; changes made through it affect
     * the adapter.
     */
    public List<PersonalPhotoGridAdapter> getGridAdapters() {
        return gridAdapters;
    }

}
