/*
 * Maps emotion code strings to decoded bitmaps, held in one instance for the whole process. The
 * constructor fills a table that maps the keys "e1" to "e65" to drawable resources. The first
 * getBitmap call decodes every code listed in a string-array resource, pairing the code at index i
 * with the key "e" + (i + 1). Later lookups read only the bitmap map.
 */
package com.dradenix.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 表情图片Bitmap Cache（单例）
 */
public class EmotionBitmapCache {
    /**
     * The instance is created eagerly when the class loads, and its constructor runs
     * initEmotionResIds, so the resource table is full before any lookup.
     */
    private static final EmotionBitmapCache INSTANCE = new EmotionBitmapCache();
    /**
     * Maps the key "eN" to the drawable resource id of the N-th emotion image; getBitmap builds
     * these keys from array positions.
     */
    private final Map<String, Integer> emotionResIds = new HashMap<String, Integer>() {
    };
    /**
     * Maps each emotion code to its decoded bitmap; it stays empty until the first getBitmap call.
     */
    private final HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

    private EmotionBitmapCache() {
        initEmotionResIds();
    }

    public static EmotionBitmapCache getInstance() {
        return INSTANCE;
    }

    /**
     * 获取一个Emotion代码所对应的Bitmap
     */
    public Bitmap getBitmap(String code) {
        // All bitmaps are decoded together on the first lookup. After a complete decode the cache is
        // non-empty and is never decoded again.
        if (bitmapCache.isEmpty()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The source images are treated as 320 dpi and scaled to the device density. On a 480
            // dpi screen each bitmap is decoded at 480 / 320 = 1.5 times its size, and on a 160
            // dpi screen at half its size.
            options.inScaled = true;
            options.inDensity = 320;
            options.inTargetDensity = DeviceUtil.getDensityDpi();

            String[] codes = DeviceUtil.getStringArray(R.array.face_emotion_array);
            try {
                for (int i = 0; i < codes.length; i++) {
                    // Position alone decides the pairing: the first code in the array gets
                    // resource e1, the second gets e2, and so on. The array order must therefore
                    // match the numbered drawables.
                    Bitmap bm = BitmapFactory.decodeResource(DeviceUtil.getResources(),
                            emotionResIds.get("e" + (i + 1)), options);
                    bitmapCache.put(codes[i], bm);
                }
            } catch (java.lang.OutOfMemoryError e) {
                // When memory runs out, the partly filled map is discarded. This call then returns
                // null, and the next call retries the whole decode.
                bitmapCache.clear();
            }
        }
        // Returns null for a code that is not in the array; callers rely on this to tell a real
        // emotion from ordinary bracketed text.
        return bitmapCache.get(code);
    }

    /**
     * The constructor calls this; calling it again only overwrites the same 65 entries with the
     * same ids.
     */
    public void initEmotionResIds() {
        emotionResIds.put("e1", R.drawable.e1);
        emotionResIds.put("e2", R.drawable.e2);
        emotionResIds.put("e3", R.drawable.e3);
        emotionResIds.put("e4", R.drawable.e4);
        emotionResIds.put("e5", R.drawable.e5);
        emotionResIds.put("e6", R.drawable.e6);
        emotionResIds.put("e7", R.drawable.e7);
        emotionResIds.put("e8", R.drawable.e8);
        emotionResIds.put("e9", R.drawable.e9);
        emotionResIds.put("e10", R.drawable.e10);
        emotionResIds.put("e11", R.drawable.e11);
        emotionResIds.put("e12", R.drawable.e12);
        emotionResIds.put("e13", R.drawable.e13);
        emotionResIds.put("e14", R.drawable.e14);
        emotionResIds.put("e15", R.drawable.e15);
        emotionResIds.put("e16", R.drawable.e16);
        emotionResIds.put("e17", R.drawable.e17);
        emotionResIds.put("e18", R.drawable.e18);
        emotionResIds.put("e19", R.drawable.e19);
        emotionResIds.put("e20", R.drawable.e20);
        emotionResIds.put("e21", R.drawable.e21);
        emotionResIds.put("e22", R.drawable.e22);
        emotionResIds.put("e23", R.drawable.e23);
        emotionResIds.put("e24", R.drawable.e24);
        emotionResIds.put("e25", R.drawable.e25);
        emotionResIds.put("e26", R.drawable.e26);
        emotionResIds.put("e27", R.drawable.e27);
        emotionResIds.put("e28", R.drawable.e28);
        emotionResIds.put("e29", R.drawable.e29);
        emotionResIds.put("e30", R.drawable.e30);
        emotionResIds.put("e31", R.drawable.e31);
        emotionResIds.put("e32", R.drawable.e32);
        emotionResIds.put("e33", R.drawable.e33);
        emotionResIds.put("e34", R.drawable.e34);
        emotionResIds.put("e35", R.drawable.e35);
        emotionResIds.put("e36", R.drawable.e36);
        emotionResIds.put("e37", R.drawable.e37);
        emotionResIds.put("e38", R.drawable.e38);
        emotionResIds.put("e39", R.drawable.e39);
        emotionResIds.put("e40", R.drawable.e40);
        emotionResIds.put("e41", R.drawable.e41);
        emotionResIds.put("e42", R.drawable.e42);
        emotionResIds.put("e43", R.drawable.e43);
        emotionResIds.put("e44", R.drawable.e44);
        emotionResIds.put("e45", R.drawable.e45);
        emotionResIds.put("e46", R.drawable.e46);
        emotionResIds.put("e47", R.drawable.e47);
        emotionResIds.put("e48", R.drawable.e48);
        emotionResIds.put("e49", R.drawable.e49);
        emotionResIds.put("e50", R.drawable.e50);
        emotionResIds.put("e51", R.drawable.e51);
        emotionResIds.put("e52", R.drawable.e52);
        emotionResIds.put("e53", R.drawable.e53);
        emotionResIds.put("e54", R.drawable.e54);
        emotionResIds.put("e55", R.drawable.e55);
        emotionResIds.put("e56", R.drawable.e56);
        emotionResIds.put("e57", R.drawable.e57);
        emotionResIds.put("e58", R.drawable.e58);
        emotionResIds.put("e59", R.drawable.e59);
        emotionResIds.put("e60", R.drawable.e60);
        emotionResIds.put("e61", R.drawable.e61);
        emotionResIds.put("e62", R.drawable.e62);
        emotionResIds.put("e63", R.drawable.e63);
        emotionResIds.put("e64", R.drawable.e64);
        emotionResIds.put("e65", R.drawable.e65);
    }

}
