/*
 * Static helpers for a weather app that read account and area state and load images with Picasso.
 * They also format, parse and describe dates, throttle clicks, save a drawable to the gallery,
 * copy files and build a one-line weather summary. Shared state is small. One global timestamp
 * gates isIntervalElapsed, and a lock guards creation of one ThreadLocal SimpleDateFormat per date
 * pattern. Most helpers stand alone, but the date helpers all go through getDateFormat.
 * saveImageToGallery hands file writing to a background thread and reports back through a Handler
 * bound to the calling thread.
 */
package com.dradenix.mjliewview.Common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.MediaColumns;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.dradenix.account.session.AccountProvider;
import com.dradenix.account.session.UserInfo;
import com.dradenix.account.session.UserInfoManager;
import com.dradenix.areamanagement.AreaManager;
import com.dradenix.areamanagement.entity.AreaInfo;
import com.dradenix.circlebound.CircleBoundTextView;
import com.dradenix.mjliewview.R;
import com.dradenix.mjliewview.data.LANGUAGE;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.EmotionBitmapCache;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.AccountPrefer;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.tool.preferences.units.UNIT_SPEED;
import com.dradenix.tool.preferences.units.UNIT_TEMP;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class for common methods
 *
 */
public class CommonUtils {

    /*********************************************************************************************
     * Common Methods
     ********************************************************************************************/
    public static Context getContext()
    {
        // Returns the application-wide context held by AppContext; insertImageToMediaStore uses it
        // instead of a caller-supplied context.
        return AppContext.getContext();
    }


    public static int getCurrentAreaId(Context context)
    {
        return AreaManager.resolveCurrentCityId(context);
    }

    public static String getCityName(Context context, int areaId)
    {
        // First looks up the requested area id; if that id is unknown, it falls back to the
        // current area, and if both lookups give null the result is the empty string.
        AreaInfo areainfo = AreaManager.getArea(context, areaId);
        String ret = "";
        if (areainfo != null) {
            ret = areainfo.cityName;
        }
        else {
            areainfo = AreaManager.getCurrentArea(context);

            if (areainfo != null) {
                ret = areainfo.cityName;
            }
        }
        return ret;
    }

    /**
     * 是否登录了账户
     *
     */
    public static boolean isLoggedIn()
    {
        return AccountProvider.getInstance().isLogin();
    }

    public static String getAccountId()
    {
        // Returns the provider's current SNS id, while getAccountName returns the provider's
        // current user id.
        return AccountProvider.getInstance().getCurrentSnsId();
    }


    public static String getAccountName()
    {
        return AccountProvider.getInstance().getCurrentUserId();
    }


    public static void logout(final Context context)
    {
        // Only asks the account provider to start its login activity; nothing in this method
        // clears account or preference data.
        AccountProvider.getInstance().startLoginActivity(context);
    }

    public static void startHomePage(Context ctx, Intent intent)
    {
        // The ComponentName is built from the context's own package plus this fixed class name,
        // and it replaces any component already set on the caller's intent.
        intent.setComponent(new ComponentName(ctx, "com.dradenix.mjweather.me.activity.HomePageActivity"));
        ctx.startActivity(intent);
        return;
    }

    public static void startHomePageForResult(Activity ctx, Intent intent, int requestCode)
    {
        // Same explicit target as startHomePage, but the caller must be an Activity so the result
        // comes back through its onActivityResult with requestCode.
        intent.setComponent(new ComponentName(ctx, "com.dradenix.mjweather.me.activity.HomePageActivity"));
        ctx.startActivityForResult(intent, requestCode);
        return;
    }


    public static UserInfo getAccountStore(Context context)
    {
        // Takes the SNS id from ProcessPrefer rather than from AccountProvider, so the stored user
        // record follows whatever id that preference holds.
        String snsId = new ProcessPrefer().getSnsId();
        return UserInfoManager.getInstance(context).queryUserInfo(snsId);
    }
    /**
     * 获取帐户键值,用来区分数据归属
     *
     */
    public static String getAccountKey()
    {
        // Returns the nickname saved in AccountPrefer, which serves as the key that tells one
        // account's data from another's.
        return AccountPrefer.getInstance().getNick();
    }


