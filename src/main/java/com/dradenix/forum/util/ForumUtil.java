/*
 * Static helpers for the forum screens. They hand work to the account, area and navigation code,
 * load images through Picasso, and build styled text in which mentions, topic links and bracketed
 * emoji codes become clickable spans or images. Mention data lives in AtInfo lists owned by the
 * caller: createAtNameBitmap adds entries and their bitmaps, removeStaleAtInfos drops entries
 * whose text is gone, extractAtSnsIds and replaceAtSnsIdsWithNicks convert the text, and
 * recycleAtBitmaps frees the bitmaps at the end. The span builders finish with replaceEmojiSpans,
 * and setClickableSpanTouchListener lets a TextView fire the clickable spans. Static state set up
 * in the static block is shared: the application context, the last accepted click time, the
 * keyboard height and the pending Picasso targets.
 */
package com.dradenix.forum.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.ScaleXSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.account.session.AccountProvider;
import com.dradenix.areamanagement.AreaManager;
import com.dradenix.areamanagement.entity.AreaInfo;
import com.dradenix.badge.BadgeEvent;
import com.dradenix.forum.R;
import com.dradenix.forum.ui.TopicActivity;
import com.dradenix.http.mqn.entity.SidItem;
import com.dradenix.http.mqn.entity.Topic;
import com.dradenix.http.msg.data.AtInfo;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.BitmapUtil;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.EmotionBitmapCache;
import com.dradenix.tool.StoragePaths;
import com.dradenix.tool.ToastUtils;
import com.dradenix.tool.log.Logger;
import com.dradenix.weatherprovider.data.Condition;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.XMLReader;

public class ForumUtil {
    /**
     * Application context taken once in the static block. Image loading, toasts and emoji spans
     * use it, so they work without a context from the caller.
     */
    public static Context appContext;
    /**
     * Time in milliseconds of the last interval check that passed. It is one static value, so an
     * accepted click anywhere delays the next check for every caller. It starts at 0, so the first
     * check passes.
     */
    private static long lastClickTime;
    /**
     * In-memory keyboard height. It is 300 until a positive stored value is loaded or a new height
     * is saved.
     */
    private static int keyboardHeight;
    public static String cacheDir;
    /**
     * Strong references to Picasso targets that are still loading. Picasso keeps targets only
     * weakly, so without this list a pending save could be collected before its callback runs.
     */
    private static final List<Target> pendingTargets = new ArrayList<Target>();

    public ForumUtil() {
    }

    public static boolean isSnsLogin() {
        boolean bFlag = AccountProvider.getInstance().isLogin();
        Log.d("ForumUtil", "isSnsLogin: " + bFlag);
        return bFlag;
    }

    public static String getSnsId() {
        return AccountProvider.getInstance().getCurrentSnsId();
    }

    /**
     * Only starts the account provider's login screen; nothing else happens here.
     */
    public static void snsLogout(Context context) {
        AccountProvider.getInstance().startLoginActivity(context);
    }

    /**
     * ComponentName(context, name) takes the package from the context, so the activity is looked
     * up by class name inside the caller's own package. The user id travels in the "sns_id" extra.
     */
    public static void openHomePage(Context context, String userID) {
        ComponentName componentName = new ComponentName(context, "com.dradenix.mjweather.me.activity.HomePageActivity");
        Intent intent = new Intent();
        intent.putExtra("sns_id", userID);
        intent.setComponent(componentName);
        context.startActivity(intent);
    }

    public static int getCurrentCityId() {
        return AreaManager.getCurrentCityId();
    }

    /**
     * An empty or null url leaves the view untouched, so a reused view keeps its previous image.
     */
    public static void loadImage(ImageView view, String url) {
        if(!TextUtils.isEmpty(url)) {
            Picasso.with(appContext).load(url).into(view);
        }

    }

    /**
     * fit() makes Picasso wait for the view's measured size and resize to it. centerCrop then
     * fills the bounds and trims what overflows.
     */
    public static void loadImageCropped(ImageView view, String url) {
        if(!TextUtils.isEmpty(url)) {
            Picasso.with(appContext).load(url).fit().centerCrop().into(view);
        }

    }

    public static void loadImageRes(ImageView view, int res) {
        Picasso.with(appContext).load(res).into(view);
    }

    /**
     * With no url the placeholder is set directly, so the view does not keep an earlier image.
     * With a url, Picasso shows the placeholder until the load finishes.
     */
    public static void loadImageWithPlaceholder(ImageView view, String url, Drawable placeholder) {
        if(!TextUtils.isEmpty(url)) {
            Picasso.with(appContext).load(url).fit().centerCrop().placeholder(placeholder).into(view);
        } else {
            view.setImageDrawable(placeholder);
        }

    }

    public static void loadImageWithPlaceholderRes(ImageView view, String url, int placeholderRes) {
        if(!TextUtils.isEmpty(url)) {
            Picasso.with(appContext).load(url).fit().centerCrop().placeholder(placeholderRes).into(view);
        } else {
            view.setImageResource(placeholderRes);
        }

    }

    /**
     * The callback goes to Picasso only when a url is present. For an empty url neither of its
     * methods is called.
     */
    public static void loadImageWithCallback(String url, ImageView view, Drawable placeholder, Callback callback) {
        if(!TextUtils.isEmpty(url)) {
            Picasso.with(appContext).load(url).fit().centerCrop().placeholder(placeholder).into(view, callback);
        } else {
            view.setImageDrawable(placeholder);
        }

    }

