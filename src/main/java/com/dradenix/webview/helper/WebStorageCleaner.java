/*
 * Clears a WebView's cache and cookies, then starts CacheClearTask, and returns a JSON status
 * string for the page.
 */
package com.dradenix.webview.helper;

import android.content.Context;

import com.dradenix.tool.log.Logger;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

public class WebStorageCleaner {
  /**
   * Returns {"code":1,"msg":""} at once. The clearing is posted and runs later, so the reply does
   * not show whether it succeeded.
   */
  public static String clearWebStorage(final WebView webView, final Context context) {
    JSONObject jsonObject = new JSONObject();
    String jsonStr = "";
    try {
      jsonObject.put("code", 1);
      jsonObject.put("msg", "");
      // Posting runs the WebView calls and AsyncTask.execute on the view's UI thread, where both
      // are meant to be called.
      webView.post(new Runnable() {
        @Override
        public void run() {

          webView.clearCache(true);
          try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            CacheClearTask cacheClearTask = new CacheClearTask(context);
            cacheClearTask.execute();

            } catch (Exception e) {
            Logger.debug("LQDEBUG", e.getMessage());
            }
          }
        });


      } catch (Exception e) {
      Logger.debug("kai", "clearStorage exception " + e.getMessage());
      }

    jsonStr = jsonObject.toString();
    return jsonStr;
    }


  }
