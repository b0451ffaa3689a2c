/*
 * Finds emotion tokens in text, each a '[' followed by two to four non-']' characters and a ']'.
 * Depending on the method, tokens are replaced with image spans, stripped, or tested for, and
 * EmotionBitmapCache decides whether a token is a known code. The class also measures text with
 * characters above 127 counted twice, and joins char sequences while keeping their spans.
 */
package com.dradenix.tool;

import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 处理Emotion文字相关
 *
 */
public class EmotionTextUtils {
    private static final String TAG = EmotionTextUtils.class.getSimpleName();

    /**
     * 生成包含表情的文字Spannable
     */
    public static SpannableString buildEmotionSpannable(String inputStr) {
        SpannableString sp = null;
        if (inputStr == null) {
            sp = new SpannableString("");
        } else {
            sp = new SpannableString(inputStr);
            final Pattern p = Pattern.compile("\\[[^]]{2,4}\\]");
            final Matcher m = p.matcher(inputStr);
            while (m.find()) {
                String locStr = m.group();
                Bitmap tmpBit = EmotionBitmapCache.getInstance().getBitmap(
                        locStr);
                // Tokens with no bitmap, such as "[abc]" in ordinary text, stay as plain
                // characters.
                if (tmpBit != null) {
                    ImageSpan locResId = new ImageSpan(
                            AppContext.getContext(), tmpBit);
                    sp.setSpan(locResId, m.start(), m.end(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return sp;
    }

    /**
     * 删除字符串里面的tag
     */
    public static String removeEmotionTags(String inputStr) {
        String locStr = "\\[[^]]{2,4}\\]";
        // Removes every token that has the tag shape, whether or not a bitmap exists for it, so
        // "hi[ab]!" becomes "hi!".
        return Pattern.compile(locStr).matcher(inputStr).replaceAll("");
    }

    /**
     * str 是否包含有效表情
     */
    public static boolean containsEmotion(String str) {
        final Pattern p = Pattern.compile("\\[[^]]{2,4}\\]");
        final Matcher m = p.matcher(str);
        while (m.find()) {
            if (EmotionBitmapCache.getInstance().getBitmap(m.group()) != null) {
                return true;
            }
        }
        return false;
    }

    public static boolean isLongerThan(String str, int count) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        char[] chars = str.toCharArray();
        int size = 0;
        for (int i = str.length() - 1; i >= 0; i--) {
            // Casting through byte leaves a char unchanged only for the values 0 to 127, so such
            // characters weigh 1 and all others weigh 2. For "ab中" with count 1, the limit is 2.
            // Scanning from the end, '中' brings the size to 2, then 'b' brings it to 3, which
            // exceeds the limit and returns true early.
            if (((char) (byte) chars[i]) != chars[i]) size += 2;
            else size += 1;
            if (size > count * 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * 当字符串中汉字个数少于count，认为是短文本，一个汉字算两个字符
     */
    public static boolean isShorterThan(String str, int count) {
        // Null or empty text counts as short. With the same weights, "ab中" weighs 4, so it is
        // shorter than count 3 (limit 6) but not shorter than count 2 (limit 4).
        boolean shorterThan = true;
        if (!TextUtils.isEmpty(str)) {
            char[] chars = str.toCharArray();
            int size = 0;
            for (int i = str.length() - 1; i >= 0; i--) {
                if (((char) (byte) chars[i]) != chars[i])
                    size += 2;
                else
                    size += 1;
            }
            shorterThan = size < count * 2;
        }
        return shorterThan;
    }

    /**
     * 拼接多个CharSequence并保留其中的Span，结果为空时返回separator
     */
    public static CharSequence join(String separator, CharSequence... sequences) {
        // The separator is never placed between parts; it is returned only when no sequences are
        // given or every one is null or empty. For example, join(",", "a", "b") returns "ab".
        if (sequences.length == 0) {
            return separator;
        }

        // if any of the sequences is a spanned instance, we'll keep the spans
        boolean keepSpans = false;
        for (CharSequence item : sequences) {
            if (item instanceof Spanned) {
                keepSpans = true;
                break;
            }
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sequences.length; ++i) {
            if (!TextUtils.isEmpty(sequences[i])) {
                sb.append(sequences[i]);
            }
        }

        if (keepSpans == false) {
            String catStr = sb.toString();
            if (catStr.equals("")) {
                return separator;
            } else {
                return catStr;
            }
        } else {
            //combine spans from the sequences into the final spanned string
            SpannableString spanned = new SpannableString(sb);
            // pos tracks where each input starts in the joined text, and null or empty inputs add
            // 0. With the inputs "ab" and a spanned "cd", the spans of "cd" are copied starting at
            // offset 2.
            int pos = 0;
            for (int i = 0; i < sequences.length; ++i) {
                int length = sequences[i] == null ? 0 : sequences[i].length();
                if (sequences[i] instanceof Spanned) {
                    Spanned s = (Spanned) sequences[i];
                    //find all spans and copy them
                    TextUtils.copySpansFrom(s, 0, length, Object.class, spanned, pos);
                }
                pos += length;
            }

            return new SpannedString(spanned);
        }
    }
}
