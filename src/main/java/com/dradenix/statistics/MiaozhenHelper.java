/*
 * Fires tracking callbacks for an event. The URL string comes from the entity's EventParams
 * through getMiaozhenParam. When it holds ';' it is split and each non-empty piece is handled;
 * otherwise the whole string is handled once. A URL containing "miaozhen" goes to MZMonitor. Any
 * other URL, or one whose MZMonitor call throws, is fetched directly by requestUrl.
 */
package com.dradenix.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.dradenix.tool.AppContext;
import com.dradenix.tool.ServerConfig;
import com.dradenix.tool.log.Logger;
import com.miaozhen.mzmonitor.MZMonitor;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class MiaozhenHelper implements EventHandler {
    @Override
    public void onEvent(EventEntity entity) {
        Context context = AppContext.getContext();
        // Stays null when the entity has no EventParams, which leads to the branch that only logs.
        String miaozhenUrl = null;
        if (entity.mEventParams != null) {
            miaozhenUrl = entity.mEventParams.getMiaozhenParam();
        }
        if (!TextUtils.isEmpty(miaozhenUrl)) {
             if(miaozhenUrl.contains(";")){
                 // Example: "a;;b" splits into "a", "" and "b", and the empty middle entry is
                 // skipped by the check below. Trailing empty strings are dropped by split itself.
                 String[] urls = miaozhenUrl.split(";");
                 if(urls != null && urls.length > 0){
                     for(int i=0;i<urls.length;i++){
                         miaozhenUrl = urls[i];
                         if(!TextUtils.isEmpty(miaozhenUrl)){
                             Logger.info("EventMZSysHelper", miaozhenUrl);
                             // URLs holding this marker go through MZMonitor first. Any exception
                             // there falls back to a plain request.
                             if (miaozhenUrl.contains("miaozhen")) {
                                 try {
                                     MZMonitor.adTrack(context, miaozhenUrl);
                                     // Cached MZMonitor requests are retried after every tracked
                                     // URL, not once per event.
                                     MZMonitor.retryCachedRequests(context);
                                 } catch (Exception ex) {
                                     requestUrl(miaozhenUrl);
                                 }
                             } else {
                                 requestUrl(miaozhenUrl);
                             }
                         }
                     }
                 }
             } else {
                 Logger.info("EventMZSysHelper", miaozhenUrl);
                 if (miaozhenUrl.contains("miaozhen")) {
                     try {
                         MZMonitor.adTrack(context, miaozhenUrl);
                         MZMonitor.retryCachedRequests(context);
                     } catch (Exception ex) {
                         requestUrl(miaozhenUrl);
                     }
                 } else {
                     requestUrl(miaozhenUrl);
                 }
             }
        } else {
            Logger.info("EventMZSysHelper", "The callback url which miaozhen stat system needs is empty or null");
        }
    }

    private void requestUrl(String miaozhenUrl) {
        HttpURLConnection connection = null;
        InputStream is = null;
        try {
            // The URL passes through ServerConfig.rewrite before opening. A malformed result
            // throws MalformedURLException, which the catch below swallows.
            URL url = new URL(ServerConfig.rewrite(miaozhenUrl));
            connection = (HttpURLConnection) url.openConnection();
            // getInputStream sends the request. The body is never read, only closed, and an HTTP
            // error status makes getInputStream throw into the silent catch.
            if (connection != null) {
                connection.setUseCaches(false);
                connection.setInstanceFollowRedirects(true);
                is = connection.getInputStream();
            }
        } catch (Exception ex) {
            // 请求失败时忽略
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Disconnecting releases the connection whether or not the request succeeded.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
