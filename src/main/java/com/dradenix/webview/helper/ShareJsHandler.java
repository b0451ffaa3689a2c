/*
 * Parses the page's share JSON with Gson into WebShareData, posts it on the default EventBus
 * inside a ShareDataHolder, and replies code 1 with "success". Otherwise the preset code 0 and
 * "failed" remain.
 */
package com.dradenix.webview.helper;

import com.google.gson.Gson;
import com.dradenix.webview.callback.ShareDataHolder;
import com.dradenix.webview.data.WebShareData;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ShareJsHandler {

    public static String shareContent(String data) {
        JSONObject shareResult = new JSONObject();
        try {
            // The failure values are written first, so a Gson exception or a null parse result
            // returns them unchanged.
            shareResult.put("code", 0);
            shareResult.put("msg", "failed");
            final Gson gson = new Gson();
            WebShareData shareData = null;
            shareData = gson.fromJson(data, WebShareData.class);
            if (shareData != null) {
                EventBus.getDefault().post(new ShareDataHolder(shareData));
                shareResult.put("code", 1);
                shareResult.put("msg", "success");
            }
            return shareResult.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shareResult.toString();
    }

}
