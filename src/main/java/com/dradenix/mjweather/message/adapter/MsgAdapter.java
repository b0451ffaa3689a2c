/*
 * Adapts a list of MsgInfo messages to list rows. getView reuses rows through a ViewHolder kept as
 * the row tag, toggles the first-row margin and the last-row line, and wires picture and avatar
 * clicks to their activities. It then shows the creation time, loads images with Picasso and
 * finally hands the holder to an optional ItemBindListener. Times from today or yesterday read
 * relative to now; older ones read as a month-day date, with the year added when it differs.
 */
package com.dradenix.mjweather.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.http.msg.data.MsgInfo;
import com.dradenix.imageview.RoundImageView;
import com.dradenix.mjliewview.activity.PictureActivity;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.feed.util.TimeFormatter;
import com.dradenix.mjweather.me.activity.HomePageActivity;
import com.dradenix.tool.DateUtil;
import com.dradenix.tool.DeviceUtil;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class MsgAdapter extends BaseAdapter {

    /**
     * Prefix joined with each message's pic_path to form the picture URL, which is both loaded and
     * stored as the picture view's tag.
     */
    private final String picBaseUrl = "http://cdn.weather.example/images/pthumb/";
    private Context context;
    /**
     * Held by reference as passed in; a null list makes getCount return 0 and getItem return null.
     */
    private List<MsgInfo> msgList;
    private LayoutInflater inflater;
    private ItemBindListener listener;
    private final GregorianCalendar calendar = new GregorianCalendar();

    @Override
    public int getCount() {
        return msgList == null ? 0 : msgList.size();
    }

    public MsgAdapter(Context context, List<MsgInfo> list, ItemBindListener listener) {
        this.context = context;
        this.msgList = list;
        this.listener = listener;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Object getItem(int position) {
        return msgList == null ? null : msgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;

        // A new row looks up its child views once and stores them in the tag, so recycled rows
        // skip findViewById.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.msg_detail_list_item, null);

            viewHolder.bottomLineLeft = (ImageView) view.findViewById(R.id.iv_bottom_line_left);
            viewHolder.bottomLine = (ImageView) view.findViewById(R.id.iv_bottom_line);
            viewHolder.marginTopLayout = (RelativeLayout) view.findViewById(R.id.rl_margin_top);

            viewHolder.pictureView = (ImageView) view.findViewById(R.id.iv_mo_msg_picture);
            viewHolder.nameText = (TextView) view.findViewById(R.id.tv_mo_msg_name);
            viewHolder.timeText = (TextView) view.findViewById(R.id.tv_mo_msg_time);
            viewHolder.contentText = (TextView) view.findViewById(R.id.tv_mo_msg_content);
            viewHolder.homePagerText = (TextView) view.findViewById(R.id.tv_mo_msg_nut_home_pager);

            viewHolder.headerImage = (RoundImageView) view.findViewById(R.id.riv_msg_header_logo);
            viewHolder.pictureLayout = (LinearLayout) view.findViewById(R.id.rl_mo_msg_picture);

            viewHolder.forumNameText = (TextView) view.findViewById(R.id.tv_forum_cetorie_name);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
            // Reset the recycled avatar to the default face so the previous row's picture does not
            // linger while the new one loads.
            viewHolder.headerImage.setImageResource(R.drawable.msg_face_default);
        }
        // With no data the row is returned without any binding.
        if (msgList == null || msgList.isEmpty()) {
            return view;
        }

        final MsgInfo msgInfo = msgList.get(position);
        if (position == 0) {
            viewHolder.marginTopLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.marginTopLayout.setVisibility(View.GONE);
        }
        // The last row shows bottomLine and hides bottomLineLeft; every other row does the
        // reverse.
        if (position != msgList.size() - 1) {
            viewHolder.bottomLine.setVisibility(View.GONE);
            viewHolder.bottomLineLeft.setVisibility(View.VISIBLE);
        } else {
            viewHolder.bottomLine.setVisibility(View.VISIBLE);
            viewHolder.bottomLineLeft.setVisibility(View.GONE);
        }

        // A null entry keeps only the margin, line and avatar reset already applied; other views
        // keep whatever the recycled row held.
        if (msgInfo == null) {
            return view;
        }

        // Listeners are replaced on every bind and capture this row's msgInfo, so a recycled row
        // opens the picture for its current message.
        viewHolder.pictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PictureActivity.class);
                intent.putExtra("picID", msgInfo.pic_id);
                intent.putExtra("picFrom", "LiveMsgFragment");
                context.startActivity(intent);
            }
        });

        // Opens the sender's home page, passing from_sns_id under the sns_id key.
        viewHolder.headerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HomePageActivity.class);
                intent.putExtra("sns_id", msgInfo.from_sns_id);
                context.startActivity(intent);
            }
        });

        // A create_time of 0 means no time; the text is cleared explicitly so a recycled row does
        // not keep an old time.
        if (0 != msgInfo.create_time) {
            viewHolder.timeText.setText(formatTime(msgInfo.create_time));
        } else {
            viewHolder.timeText.setText("");
        }

        // With no pic_path the picture view is hidden; otherwise it is shown and the placeholder
        // stays until the image loads.
        if (!TextUtils.isEmpty(msgInfo.pic_path)) {
            viewHolder.pictureView.setTag(picBaseUrl + msgInfo.pic_path);
            viewHolder.pictureView.setVisibility(View.VISIBLE);
            Picasso.with(context)
                    .load(picBaseUrl + msgInfo.pic_path)
                    .placeholder(R.drawable.personal_unload)
                    .into(viewHolder.pictureView);
        } else {
            viewHolder.pictureView.setVisibility(View.GONE);
        }

        // An empty from_face falls back to the default face drawable.
        if (!TextUtils.isEmpty(msgInfo.from_face)) {
            Picasso.with(context)
                    .load(msgInfo.from_face)
                    .placeholder(R.drawable.msg_face_default)
                    .into(viewHolder.headerImage);
        } else {
            viewHolder.headerImage.setImageResource(R.drawable.msg_face_default);
        }

        // Runs last, after all built-in binding, and only for a non-null message.
        if (listener != null) {
            listener.bindItem(viewHolder, position, msgInfo);
        }

        return view;
    }

    private String formatTime(long time) {
        if (isYesterday(time) || isToday(time)) {
            return formatRelativeTime(time);
        } else {
            return formatDate(time);
        }
    }

    /**
     * Splits the elapsed milliseconds into whole days, hours within the day and minutes within the
     * hour. For a time today, 9,000,000 ms elapsed gives hour 2, so the text is the today string
     * plus HH:mm. 2,700,000 ms gives hour 0 and minute 45, so the text is 45 plus the minutes-ago
     * string. Under a minute gives the just-published string, as does a time later than now, since
     * its hour and minute are not positive.
     */
    private String formatRelativeTime(long time) {
        long oneMillisecond = 1000;
        long oneMinutesecond = 60 * oneMillisecond;
        long onehourminute = 60 * oneMinutesecond;
        long oneDaySecond = 24 * onehourminute;

        StringBuilder stringBuilder = new StringBuilder();
        Date currentTime = new Date();
        long timeNow = currentTime.getTime();
        long result = timeNow - time;

        long long_day = (result / (oneDaySecond));
        long hour = (result - (long_day * oneDaySecond)) / onehourminute;
        long minute = (result - (long_day * oneDaySecond) - hour * onehourminute) / oneMinutesecond;
        long short_hour = hour;
        long short_minute = minute;

        if (isToday(time)) {
            if (short_hour > 0) {
                stringBuilder.append(DeviceUtil.getString(R.string.today));
                stringBuilder.append(DateUtil.formatDate(new Date(time), "HH:mm"));
            } else {
                if (short_minute > 0) {
                    stringBuilder.append(short_minute).append(DeviceUtil.getString(R.string.short_minute_ago_msg));
                } else {
                    stringBuilder.append(DeviceUtil.getString(R.string.ago_publish_just));
                }
            }
        } else {
            // Yesterday ignores the elapsed split and always shows the yesterday string plus
            // HH:mm.
            stringBuilder.append(DeviceUtil.getString(R.string.yesterday));
            stringBuilder.append(DateUtil.formatDate(new Date(time), "HH:mm"));
        }

        return stringBuilder.toString();
    }

    /**
     * Formats as month-day plus HH:mm. When the message's year, parsed as an integer, differs from
     * the current year, the year and the year string are put in front.
     */
    private String formatDate(long time) {
        Date date = new Date(time);
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        String text = DateUtil.formatDate(calendar.getTime(), "M月d日 HH:mm");
        String Y_Date = TimeFormatter.formatDate(calendar.getTime(), "yyyy");
        String currentY_DateStr = DateUtil.formatDate(new Date(), "yyyy");
        if (!TextUtils.isEmpty(currentY_DateStr) && !TextUtils.isEmpty(Y_Date) && Integer.parseInt(currentY_DateStr) != Integer.parseInt(Y_Date)) {
            text = Y_Date + DeviceUtil.getString(R.string.year) + text;
        }

        return text;
    }

    /**
     * True when the message and now format to the same yyyy-MM-dd string, meaning the same
     * calendar day, not merely within 24 hours.
     */
    private boolean isToday(long time) {
        String currentTimeString = DateUtil.formatDate(new Date(), "yyyy-MM-dd");
        String newDate = DateUtil.formatDate(new Date(time), "yyyy-MM-dd");
        if (currentTimeString.equals(newDate)) {
            return true;
        }

        return false;
    }

    /**
     * Calendar.add rolls back across month and year ends, so on the first of a month yesterday is
     * the previous month's last day.
     */
    private boolean isYesterday(long time) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        String yesterdayString = DateUtil.formatDate(c.getTime(), "yyyy-MM-dd");
        String cmptimeString = DateUtil.formatDate(new Date(time), "yyyy-MM-dd");
        if (yesterdayString.equals(cmptimeString)) {
            return true;
        }

        return false;
    }

    /**
     * Hook to bind the remaining row views. It receives the holder, the position and the message,
     * and is not invoked for an empty list or a null message.
     */
    public interface ItemBindListener {
        void bindItem(ViewHolder vh, int position, MsgInfo msg);
    }
}