    /*********************************************************************************************
     * If it's not processed during the interval set by the interval, ignore it.
     ********************************************************************************************/
    private static final Object lock = new Object();
    /**
     * A single static timestamp is shared by every caller of isIntervalElapsed, so a click
     * accepted on one screen also blocks clicks elsewhere until the interval passes.
     */
    private static long lastThrottleTime = 0;

    /**
     * It considered to throttle by 500ms.
     *
     * @return whether the call is allowed.
     */
    public static boolean isClickAllowed() {
        return isIntervalElapsed(500);
    }

    /**
     * If it's not processed during the interval set by the interval, ignore it.
     *
     *
     * @return whether the call is allowed.
     */
    public static boolean isIntervalElapsed(long intervalInMills) {
        final boolean ret;
        // The gap must be strictly greater than the interval, and a rejected call leaves the
        // timestamp unchanged. With 500 ms and an accepted call at t=1000, a call at 1300 is
        // rejected and one at 1600 is allowed. Math.abs also lets a call through when the clock
        // has moved back by more than the interval.
        if (Math.abs(System.currentTimeMillis() - lastThrottleTime) > intervalInMills) {
            lastThrottleTime = System.currentTimeMillis();
            ret = true;
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * 是否有网络连接
     *
     *
     * @return 是否有网络连接，
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean hasNetwork = false;

        ConnectivityManager
                cm =
                (ConnectivityManager) context
                        .getSystemService(Activity.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            // Reports true only when an active network exists and reports itself available; a null
            // ConnectivityManager or no active network gives false.
            if (ni != null && ni.isAvailable()) {
                hasNetwork = true;
            }
        }

        return hasNetwork;
    }


    public static String formatTimestampForDisplay(Context context, String strDate) {
        // strDate must be a decimal millisecond timestamp; Long.parseLong throws
        // NumberFormatException for anything else.
        Date date = new Date(Long.parseLong(strDate));
        if (isToday(date)) {
            return context.getResources().getString(R.string.today) + " " + formatDate(date, "HH:mm");
        }

        // Dates that are not today are shown by month and day only, with no year and no time.
        return formatDate(date,"M月d日");
    }


    public static int getColumnCountByWidth(Context context) {
        int platformWidth = context.getResources().getDisplayMetrics().widthPixels;
        int columnCount  = 2;
        // The threshold is in raw pixels, not dp: a 1080 px wide screen gets 3 columns and a 480
        // px one gets 2.
        if (platformWidth >= 720) {
            columnCount = 3;
        }

        return columnCount;
    }

    public static void loadImage(Context ctx, ImageView view, String url)
    {
        // A null or empty URL returns early, so the view keeps whatever image it already shows.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // fit() makes Picasso wait until the ImageView has been measured and then resize to its
        // bounds before center-cropping.
        Picasso.with(ctx).load(url)
                .fit()
                .centerCrop()
                .into(view);
    }

    public static void loadImageWithPlaceholder(Context ctx, ImageView view, String url, int placeholder)
    {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Picasso.with(ctx)
                .load(url)
                .placeholder(placeholder)
                .fit()
                .centerCrop()
                .into(view);
    }

    public static void loadImageRes(Context ctx, ImageView view, int resId)
    {
        Picasso.with(ctx)
                .load(resId)
                .fit()
                .centerCrop()
                .into(view);
    }

    public static void loadImageFile(Context ctx, ImageView view, File file) {
        Picasso.with(ctx)
                .load(file)
                .fit()
                .centerCrop()
                .into(view);
    }

    public static void loadImageFileNoCache(Context ctx, ImageView view, File file) {
        // Unlike loadImageFile, this scales with centerInside, so the whole image stays visible
        // instead of being cropped to fill the view.
        Picasso.with(ctx)
                .load(file)
                .fit()
                .centerInside()
                .into(view);
    }

    /**
     * 加载缓存在本地的图片
     */
    public static void loadImageFromPath(Context ctx, ImageView view, String path) {
            // The path is wrapped in a File without any check that it exists.
            Picasso.with(ctx)
                    .load(new File(path))
                    .fit()
                    .centerCrop()
                    .into(view);
    }

    public static void loadImageFileWithCallback(final Context ctx, final ImageView view, final File file, Drawable defaultImg, com.squareup.picasso.Callback callback)
    {
        // The callback gets Picasso's success or error notice once the request for this view
        // finishes; defaultImg shows until then.
        Picasso.with(ctx)
                .load(file)
                .placeholder(defaultImg)
                .fit()
                .centerCrop()
                .into(view, callback);
    }

    public static void loadImageWithColor(Context ctx, ImageView view, String url, String color, Object tag)
    {
        // Only a null URL is skipped here; an empty string still goes on to Picasso.
        if (url != null) {
            if (TextUtils.isEmpty(color)) {
                Picasso.with(ctx).load(url)
                        .placeholder(R.color.black)         // can also be drawableResId
                        .into(view);
            }
            else {

                // Color.parseColor throws IllegalArgumentException for a bad color string. That is
                // caught, so iColor stays 0 and the placeholder becomes a fully transparent
                // ColorDrawable.
                int iColor = 0;
                try{
                    iColor = Color.parseColor(color);
                }catch (RuntimeException e1) {
                    e1.printStackTrace();
                }

                ColorDrawable colorDrawable = new ColorDrawable(iColor);
                // The tag groups this request so callers can pause, resume or cancel all requests
                // that share the same tag object.
                Picasso.with(ctx).load(url)
                        .placeholder(colorDrawable)         // can also be drawableResId
                        .tag(tag)
                        .into(view);
            }
        }
    }


    /*********************************************************************************************
     * Methods for formatting date or time
     ********************************************************************************************/

    private static Map<String, ThreadLocal<SimpleDateFormat>> dateFormatCache = new ConcurrentHashMap<String, ThreadLocal<SimpleDateFormat>>();

    public static String formatDate(Date date, String pattern) {
        SimpleDateFormat sdf = getDateFormat(pattern);
        return sdf.format(date);
    }

    public static String formatMillis(long date, String pattern) {
        SimpleDateFormat sdf = getDateFormat(pattern);
        return sdf.format(date);
    }

    private static SimpleDateFormat getDateFormat(final String pattern) {
        // The map holds one ThreadLocal per distinct pattern string, and entries are never
        // removed, so each new pattern adds a permanent entry.
        ThreadLocal<SimpleDateFormat> sdf = dateFormatCache.get(pattern);
        if (null == sdf) {
            // Double-checked creation: the second lookup inside the lock keeps two threads that
            // miss at once from both building and storing a ThreadLocal for the same pattern.
            synchronized (lock) {
                sdf = dateFormatCache.get(pattern);
                if (null == sdf) {
                    Logger.debug("DateFormatUtil", "put new sdf of pattern " + pattern + " to map");
                    // SimpleDateFormat is not thread-safe, so each thread lazily gets its own
                    // instance for this pattern, built with the default locale and time zone.
                    sdf = new ThreadLocal<SimpleDateFormat>() {
                        @Override
                        protected SimpleDateFormat initialValue() {
                            return createFormat();
                        }

                        protected SimpleDateFormat createFormat() {
                            return new SimpleDateFormat(pattern);
                        }
                    };

                    dateFormatCache.put(pattern, sdf);
                }
            }
        }
        // Returns the calling thread's formatter; callers share it for that thread only, so it
        // must not be handed to other threads.
        return sdf.get();
    }

    public static Date parseDate(String strDate, String pattern) throws ParseException {
        SimpleDateFormat sdf = getDateFormat(pattern);
        // Throws ParseException when the text does not match the pattern; callers such as
        // formatSlashDate and getRelativeTimeText catch it.
        Date newDate = sdf.parse(strDate);

        return newDate;
    }

    public static String formatDateYmd(long pubtick) {
        // Month and day are not zero-padded in this pattern, unlike getTodayDate, which pads both.
        return formatDate(new Date(pubtick), "yyyy-M-d");
    }

    public static boolean isToday(Date date) {


        Calendar calendar = Calendar.getInstance();

        Calendar mycal = Calendar.getInstance();
        calendar.setTime(new Date());
        mycal.setTime(date);

        // Compares year, month and day of month in the default time zone, so the result depends on
        // the device's zone, not on a fixed one.
        return calendar.get(Calendar.YEAR) == mycal.get(Calendar.YEAR)
                && calendar.get(Calendar.MONTH) == mycal.get(Calendar.MONTH)
                && calendar.get(Calendar.DAY_OF_MONTH) == mycal.get(Calendar.DAY_OF_MONTH);
    }


    public static String getWeekDayName(Context context, Date date) {
        String[] weekDaysWithDate = context.getResources().getStringArray(R.array.nut_week_array);

        Calendar myCal = Calendar.getInstance();
        myCal.setTime(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so the index is 0 to 6 with Sunday first, and the
        // string array needs at least seven entries.
        int dayOfWeek = myCal.get(Calendar.DAY_OF_WEEK) - 1;
        if (dayOfWeek < 0) {
            dayOfWeek = 0;
        }

        return weekDaysWithDate[dayOfWeek];
    }

    public static String getRelativeTimeText(Context context, String dateTime, String pattern, boolean abbr) {
        // If parsing or anything else throws, the input text is returned unchanged.
        String relativeTimeText = dateTime;
        try {
            TimeZone tz = TimeZone.getTimeZone("GMT+8");
            TimeZone tzLocal = TimeZone.getDefault();
            // gmt+8's raw offset minus the current dst offset and the default time zone's raw offset
            int offset = tz.getRawOffset() - (Calendar.getInstance().get(Calendar.DST_OFFSET) + tzLocal.getRawOffset());
            // The offset converts a time written in GMT+8 into a real instant. On a device in UTC
            // with no DST, offset = 8h - 0 = 8h, so a parsed 12:00 (read as local time) becomes
            // 04:00 UTC, which is 12:00 in GMT+8.
            Date date = parseDate(dateTime, pattern);
            date = new Date(date.getTime() - offset);
            long now = new Date().getTime();
            long diff = now - date.getTime();

            // Math.abs(diff) picks the unit band, and the signed diff is divided to get the count.
            // For example, a diff of 90 minutes falls in the hour band and shows as 1 hour.
            if (Math.abs(diff) < 60 * 1000) {
                long second = diff / 1000;
                // A diff of zero or a few milliseconds in the future would show 0 seconds, so the
                // count is raised to 1.
                if (second <= 0) {
                    second = 1;
                }

                relativeTimeText = (abbr)?second + (context.getResources().getString(R.string.short_second_ago_msg)):
                        (second != 1)?second + (context.getResources().getString(R.string.seconds_ago_msg)):second + (context.getResources().getString(R.string.second_ago_msg));
            } else if (Math.abs(diff) < 60 * 60 * 1000) {
                long minute = diff / (60 * 1000);
                relativeTimeText = (abbr)?minute + (context.getResources().getString(R.string.short_minute_ago_msg)):
                        (minute != 1)?minute + (context.getResources().getString(R.string.minutes_ago_msg)):minute + (context.getResources().getString(R.string.minute_ago_msg));
            } else if (Math.abs(diff) < 24 * 60 * 60 * 1000) {
                long hour = diff / (60 * 60 * 1000);
                relativeTimeText = (abbr)?hour + (context.getResources().getString(R.string.short_hour_ago_msg)):
                        (hour != 1)?hour + (context.getResources().getString(R.string.hours_ago_msg)):hour + (context.getResources().getString(R.string.hour_ago_msg));
            } else if (Math.abs(diff) < 30l * 24l * 60l * 60l * 1000l) {
                long day = diff / (24 * 60 * 60 * 1000);
                relativeTimeText = (abbr)?day + (context.getResources().getString(R.string.short_day_ago_msg)):
                        (day != 1)?day + (context.getResources().getString(R.string.days_ago_msg)):
                                day + (context.getResources().getString(R.string.day_ago_msg));
            } else if (Math.abs(diff) < 365l * 24l * 60l * 60l * 1000l) {
                // Months are counted as fixed 30-day blocks and years (below) as 365-day blocks,
                // so 45 days shows as 1 month.
                long month = diff / (30l * 24l * 60l * 60l * 1000l);
                relativeTimeText = (abbr)?month + (context.getResources().getString(R.string.short_month_ago_msg)):
                        (month != 1)?month + (context.getResources().getString(R.string.months_ago_msg)):
                                month + (context.getResources().getString(R.string.month_ago_msg));
            } else {
                long year = diff / (365l * 24l * 60l * 60l * 1000l);
                relativeTimeText = (abbr)?year + (context.getResources().getString(R.string.short_year_ago_msg)):
                        (year != 1)?year + (context.getResources().getString(R.string.years_ago_msg)):
                                year + (context.getResources().getString(R.string.year_ago_msg));
            }
        } catch (Exception ex) {
            // The exception is only printed; relativeTimeText still holds the original input at
            // this point.
            ex.printStackTrace();
        }

        return relativeTimeText;
    }

    public static int getGridScrollY(GridView gridview) {
        int scrollY = 0;
        if (gridview == null) {
            return scrollY;
        }
        View c = gridview.getChildAt(0);
        if (c == null) {
            return scrollY;
        }
        int firstPosition = gridview.getFirstVisiblePosition();
        // Estimates the offset by assuming every child has the first child's height. With first
        // visible position 4, height 200, top -50 and padding 10, the result is 50 + 10 + 800 =
        // 860.
        scrollY = -c.getTop() + gridview.getPaddingTop() + c.getHeight() * firstPosition;

        return scrollY;
    }

    public static void setCircleColor(int defaultColor, String colorStr, CircleBoundTextView textView) {
        int iColor = defaultColor;
        if (!TextUtils.isEmpty(colorStr)) {
            // A string with '#' goes to Color.parseColor, which accepts forms such as #RRGGBB or
            // #AARRGGBB; on failure defaultColor is kept.
            if (colorStr.contains("#")) {
                try {
                    iColor = Color.parseColor(colorStr);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } else {
                try {
                    iColor = Integer.parseInt(colorStr, 16);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // Bare hex is read as RGB and forced opaque: "ff8800" gives 0xff8800 | 0xff000000
                // = 0xffff8800. A failed parse still ORs full alpha into defaultColor.
                iColor = iColor | 0xff000000;
            }
        }
        textView.setColors(iColor, iColor);
    }

    public static Bitmap viewToBitmap(View v) {
        Bitmap bmp = null;
        try {
            // UNSPECIFIED specs let the view take its natural size, and layout at that size is
            // needed before the drawing cache can hold any pixels.
            int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            v.measure(width, height);
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            v.buildDrawingCache();
            // The bitmap returned is the view's own drawing cache, not a copy, and it is null when
            // an exception occurred above.
            bmp = v.getDrawingCache();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bmp;
    }


    public static LANGUAGE getLanguage() {
        LANGUAGE result = LANGUAGE.DEFAULT;
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage().toUpperCase(locale);
        String countryStr = locale.getCountry();

        // The uppercase step makes no difference because the check ignores case. Any non-Chinese
        // language gives DEFAULT, and Chinese without HK or TW as the country, including no
        // country at all, gives CN.
        if ("zh".equalsIgnoreCase(language)) {

            if ("HK".equalsIgnoreCase(countryStr)) {
                result = LANGUAGE.HK;
            }else if ("TW".equalsIgnoreCase(countryStr)) {
                result = LANGUAGE.TW;
            }else{
                result = LANGUAGE.CN;
            }
        }

        return result;
    }

    public static SpannableString buildEmojiSpannable(Context ctx, String str) {
        SpannableString spannableString = null;
        if (str == null) {
            spannableString = new SpannableString("");
        } else {
            spannableString = new SpannableString(str);
            // Matches a square-bracketed tag of two to four characters that are not ']'. Each such
            // tag is looked up as-is in the emotion cache.
            Pattern pattern = Pattern.compile("\\[[^]]{2,4}\\]");
            Matcher matcher = pattern.matcher(str);
            while (matcher.find()) {
                // Tags with no cached bitmap stay as plain text; matched ones are replaced
                // visually by an ImageSpan covering the whole bracketed range.
                Bitmap bitmap = EmotionBitmapCache.getInstance().getBitmap(matcher.group());
                if (bitmap != null) {
                    ImageSpan span = new ImageSpan(ctx, bitmap);
                    spannableString.setSpan(span, matcher.start(), matcher.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannableString;
    }

    public static String formatPublishTime(Context ctx, final Date createTime) {
        // Checks are ordered from newest to oldest: today, yesterday, earlier this year, then
        // other years, each with its own format.
        if (isSameYear(createTime)) {
            if (isToday(createTime)) {
                long createTick = createTime.getTime();
                long now = System.currentTimeMillis();
                long timeElapse = now - createTick;
                // Within a minute the text is the "just published" string; for example, 30 minutes
                // ago gives "30" plus the short-minute suffix, and 3 hours ago gives today plus
                // HH:mm.
                if (timeElapse <= 60 * 1000) { //1分钟之内
                    return ctx.getResources().getString(R.string.ago_publish_just);
                }

                if (timeElapse <= 60 * 60 * 1000) //1小时之内，显示分钟数
                {
                    long minute = timeElapse / (60 * 1000);
                    return minute + ctx.getResources().getString(R.string.short_minute_ago_msg);
                } else //显示"今天 HH:MM"
                {
                    return ctx.getResources().getString(R.string.today) + " " + formatDate(createTime, "HH:mm");
                }
            } else if (isYesterday(createTime)) {
                //显示"昨天 HH:MM"
                return ctx.getResources().getString(R.string.yesterday) + " " + formatDate(createTime, "HH:mm");

            } else {
                //显示"M月d日 HH:mm"
                return formatDate(createTime, "M月d日 HH:mm");
            }
        } else {
            //显示"yyyy年M月d日 HH:mm"
            return formatDate(createTime, "yyyy年M月d日 HH:mm");
        }
    }

    public static boolean isSameYear(final Date date) {
        Calendar calendar = Calendar.getInstance();

        Calendar mycal = Calendar.getInstance();
        calendar.setTime(new Date());
        mycal.setTime(date);

        return (calendar.get(Calendar.YEAR) == mycal.get(Calendar.YEAR));
    }

    public static boolean isYesterday(final Date date) {
        Calendar calendar = Calendar.getInstance();

        Calendar mycal = Calendar.getInstance();
        // Yesterday is found by stepping back exactly 24 hours from now and comparing its year,
        // month and day with the date in the default time zone.
        calendar.setTime(new Date(System.currentTimeMillis() - 24 * 3600 * 1000l));
        mycal.setTime(date);

        return calendar.get(Calendar.YEAR) == mycal.get(Calendar.YEAR)
                && calendar.get(Calendar.MONTH) == mycal.get(Calendar.MONTH)
                && calendar.get(Calendar.DAY_OF_MONTH) == mycal.get(Calendar.DAY_OF_MONTH);
    }

    public static String getTodayDate() {
        // Produces the zero-padded yyyy/MM/dd form that formatSlashDate expects as input.
        return formatDate(new Date(), "yyyy/MM/dd");
    }


    public static String formatSlashDate(String strDate) {
        String dateStr = "";
        try {
            // Reparses yyyy/MM/dd text and shows month and day only; any failure, including null
            // input, leaves the result as the empty string.
            dateStr = formatDate(parseDate(strDate, "yyyy/MM/dd"), "M月d日");
        } catch (Exception ex) {
            // ignored
        }

        return dateStr;
    }


    public static void saveImageToGallery(final Context context, final Drawable d)
    {
        if (d != null) {
            // The cast assumes a BitmapDrawable; any other Drawable type throws ClassCastException
            // here, on the caller's thread.
            final Bitmap bitmap = ((BitmapDrawable)d).getBitmap();
            // A Handler made with no arguments binds to the calling thread's Looper, so the method
            // must be called from a thread that has one, and the toasts are posted back there.
            final MainThreadHandler handler = new MainThreadHandler();
            final File imageFile = new File(Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera");
            imageFile.mkdirs();
            // Files are named by the current millisecond, so two saves within the same millisecond
            // would target the same file.
            String fileName = imageFile.getPath() + "/" +System.currentTimeMillis() + ".png";
            final File screenshotFile = new File( fileName);
            try {
                // The empty file is created on the calling thread so that a failure can be
                // reported at once with a toast, before any background work starts.
                screenshotFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(context, R.string.pic_save_failed, Toast.LENGTH_LONG).show();
                return;
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try
                    {
                        // PNG compression is lossless, so the quality value 100 is ignored. The
                        // stream is closed in finally even when compress throws.
                        FileOutputStream out = new FileOutputStream(screenshotFile);
                        try {
                            bitmap.compress(
                                    Bitmap.CompressFormat.PNG,
                                    100,
                                    out);
                        } finally {
                            out.close();
                        }

                        // The gallery entry is added only after the file is fully written and
                        // closed, so its recorded size and modification time are final.
                        insertImageToMediaStore(screenshotFile);
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run() {
                                Toast.makeText(context, context.getResources().getString(R.string.pic_save_successed), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run() {
                                Toast.makeText(context, R.string.pic_save_failed, Toast.LENGTH_LONG).show();

                            }
                        });
                    }
                }
            }).start();
        }
    }
    private static void insertImageToMediaStore(File image)
    {
        try
        {
            // The capacity of 6 matches the six columns put below. DATA carries the absolute path,
            // and DISPLAY_NAME is stored as the current millisecond value.
            ContentValues values = new ContentValues(6);
            values.put(MediaColumns.TITLE, image.getName());
            values.put(MediaColumns.DISPLAY_NAME, System.currentTimeMillis());
            values.put(ImageColumns.DATE_TAKEN, image.lastModified());
            values.put(MediaColumns.MIME_TYPE, "image/png");
            values.put(MediaColumns.DATA, image.getAbsolutePath());
            values.put(MediaColumns.SIZE, image.length());
            getContext().getContentResolver()
                    .insert(Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        catch (Exception e)
        {
            // Insert failures are only logged; saveImageToGallery has already decided success from
            // the file write, so the success toast still shows.
            Logger.error("dev", e.toString());
        }
    }

    /**
     * Adds nothing to Handler; it exists only to bind to the Looper of whichever thread constructs
     * it.
     */
    private static class MainThreadHandler extends Handler
    {

    }


    public static boolean ensureDirExists(String strDir) {
        File dir = new File(strDir);
        boolean exist = dir.exists();
        if (!exist) {
            // Returns the result of mkdirs, which is false when any directory along the path could
            // not be made; an existing path gives true at once.
            return dir.mkdirs();
        } else {
            return true;
        }
    }

    public static boolean copyFile(File file, String destFile) {
        FileInputStream in = null;
        FileOutputStream out = null;
        boolean bOk = true;
        try {
            // If the source is missing, nothing is opened or written and the method still returns
            // true.
            if (file.exists()) {
                in = new FileInputStream(file);
                out = new FileOutputStream(destFile);
                // Copies in 8 KB chunks, writing only the cnt bytes read each time, so the last
                // partial chunk is not padded.
                byte[] data = new byte[8 * 1024];
                int cnt;
                while ((cnt = in.read(data)) != -1) {
                    out.write(data, 0, cnt);
                }
                out.flush();
            }
        } catch (Exception ex) {
            // Any failure while opening, reading or writing gives false; a partial destination
            // file may be left behind.
            bOk = false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                // Close errors are only logged and do not change the return value.
                Logger.exception("dev", e);
            }

        }

        return bOk;
    }


    public static void sendBroadcastAction(Context ctx, String action)
    {
        // Sends an implicit broadcast carrying only the action, with no extras and no target
        // package.
        ctx.sendBroadcast(new Intent(action));
    }

    public static String buildWeatherSummary(Context context, String condition) {
        // Looks up cached weather for the current area first, then falls back to the entry cached
        // under -99; if both are missing the method returns null.
        Weather weather = WeatherCache.getInstance().getWeather(getCurrentAreaId(context));
        if (weather == null) {
            weather = WeatherCache.getInstance().getWeather(-99);
        }
        String weatherSummary = null;
        if (weather != null) {
            try {
                String cond = condition;
                if (TextUtils.isEmpty(cond)) {
                    // When no condition text is passed in, the cached current condition is used
                    // instead.
                    cond = weather.mDetail.mCondition.mCondition;
                }
                String temp = UNIT_TEMP.getValueStringByCurrentUnitTemp(weather.mDetail.mCondition.mTemperature, true);

                // Joins condition, temperature in the user's unit, and wind direction plus wind
                // description with full-width commas and ends with a full-width period. Any
                // exception while reading these fields, such as a missing detail object, leaves
                // the result null.
                weatherSummary = cond
                        + "，" + temp + "，" + weather.mDetail.mCondition.mWindDir + UNIT_SPEED.getWindDescription(weather.mDetail.mCondition.mWindLevel + "",
                        weather.mDetail.mCondition.mWindSpeeds) + "。";
                weatherSummary = weatherSummary.trim();
            } catch (Exception ex) {
                // ignored
            }
        }

        // Callers must handle null, which means there is no cached weather or building the summary
        // failed.
        return weatherSummary;
    }

}
