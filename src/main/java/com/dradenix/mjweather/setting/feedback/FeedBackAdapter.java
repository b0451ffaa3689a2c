/*
 * Backs a chat-style list of feedback messages with two row layouts, using a caller-supplied
 * FeedBackData list that the adapter reads and changes in place. getItemViewType and getView both
 * pick the layout from reply_type, so a recycled row always carries the holder of the matching
 * layout. For each row, getView fills in the time, name, text or image, send-state widgets and
 * avatar, and hides the time label when a message is close in time to the one before it. Tapping a
 * failure icon marks the item as sending, refreshes the list and hands the item to a
 * ResendListener. Long-pressing a failed item offers a dialog that deletes it from the list.
 */
package com.dradenix.mjweather.setting.feedback;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.account.session.AccountProvider;
import com.dradenix.account.session.UserInfo;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.content.ConfirmDialogBuilder;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.ugc.bean.FeedBackData;
import com.dradenix.imageview.RoundImageView;
import com.dradenix.mjweather.R;
import com.dradenix.tool.preferences.AccountPrefer;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class FeedBackAdapter extends BaseAdapter {
    private final int typeLeft = 1;
    private final int typeRight = 0;
    /**
     * Avatar codes are compared against avatarType in getView. They choose both the name that
     * replaces *** and the reply avatar drawable, and any other value falls back to the xiaomomei
     * resources.
     */
    private final int avatarXiaomomei = 2;
    private final int avatarMaimai = 4;
    private final int avatarFengfeng = 6;
    private final int avatarXiaomoge = 7;

    private final int avatarDefault = avatarXiaomomei;//default
    /**
     * These are the values getItemViewType returns. They must stay within 0 to getViewTypeCount()
     * minus 1, which is why getViewTypeCount returns 2.
     */
    private final int typeSelf = 0;
    private final int typeOther = 1;
    private Context context;
    private Resources resources;

    private final LayoutInflater inflater;//initial by using context
    private ResendListener listener;

    private List<FeedBackData> feedBackList;

    private ColorDrawable placeholderDrawable;
    /**
     * Starts at 0, so the first tap on a failure icon passes the 500 ms check in isResendAllowed.
     */
    private long lastResendTime;//重发判断时间
    private AccountPrefer accountPrefer;
    /**
     * Stays at the default here. Both the name substitution and the reply avatar in getView follow
     * this value.
     */
    private int avatarType = avatarDefault;//system avatar type


    public FeedBackAdapter(Context mContext, List<FeedBackData> mList) {
        this.context = mContext;
        this.inflater = LayoutInflater.from(mContext);
        this.resources = this.context.getResources();
        this.feedBackList = mList;

        //头像为空的时候用
        placeholderDrawable = new ColorDrawable(0xFFF2F4F8);
        accountPrefer = AccountPrefer.getInstance();
    }

    @Override
    public int getItemViewType(int position) {
        // reply_type "1" marks a message from the other side, and any other value, including "0",
        // counts as self. reply_type must be non-null because equals is called on it.
        return feedBackList.get(position).reply_type.equals("1") ? typeOther : typeSelf;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return feedBackList.size();
    }

    @Override
    public Object getItem(int position) {
        return feedBackList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final FeedBackData feedBack = feedBackList.get(position);
        String reply_type = feedBack.reply_type;
        // The layout chosen here must agree with getItemViewType; otherwise a recycled convertView
        // could belong to the other layout and its holder would not fit.
        if (convertView == null) {
            if (reply_type.equals("1")) {
                convertView = inflater.inflate(R.layout.activity_feed_back_item_msg_text_left, parent,
                        false);
            } else {
                convertView = inflater.inflate(R.layout.activity_feed_back__item_msg_text_right, parent,
                        false);
            }
            holder = new ViewHolder();
            holder.lastItemLine = (RelativeLayout) convertView.findViewById(R.id.rl_last);
            holder.avatarView = (RoundImageView) convertView.findViewById(R.id.riv_userhead);
            holder.sendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
            holder.suggestImage = (ImageView) convertView.findViewById(R.id.iv_suggest_image_to_send);
            holder.userName = (TextView) convertView.findViewById(R.id.tv_username);
            holder.chatContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            //客户端显示progressbar
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_feeb_back);
            //客户端显示sendFailedIcon
            holder.sendFailedIcon = (ImageView) convertView.findViewById(R.id.iv_send_failed);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.sendTime.setText(formatTime(feedBack.create_time));
        // Every item's from_sns_id is overwritten with the current account's id before display, so
        // the name label shows that id on rows from both sides.
        feedBack.from_sns_id = AccountProvider.getInstance().getCurrentSnsId();
        holder.userName.setText(feedBack.from_sns_id);
        if (reply_type.equals("1")) {
            String content = feedBack.content;
            // When reply content is empty, setText is skipped and a recycled row keeps its
            // previous text.
            if (!TextUtils.isEmpty(content)) {
                String res;
                // The literal *** is a placeholder for the assistant name. replaceAll takes a
                // regex, so the stars must be escaped; "Hi ***" becomes "Hi " followed by the
                // string chosen by avatarType.
                if (content.contains("***")) {
                    if (avatarType == avatarXiaomoge)
                        res = resources.getString(R.string.feed_back_name_xiaomoge);
                    else if (avatarType == avatarMaimai)
                        res = resources.getString(R.string.feed_back_name_maimai);
                    else if (avatarType == avatarFengfeng)
                        res = resources.getString(R.string.feed_back_name_fengfeng);
                    else
                        res = resources.getString(R.string.feed_back_name_xiaomomei);
                    content = content.replaceAll("\\*\\*\\*",
                            res);
                }
                holder.chatContent.setText(content);
            }
        } else {//自己发的
            if (!TextUtils.isEmpty(feedBack.type) && "1".equals(feedBack.type)) {//图片
                //from server
                holder.suggestImage.setVisibility(View.VISIBLE);
                holder.chatContent.setVisibility(View.GONE);
                if (TextUtils.isEmpty(feedBack.imagePath)) {
                    Picasso.with(context).load(feedBack.content)
                            .placeholder(placeholderDrawable).fit().into(holder.suggestImage);
                } else {
                    //local path
                    Picasso.with(context).load("file://" + feedBack.imagePath)
                            .placeholder(placeholderDrawable).fit().into(holder.suggestImage);
                }

            } else {//文字
                holder.suggestImage.setVisibility(View.GONE);
                holder.chatContent.setVisibility(View.VISIBLE);
                holder.chatContent.setText(feedBack.content);
            }
        }
        // Only reply_type "0" gets send-state widgets and the account avatar. A reply_type that is
        // neither "0" nor "1" uses the right-hand layout but falls to the reply avatar branch.
        if ((reply_type.equals("0"))) {
            // send_status 0 means in flight: text rows show a progress bar and image rows hide it.
            // Status 1 means failed and shows a tappable icon, and any other value hides both.
            if (feedBack.send_status == 0) {
                if ("1".equals(feedBack.type)) {
                    holder.progressBar.setVisibility(View.GONE);
                } else {
                    holder.progressBar.setVisibility(View.VISIBLE);
                }
                holder.sendFailedIcon.setVisibility(View.GONE);
            } else if (feedBack.send_status == 1) {
                holder.progressBar.setVisibility(View.GONE);
                holder.sendFailedIcon.setVisibility(View.VISIBLE);
                holder.sendFailedIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps within 500 ms of the last accepted resend are ignored.
                        if (!isResendAllowed(500)) {
                            return;
                        }
                        // Setting the status to 0 and refreshing before the callback switches the
                        // row from the failure icon to the in-flight state at once.
                        feedBack.send_status = 0;//重发先赋为0
                        notifyDataSetChanged();
                        if (listener != null) {
                            if (!TextUtils.isEmpty(feedBack.type) && "1".equals(feedBack.type)) {
                                listener.onResend(feedBack, 2);
                            } else {
                                listener.onResend(feedBack, 1);
                            }
                        }

                    }
                });
            } else {
                holder.progressBar.setVisibility(View.GONE);
                holder.sendFailedIcon.setVisibility(View.GONE);
            }
            // If there is no user or no face URL, Picasso is not called, and a recycled avatar
            // keeps whatever image it already had.
            UserInfo userInfo = AccountProvider.getInstance().getUserInfo();
            String headUrl = "";
            if (userInfo != null) {
                headUrl = userInfo.faceImageUrl;
            }
            if (!TextUtils.isEmpty(headUrl))
                Picasso.with(context).load(headUrl)
                        .placeholder(placeholderDrawable).into(holder.avatarView);
        } else {
            // Replies show a bundled drawable chosen by avatarType, which matches the name
            // substituted for ***.
            if (avatarType == avatarXiaomoge){
                holder.avatarView.setImageResource(R.drawable.feed_back_xiaomoge);
            } else if (avatarType == avatarMaimai)
                holder.avatarView.setImageResource(R.drawable.feed_back_maimai);
            else if (avatarType == avatarFengfeng)
                holder.avatarView.setImageResource(R.drawable.feed_back_fengfeng);
            else
                holder.avatarView.setImageResource(R.drawable.feed_back_xiaomomei);
        }
        // Only the final row shows the lastItemLine marker.
        if (position == feedBackList.size() - 1) {
            holder.lastItemLine.setVisibility(View.VISIBLE);
        } else {
            holder.lastItemLine.setVisibility(View.GONE);
        }
        //sendtime
        if (!feedBack.isFirst && position > 0
                && feedBack.create_time - feedBackList.get(position - 1).create_time < (3 * 60 * 1000)) {//对间隔小于3分钟的时间不处理
            // The time is hidden only when the item isn't flagged isFirst, has a predecessor and
            // was created less than 180000 ms after it. For example, 150000 ms after the previous
            // message hides the time, while 200000 ms shows it.
            holder.sendTime.setVisibility(View.GONE);
        } else {
            holder.sendTime.setVisibility(View.VISIBLE);
        }
        // The listener looks up the item by position at click time. Only failed items (send_status
        // 1) consume the long press and open the delete dialog.
        holder.chatContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (feedBackList.get(position).send_status == 1) {
                    showDeleteDialog(feedBackList.get(position));
                    return true;
                }
                return false;
            }
        });
        return convertView;
    }

    /**
     * Created once per inflated row and stored as the view tag, so recycled rows skip
     * findViewById.
     */
    public class ViewHolder {
        public RelativeLayout lastItemLine;//最后一行的标记线
        public RoundImageView avatarView;
        public TextView sendTime;
        public ImageView suggestImage;
        public TextView userName;
        public TextView chatContent;
        public ProgressBar progressBar;
        public ImageView sendFailedIcon;
    }

    /**
     * type is 2 for an image resend and 1 for text, as passed from the failure-icon handler in
     * getView.
     */
    public interface ResendListener {
        void onResend(FeedBackData data, int type);
    }

    private void showDeleteDialog(final FeedBackData feedBack) {
        ConfirmDialogBuilder.BasicBuilder dialog = new ConfirmDialogBuilder.BasicBuilder(
                context).setTitle(R.string.point_info)
                .setContent(R.string.feed_item_delete_content)
                .setPositiveText(R.string.ok).setNegativeText(R.string.cancel).setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                    @Override
                    public void onClick(MJDialog dialog, ETypeAction action) {
                        // Removes the item from the same list object given to the constructor, so
                        // the caller's list loses it too; the refresh then redraws the rows.
                        feedBackList.remove(feedBack);
                        notifyDataSetChanged();
                    }
                });
        dialog.show();
    }

    /**
     * 判断距上次记录的时间是否超过给定的间隔，超过时记录本次时间
     *
     * @param compareTime 相差时间
     * @return 超过间隔返回true
     */
    private boolean isResendAllowed(long compareTime) {
        // Math.abs lets a clock set back by more than compareTime also pass. For example, with
        // last 1000, now 1300 and compareTime 500 the difference is 300, so the call is rejected
        // and lastResendTime stays 1000.
        long curTime = System.currentTimeMillis();
        if (Math.abs(curTime - lastResendTime) > compareTime) {
            lastResendTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    /**
     * Compares yyyy-MM-dd strings in the default time zone. Today or yesterday go to
     * formatRelativeTime; anything else, including future days, goes to formatDate.
     */
    private String formatTime(long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        //获取消息创建的日期
        String compareDay = dateFormat.format(new Date(time));
        //获取当前日期
        String todayDay = dateFormat.format(new Date());

        final Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        //获取昨天的日期
        String yesterdayDay = dateFormat.format(calendar.getTime());

        boolean isToday = todayDay.equals(compareDay);
        boolean isYesterday = yesterdayDay.equals(compareDay);
        if (isToday || isYesterday) {
            return formatRelativeTime(time, isToday);
        } else {
            return formatDate(time);
        }
    }

    /**
     * 格式化相对时间
     *
     * @param time 待格式化的时间
     */
    public String formatRelativeTime(long time, boolean today) {
        Date nowTime = new Date();
        // between is elapsed seconds. For example, 5400 s gives day 0, hour 1, minute 30 and the
        // today-plus-HH:mm form; 300 s gives minute 5 and the minutes-ago text; under 60 s gives
        // the just-published text. A creation time in the future makes hour and minute
        // non-positive, so it also shows the just-published text.
        long between = (nowTime.getTime() - time) / 1000;// 除以1000是为了转换成秒
        long day = between / (24 * 3600);
        long hour = (between - day * 24 * 3600) / 3600;
        long minute = (between - day * 24 * 3600 - hour * 3600) / 60;
        SimpleDateFormat sdf_hm = new SimpleDateFormat("HH:mm");
        // For yesterday the elapsed value is ignored, and the yesterday string is always put in
        // front of HH:mm.
        if (!today) {
            return resources.getString(R.string.yesterday) + sdf_hm.format(new Date(time));
        } else {
            if (hour > 0) {
                return resources.getString(R.string.today) + sdf_hm.format(new Date(time));
            } else {
                if (minute > 0) {
                    return minute + resources.getString(R.string.short_minute_ago_msg);
                } else {
                    return resources.getString(R.string.ago_publish_just);
                }
            }
        }
    }

    /**
     * 格式化时间
     */
    private String formatDate(long time) {
        Date date = new Date(time);
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        gregorianCalendar.setTime(date);
        // Builds the month-day and HH:mm text from the message time; whether a year goes in front
        // is decided below.
        SimpleDateFormat sdf = new SimpleDateFormat("M月d日 HH:mm");
        String dateTime = sdf.format(gregorianCalendar.getTime());

        SimpleDateFormat sdf_y = new SimpleDateFormat("yyyy");
        String postYear = sdf_y.format(gregorianCalendar.getTime());
        String nowYear = sdf_y.format(new Date());
        int compareRes = 0;
        if (!TextUtils.isEmpty(nowYear) && !TextUtils.isEmpty(postYear)) {
            compareRes = Integer.parseInt(nowYear) - Integer.parseInt(postYear);
            // The year is prepended only when the message's year differs from the current year.
            // Otherwise the month-day form is returned.
            if (compareRes != 0) {
                String year = postYear + resources.getString(R.string.year);
                return year + dateTime;
            }
        }
        return dateTime;
    }

}
