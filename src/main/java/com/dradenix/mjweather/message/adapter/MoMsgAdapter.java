/*
 * Binds a list of MoMsgInfo messages to list rows and turns taps on a row into navigation.
 * getItemViewType splits messages by targetType into two row layouts. getView inflates or reuses a
 * row, fills it through a ViewHolder2 kept in the row's tag, and attaches two click listeners
 * whose switch on targetType picks the screen or dialog to open. The time label comes from
 * formatTime, which uses isToday and isYesterday to choose between a relative form and a calendar
 * date. The list given to the constructor is held by reference and read again on every call.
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
import android.widget.TextView;

import com.dradenix.forum.ui.TopicActivity;
import com.dradenix.forum.ui.TopicSquareActivity;
import com.dradenix.http.msg.data.MoImgInfo;
import com.dradenix.http.msg.data.MoMsgInfo;
import com.dradenix.imageview.RoundImageView;
import com.dradenix.mjliewview.activity.EventIntroduceActivity;
import com.dradenix.mjliewview.activity.PictureActivity;
import com.dradenix.mjliewview.activity.PictureShowActivity;
import com.dradenix.mjliewview.activity.SubjectActivity;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.feed.FeedDetailsActivity;
import com.dradenix.mjweather.feed.ZakerDetailsActivity;
import com.dradenix.mjweather.feed.util.TimeFormatter;
import com.dradenix.mjweather.message.view.MoMsgDialog;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DateUtil;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.webview.BrowserActivity;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class MoMsgAdapter extends BaseAdapter {

    /**
     * Row view type ids returned by getItemViewType; ListView requires each returned id to be at
     * least 0 and below getViewTypeCount, which is 2, and getItemViewType returns only the first
     * two.
     */
    private final int layoutTypeOne = 0;
    private final int layoutTypeTwo = 1;
    private final int layoutTypeThree = 2;

    private Context context;
    private LayoutInflater inflater;
    private List<MoMsgInfo> messages;
    private final GregorianCalendar calendar = new GregorianCalendar();

    /**
     * Keeps the context for inflating rows, starting activities, showing dialogs and loading
     * images; changes the caller makes to the list are seen by the next getCount or getView.
     */
    public MoMsgAdapter(Context c, List<MoMsgInfo> list) {
        super();
        context = c;
        messages = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages == null ? null : messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the list order is
        // unchanged.
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        int targetType = layoutTypeOne;
        if (messages != null) {
            MoMsgInfo msgInfo = messages.get(position);
            if (msgInfo != null) {

                // Target types 1 to 7 use the first layout; every other value, including 0 and 8
                // and above, uses the second layout with the face image. Example: targetType 9
                // gives layoutTypeTwo. A null list or null entry falls back to layoutTypeOne.
                if (msgInfo.targetType == 1 || msgInfo.targetType == 2 || msgInfo.targetType == 3 || msgInfo.targetType == 4
                        || msgInfo.targetType == 5 || msgInfo.targetType == 6 || msgInfo.targetType == 7) {
                    targetType = layoutTypeOne;
                } else {
                    targetType = layoutTypeTwo;
                }
            }
        }
        return targetType;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct values getItemViewType can return, or ListView could
        // hand getView a recycled row built from the other layout.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int targetType = getItemViewType(position);
        ViewHolder2 holder;
        // ListView only passes a convertView from a row of the same view type, so the holder in
        // its tag matches the layout; new rows look up their children once and store them in the
        // tag.
        if (convertView == null) {
            holder = new ViewHolder2();
            if (targetType == layoutTypeOne) {
                convertView = inflater.inflate(R.layout.msg_mo_list_item_one, parent, false);
            } else if (targetType == layoutTypeTwo) {
                convertView = inflater.inflate(R.layout.msg_mo_list_item_two, parent, false);
                // Only the second layout looks up the face view, so faceView stays null in holders
                // of the first layout and is null-checked further down.
                holder.faceView = (RoundImageView) convertView.findViewById(R.id.iv_msg_mo_face);
            }
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_msg_mo_time);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_msg_mo_title);
            holder.detailView = (TextView) convertView.findViewById(R.id.tv_msg_mo_detail);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_msg_mo_content);
            holder.pictureView = (ImageView) convertView.findViewById(R.id.iv_msg_mo_picture);
            holder.bottomDetailLayout = (LinearLayout) convertView.findViewById(R.id.ll_msg_bottom_detail);
            holder.checkDetailLayout = (LinearLayout) convertView.findViewById(R.id.ll_msg_mo_check_detail);
            holder.topLayout = (LinearLayout) convertView.findViewById(R.id.ll_mo_msg_top);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }

        // With an empty list the row is returned without filling any of its views.
        if (messages == null || messages.isEmpty()) {
            return convertView;
        }
        final MoMsgInfo msgInfo = messages.get(position);
        // Types 16 and above are still bound, but their row is hidden.
        if (msgInfo.targetType >= 16) {
            convertView.setVisibility(View.GONE);
        } else {
            // recycled views may have been hidden by an earlier item
            convertView.setVisibility(View.VISIBLE);
        }

        // Each view is set in both branches because a recycled row may still show the previous
        // message's text, image or time.
        if (!TextUtils.isEmpty(msgInfo.content)) {
            holder.contentView.setVisibility(View.VISIBLE);
            holder.contentView.setText(msgInfo.content);
        } else {
            holder.contentView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(msgInfo.title)) {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(msgInfo.title);
        } else {
            holder.titleView.setVisibility(View.GONE);
        }

        if (msgInfo.imgs != null && msgInfo.imgs.size() > 0) {
            MoImgInfo moImgInfo = msgInfo.imgs.get(0);
            if (moImgInfo != null && !TextUtils.isEmpty(moImgInfo.path)) {
                holder.pictureView.setVisibility(View.VISIBLE);
                // The placeholder background and minimum height give the row its size before
                // Picasso finishes; Picasso's into also cancels an earlier pending load into this
                // same view, so a recycled row does not receive the old message's image.
                holder.pictureView.setMinimumHeight(DeviceUtil.dpToPx(120.0F));
                holder.pictureView.setBackgroundResource(R.color.msg_placehoder_color);
                Picasso.with(context).load(moImgInfo.path).into(holder.pictureView);
            } else {
                holder.pictureView.setVisibility(View.GONE);
            }

        } else {
            holder.pictureView.setVisibility(View.GONE);
        }

        // A createTime of 0 is treated as no known time, so the label is hidden.
        if (0 == msgInfo.createTime) {
            holder.timeView.setVisibility(View.GONE);
        } else {
            holder.timeView.setVisibility(View.VISIBLE);
            holder.timeView.setText(formatTime(msgInfo.createTime));
        }
        if (holder.faceView != null) {
            holder.faceView.setImageResource(R.drawable.msg_xmm);
        }
        if (holder.detailView != null) {
            if (msgInfo != null) {
                // Types 9 and 12 to 15 get the alternative label; these are the types for which
                // the check-detail area opens a MoMsgDialog.
                if (msgInfo.targetType == 9 || msgInfo.targetType == 12 || msgInfo.targetType == 13
                        || msgInfo.targetType == 14 || msgInfo.targetType == 15) {
                    holder.detailView.setText(R.string.msg_mo_click_input_info);
                } else {
                    holder.detailView.setText(R.string.msg_check_detail);
                }
            } else {
                holder.detailView.setText(R.string.msg_check_detail);
            }
        }
        if (holder.bottomDetailLayout != null) {
            if (msgInfo != null) {
                // Types 8 and 11 hide the bottom detail area, and the check-detail listener has no
                // case for them either.
                if (msgInfo.targetType == 8 || msgInfo.targetType == 11) {
                    holder.bottomDetailLayout.setVisibility(View.GONE);
                } else {
                    holder.bottomDetailLayout.setVisibility(View.VISIBLE);
                }
            } else {
                holder.bottomDetailLayout.setVisibility(View.VISIBLE);
            }
        }
        if (holder.checkDetailLayout != null) {
            // A new listener is set on every bind so it captures this position's msgInfo; it
            // replaces the listener left by the previous item in a recycled row.
            holder.checkDetailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (msgInfo != null) {
                        EventManager.getInstance().logEvent(EVENT_TAG.MESSAGE_DETAIL_CLICK, String.valueOf(msgInfo.targetInfo));
                        // Types without a case, such as 8 and 11, only log the click. Types 2 and
                        // 7 stop early on an empty targetInfo because Long.valueOf needs a number;
                        // the other types pass targetInfo on as a string extra.
                        switch (msgInfo.targetType) {
                            case 1:
                                Intent intent = new Intent(context, BrowserActivity.class);
                                intent.putExtra("title", msgInfo.title);
                                intent.putExtra("target_url", msgInfo.targetInfo);
                                context.startActivity(intent);
                                break;
                            case 2:
                                if (TextUtils.isEmpty(msgInfo.targetInfo)) break;
                                Intent zakerDetailIntent = new Intent(context, ZakerDetailsActivity.class);
                                zakerDetailIntent.putExtra("feeddetail_feed_id", Long.valueOf(msgInfo.targetInfo));
                                context.startActivity(zakerDetailIntent);
                                break;
                            case 3:
                                Intent picIntent = new Intent(context, PictureActivity.class);
                                picIntent.putExtra("picID", msgInfo.targetInfo);
                                picIntent.putExtra("picFrom", "MoMsgFragment");
                                context.startActivity(picIntent);
                                break;
                            case 4:
                                Intent subIntent = new Intent(context, SubjectActivity.class);
                                subIntent.putExtra("SubjectId", msgInfo.targetInfo);
                                context.startActivity(subIntent);
                                break;
                            case 5:
                                Intent eventIntent = new Intent(context, EventIntroduceActivity.class);
                                eventIntent.putExtra(EventIntroduceActivity.ACTIVITY_ID, msgInfo.targetInfo);
                                context.startActivity(eventIntent);
                                break;
                            case 6:
                                Intent topicIntent = new Intent(context, TopicActivity.class);
                                topicIntent.putExtra("topic_id", msgInfo.targetInfo);
                                context.startActivity(topicIntent);
                                break;
                            case 7:
                                if (TextUtils.isEmpty(msgInfo.targetInfo)) break;
                                Intent topicSquIntent = new Intent(context, TopicSquareActivity.class);
                                topicSquIntent.putExtra("square_id", Long.valueOf(msgInfo.targetInfo));
                                context.startActivity(topicSquIntent);
                                break;
                            case 9:
                                // Types 9 and 12 to 15 open the same dialog, keyed by the message
                                // id and titled with the message title.
                                new MoMsgDialog(context, msgInfo.id, msgInfo.title).show();
                                break;
                            case 10:
                                Intent topicIntent2 = new Intent(context, TopicActivity.class);
                                topicIntent2.putExtra("topic_id", msgInfo.targetInfo);
                                context.startActivity(topicIntent2);
                                break;
                            case 12:
                            case 13:
                            case 14:
                            case 15:
                                new MoMsgDialog(context, msgInfo.id, msgInfo.title).show();
                                break;
                        }
                    }
                }
            });
        }
        if (holder.topLayout != null) {
            holder.topLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row body does nothing when targetInfo is empty; the check-detail area
                    // checks it only for the types that parse it as a number.
                    if (msgInfo != null && !TextUtils.isEmpty(msgInfo.targetInfo)) {
                        EventManager.getInstance().logEvent(EVENT_TAG.MESSAGE_DETAIL_CLICK, String.valueOf(msgInfo.targetInfo));
                        // Unlike the check-detail switch, types 9 to 15 open screens here: 12, 13,
                        // 14 and 15 reuse the screens of 7, 3, 4 and 5, and 9 and 10 open a topic.
                        // Example: targetType 14 with targetInfo "42" opens SubjectActivity with
                        // SubjectId "42".
                        switch (msgInfo.targetType) {
                            case 1:
                                Intent intent;
                                // A URL containing opentype=feeds opens the in-app feed detail
                                // screen; any other URL opens the browser screen.
                                if (msgInfo.targetInfo.contains("opentype=feeds")) {
                                    intent = new Intent(context, FeedDetailsActivity.class);
                                    intent.putExtra("feeddetail_title", msgInfo.title);
                                    intent.putExtra("feeddetail_feed_url", msgInfo.targetInfo);
                                } else {
                                    intent = new Intent(context, BrowserActivity.class);
                                    intent.putExtra("title", msgInfo.title);
                                    intent.putExtra("target_url", msgInfo.targetInfo);
                                }
                                context.startActivity(intent);
                                break;
                            case 2:
                                Intent zakerDetailIntent = new Intent(context, ZakerDetailsActivity.class);
                                // Types 2, 7 and 12 convert targetInfo with Long.valueOf, so for
                                // them it must hold a decimal long.
                                zakerDetailIntent.putExtra("feeddetail_feed_id", Long.valueOf(msgInfo.targetInfo));
                                context.startActivity(zakerDetailIntent);
                                break;
                            case 3:
                            case 13:
                                Intent picIntent = new Intent(context, PictureActivity.class);
                                picIntent.putExtra("picID", msgInfo.targetInfo);
                                picIntent.putExtra("picFrom", "MoMsgFragment");
                                context.startActivity(picIntent);
                                break;
                            case 4:
                            case 14:
                                Intent subIntent = new Intent(context, SubjectActivity.class);
                                subIntent.putExtra("SubjectId", msgInfo.targetInfo);
                                context.startActivity(subIntent);
                                break;
                            case 5:
                            case 15:
                                Intent eventIntent = new Intent(context, EventIntroduceActivity.class);
                                eventIntent.putExtra(EventIntroduceActivity.ACTIVITY_ID, msgInfo.targetInfo);
                                context.startActivity(eventIntent);
                                break;
                            case 6:
                            case 10:
                                Intent topicIntent = new Intent(context, TopicActivity.class);
                                topicIntent.putExtra("topic_id", msgInfo.targetInfo);
                                context.startActivity(topicIntent);
                                break;
                            case 7:
                            case 12:
                                Intent topicSquIntent = new Intent(context, TopicSquareActivity.class);
                                topicSquIntent.putExtra("square_id", Long.valueOf(msgInfo.targetInfo));
                                context.startActivity(topicSquIntent);
                                break;
                            case 9:
                                Intent topicIntent2 = new Intent(context, TopicActivity.class);
                                topicIntent2.putExtra("topic_id", msgInfo.targetInfo);
                                context.startActivity(topicIntent2);
                                break;
                            case 11:
                                //大图展示界面
                                Intent bigPicIntent = new Intent(context, PictureShowActivity.class);
                                // Type 11 takes the picture path from the first image instead of
                                // targetInfo, so it expects imgs to hold at least one entry.
                                bigPicIntent.putExtra("big_pic_path", msgInfo.imgs.get(0).path);
                                context.startActivity(bigPicIntent);
                                break;
                        }
                    }
                }
            });
        }
        return convertView;
    }

    private String formatTime(long time) {
        // Times from today or yesterday get the relative form; anything else gets a calendar date.
        return isYesterday(time) || isToday(time) ? formatRecentTime(time) : formatDate(time);
    }

    private String formatRecentTime(long time) {
        long now = new Date().getTime();
        long ago = time;
        // elapsed time in seconds
        long different = (now - ago) / 1000;
        // Splits the elapsed seconds into whole days, hours and minutes. Example: 5400 seconds
        // gives 0 days, 1 hour and 30 minutes, so a time from today shows the today label with
        // HH:mm; 600 seconds gives 10 minutes ago; under 60 seconds gives the just-published text.
        long days = different / (24 * 60 * 60);
        long hours = (different - days * (24 * 60 * 60)) / (60 * 60);
        long minutes = (different - days * (24 * 60 * 60) - hours * (60 * 60)) / 60;

        // formatTime calls this only for today or yesterday, so not today means yesterday, and the
        // elapsed split is not used on this branch.
        if (!isToday(time)) {
            return DeviceUtil.getString(R.string.yesterday) + DateUtil.formatDate(new Date(time), "HH:mm");
        } else if (hours > 0) {
            return DeviceUtil.getString(R.string.today) + DateUtil.formatDate(new Date(time), "HH:mm");
        } else {
            if (minutes > 0) {
                return minutes + DeviceUtil.getString(R.string.short_minute_ago_msg);
            } else {
                return DeviceUtil.getString(R.string.ago_publish_just);
            }
        }
    }

    private String formatDate(long time) {
        Date date = new Date(time);

        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        String formatTime = DateUtil.formatDate(calendar.getTime(), "M月d日 HH:mm");
        // The year is formatted separately so it is prepended only when it differs from the
        // current year. Example: a time from an earlier year gets its year, the year label and
        // then the month, day and time text; a time in the current year gets only the month, day
        // and time text.
        String cutTimeYear = TimeFormatter.formatDate(calendar.getTime(), "yyyy");

        String dateYear = DateUtil.formatDate(new Date(), "yyyy");
        // If either year string is empty the year is left off, so Integer.parseInt is never given
        // an empty string.
        if (!TextUtils.isEmpty(dateYear) && !TextUtils.isEmpty(cutTimeYear)) {
            int dateYearInt = Integer.parseInt(dateYear);
            int cutTimeYearInt = Integer.parseInt(cutTimeYear);
            if (dateYearInt != cutTimeYearInt) {
                return cutTimeYear + DeviceUtil.getString(R.string.year) + formatTime;
            } else {
                return formatTime;
            }
        } else {
            return formatTime;
        }
    }

    /**
     * Compares formatted yyyy-MM-dd strings, so it matches by calendar day, not by a 24-hour
     * window.
     */
    private boolean isToday(long time) {
        Date dateNow = new Date();
        String nowDate = DateUtil.formatDate(dateNow, "yyyy-MM-dd");
        Date date = new Date(time);
        String createTime = DateUtil.formatDate(date, "yyyy-MM-dd");
        return nowDate.equals(createTime);
    }

    private boolean isYesterday(long time) {
        // Moves one calendar day back from now and compares day strings, so any time on the
        // previous date matches, even one more than 24 hours ago.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        Date date = cal.getTime();
        String preDate = DateUtil.formatDate(date, "yyyy-MM-dd");
        Date createDate = new Date(time);
        String createTime = DateUtil.formatDate(createDate, "yyyy-MM-dd");
        return preDate.equals(createTime);
    }
}
