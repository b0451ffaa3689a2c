/*
 * List adapter that renders activity center entries. Each row shows a title, a description, a tag
 * badge, a type label styled from the type id, and either a finished label or the remaining time.
 * It also shows the attendee count text and an optional banner. getView reuses rows through a
 * ViewHolder kept in the view's tag. The private helpers turn the entity's raw string and time
 * fields into display text and resource ids, falling back to defaults when input does not parse.
 */
package com.dradenix.mjweather.me.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.domain.entity.ActivityResult;
import com.dradenix.mjweather.R;
import com.squareup.picasso.Picasso;

public class ActivityCenterAdapter extends BaseListAdapter<ActivityResult.ActivityEntity> {

    public ActivityCenterAdapter(Context context) {
        super(context);
    }

    /**
     * 格式化剩余的时间
     */
    private String formatRemainingTime(long endTime) {
        long now = System.currentTimeMillis();
        // endTime is treated as milliseconds because it is subtracted from currentTimeMillis.
        // Dividing by 1000, 60 and 60 and casting to int keeps whole hours, truncated toward zero.
        int timeDiff = (int) ((endTime - now) / 1000 / 60 / 60);
        String formatTime;
        // Example: 5 hours left stays 5 hours, 30 hours gives 1 day, and 800 hours gives 33 days,
        // shown as 1 month. A past end time gives a negative hour count, which still takes the
        // hours branch.
        if (timeDiff < 24) {
            formatTime = timeDiff + context.getString(R.string.hour);
        } else {
            int dayTime = timeDiff / 24;
            if (dayTime < 30) {
                formatTime = dayTime + context.getString(R.string.day);
            } else {
                formatTime = (dayTime / 30) + context.getString(R.string.voice_month);
            }
        }
        return formatTime;
    }

    /**
     * 参与人数
     */
    private String formatAttendNum(String attendNum) {
        int attendNumInt;
        try {
            // A missing or non-numeric count falls back to 0 and is then hidden.
            attendNumInt = Integer.parseInt(attendNum);
        } catch (NumberFormatException e) {
            attendNumInt = 0;
        }
        if (attendNumInt > 0 && attendNumInt <= 9999) { //1-9999显示字面量加  已经参加
            return String.format(context.getString(R.string.activity_attend_num), attendNum);
        } else if (attendNumInt <= 0) { //如果是负值和0 就不做显示
            return "";
        } else {  //大于9999 显示上限
            // Counts above 9999, for example 12000, show the capped maximum text instead of the
            // number.
            return String.format(context.getString(R.string.activity_attend_num), context.getString
                    (R.string.activity_attend_num_max));
        }
    }

    private ActivityTypeStyle getTypeStyle(String typeId) {
        ActivityTypeStyle activityTypeStyle;
        int periodicalsType;
        try {
            // An unparseable type id becomes -1 and takes the default style, which is the same as
            // type 104.
            periodicalsType = Integer.parseInt(typeId);
        } catch (NumberFormatException e) {
            periodicalsType = -1;
        }
        // Each id from 101 to 105 maps to its own drawable, text color and label; every other
        // value gets the feed style.
        switch (periodicalsType) {
            case 101:
                activityTypeStyle = new ActivityTypeStyle(R.drawable
                        .activity_center_item_type_shijing, R.color.activity_center_item_type_shijin,
                        R.string.activity_type_shijing);
                break;
            case 102:
                activityTypeStyle = new ActivityTypeStyle(R.drawable
                        .activity_center_item_type_moji, R.color.activity_center_item_type_moji, R
                        .string.activity_type_moji);
                break;
            case 103:
                activityTypeStyle = new ActivityTypeStyle(R.drawable
                        .activity_center_item_type_moquan, R.color.activity_center_item_type_moquan, R
                        .string.activity_type_moquan);
                break;
            case 104:
                activityTypeStyle = new ActivityTypeStyle(R.drawable
                        .activity_center_item_type_feed, R.color.activity_center_item_type_feed, R
                        .string.activity_type_feed);
                break;
            case 105:
                activityTypeStyle = new ActivityTypeStyle(R.drawable
                        .activity_center_item_type_jifen, R.color.activity_center_item_type_jifen_tran, R
                        .string.acitvity_type_jifen);
                break;
            default:
                activityTypeStyle = new ActivityTypeStyle(R.drawable
                        .activity_center_item_type_feed, R.color.activity_center_item_type_feed, R
                        .string.activity_type_feed);
                break;
        }
        return activityTypeStyle;
    }

