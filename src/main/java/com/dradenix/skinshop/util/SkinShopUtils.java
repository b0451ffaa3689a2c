/*
 * Static helpers for a skin shop module. They build query strings of common request parameters and
 * a signed payment suffix, copy, write and delete files and directories, and pick the supported
 * screen resolution nearest the device's. They also format dates and relative-time text with
 * per-thread cached formatters, convert full-width characters, throttle clicks, put emoji images
 * into text and hash strings to MD5 hex. Three pieces of static state are shared by every caller:
 * the resolution list, the last click time and the date-format cache.
 */
package com.dradenix.skinshop.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;

import com.dradenix.requestcore.AppInfo2;
import com.dradenix.skinshop.R;
import com.dradenix.skinshop.preference.SkinShopPref;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.EmotionBitmapCache;
import com.dradenix.tool.Md5Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SkinShopUtils {
  /**
   * Supported resolutions as "WIDTHxHEIGHT", width being the shorter side; findSizesWithWidth and
   * findClosestSize split each entry on "x", so every entry must keep that form.
   */
  private static final ArrayList<String> screenSizes = new ArrayList();

  static {
    // Order matters: findClosestSize resolves ties in favour of the earlier entry, so width 400
    // (distance 80 from both 320 and 480) resolves to 320.
    Collections.addAll(screenSizes, new String[]{"240x320", "240x400", "320x480", "480x800", "480x854", "540x960", "640x960", "600x1024", "720x1280", "720x1184", "800x1280"});
  }

  /***
   * 拼装公共参数
   * @return
   */
  public static String buildCommonParams() {
    // The result looks like
    // "UserID=<processInfo>&Version=10055205&BaseOSVer=<sdk>&PartnerKey=<channel>&Model=<model>&Device=phone&VersionType=1&DV=540&Platform=1",
    // with "&SnsID=<account>" appended when an account id is set.
    SkinShopPref sPref = SkinShopPref.getInstance();
    // The array order is the order of the parameters in the output; UserID is written in front by
    // the caller, so it is not in this list.
    final String[] p = {"&Version=", "&BaseOSVer=", "&PartnerKey=", "&Model=", "&Device=phone",
        "&VersionType=", "&DV="};
    String pInfo = sPref.getProcessInfo();
    String sParamsAdd = buildParamString(p, pInfo);
    return appendSnsId("UserID=" + pInfo + sParamsAdd + "&Platform=1");
  }

  /***
   * 根据 表达式参数 构建 参数串
   * @param p
   * @param processInfo
   * @return
   */
  public static String buildParamString(String[] p, String processInfo) {
    // Each entry is matched exactly and unknown entries are dropped without output; "&UserID="
    // emits "UserID=" with no leading '&', so anywhere but first it runs into the previous value.
    StringBuilder stringBuilder = new StringBuilder();
    for (String param : p) {
      if ("&UserID=".equals(param)) {
        stringBuilder.append("UserID=").append(processInfo);
      } else if ("&Platform=Android".equals(param)) {
        stringBuilder.append("&Platform=Android");
      } else if ("&Version=".equals(param)) {
        stringBuilder.append("&Version=").append(10055205);
      } else if ("&BaseOSVer=".equals(param)) {
        stringBuilder.append("&BaseOSVer=").append(Build.VERSION.SDK_INT);
      } else if ("&PartnerKey=".equals(param)) {
        stringBuilder.append("&PartnerKey=").append(com.dradenix.requestcore.AppInfo2.getChannel());
      } else if ("&Model=".equals(param)) {
        // The one-argument URLEncoder.encode uses the platform default charset and turns spaces
        // into '+'.
        stringBuilder.append("&Model=").append(URLEncoder.encode(Build.MODEL));
      } else if ("&Device=phone".equals(param)) {
        stringBuilder.append("&Device=phone");
      } else if ("&VersionType=".equals(param)) {
        stringBuilder.append("&VersionType=").append("1");
      } else if ("&DV=".equals(param)) {
        stringBuilder.append("&DV=").append("540");
      } else if ("&IMEI=".equals(param)) {
        stringBuilder.append("&IMEI=").append(DeviceUtil.getIMEI());
      }
    }
    return stringBuilder.toString();
  }

  /***
   * 增加用户信息
   * @param url
   * @return
   */
  private static String appendSnsId(String url) {

    // An empty account id or the literal string "null" counts as no account, and the URL is
    // returned unchanged.
    SkinShopPref sSettingCenterHelper = SkinShopPref.getInstance();
    String accountId = sSettingCenterHelper.getAccountId();
    if (!isNullOrEmpty(accountId)) {
      return url + "&SnsID=" + accountId;
    }
    return url;
  }

  /***
   * 构造 请求 支付购买皮肤链接 参数串
   * @param skinId    皮肤Id
   * @param orderNo   订单号
   * @param payType    支付服务
   * @param payMoney    支付金额
   * @param handsel    追加在签名串末尾参与签名的字符串
   * @param snsId        用户Id
   * @return
   */
  public static String buildPaySign(String skinId, String orderNo, String payType, String payMoney,
      String handsel, String snsId) {
    // A HashMap is enough because buildSignString sorts the keys; a null argument is signed as the
    // text "null".
    Map<String, String> commonParams = new HashMap<String, String>();
    commonParams.put("appId", "web_skinpay");
    commonParams.put("skinId", skinId);
    commonParams.put("orderNo", orderNo);
    commonParams.put("payType", payType);
    commonParams.put("payMoney", payMoney);
    commonParams.put("snsId", snsId);
    commonParams.put("platform", "android");
    commonParams.put("language", "CN");
    commonParams.put("version", SkinShopPref.getInstance().getRequestKey());
    commonParams.put("userId", SkinShopPref.getInstance().getProcessInfo());

    // Sorted keys give
    // "appId=web_skinpay&language=CN&orderNo=...&payMoney=...&payType=...&platform=android&skinId=...&snsId=...&userId=...&version=...".
    String paramStr = buildSignString(commonParams);

    String md5Str = paramStr + "KAndroid" + handsel;
    String sign = Md5Utils.md5(md5Str);
    // Only the signature and appId are returned; the signed fields themselves are not part of this
    // suffix.
    return "&sign=" + sign + "&appId=" + "web_skinpay";
  }

  /***
   * 构造签名Sign
   * @param mParams
   * @return
   */
  public static String buildSignString(Map<String, String> mParams) {
    // Keys are sorted by natural String order, which is case-sensitive with uppercase first, and
    // values are not URL-encoded; {b=2, a=1} gives "a=1&b=2", and an empty map gives "".
    List<String> keyList = new ArrayList<String>(mParams.keySet());
    Collections.sort(keyList);

    StringBuffer buf = new StringBuffer("");
    for (int i = 0; i < keyList.size(); i++) {
      String key = keyList.get(i), value = mParams.get(key);
      if (i == keyList.size() - 1) {
        buf.append(key + "=" + value);
      } else {
        buf.append(key + "=" + value + "&");
      }
    }

    return buf.toString();
  }

  /***
   * 生成 皮肤应用 loading弹窗
   * @param context
   * @return
   */
  public static Dialog createLoadingDialog(Activity context) {

    // 传入指定的布局文件
    View v = View.inflate(context, R.layout.skin_appaly_loading_view, null);
    // The dialog cannot be cancelled with the back key, so whoever shows it has to dismiss it.
    Dialog loadingDialog = new Dialog(context, R.style.myDialogTheme);// 创建自定义样式dialog
    loadingDialog.setContentView(v);
    loadingDialog.setCancelable(false);// 设置是否可以按返回键取消
    return loadingDialog;
  }

  /**
   * Returns true when the source does not exist even though nothing is copied; it returns false
   * only when an exception occurs. An existing destination is truncated and overwritten, and
   * errors while closing are ignored.
   */
  public static boolean copyFileByPath(String sourceFilePath, String destFile) {
    boolean result = true;
    FileInputStream fin = null;
    FileOutputStream fout = null;
    try {
      File sourceFile = new File(sourceFilePath);
      if (sourceFile.exists()) {
        fin = new FileInputStream(sourceFilePath);
        fout = new FileOutputStream(destFile);
        byte[] buffer = new byte[8192];
        int numRead;
        while ((numRead = fin.read(buffer)) != -1) {
          fout.write(buffer, 0, numRead);
        }
        fout.flush();
      }
    } catch (Exception e) {
      result = false;
    } finally {
      try {
        if (fin != null) {
          fin.close();
        }
        if (fout != null) {
          fout.close();
        }
      } catch (IOException e) {
      }
    }
    return result;
  }

  /**
   * Same contract as copyFileByPath; a null sourceFile raises an exception inside the try and
   * yields false.
   */
  public static boolean copyFileByFile(File sourceFile, File destFile) {
    boolean result = true;
    FileInputStream fin = null;
    FileOutputStream fout = null;
    try {
      if (sourceFile.exists()) {
        fin = new FileInputStream(sourceFile);
        fout = new FileOutputStream(destFile);
        byte[] buffer = new byte[8192];
        int numRead;
        while ((numRead = fin.read(buffer)) != -1) {
          fout.write(buffer, 0, numRead);
        }
        fout.flush();
      }
    } catch (Exception e) {
      result = false;
    } finally {
      try {
        if (fin != null) {
          fin.close();
        }
        if (fout != null) {
          fout.close();
        }
      } catch (IOException e) {
      }
    }
    return result;
  }

  /**
   * Replaces the file content with the UTF-8 bytes of msg; every failure is swallowed and the
   * caller gets no result.
   */
  public static void writeStringToFile(File file, String msg) {
    FileOutputStream outputStream = null;
    try {
      outputStream = new FileOutputStream(file);
      outputStream.write(msg.getBytes(Charset.forName("UTF-8")));
      outputStream.close();
    } catch (Exception e) {

    } finally {
      try {
        if (outputStream != null) {
          outputStream.close();
        }

      } catch (Exception e) {

      }
    }
  }

  /**
   * Returns the device's shorter side when the exact resolution or any entry with that width is
   * listed, otherwise the nearest listed width; for 1080x1920 the distances give a minimum of 280,
   * so the result is 800.
   */
  public static int getBestScreenWidth() {
    int screenWidth = DeviceUtil.getScreenWidth();
    int screenHeight = DeviceUtil.getScreenHeight();
    // 保证宽为较小的一边
    if (screenHeight <= screenWidth) {
      int temp = screenWidth;
      screenWidth = screenHeight;
      screenHeight = temp;
    }
    String resolution = screenWidth + "x" + screenHeight;
    int bestWidth = screenWidth;
    if (!screenSizes.contains(resolution) && findSizesWithWidth(screenWidth).isEmpty()) {
      bestWidth = findClosestSize(screenSizes, screenWidth, false);
    }
    return bestWidth;
  }

  /**
   * Picks a height among the entries of the matching width, or of the nearest listed width when
   * none match: 720x1200 has distances 80 and 16 to 1280 and 1184, so it gives 1184, and 1080x1920
   * maps to width 800 and then height 1280.
   */
  public static int getBestScreenHeight() {
    int screenWidth = DeviceUtil.getScreenWidth();
    int screenHeight = DeviceUtil.getScreenHeight();
    // 保证宽为较小的一边
    if (screenHeight <= screenWidth) {
      int temp = screenWidth;
      screenWidth = screenHeight;
      screenHeight = temp;
    }
    String resolution = "" + screenWidth + "x" + screenHeight;
    int bestHeight = screenHeight;
    if (!screenSizes.contains(resolution)) {
      ArrayList<String> widthMatchSizes = findSizesWithWidth(screenWidth);
      if (!widthMatchSizes.isEmpty()) {
        bestHeight = findClosestSize(widthMatchSizes, screenHeight, true);
      } else {
        // The inner call finds the nearest listed width, the middle call gathers that width's
        // entries, and the outer call picks the height closest to the device height.
        bestHeight = findClosestSize(findSizesWithWidth(findClosestSize(screenSizes, screenWidth, false)), screenHeight, true);
      }
    }
    return bestHeight;
  }

  /**
   * Compares the decimal text of width with the part before "x" and keeps list order; an empty
   * list means no listed entry has that width.
   */
  private static ArrayList<String> findSizesWithWidth(int width) {
    ArrayList<String> widthMatches = new ArrayList();
    Iterator iterator = screenSizes.iterator();
    while (iterator.hasNext()) {
      String whstr = (String) iterator.next();
      if (("" + width).equalsIgnoreCase(whstr.split("x")[0])) {
        widthMatches.add(whstr);
      }
    }
    return widthMatches;
  }

  /**
   * On an empty list, sizes[0] throws inside the try and the input size is returned unchanged.
   */
  private static int findClosestSize(ArrayList<String> list, int size, boolean isHeight) {
    int retval = size;
    try {
      ArrayList<Integer> dimensions = new ArrayList();
      Iterator<String> iterator = list.iterator();
      while (iterator.hasNext()) {
        String wh = iterator.next();
        if (isHeight) {
          dimensions.add(Integer.parseInt(wh.split("x")[1]));
        } else {
          dimensions.add(Integer.parseInt(wh.split("x")[0]));
        }
      }
      int[] sizes = new int[dimensions.size()];
      ArrayList<Integer> distanceList = new ArrayList();
      for (int i = 0; i < dimensions.size(); i++) {
        // sizes gets sorted while distanceList keeps the original order, so the smallest distance
        // can be traced back to its entry.
        sizes[i] = Math.abs(dimensions.get(i).intValue() - size);
        distanceList.add(Integer.valueOf(sizes[i]));
      }
      Arrays.sort(sizes);
      // indexOf returns the first entry with the minimum distance, so ties go to the earlier entry
      // in the list.
      retval = dimensions.get(distanceList.indexOf(sizes[0])).intValue();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return retval;
  }

  /***
   * 全角转半角
   * @param input
   * @return
   */
  public static String toHalfWidth(String input) {//全角转半角：
    // A null input throws here.
    char[] c = input.toCharArray();
    for (int i = 0; i < c.length; i++) {
      // 12288 is the ideographic space U+3000 and becomes an ASCII space; 65281 to 65374 are the
      // full-width forms of ASCII 33 to 126, shifted down by 65248, so 'Ａ' (65313) becomes 'A'
      // (65).
      if (c[i] == 12288) {
        c[i] = (char) 32;
      } else if (c[i] > 65280 && c[i] < 65375) {
        c[i] = (char) (c[i] - 65248);
      }
    }
    return new String(c);
  }

  /**
   * Shared by every caller of isNotFastClick and not synchronized; it starts at 0, so the first
   * call passes.
   */
  private static long lastClickTime;

  /**
   * 是否不是快速连续点击
   *
   * @return
   */
  public static boolean isNotFastClick() {
    boolean isNotFastClick = false;
    // Only accepted clicks move the timestamp: calls at 1000, 1400 and 1600 ms return true, false,
    // true, because the rejected call at 1400 does not restart the 500 ms window. The absolute
    // value lets a clock set backwards by more than 500 ms count as a new click.
    if (Math.abs(System.currentTimeMillis() - lastClickTime) > 500) {
      lastClickTime = System.currentTimeMillis();
      isNotFastClick = true;
    }
    return isNotFastClick;
  }

  /**
   * 是否为空或为"null"
   *
   * @param s
   * @return
   */
  public static boolean isNullOrEmpty(String s) {
    // The literal four-letter string "null" is treated the same as null or "".
    return TextUtils.isEmpty(s) || "null".equals(s);
  }

  /**
   * 是否有效
   *
   * @param s
   * @return
   */
  public static boolean isNotNullOrEmpty(String s) {
    return !isNullOrEmpty(s);
  }

  /**
   * 安全trim
   *
   * @param origin
   * @return
   */
  public static String trimSafely(String origin) {
    // Only exactly "null" maps to ""; " null " is trimmed to "null" and returned.
    if (origin == null || "null".equals(origin)) {
      return "";
    }
    return origin.trim();
  }

  /**
   * Holds one ThreadLocal per pattern string, so each thread gets its own SimpleDateFormat;
   * SimpleDateFormat instances are not thread-safe.
   */
  private static Map<String, ThreadLocal<SimpleDateFormat>> dateFormatCache = new ConcurrentHashMap<String, ThreadLocal<SimpleDateFormat>>();
  private static final Object lock = new Object();

  public static String formatDate(Date date, String format) {
    return getDateFormat(format).format(date);
  }

  public static Date parseDate(String date, String format) throws ParseException {
    return getDateFormat(format).parse(date);
  }

  /**
   * The first lookup takes no lock; the second lookup under the lock keeps two threads that first
   * ask for the same pattern from installing different ThreadLocals.
   */
  private static SimpleDateFormat getDateFormat(final String format) {
    ThreadLocal<SimpleDateFormat> local = dateFormatCache.get(format);
    if (local == null) {
      synchronized (lock) {
        local = dateFormatCache.get(format);
        if (local == null) {
          local = new ThreadLocal<SimpleDateFormat>() {
            @Override
            protected SimpleDateFormat initialValue() {
              return createFormat();
            }

            protected SimpleDateFormat createFormat() {
              // The formatter is created lazily, per thread, with the default locale and time zone
              // in effect at that moment.
              return new SimpleDateFormat(format);
            }
          };
          dateFormatCache.put(format, local);
        }
      }
    }
    return local.get();
  }

  /**
   * 返回相对于当前时间相差的时间
   *
   * @param date
   * @param format
   * @param shortForm
   * @return
   */
  public static String getTimeAgoText(String date, String format, boolean shortForm) {
    // The input time is read as GMT+8. minus is the GMT+8 offset less the local raw and DST
    // offsets; on a UTC device it is 8 hours, so "12:00" parsed as 12:00Z is moved to 04:00Z. The
    // DST offset is taken from the current moment, not from the parsed date.
    try {
      int minus = 0;
      Calendar ca = Calendar.getInstance();
      int daySavingOffset = ca.get(Calendar.DST_OFFSET);
      int offset = TimeZone.getTimeZone("GMT+8").getRawOffset();
      int locOffset = TimeZone.getDefault().getRawOffset();
      minus = offset - (daySavingOffset + locOffset);
      SimpleDateFormat sdf = getDateFormat(format);
      Date d = sdf.parse(date);
      d = new Date(d.getTime() - minus);
      Date now = new Date();
      long diff = now.getTime() - d.getTime();
      long sec = 0;
      long min = 0;
      long hour = 0;
      long day = 0;
      long month = 0;
      long year = 0;
      // Each bucket is chosen by the absolute difference, but the count keeps its sign, so a
      // future time shows a negative count in every bucket except seconds, which is forced to at
      // least 1.
      if (Math.abs(diff) < 1 * 60 * 1000) {
        sec = (diff / (1000));
        // Both a zero and a negative second count become 1.
        sec = sec <= 0 ? 1 : sec;
        if (shortForm) {
          date = sec + AppContext.getContext().getResources().getString(R.string.short_second_ago_msg);
        } else if (sec == 1) {
          date = sec + AppContext.getContext().getResources().getString(R.string.second_ago_msg);
        } else {
          date = sec + AppContext.getContext().getResources().getString(R.string.seconds_ago_msg);
        }
      } else if (Math.abs(diff) < 60 * 60 * 1000) {
        // A difference of 90 minutes skips this bucket and lands in the hour bucket: 5,400,000 /
        // 3,600,000 = 1, which selects the singular hour string.
        min = (diff / (60 * 1000));
        if (shortForm) {
          date = min + AppContext.getContext().getResources().getString(R.string.short_minute_ago_msg);
        } else if (min == 1) {
          date = min + AppContext.getContext().getResources().getString(R.string.minute_ago_msg);
        } else {
          date = min + AppContext.getContext().getResources().getString(R.string.minutes_ago_msg);
        }
      } else if (Math.abs(diff) < 24 * 60 * 60 * 1000) {
        hour = (diff / (60 * 60 * 1000));
        if (shortForm) {
          date = hour + AppContext.getContext().getResources().getString(R.string.short_hour_ago_msg);
        } else if (hour == 1) {
          date = hour + AppContext.getContext().getResources().getString(R.string.hour_ago_msg);
        } else {
          date = hour + AppContext.getContext().getResources().getString(R.string.hours_ago_msg);
        }
      } else if (Math.abs(diff) < 30L * 24 * 60 * 60 * 1000) {
        day = (diff / (24 * 60 * 60 * 1000));
        if (shortForm) {
          date = day + AppContext.getContext().getResources().getString(R.string.short_day_ago_msg);
        } else if (day == 1) {
          date = day + AppContext.getContext().getResources().getString(R.string.day_ago_msg);
        } else {
          date = day + AppContext.getContext().getResources().getString(R.string.days_ago_msg);
        }
      } else if (Math.abs(diff) < 365L * 24 * 60 * 60 * 1000) {
        // Months are counted as 30 days, so a difference of 45 days reads as 1 month.
        month = (diff / (30L * 24 * 60 * 60 * 1000));
        if (shortForm) {
          date = month + AppContext.getContext().getResources().getString(R.string.short_month_ago_msg);
        } else if (month == 1) {
          date = month + AppContext.getContext().getResources().getString(R.string.month_ago_msg);
        } else {
          date = month + AppContext.getContext().getResources().getString(R.string.months_ago_msg);
        }
      } else {
        // Years are counted as 365 days, ignoring leap days.
        year = (diff / (365L * 24 * 60 * 60 * 1000));
        if (shortForm) {
          date = year + AppContext.getContext().getResources().getString(R.string.short_year_ago_msg);
        } else if (year == 1) {
          date = year + AppContext.getContext().getResources().getString(R.string.year_ago_msg);
        } else {
          date = year + AppContext.getContext().getResources().getString(R.string.years_ago_msg);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // On a parse failure, or any other exception, the original input string is returned as it was.
    return date;
  }

  /**
   * 为指定String，添加表情占位符
   *
   * @param text
   * @return
   */
  public static SpannableString createEmojiSpannable(String text) {
    // Null text gives an empty spannable instead of an exception.
    if (text == null) {
      return new SpannableString("");
    }
    SpannableString spannableString = new SpannableString(text);
    // Matches a short bracketed token such as "[ab]"; the whole match, brackets included, is the
    // key for the bitmap cache.
    final Pattern pattern = Pattern.compile("\\[[^]]{2,4}\\]");
    final Matcher matcher = pattern.matcher(text);
    while (matcher.find()) {
      Bitmap bitmap = EmotionBitmapCache.getInstance().getBitmap(matcher.group());
      // Tokens without a cached bitmap are left as plain text.
      if (bitmap != null) {
        spannableString.setSpan(new ImageSpan(AppContext.getContext(), bitmap), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
    }
    return spannableString;
  }


  /***
   * 根据路径删除文件
   * @param path
   */
  public static boolean deleteFileByPath(String path) {
    boolean result = false;
    try {
      // A null path throws inside the try and yields false.
      result = deleteFile(new File(path));
    } catch (Exception e) {
    }
    return result;
  }

  /**
   * 删除指定文件
   *
   * @param file
   * @return
   */
  public static boolean deleteFile(File file) {
    // Returns false for null, for a missing file, or when delete fails; File.delete also fails on
    // a non-empty directory.
    boolean result = false;
    try {
      if (file == null || !file.exists()) {
        return result;
      }
      if (file.delete()) {
        result = true;
      }
    } catch (Exception e) {
    }
    return result;
  }

  /**
   * 删除目录
   *
   * @param path
   */
  public static boolean deleteDirectory(String path) {
    boolean result = false;
    try {
      // The result of clearDirectory is overwritten, so the return value only tells whether the
      // directory itself was deleted; a missing path gives false.
      result = clearDirectory(path);
      result = new File(path).delete();
    } catch (Exception e) {
    }
    return result;
  }

  /**
   * 清空子文件
   *
   * @param path
   */
  public static boolean clearDirectory(String path) {
    // Returns true when the path is missing or not a directory, and returns true after the loop
    // whatever each delete reports.
    File file = new File(path);
    if (!file.exists() || !file.isDirectory()) {
      return true;
    }
    String tempList[] = file.list();
    for (int i = 0; i < tempList.length; i++) {
      File child;
      if (path.endsWith(File.separator)) {
        child = new File(path + tempList[i]);
      } else {
        child = new File(path + File.separator + tempList[i]);
      }
      if (child.isFile()) {
        child.delete();
      }
      if (child.isDirectory()) {
        // Each subdirectory is emptied and then passed to deleteDirectory, which empties it again
        // before removing it.
        clearDirectory(path + "/" + tempList[i]);
        deleteDirectory(path + "/" + tempList[i]);
      }
    }
    return true;
  }

  /***
   * 对字符串md5加密
   *
   * @param str 需要加密的字符串
   * @return md5后的字符串
   */
  public static String md5(String str) {
    byte[] bs = null;
    try {
      MessageDigest messageDigest = MessageDigest.getInstance("MD5");
      // The string is hashed as UTF-8, so non-ASCII text hashes its UTF-8 bytes.
      messageDigest.update(str.getBytes(Charset.forName("UTF-8")));
      bs = messageDigest.digest();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Each of the 16 digest bytes becomes two hex characters, giving 32 uppercase characters.
    return bytesToHex(bs);
  }

  /**
   * 数组转化为16进制字符串
   *
   * @param bs
   * @return
   */
  private static String bytesToHex(byte[] bs) {
    StringBuffer buf = new StringBuffer("");
    for (int offset = 0; offset < bs.length; offset++) {
      // Java bytes are signed, so adding 256 maps -1 to 255, which becomes "ff" and then "FF".
      int i = bs[offset];
      if (i < 0) {
        i += 256;
      }
      // Values below 16 are padded with a leading zero, so 10 becomes "0a", keeping two characters
      // per byte.
      if (i < 16) {
        buf.append("0" + Integer.toHexString(i));
      } else {
        buf.append(Integer.toHexString(i));
      }
    }
    return buf.toString().toUpperCase();
  }

  /***
   * 回收bitmap
   * @param bitmap
   * @return
   */
  public static boolean recycleBitmap(Bitmap bitmap){
    boolean isRecycleSuccess = false;
    // Returns true only when this call did the recycling; a null or already recycled bitmap gives
    // false.
    if (null != bitmap && !bitmap.isRecycled()) {
      bitmap.recycle();
      isRecycleSuccess  = true;
    }
    return isRecycleSuccess;
  }

  /***
   * 复制文件夹
   * @param src
   * @param dest
   * @return
   */
  public static boolean copyDirectory(File src,File dest){
    FileInputStream fis = null;
    FileOutputStream fos = null;
    try {
      // The result of mkdirs is not checked; a failure shows up later as an exception when a file
      // is opened for writing.
      if (!dest.exists()) {
        dest.mkdirs();
      }
      // When src is not a readable directory, listFiles returns null, the loop throws, and the
      // method returns false.
      for (File f : src.listFiles()) {
        File file = new File(dest, f.getName());
        if (f.isDirectory()) {
          // The copy stops at the first subdirectory that fails and returns false, leaving the
          // files copied so far in place.
          if (!copyDirectory(f, file)) {
            return false;
          }
        } else {
          fis = new FileInputStream(f);
          fos = new FileOutputStream(file);
          byte[] buf = new byte[5 * 1024];
          int len = 0;
          while((len = fis.read(buf)) != -1 ) {
            fos.write(buf,0,len);
          }
          fos.flush();
          // Each pair of streams is closed right after its file is copied; the finally block
          // closes the last pair again, which has no further effect on closed streams.
          if(null != fis) fis.close();
          if(null != fos) fos.close();
        }
      }
      return true;
    } catch (Exception e) {
      e.printStackTrace();
    }finally {
      if(null != fis) try {
        fis.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
      if(null != fos) try {
        fos.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return false;
  }

  /***
   * 获取设备信息
   * @return
   */
  public static String getMachineInfo(){
    // Delegates to DeviceUtil.getDeviceInfo and returns its result unchanged.
    return DeviceUtil.getDeviceInfo();
  }
}
