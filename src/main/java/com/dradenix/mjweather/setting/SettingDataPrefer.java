/*
 * Stores feedback state in a preference file named setting_default_prefer, using the base store's
 * typed getters and putters. A boolean flag records whether the first log send has happened. Two
 * FeedBackData lists, the normal history and the failed records, are each saved as one Gson JSON
 * string under their own key and decoded again on read.
 */
package com.dradenix.mjweather.setting;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dradenix.http.ugc.bean.FeedBackData;
import com.dradenix.tool.preferences.core.BasePreferenceStore;
import com.dradenix.tool.preferences.core.PreferenceKey;

import java.util.List;

public class SettingDataPrefer extends BasePreferenceStore {
    public enum KeyConstant implements PreferenceKey {
        FEED_BACK_FIRST_SENG_LOG,
        FEED_BACK_DATA_LIST,
        FEED_BACK_AVATAR_TYPE,
        FEED_BACK_FAILED_LIST//失败记录保存
    }

    private Context context;

    public SettingDataPrefer(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public String getFileName() {
        return "setting_default_prefer";
    }

    @Override
    public int getMode() {
        return 0;
    }

    //======================FeedBack======================
    public boolean isFeedBackFirstSendLog(boolean defaultValue) {
        return getBoolean(KeyConstant.FEED_BACK_FIRST_SENG_LOG, defaultValue);
    }

    public void setFeedBackFirstSendLog(boolean isFirstSend) {
        putBoolean(KeyConstant.FEED_BACK_FIRST_SENG_LOG, isFirstSend);
    }

    //****************************FeedBackList**********************************
    public void saveFeedBackList(List<FeedBackData> feedBackList) {
        // A null or empty list writes nothing, so the JSON already stored stays in place and the
        // history cannot be cleared through this method.
        if (feedBackList != null && !feedBackList.isEmpty()) {
            Gson gson = new Gson();
            putString(KeyConstant.FEED_BACK_DATA_LIST, gson.toJson(feedBackList));
        }
    }

    public List<FeedBackData> getFeedBackList() {
        List<FeedBackData> feedBackDatas = null;
        // Returns null when nothing is stored or the JSON fails to parse. The exception is only
        // printed, so callers must handle null rather than an empty list.
        String json = getString(KeyConstant.FEED_BACK_DATA_LIST, "");
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            try {
                feedBackDatas = gson.fromJson(json, new TypeToken<List<FeedBackData>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return feedBackDatas;
    }

    //****************************FeedBackFailedList**********************************
    public List<FeedBackData> getFailedFeedBackList() {
        List<FeedBackData> feedBackDatas = null;
        // Decodes the same way as getFeedBackList but reads the failed-list key, and gives the
        // same null result for missing or malformed data.
        String json = getString(KeyConstant.FEED_BACK_FAILED_LIST, "");
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            try {
                feedBackDatas = gson.fromJson(json, new TypeToken<List<FeedBackData>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return feedBackDatas;
    }

    /**
     * As with saveFeedBackList, null or empty input leaves the stored failed list untouched.
     */
    public void saveFailedFeedBackList(List<FeedBackData> feedBackList) {
        if (feedBackList != null && !feedBackList.isEmpty()) {
            Gson gson = new Gson();
            putString(KeyConstant.FEED_BACK_FAILED_LIST, gson.toJson(feedBackList));
        }
    }
}