    private int getTagDrawable(String tag) {
        // Tag "2" and any unknown tag keep the new-tag drawable, "0" gives a transparent
        // background and "1" the hot-tag drawable. A null tag makes the string switch throw a
        // NullPointerException.
        int drawbale = R.drawable.activity_center_tag_new;
        switch (tag) {
            case "0": //无
                drawbale = R.color.transparent;
                break;
            case "1": //热门
                drawbale = R.drawable.activity_center_tag_hot;
                break;
            case "2":
            default:
                break;
        }
        return drawbale;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Rows are inflated only when no recycled view is offered, and the holder cached in
            // the tag lets recycled rows skip the view lookups.
            convertView = inflater.inflate(R.layout.item_activity_center, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ActivityResult.ActivityEntity entity = getItem(position);
        holder.titleView.setText(entity.title);
        holder.descView.setText(entity.desc);
        holder.tagView.setBackgroundResource(getTagDrawable(entity.activityTab));
        ActivityTypeStyle typeStyle = getTypeStyle(entity.periodicalsTypeId);
        holder.typeView.setText(context.getString(typeStyle.textRes));
        holder.typeView.setTextColor(ContextCompat.getColor(context, typeStyle.tintColorRes));
        holder.typeView.setBackgroundResource(typeStyle.iconRes);
        // An isEnd value of 0 shows the finished label; any other value shows the end text with
        // the remaining time.
        if (entity.isEnd == 0) {
            holder.timeView.setText(context.getString(R.string.activity_has_finish));
        } else {
            holder.timeView.setText(String.format(context.getString(R.string.activity_end_time), formatRemainingTime(entity.endTime)));
        }
        holder.attendNumView.setText(formatAttendNum(entity.attendNum));
        final String bannerUrl = entity.bannerUrl;
        // Both branches set visibility, so a recycled row that showed a banner hides it when the
        // new entry has none.
        if (!TextUtils.isEmpty(bannerUrl)) {
            // Picasso loads the banner asynchronously, shows a placeholder color, and scales the
            // image to fill the view, cropping around the center.
            Picasso.with(context)
                    .load(bannerUrl)
                    .placeholder(R.color.acitvity_center_placeholer)
                    .fit()
                    .centerCrop()
                    .into(holder.imageView);
            holder.imageView.setVisibility(View.VISIBLE);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds a row's child views so they are looked up once per inflated row.
     */
    class ViewHolder {
        TextView titleView;
        TextView tagView;
        TextView typeView;
        ImageView imageView;
        TextView descView;
        TextView timeView;
        TextView attendNumView;

        public ViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.tv_activity_title);
            tagView = (TextView) view.findViewById(R.id.tv_activity_tag);
            typeView = (TextView) view.findViewById(R.id.tv_activity_type);
            imageView = (ImageView) view.findViewById(R.id.iv_activity_image);
            descView = (TextView) view.findViewById(R.id.tv_activity_description);
            timeView = (TextView) view.findViewById(R.id.tv_activity_time);
            attendNumView = (TextView) view.findViewById(R.id.tv_activity_attend_num);
        }
    }

    /**
     * Groups the background drawable, text color resource and label string resource for one
     * activity type.
     */
    class ActivityTypeStyle {
        public int iconRes;
        public int tintColorRes;
        public int textRes;

        public ActivityTypeStyle(int iconRes, int tintColorRes, int textRes) {
            this.iconRes = iconRes;
            this.tintColorRes = tintColorRes;
            this.textRes = textRes;
        }
    }


}
