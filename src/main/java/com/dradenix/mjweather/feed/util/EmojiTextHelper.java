/*
 * Turns plain text into a SpannableString in which known bracketed emotion tokens are drawn as
 * images from the shared emotion bitmap cache.
 */
package com.dradenix.mjweather.feed.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.dradenix.tool.EmotionBitmapCache;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiTextHelper {

    public static SpannableString buildEmojiText(Context context, String text) {
        SpannableString spannableEmojiText = null;
        if (TextUtils.isEmpty(text)) {
            // Null or empty input yields an empty spannable, so callers never receive null.
            spannableEmojiText = new SpannableString("");
        } else {
            spannableEmojiText = new SpannableString(text);
            // Matches an opening bracket, then 2 to 4 characters other than a closing bracket,
            // then a closing bracket, so "[abc]" matches while "[a]" and "[abcde]" do not.
            Pattern pattern = Pattern.compile("\\[[^]]{2,4}\\]");
            Matcher matcher = pattern.matcher(text);
            while (matcher.find()) {
                // The lookup key is the whole match, brackets included. A token with no cached
                // bitmap stays as plain text.
                Bitmap bitmap = EmotionBitmapCache.getInstance().getBitmap(matcher.group());
                if (bitmap != null) {
                    spannableEmojiText.setSpan(new ImageSpan(context, bitmap), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannableEmojiText;
    }
}