    public static Drawable getDrawable2(int resId) {
        return appContext.getResources().getDrawable(resId);
    }

    /**
     * Returns true when more than 500 ms have passed since the last accepted click, and in that
     * case records now as the new click time.
     */
    public static boolean isClickTooFast() {
        return isIntervalElapsed(500L);
    }

    /**
     * Because the difference is absolute, a clock set far backwards also counts as elapsed.
     * Example with interval 500: last time 1000 and now 1400 gives false and keeps 1000; now 1600
     * gives true and stores 1600. A rejected call never moves the stored time.
     */
    public static boolean isIntervalElapsed(long interval) {
        boolean bFlag = false;
        if(Math.abs(System.currentTimeMillis() - lastClickTime) > interval) {
            lastClickTime = System.currentTimeMillis();
            bFlag = true;
        }

        return bFlag;
    }

    /**
     * Registers a JPEG that is already written in the media store's external images table, so
     * gallery apps list it. The row carries the file path, size and modification time, and any
     * failure is swallowed.
     */
    private static void insertImageToGallery(File _outputFile) {
        try {
            ContentValues values = new ContentValues(6);
            values.put("title", _outputFile.getName());
            values.put("_display_name", Long.valueOf(System.currentTimeMillis()));
            values.put("datetaken", Long.valueOf(_outputFile.lastModified()));
            values.put("mime_type", "image/jpeg");
            values.put("_data", _outputFile.getAbsolutePath());
            values.put("_size", Long.valueOf(_outputFile.length()));
            appContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception ignored) {
        }

    }

    /**
     * Null and the exact string "null" become empty. The check runs before trimming, so " null "
     * comes back as "null".
     */
    public static String trimToEmpty(String _str) {
        return _str != null && !"null".equals(_str) ? _str.trim() : "";
    }

    /**
     * Reloads the stored height when it is positive and differs from memory; saveKeyboardHeight
     * then writes the same value back and adopts it. Without a positive stored value the in-memory
     * height is returned, which is 300 by default.
     */
    public static int getKeyboardHeight(Context context) {
        int storedKeyboardHeight = PreferenceManager.getDefaultSharedPreferences(context).getInt("DEF_KEYBOARDHEIGHT", 0);
        if(storedKeyboardHeight > 0 && keyboardHeight != storedKeyboardHeight) {
            saveKeyboardHeight(context, storedKeyboardHeight);
        }

        return keyboardHeight;
    }

    /**
     * Preferences are written only when the value changes, and apply() saves asynchronously. The
     * in-memory field is set on every call.
     */
    public static void saveKeyboardHeight(Context context, int height) {
        if(keyboardHeight != height) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("DEF_KEYBOARDHEIGHT", height).apply();
        }

