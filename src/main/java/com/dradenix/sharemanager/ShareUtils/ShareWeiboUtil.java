package com.dradenix.sharemanager.ShareUtils;

import android.content.Context;

import com.dradenix.sharemanager.sharedata.ShareLoginItem;
import com.dradenix.sharemanager.sharedata.ShareOptions;

import org.json.JSONObject;

/**
 * The linked share accounts: their channel (the shareAccountType AccountDao stores), reading a
 * Weibo answer, and showing a stored account on its settings item.
 */
public class ShareWeiboUtil {

    public enum ChannelType {
        CHANNEL_SINA, CHANNEL_TENCENT
    }

    /**
     * The string value of key in the JSON text, or null when the text is not JSON or lacks the key
     * (WeiboHelper then stores no account name).
     */
    public static String parseJsonString(String json, String key, Context context) {
        try {
            return new JSONObject(json).getString(key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Shows the stored account (AccountDao: title is the user name, imageUrl the blog id) on the
     * item, in its current login state.
     */
    public static void applyShareData(Context context, ShareOptions options, ShareLoginItem item) {
        item.setNickName(options.title);
        item.setUserId(options.imageUrl);
        item.refreshLoginState(context, item.isLoggedIn());
    }
}
