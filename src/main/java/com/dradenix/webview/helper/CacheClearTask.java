/*
 * Background task that wipes WebView storage for the app. It deletes named WebView database files,
 * removes the webcache, wvcache and wvimage folders under the files directory, and deletes
 * cache-directory entries whose names contain "webviewcache". The work runs in clearWebCaches on a
 * worker thread and returns true once it finishes. onPostExecute routes through handleResult,
 * which subclasses can override.
 */
package com.dradenix.webview.helper;

import android.content.Context;
import android.os.AsyncTask;

import com.dradenix.tool.log.Logger;

import java.io.File;

public class CacheClearTask extends AsyncTask<Void, Void, Boolean> {
  private Context context;
  private String cacheDirName = "/webcache";

  public CacheClearTask(Context context) {
    this.context = context;
  }

  @Override
  protected Boolean doInBackground(Void... params) {
    return clearWebCaches(params);

    }

  /**
   * deleteDatabase only returns false for a name that does not exist. A failure in this block is
   * printed, and the folder cleanup still runs.
   */
  protected Boolean clearWebCaches(Void... params) {
    try {
      context.deleteDatabase("webview.db");
      context.deleteDatabase("webviewCache.db");
      context.deleteDatabase("webviewCookiesChromium.db");
      } catch (Exception e) {
      e.printStackTrace();
      }
    File appCacheDir = new File(context.getFilesDir().getAbsolutePath() + cacheDirName);
    Logger.debug("LQDEBUG", "appCacheDir path=" + appCacheDir.getAbsolutePath());
    File wvCacheDir = new File(context.getFilesDir().getAbsolutePath() + "/wvcache");
    File wvImageDir = new File(context.getFilesDir().getAbsolutePath() + "/wvimage");
    if (wvCacheDir.exists()) {
      deleteRecursively(wvCacheDir);
      }
    if (wvImageDir.exists()) {
      deleteRecursively(wvImageDir);
      }
    File webviewCacheDir = new File(context.getCacheDir().getAbsolutePath());
    Logger.debug("LQDEBUG", "webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());
    if (appCacheDir.exists()) {
      deleteRecursively(appCacheDir);
      }
    if (webviewCacheDir.exists()) {
      File[] cacheContent = webviewCacheDir.listFiles();
      for (int i = 0; i < cacheContent.length; i++) {
        // The match is case-insensitive, so "webviewCache" and "WebViewCache" entries are both
        // removed while other cache files stay.
        if (cacheContent[i].getName().toLowerCase().contains("webviewcache")) {
          deleteRecursively(cacheContent[i]);
          }
        }
      }

    return true;
    }


  @Override
  protected void onPostExecute(Boolean result) {
    handleResult(result);
    }

  /**
   * Hook for subclasses; by default it only calls AsyncTask's empty onPostExecute.
   */
  protected void handleResult(Boolean result) {
    super.onPostExecute(result);
    }

  /**
   * Deletes depth-first: a file is removed directly, while a directory has its children removed
   * first because File.delete fails on a non-empty directory. Exceptions are printed rather than
   * thrown, so a failure in one entry does not stop its siblings.
   */
  public void deleteRecursively(File fileOrDirectory) {
    try {
      if (fileOrDirectory.exists()) {
        if (fileOrDirectory.isFile()) {
          fileOrDirectory.delete();
          } else if (fileOrDirectory.isDirectory()) {
          File[] subFiles = fileOrDirectory.listFiles();
          for (int i = 0; i < subFiles.length; i++) {
            deleteRecursively(subFiles[i]);
            }
          }
        fileOrDirectory.delete();
        } else {
        Logger.debug("kai", "delete file no exists " + fileOrDirectory.getAbsolutePath());
        }
      } catch (Exception e) {
      e.printStackTrace();
      }
    }
  }