        keyboardHeight = height;
    }

    /**
     * Focus is requested before asking the input method, which serves the focused view. The zero
     * flag is a plain request to show.
     */
    public static void showSoftInput(EditText editText) {
        InputMethodManager imm = (InputMethodManager)editText.getContext().getSystemService("input_method");
        editText.requestFocus();
        imm.showSoftInput(editText, 0);
    }

    public static void hideSoftInput(Context context) {
        InputMethodManager imm = (InputMethodManager)context.getSystemService("input_method");
        // context must be an Activity, since the cast throws otherwise.
        if(imm != null && ((Activity)context).getCurrentFocus() != null) {
            // The window token comes from the focused view, so nothing is hidden when no view in
            // the activity has focus.
            imm.hideSoftInputFromWindow(((Activity)context).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    // Makes " @nick " mentions and " #topic# " links clickable, then replaces emoji codes with images.
    public static SpannableString buildLinkedText(final Context context, String content, ArrayList<SidItem> items, ArrayList<Topic.TopicLink> links) {
        SpannableString spannableString = null;
        // Removes the space after each ']' before any search runs, and all later offsets refer to
        // this edited text. A null content throws here.
        content = content.replaceAll("] ", "]");
        SpannableString spannable = new SpannableString(content);
        // Empty content skips the link search, and replaceEmojiSpans then returns an empty string.
        if(TextUtils.isEmpty(spannable)) {
            spannableString = replaceEmojiSpans(spannable);
        } else {
            // builder is a search copy with the same length as spannable. Masking swaps characters
            // one for one, so indexes found in builder stay valid as span positions in spannable.
            String builder = new String(content);
            Iterator iterator;
            if(items != null) {
                iterator = items.iterator();

                while(iterator.hasNext()) {
                    final SidItem curUserPattern = (SidItem)iterator.next();
                    // The matcher runs on builder as it was before this item was masked, so it
                    // only counts occurrences. Each pass takes its position from indexOf on the
                    // updated builder.
                    Matcher pos = Pattern.compile(Pattern.quote(" @" + curUserPattern.nick + " ")).matcher(builder);

                    while(pos.find()) {
                        int start = builder.indexOf(" @" + curUserPattern.nick + " ");
                        // The span covers the leading space, '@', the nick and the trailing space,
                        // hence 3 extra characters. Example: in "hi @bob ok" the match starts at 2
                        // and ends at 2 + 3 + 3 = 8.
                        int end = builder.indexOf(" @" + curUserPattern.nick + " ") + curUserPattern.nick.length() + 3;
                        if(builder.contains(" @" + curUserPattern.nick + " ")) {
                            spannable.setSpan(new ClickableSpan() {
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setColor(Color.parseColor("#7ebbfd"));
                                    ds.setUnderlineText(false);
                                }

                                public void onClick(View v) {
                                    // The sns id is read from the captured item at click time. An
                                    // empty id makes the click do nothing.
                                    String userID = curUserPattern.snsId;
                                    if(!TextUtils.isEmpty(userID)) {
                                        ForumUtil.openHomePage(context, userID);
                                    }

                                }
                            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // Mask the handled mention so the next search finds the following occurrence
                            builder = (new StringBuilder(builder)).delete(start, end).insert(start, "_@" + curUserPattern.nick + "_").toString();
                        }
                    }
                }
            }

            if(links != null) {
                iterator = links.iterator();

                while(iterator.hasNext()) {
                    final Topic.TopicLink topicLink = (Topic.TopicLink)iterator.next();
                    // Topics are searched after mentions are masked, so text already taken by a
                    // mention cannot match a topic. builder is not changed in this loop, so
                    // matcher positions are used directly.
                    Matcher topicMatcher = Pattern.compile(Pattern.quote(" #" + topicLink.name + "# ")).matcher(builder);

                    while(topicMatcher.find()) {
                        // Example: " #rain# " found at 5 gives start1 5 and end1 13. The click
                        // span covers 5 to 13, the hidden part covers 11 to 13, and the icon
                        // replaces the '#' at 6.
                        int start1 = topicMatcher.start();
                        int end1 = topicMatcher.end();
                        if(builder.contains(" #" + topicLink.name + "# ")) {
                            spannable.setSpan(new ClickableSpan() {
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setColor(Color.parseColor("#7ebbfd"));
                                    ds.setUnderlineText(false);
                                }

                                public void onClick(View v) {
                                    // A click with an empty topic id does nothing. Otherwise the
                                    // click is logged with the id before TopicActivity opens with
                                    // it as "topic_id".
                                    if(!TextUtils.isEmpty(topicLink.id)) {
                                        EventManager.getInstance().logEvent(EVENT_TAG.DETAILLINK_CLICK, topicLink.id);
                                        Intent intent = new Intent(context, TopicActivity.class);
                                        intent.putExtra("topic_id", topicLink.id);
                                        context.startActivity(intent);
                                    }

                                }
                            }, start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // Hide the closing "# " and show an icon in place of the opening "#"
                            ImageSpan imgSpan = new ImageSpan(context, R.drawable.article, ImageSpan.ALIGN_BASELINE);
                            spannable.setSpan(new ForegroundColorSpan(0), end1 - 2, end1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            // Halving the width of the hidden characters makes them take less room
                            // as well as being invisible.
                            spannable.setSpan(new ScaleXSpan(0.5F), end1 - 2, end1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            spannable.setSpan(imgSpan, start1 + "#".length(), start1 + "# ".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }

            // Emoji images are added last, into a copy that keeps the click and icon spans.
            spannableString = replaceEmojiSpans(spannable);
        }

        return spannableString;
    }

    /**
     * A code is a '[' followed by 2 to 4 characters that are not ']' and then a ']'. The whole
     * code, brackets included, is the cache key, and codes with no cached bitmap stay as text.
     * Null or empty input gives an empty string, never null.
     */
    public static SpannableString replaceEmojiSpans(SpannableString oldString) {
        SpannableString retString;
        if(oldString != null && !TextUtils.isEmpty(oldString.toString())) {
            // Copying keeps spans already set on the input, such as link spans, and leaves the
            // argument unchanged.
            retString = new SpannableString(oldString);
            String regex = "\\[[^]]{2,4}\\]";
            Matcher m = Pattern.compile(regex).matcher(oldString);

            while(true) {
                while(m.find()) {
                    Bitmap retBmp = EmotionBitmapCache.getInstance().getBitmap(m.group());
                    if(retBmp != null) {
                        retString.setSpan(new ImageSpan(appContext, retBmp), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                return retString;
            }
        } else {
            retString = new SpannableString("");
            return retString;
        }
    }

    // Replaces " @snsId " mentions with images of "@nick ".
    public static SpannableString buildAtSpannable(Context context, String content, ArrayList<AtInfo> infos) {
        SpannableString spannableString = null;
        final SpannableString spannable = new SpannableString(content);
        // Without text or mention data, only emoji replacement runs.
        if(!TextUtils.isEmpty(spannable) && infos != null && infos.size() >= 1) {
            String builder = new String(content);
            Iterator iterator = infos.iterator();

            while(iterator.hasNext()) {
                final AtInfo curUserPattern = (AtInfo)iterator.next();
                // Each entry replaces only the first unmasked occurrence, so a mention written
                // twice needs two entries with the same sns id. Masking with '_' keeps the length
                // the same and lets the second entry find the next occurrence.
                int start = builder.indexOf(" @" + curUserPattern.snsId + " ");
                int end = builder.indexOf(" @" + curUserPattern.snsId + " ") + curUserPattern.snsId.length() + 3;
                if(builder.contains(" @" + curUserPattern.snsId + " ")) {
                    // The bitmap is stored on the AtInfo, which owns it until recycleAtBitmaps.
                    // The image of "@nick " takes the place of the 3 + id length characters of "
                    // @snsId ".
                    curUserPattern.bitmap = createTextBitmap("@" + curUserPattern.nick + " ", "#7ebbfd", 16);
                    spannable.setSpan(new ImageSpan(context, curUserPattern.bitmap), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder = (new StringBuilder(builder)).delete(start, end).insert(start, "_@" + curUserPattern.snsId + "_").toString();
                }
            }

            spannableString = replaceEmojiSpans(spannable);
        } else {
            spannableString = replaceEmojiSpans(spannable);
        }

        return spannableString;
    }

    // Returns the comma separated sns ids of the mentions found in the content, in order of appearance.
    public static String extractAtSnsIds(String content, List<AtInfo> atInfos) {
        // Null comes back when content is empty or the list is empty or null. An empty string
        // comes back when no mention matches.
        String atSnsIdsStr = null;
        if(!TextUtils.isEmpty(content) && atInfos != null && atInfos.size() >= 1) {
            StringBuffer atSnsIdsBuff = new StringBuffer();
            // The pattern matches whitespace, '@', 1 to 11 digits and whitespace. Only a match
            // equal to " @id " with plain spaces counts, so a mention bounded by a tab or line
            // break is skipped.
            String patternStr = "\\s[@][\\d]{1,11}\\s";
            Pattern pattern = Pattern.compile(patternStr);
            Matcher matcher = pattern.matcher(content);

            while(matcher.find()) {
                // Ids in the text but not in the list are dropped. A mention written twice gives
                // its id twice.
                Iterator iterator = atInfos.iterator();

                while(iterator.hasNext()) {
                    AtInfo info = (AtInfo)iterator.next();
                    if(matcher.group().equals(" @" + info.snsId + " ")) {
                        if(atSnsIdsBuff.length() < 1) {
                            atSnsIdsBuff.append(info.snsId);
                        } else {
                            atSnsIdsBuff.append("," + info.snsId);
                        }
                        break;
                    }
                }

                // Removes the first match and scans again from the start of the shorter text.
                // Example: "hi @123 and @45 " with both ids listed first yields "123"; the text
                // "hi and @45 " then yields "45", giving "123,45".
                matcher = pattern.matcher(matcher.replaceFirst(""));
            }

            atSnsIdsStr = atSnsIdsBuff.toString();
        }

        return atSnsIdsStr;
    }

    public static String replaceAtSnsIdsWithNicks(String content, List<AtInfo> atInfos) {
        if(!TextUtils.isEmpty(content) && atInfos != null && atInfos.size() >= 1) {
            Iterator iterator = atInfos.iterator();

            while(iterator.hasNext()) {
                AtInfo info = (AtInfo)iterator.next();
                content = content.replace(" @" + info.snsId + " ", " @" + info.nick + " ");
            }
        }

        return content;
    }

    public static void removeStaleAtInfos(String content, List<AtInfo> atInfos) {
        if(atInfos != null && atInfos.size() >= 1) {
            String cursorStr = new String(content == null?"":content);

            for(int i = 0; i < atInfos.size(); ++i) {
                Matcher matcher = Pattern.compile(Pattern.quote(" @" + atInfos.get(i).snsId + " ")).matcher(cursorStr);
                if(matcher.find()) {
                    cursorStr = matcher.replaceFirst("");
                } else {
                    // Decrementing i makes the loop visit again the index that the next entry has
                    // shifted into.
                    atInfos.remove(i);
                    --i;
                }
            }
        }

    }

    /**
     * Draws one line of text into a bitmap sized to fit it. The text size is textSp times the
     * display density; for example, 16 at density 3 gives 48. Width comes from measureText and
     * height from the font's top to bottom, both truncated to ints. Empty content gives width 0,
     * which Bitmap.createBitmap rejects with an exception.
     */
    public static Bitmap createTextBitmap(String content, String colorCode, int textSp) {
        Paint p = new Paint();
        p.setColor(Color.parseColor(colorCode));
        p.setTypeface(Typeface.DEFAULT);
        p.setAntiAlias(true);
        p.setFilterBitmap(true);
        p.setTextSize((float)textSp * DeviceUtil.getDensity());
        float textW = measureTextWidth(p, content);
        float textH = getTextHeight(p);
        Log.i("height", "util---  " + (int)textH);
        Bitmap txtBmp = Bitmap.createBitmap((int)textW, (int)textH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(txtBmp);
        canvas.drawColor(16777215);
        // The baseline sits at leading minus top below the top edge. Because top is negative, the
        // ascent fits fully inside the bitmap.
        canvas.drawText(content, 0.0F, getTextBaseline(p), p);
        return txtBmp;
    }

    public static Bitmap createDefaultTextBitmap(String content) {
        return createTextBitmap(content, "#585858", 17);
    }

    public static Bitmap createAtNameBitmap(Context context, String nickName, String snsId, final ArrayList<AtInfo> atInfos) {
        Paint p = new Paint();
        p.setColor(Color.parseColor("#7ebbfd"));
        p.setTypeface(Typeface.DEFAULT);
        p.setAntiAlias(true);
        p.setFilterBitmap(true);
        p.setTextSize(16.0F * DeviceUtil.getDensity());
        float textW = measureTextWidth(p, "@" + nickName + " ");
        float textH = getTextHeight(p);
        Bitmap atNameBmp = Bitmap.createBitmap((int)textW, (int)textH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(atNameBmp);
        canvas.drawColor(16777215);
        canvas.drawText("@" + nickName + " ", 0.0F, getTextBaseline(p), p);
        atInfos.add(new AtInfo(snsId, nickName, atNameBmp));
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            final ClipboardManager clipboard = (ClipboardManager)context.getSystemService("clipboard");
            // On the next copy, replace the sns ids in the copied text with the nicknames
            ClipboardManager.OnPrimaryClipChangedListener listener = new ClipboardManager.OnPrimaryClipChangedListener() {
                @TargetApi(11)
                public void onPrimaryClipChanged() {
                    // The listener must remove itself first: setText below changes the clip again,
                    // and a listener still registered would be called back for its own change.
                    // Each listener handles one clip change only.
                    clipboard.removePrimaryClipChangedListener(this);
                    if(!TextUtils.isEmpty(clipboard.getText())) {
                        // Uses the list as it is at copy time, so entries added after registration
                        // are also translated.
                        String copyContent = ForumUtil.replaceAtSnsIdsWithNicks(clipboard.getText().toString(), atInfos);
                        clipboard.setText(copyContent);
                    }

                }
            };
            clipboard.addPrimaryClipChangedListener(listener);
        }

        return atNameBmp;
    }

    public static float measureTextWidth(Paint p, String content) {
        return p.measureText(content);
    }

    /**
     * Full line height from the highest to the lowest glyph extent. top is negative and bottom
     * positive, so the difference is their combined size.
     */
    public static float getTextHeight(Paint p) {
        Paint.FontMetrics fm = p.getFontMetrics();
        return fm.bottom - fm.top;
    }

    /**
     * Distance from the bitmap's top edge to the baseline when the text starts at that edge.
     */
    public static float getTextBaseline(Paint p) {
        Paint.FontMetrics fm = p.getFontMetrics();
        return fm.leading - fm.top;
    }

    // Dispatches clicks on ClickableSpans without making the TextView use LinkMovementMethod.
    public static void setClickableSpanTouchListener(TextView textview) {
        // This listener replaces any touch listener already set on the view.
        textview.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                CharSequence text = ((TextView)v).getText();
                // Works on a spannable copy of the current text, so getSpans works even when the
                // view holds only a Spanned.
                Spannable sp = Spannable.Factory.getInstance().newSpannable(text);
                TextView widget = (TextView)v;
                int action = event.getAction();
                // Returning true on DOWN over a span
                // lets this view receive the matching UP. The click fires on UP only, and other
                // actions fall through.
                if(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
                    return false;
                } else {
                    // Turns the touch point into text coordinates. Padding is subtracted and
                    // scrolling added, then the layout maps y to a line and x to the nearest
                    // character offset.
                    int x = (int)event.getX();
                    int y = (int)event.getY();
                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();
                    x += widget.getScrollX();
                    y += widget.getScrollY();
                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, (float)x);
                    // Only the first span found at that offset is clicked.
                    ClickableSpan[] link = sp.getSpans(off, off, ClickableSpan.class);
                    if(link.length != 0) {
                        if(action == MotionEvent.ACTION_UP) {
                            link[0].onClick(widget);
                        }

                        return true;
                    } else {
                        return false;
                    }
                }
            }
        });
    }

    // Colors the text inside <hl></hl> tags.
    public static Spanned fromHtmlWithHighlight(String source, final int highlightColor) {
        // A new handler for each call keeps startIndex separate between calls. Within one source,
        // nested hl tags share it, so an outer tag's span starts at the innermost opening.
        Html.TagHandler tagHandler = new Html.TagHandler() {
            private int startIndex;
            private int endIndex;

            public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
                if(tag.equalsIgnoreCase("hl")) {
                    if(opening) {
                        // The output length at the opening tag is where the highlighted text
                        // starts; at the closing tag it is where it ends.
                        this.startIndex = output.length();
                    } else {
                        this.endIndex = output.length();
                        ForegroundColorSpan span = new ForegroundColorSpan(highlightColor);
                        output.setSpan(span, this.startIndex, this.endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

            }
        };
        // Html.fromHtml passes tags it does not handle itself, such as hl, to the handler. No
        // image getter is given, so img tags get no drawables.
        return Html.fromHtml(source, (Html.ImageGetter)null, tagHandler);
    }

    /**
     * Call this only once no span shows these bitmaps any more. Null entries are skipped, and each
     * field is set to null so a second call does not touch the bitmap again.
     */
    public static void recycleAtBitmaps(List<AtInfo> atInfos) {
        if(atInfos != null && atInfos.size() >= 1) {
            Iterator iterator = atInfos.iterator();

            while(iterator.hasNext()) {
                AtInfo atInfo = (AtInfo)iterator.next();
                if(atInfo != null) {
                    BitmapUtil.recycleBitmap(atInfo.bitmap);
                    atInfo.bitmap = null;
                }
            }
        }

    }

    /**
     * A null path makes the File constructor throw. The exception is caught, so the result is
     * false.
     */
    public static boolean deleteFileByPath(String filePath) {
        boolean deleteSuccess = false;

        try {
            deleteSuccess = deleteFile(new File(filePath));
        } catch (Exception ignored) {
        }

        return deleteSuccess;
    }

    /**
     * Returns false for null or missing files and when delete() fails. A directory is removed only
     * if it is empty, as File.delete requires.
     */
    public static boolean deleteFile(File file) {
        boolean deleteSuccess = false;
        if(file != null && file.exists()) {
            try {
                if(file.delete()) {
                    deleteSuccess = true;
                }
            } catch (Exception ignored) {
            }
        }

        return deleteSuccess;
    }

    /**
     * Also returns true when the source does not exist, because the flag starts true and only an
     * exception clears it. The target is created or truncated only when the source exists.
     */
    public static boolean copyFile(String copyFrom, String copyTo) {
        boolean copySuccess = true;
        FileInputStream in = null;
        FileOutputStream out = null;

        try {
            File source = new File(copyFrom);
            if(source.exists()) {
                in = new FileInputStream(copyFrom);
                out = new FileOutputStream(copyTo);
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                byte[] buffer = new byte[8192];

                int len;
                while((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }

                out.flush();
            }
        } catch (Exception e) {
            copySuccess = false;
        } finally {
            try {
                if(in != null) {
                    in.close();
                }

                if(out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }

        }

        return copySuccess;
    }

    /**
     * Same copy as the path overload, but takes the source as a File.
     */
    public static boolean copyFile(File copyFrom, String copyTo) {
        boolean copySuccess = true;
        FileInputStream in = null;
        FileOutputStream out = null;

        try {
            if(copyFrom.exists()) {
                in = new FileInputStream(copyFrom);
                out = new FileOutputStream(copyTo);
                byte[] buffer = new byte[8192];

                int len;
                while((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }

                out.flush();
            }
        } catch (Exception e) {
            copySuccess = false;
        } finally {
            try {
                if(in != null) {
                    in.close();
                }

                if(out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }

        }

        return copySuccess;
    }

    // Scales the image to about 1080 px, rotates it by its EXIF orientation and writes it to newPath
    // at no more than about 120 KB. Returns null on failure and when a small file was just copied.
    public static Bitmap compressImage(String oldPath, String newPath) {
        FileOutputStream fos = null;
        ByteArrayOutputStream bos = null;
        Bitmap bitmap = null;

        try {
            File oldFile = new File(oldPath);
            // Files under 120 KB, measured by integer division, are copied unchanged. Example:
            // 122,879 bytes is 119 KB and is copied, while 122,880 is 120 and is compressed. This
            // path returns null because no bitmap was decoded.
            if(oldFile.length() / 1024L < 120L && copyFile(oldFile, newPath)) {
                if(fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ignored) {
                    }
                }

                if(bos != null) {
                    try {
                        bos.reset();
                        bos.close();
                    } catch (IOException ignored) {
                    }
                }

                return bitmap;
            }

            File newFile = new File(newPath);
            if(newFile.exists()) {
                newFile.delete();
            }

            fos = new FileOutputStream(newFile);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels, and
            // decodeFile returns null here.
            options.inJustDecodeBounds = true;
            decodeFile(oldFile, options);
            ExifInterface exif = new ExifInterface(oldPath);
            // -1 is the default when the file has no orientation tag, which leaves the image
            // unrotated below.
            int orientation = exif.getAttributeInt("Orientation", -1);
            int ratio = 0;
            // The sample factor is the larger side divided by 1080, rounded up. Example: 4000 x
            // 3000 gives ceil(3.70) = 4 and ceil(2.78) = 3, so 4. Images no larger than 1080 on
            // both sides give 1, and ratio stays 0.
            int sampleRatio = (int)Math.ceil((double)((float)options.outWidth / 1080.0F));
            int heightRatio = (int)Math.ceil((double)((float)options.outHeight / 1080.0F));
            sampleRatio = sampleRatio > heightRatio?sampleRatio:heightRatio;
            if(sampleRatio > 1) {
                ratio = sampleRatio;
            }

            BitmapFactory.Options options1 = new BitmapFactory.Options();
            options1.inJustDecodeBounds = true;
            decodeFile(oldFile, options1);
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inJustDecodeBounds = false;
            options2.inScaled = true;
            // Scaling works through density. inDensity is the shorter side scaled to a base of 160
            // with a floor of 160, and inTargetDensity is 160, so the shorter side ends near 1080.
            // Example: a short side of 3000 gives 444 and a factor of 160/444, about 1081. Short
            // sides up to 1080 stay unscaled.
            if(options1.outHeight > options1.outWidth) {
                options2.inDensity = Math.max((int)((float)options1.outWidth / 1080.0F * 160.0F), 160);
            } else {
                options2.inDensity = Math.max((int)((float)options1.outHeight / 1080.0F * 160.0F), 160);
            }

            options2.inTargetDensity = 160;

            try {
                bitmap = decodeFile(oldFile, options2);
            } catch (OutOfMemoryError oom) {
                // Fall back to subsampled decoding and scale the result to 1080 px
                BitmapFactory.Options fallbackOptions = new BitmapFactory.Options();
                fallbackOptions.inJustDecodeBounds = false;
                // Used only when the full decode runs out of memory. The sample size is
                // sampleRatio when above 1, plus one when it exceeds 4. Example: 4000 x 3000
                // decodes at 1000 x 750 with 4, while 6 becomes 7. A size of 0 leaves the default
                // of 1.
                int size = ratio;
                if(sampleRatio > 1) {
                    size = sampleRatio;
                }

                if(size != 0) {
                    fallbackOptions.inSampleSize = size;
                    if(size > 4) {
                        ++size;
                        fallbackOptions.inSampleSize = size;
                    }
                }

                Bitmap bitmap_temp = decodeFile(oldFile, fallbackOptions);
                // The decoded size decides which side is shorter, and that side is scaled to 1080
                // with the aspect ratio kept. Example: 1000 x 750 becomes 1440 x 1080.
                if(fallbackOptions.outHeight > fallbackOptions.outWidth) {
                    bitmap = Bitmap.createScaledBitmap(bitmap_temp, 1080, (int)((float)bitmap_temp.getHeight() / (float)bitmap_temp.getWidth() * 1080.0F), true);
                } else {
                    bitmap = Bitmap.createScaledBitmap(bitmap_temp, (int)((float)bitmap_temp.getWidth() / (float)bitmap_temp.getHeight() * 1080.0F), 1080, true);
                }

                // The sampled bitmap is recycled unless createScaledBitmap returned it unchanged.
                if(bitmap_temp != null && bitmap_temp != bitmap) {
                    BitmapUtil.recycleBitmap(bitmap_temp);
                }
            }

            Matrix matrix = new Matrix();
            // Values 3, 6 and 8 rotate by 180, 90 and 270 degrees. Any other value keeps the
            // bitmap as decoded.
            switch(orientation) {
                case 3:
                    matrix.setRotate(180.0F);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    break;
                case 6:
                    matrix.setRotate(90.0F);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    break;
                case 8:
                    matrix.setRotate(270.0F);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }

            bos = new ByteArrayOutputStream();
            int quality = 81;
            // A .png path is first encoded as PNG, whose encoder ignores the quality value. Every
            // other path starts as JPEG at 81.
            if(oldPath.toLowerCase().endsWith(".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 6, bos);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            }

            // Output over 120 KB is encoded again as JPEG, so even a PNG source ends up as JPEG
            // bytes. Quality drops by 5 from 81 to a lowest of 1 (81, 76, ..., 6, 1), and the loop
            // stops there even if the size is still over the limit.
            while(bos.toByteArray().length / 1024 > 120 && quality > 5) {
                bos.reset();
                quality -= 5;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            }

            // The whole encoded buffer is written at once. The scaled and rotated bitmap is then
            // returned for the caller to use or recycle.
            fos.write(bos.toByteArray());
            fos.flush();
        } catch (Exception ex) {
            if(fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }

            if(bos != null) {
                try {
                    bos.reset();
                    bos.close();
                } catch (IOException ignored) {
                }
            }

            // Any exception ends in null, including the one raised when a decode returned no
            // bitmap.
            return null;
        } finally {
            if(fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }

            if(bos != null) {
                try {
                    bos.reset();
                    bos.close();
                } catch (IOException ignored) {
                }
            }

        }

        return bitmap;
    }

    /**
     * Decodes from a stream it opens and always closes. With inJustDecodeBounds set, it returns
     * null and only fills the size fields of options.
     */
    private static Bitmap decodeFile(File file, BitmapFactory.Options options) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    public static void openCamera(Activity activity, int requestCode) {
        // Without a camera feature, mounted storage or a usable file, a toast is shown and no
        // camera starts.
        if(activity.getPackageManager().hasSystemFeature("android.hardware.camera")) {
            if(!Environment.getExternalStorageState().equals("mounted")) {
                ToastUtils.showShortToastRes(R.string.rc_nosdcardOrProtocted);
                return;
            }

            Uri uri = null;
            String camera_path = Environment.getExternalStorageDirectory() + "/DCIM/";
            File f = new File(camera_path);
            if(!f.exists() && !f.mkdirs()) {
                Logger.e("ForumUtil", "directory delete failed");
            }

            // The photo always goes to one fixed file under DCIM, so each capture replaces the
            // previous one.
            String path = Environment.getExternalStorageDirectory() + "/DCIM/Moji/shijing_photo.jpg";
            File file = new File(path);
            File picFile = new File(camera_path + "Moji");
            if(!picFile.exists()) {
                picFile.mkdir();
            }

            if(!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.e("ForumUtil", "File create failed");
                }
            }

            if(!file.exists()) {
                ToastUtils.showShortToastRes(R.string.rc_nosdcardOrProtocted);
                return;
            }

            // From Android 7.0 a file Uri may not leave the app, so a FileProvider content Uri is
            // used instead. Its authority is the package name plus ".authority.fileprovider" and
            // has to match the provider the app declares. If no home activity resolves, the method
            // returns with only a log entry.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.HOME");
                ResolveInfo resolveInfo = activity.getPackageManager().resolveActivity(intent, 65536);
                if(resolveInfo == null) {
                    Logger.e(activity.getClass().getSimpleName(), "can not get launcher packageName and OS version Android 7.0, Widget update failed");
                    return;
                }

                String packageName = resolveInfo.activityInfo.packageName;
                uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".authority.fileprovider", file);
                activity.grantUriPermission(packageName, uri, 1);
            } else {
                uri = Uri.fromFile(file);
            }

            if(uri == null) {
                ToastUtils.showShortToastRes(R.string.rc_nosdcardOrProtocted);
                return;
            }

            Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
            captureIntent.putExtra("android.intent.extra.videoQuality", 1);
            // The read and write grant flags let the camera app write through a content
            // Uri.
            captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            captureIntent.putExtra("android.intent.extra.screenOrientation", 1);
            captureIntent.putExtra("output", uri);
            // The result arrives with the fixed request code shown here, not with requestCode. The
            // caller's value is kept only in ForumPaths.counter.
            activity.startActivityForResult(captureIntent, 456);
            ForumPaths.counter = requestCode;
        } else {
            ToastUtils.showShortToastRes(R.string.rc_nosdcardOrProtocted);
        }

    }

    /**
     * Saves to DCIM/Camera under the current time in milliseconds plus ".jpg". Picasso downloads
     * the image, and the file is written in the target callback.
     */
    public static void saveImageToGallery(String url) {
        File appDir = new File(Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera");
        appDir.mkdirs();
        final File picFile = new File(appDir.getPath() + "/" + System.currentTimeMillis() + ".jpg");

        try {
            // The empty file is created first so a storage failure is reported before downloading.
            // The data written later is JPEG, matching the .jpg name.
            picFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(appContext, R.string.pic_save_failed, Toast.LENGTH_LONG).show();
            return;
        }

        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // The target drops its own reference first, on both outcomes, so the pending list
                // does not grow.
                ForumUtil.pendingTargets.remove(this);
                FileOutputStream fos = null;

                try {
                    fos = new FileOutputStream(picFile);
                    // Encodes at full JPEG quality. The success toast appears before the media
                    // store insert, whose errors are swallowed.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.close();
                    Toast.makeText(ForumUtil.appContext, ForumUtil.appContext.getResources().getString(R.string.pic_save_successed), Toast.LENGTH_LONG).show();
                    ForumUtil.insertImageToGallery(picFile);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ForumUtil.appContext, R.string.pic_save_failed, Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onBitmapFailed(Drawable drawable) {
                ForumUtil.pendingTargets.remove(this);
                Toast.makeText(ForumUtil.appContext, R.string.pic_save_failed, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onPrepareLoad(Drawable drawable) {
            }
        };
        // Added before the load starts, so the target is held for the whole request.
        pendingTargets.add(target);
        Picasso.with(appContext).load(url).into(target);
    }

    public static int getBadgeType(BadgeEvent.TYPE type) {
        return 2;
    }

    /**
     * Opens the message detail screen by class name in the caller's package and passes a fixed
     * message type extra.
     */
    public static void openMsgDetail(Context context) {
        ComponentName componentName = new ComponentName(context, "com.dradenix.mjweather.message.activity.MsgDetailActivity");
        Intent intent = new Intent();
        intent.putExtra("OwnerMessageTypes", 11);
        intent.setComponent(componentName);
        context.startActivity(intent);
    }

    /**
     * Joins condition, temperature with ℃, then wind direction, level and the wind-level word,
     * using a full-width comma and ending with a full-width period. Returns an empty string when
     * no area is found or no weather is cached for it. The -99 id is looked up like any other.
     */
    public static String getWeatherSummary(Context context) {
        String summary = "";
        int cityId = getFirstAreaCityId(context);
        if(cityId != -1) {
            Weather weather = WeatherCache.getInstance().getWeather(cityId);
            if(weather != null) {
                Condition condition = weather.mDetail.mCondition;
                int windLevel = condition.mWindLevel;
                String windDir = condition.mWindDir;
                String cond = condition.mCondition;
                int tmp = condition.mTemperature;
                StringBuilder builder = new StringBuilder();
                // Example: condition "Sunny", 25, direction "N" and level 3 give "Sunny，25℃，N3",
                // followed by the wind-level string and "。".
                builder.append(cond).append("，").append(tmp).append("℃，").append(windDir).append(windLevel).append(ResourceUtil.getString(R.string.wind_level)).append("。");
                summary = builder.toString();
            }
        }

        return summary;
    }

    // Returns -99 if the location area is present, otherwise the first area's city id, or -1 without areas.
    public static int getFirstAreaCityId(Context context) {
        int cityId = -1;
        List areaInfoList = AreaManager.getAllAreas(context);
        Iterator iterator = areaInfoList.iterator();

        AreaInfo areaInfo;
        // The do-while stops at the first area whose id is -99. If the scan ends without one, it
        // falls back to the first element of the list.
        do {
            if(!iterator.hasNext()) {
                if(areaInfoList.size() != 0) {
                    areaInfo = (AreaInfo)areaInfoList.get(0);
                    cityId = areaInfo.cityId;
                }

                return cityId;
            }

            areaInfo = (AreaInfo)iterator.next();
        } while(areaInfo.cityId != -99);

        cityId = -99;
        return cityId;
    }

    public static String getCurrentDateText() {
        Calendar now = Calendar.getInstance();
        // Calendar months start at 0, hence the +1. Example: March 5 gives 3, the month word, 5,
        // then the day word.
        int month = now.get(Calendar.MONTH) + 1;
        int day = now.get(Calendar.DAY_OF_MONTH);
        StringBuilder builder = new StringBuilder();
        builder.append(month).append(ResourceUtil.getString(R.string.month)).append(day).append(ResourceUtil.getString(R.string.date));
        return builder.toString();
    }

    static {
        // Runs once when the class first loads, before any method can use appContext, so the
        // application context must already be available at that point. The keyboard height starts
        // at 300 until a stored or saved height replaces it.
        appContext = AppContext.getContext();
        keyboardHeight = 300;
        cacheDir = StoragePaths.getUgcImgCacheDir();
    }
}
