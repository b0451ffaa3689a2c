/*
 * Keeps app-wide shared state in one eagerly created singleton: a set of string lists picked by
 * caller key, and a cache of emoticon bitmaps. getListByKey maps a caller's class simple name or a
 * fixed key to one of the public list fields and hands back that same instance, so every caller
 * sharing a key works on one list. The constructor fills the drawable id table. getEmotionBitmap
 * decodes every emoticon on its first call, scaled to the screen density, and afterwards only
 * reads the cache by name.
 */
package com.dradenix.mjliewview.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dradenix.mjliewview.R;
import com.dradenix.mjliewview.fragment.liveview.ActivityNewestFragment;
import com.dradenix.mjliewview.fragment.liveview.CityLiveViewFragment;
import com.dradenix.mjliewview.fragment.liveview.EventActivityFragment;
import com.dradenix.mjliewview.fragment.liveview.HotLiveViewFragment;
import com.dradenix.mjliewview.fragment.liveview.HotLiveViewFragmentFactory;
import com.dradenix.mjliewview.fragment.liveview.LiveViewFragmentFactory;
import com.dradenix.mjliewview.fragment.liveview.SearchCityLiveFragment;
import com.dradenix.tool.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EmotionManager {

    private static final String TAG = EmotionManager.class.getSimpleName();
    /**
     * Created at class load, so the constructor and the resource table run once before any
     * getInstance call returns.
     */
    private static final EmotionManager INSTANCE = new EmotionManager();

    /**
     * These lists are final, so getListByKey always hands out the same instances for their keys;
     * their contents are changed in place.
     */
    public final ArrayList<String> homeNearNowList = new ArrayList<String>();
    public final ArrayList<String> cityCardList = new ArrayList<String>();
    public final ArrayList<String> dailyList = new ArrayList<String>();
    public final ArrayList<String> weatherList = new ArrayList<String>();
    public final ArrayList<String> alarmList = new ArrayList<String>();

    public final ArrayList<String> shareList = new ArrayList<String>();
    public final ArrayList<String> newsList = new ArrayList<String>();
    public final ArrayList<String> liveList = new ArrayList<String>();
    public final ArrayList<String> subjectList = new ArrayList<String>();
    public final ArrayList<String> friendLiveList = new ArrayList<String>();
    /**
     * Unlike the lists above these two are not final: if one is reassigned, getListByKey returns
     * the new list while earlier callers keep the old one.
     */
    public ArrayList<String> personalPhotoList = new ArrayList<String>();
    public ArrayList<String> searchResultList = new ArrayList<String>();
    public final HashMap<String, String> nameMapping = new HashMap<String, String>();
    /**
     * Emoticon cache keyed by the names in face_emotion_array; an empty map means nothing has been
     * decoded yet.
     */
    private final HashMap<String, Bitmap> emotionBitmaps = new HashMap<String, Bitmap>();
    private final Map<String, Integer> emotionResIds = new HashMap<String, Integer>() {
    };

    private EmotionManager() {

        // Must run before getEmotionBitmap reads ids from emotionResIds.
        initEmotionResources();

    }

    public static EmotionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Compares key exactly and case-sensitively against class simple names and literal keys,
     * returning null for a null or unmatched key. Keys built with getSimpleName follow a class
     * rename automatically, while literals such as "SubjectActivity" must be kept in step by hand;
     * e.g. CityLiveViewFragment.class.getSimpleName() selects cityCardList.
     */
    public ArrayList<String> getListByKey(String key) {
        ArrayList<String> result = null;
        if (key != null) {
            if (key.equals("HOME_NEAR_NOW")) {
                result = homeNearNowList;
            } else if (key.equals(CityLiveViewFragment.class.getSimpleName())) {
                result = cityCardList;
            } else if (key.equals(HotLiveViewFragment.class.getSimpleName())) {
                result = dailyList;

            } else if (key.equals(LiveViewFragmentFactory.class.getSimpleName())) {
                result = weatherList;

            } else if (key.equals(HotLiveViewFragmentFactory.class.getSimpleName())) {
                result = alarmList;
            } else if (key.equals(EventActivityFragment.class.getSimpleName())) {
                result = shareList;
            } else if (key.equals(ActivityNewestFragment.class.getSimpleName())) {
                result = newsList;
            } else if (key.equals(SearchCityLiveFragment.class.getSimpleName())) {
                result = liveList;
            } else if (key.equals("SubjectActivity")) {
                result = subjectList;
            } else if (key.equals("MyFriendLiveViewFragment")) {
                result = friendLiveList;
            } else if (key.equals("PersonalPhotoFragment")) {
                result = personalPhotoList;
            } else if (key.equals("Search_Weather_Result_Fragment")) {
                result = searchResultList;
            }

        }
        return result;
    }


    /**
     * 首次调用时加载全部表情，再按名称返回对应位图
     */
    public Bitmap getEmotionBitmap(Context context, String limitName) {
        // Decoding happens only while the cache is empty, so the first call pays for all emoticons
        // at once and later calls are plain map lookups.
        if (emotionBitmaps.isEmpty()) {
            Logger.log("", "创建所有表情");
            // With inDensity 320 on a 480 dpi screen each bitmap is scaled by 480/320 = 1.5, so a
            // 64 px image decodes to 96 px; on a 240 dpi screen it shrinks to 48 px.
            BitmapFactory.Options options = new BitmapFactory.Options();
            // 当inScaled为true时，表示位图要缩放
            options.inScaled = true;
            // 指定位图资源的像素密度
            options.inDensity = 320;
            // 当前转成的目标密度位图,目标密度大于位图像素密度，条件成立位图将被放大，否则将缩小
            options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
            // The name at index i is paired with the resource id under the key i + 1, so index 0
            // uses key "1"; the array order must follow the numbering of the resource table.
            String[] emotionNames1 = context.getResources().getStringArray(R.array.face_emotion_array);
            int i = 0;
            // An OutOfMemoryError ends the loop; bitmaps decoded before it stay cached, and
            // because the cache is then non-empty, later calls do not retry and the remaining
            // names return null.
            try {
                for (i = 0; i < emotionNames1.length; i++) {
                    Bitmap tempBitmap = BitmapFactory.decodeResource(context.getResources(), emotionResIds.get("" + (i + 1)), options);
                    emotionBitmaps.put(emotionNames1[i], tempBitmap);
                }
            } catch (OutOfMemoryError e) {
            }

        }
        // Returns null for a name that is not in the array or was not decoded.
        return emotionBitmaps.get(limitName);
    }


    public String getDefaultName() {
        return "";
    }

    /**
     * Called from the constructor; registers drawables e1 to e65 in order.
     */
    public void initEmotionResources() {
        emotionResIds.put("", R.drawable.e1);
        emotionResIds.put("", R.drawable.e2);
        emotionResIds.put("", R.drawable.e3);
        emotionResIds.put("", R.drawable.e4);
        emotionResIds.put("", R.drawable.e5);
        emotionResIds.put("", R.drawable.e6);
        emotionResIds.put("", R.drawable.e7);
        emotionResIds.put("", R.drawable.e8);
        emotionResIds.put("", R.drawable.e9);
        emotionResIds.put("", R.drawable.e10);
        emotionResIds.put("", R.drawable.e11);
        emotionResIds.put("", R.drawable.e12);
        emotionResIds.put("", R.drawable.e13);
        emotionResIds.put("", R.drawable.e14);
        emotionResIds.put("", R.drawable.e15);
        emotionResIds.put("", R.drawable.e16);
        emotionResIds.put("", R.drawable.e17);
        emotionResIds.put("", R.drawable.e18);
        emotionResIds.put("", R.drawable.e19);
        emotionResIds.put("", R.drawable.e20);
        emotionResIds.put("", R.drawable.e21);
        emotionResIds.put("", R.drawable.e22);
        emotionResIds.put("", R.drawable.e23);
        emotionResIds.put("", R.drawable.e24);
        emotionResIds.put("", R.drawable.e25);
        emotionResIds.put("", R.drawable.e26);
        emotionResIds.put("", R.drawable.e27);
        emotionResIds.put("", R.drawable.e28);
        emotionResIds.put("", R.drawable.e29);
        emotionResIds.put("", R.drawable.e30);
        emotionResIds.put("", R.drawable.e31);
        emotionResIds.put("", R.drawable.e32);
        emotionResIds.put("", R.drawable.e33);
        emotionResIds.put("", R.drawable.e34);
        emotionResIds.put("", R.drawable.e35);
        emotionResIds.put("", R.drawable.e36);
        emotionResIds.put("", R.drawable.e37);
        emotionResIds.put("", R.drawable.e38);
        emotionResIds.put("", R.drawable.e39);
        emotionResIds.put("", R.drawable.e40);
        emotionResIds.put("", R.drawable.e41);
        emotionResIds.put("", R.drawable.e42);
        emotionResIds.put("", R.drawable.e43);
        emotionResIds.put("", R.drawable.e44);
        emotionResIds.put("", R.drawable.e45);
        emotionResIds.put("", R.drawable.e46);
        emotionResIds.put("", R.drawable.e47);
        emotionResIds.put("", R.drawable.e48);
        emotionResIds.put("", R.drawable.e49);
        emotionResIds.put("", R.drawable.e50);
        emotionResIds.put("", R.drawable.e51);
        emotionResIds.put("", R.drawable.e52);
        emotionResIds.put("", R.drawable.e53);
        emotionResIds.put("", R.drawable.e54);
        emotionResIds.put("", R.drawable.e55);
        emotionResIds.put("", R.drawable.e56);
        emotionResIds.put("", R.drawable.e57);
        emotionResIds.put("", R.drawable.e58);
        emotionResIds.put("", R.drawable.e59);
        emotionResIds.put("", R.drawable.e60);
        emotionResIds.put("", R.drawable.e61);
        emotionResIds.put("", R.drawable.e62);
        emotionResIds.put("", R.drawable.e63);
        emotionResIds.put("", R.drawable.e64);
        emotionResIds.put("", R.drawable.e65);
    }
}
