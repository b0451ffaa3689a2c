/*
 * Takes a JSON request string and, depending on its type field, either downloads a file itself or
 * passes the URL to PageLoader. On the direct path, handleRequest builds a non-cancelable
 * horizontal progress dialog and starts DownloadTask. That task streams the file into downloadDir
 * on a background thread, reports percent progress to the dialog and, on success, launches an
 * install intent for the saved file. downloadWithWifiCheck is the entry point that first asks for
 * confirmation when Wi-Fi is reported disconnected. The dialog, downloadedFile and fileName fields
 * are shared between the outer class and the task, so handleRequest must create the dialog before
 * the task runs.
 */
package com.dradenix.webview.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.content.ConfirmDialogBuilder;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.tool.FileUtils;
import com.dradenix.tool.ServerConfig;
import com.dradenix.tool.log.Logger;
import com.dradenix.webview.R;
import com.dradenix.webview.download.PageLoader;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class ApkDownloader {
  private Context context;
  private ProgressDialog progressDialog;
  /**
   * Every download is saved in this folder, and isInsideDir rejects any name that resolves outside
   * it.
   */
  private String downloadDir = Environment.getExternalStorageDirectory() + "/moji/mojiDownload/";
  private File downloadedFile;
  /**
   * Set by the background task and read by onPostExecute to build the install intent; it is reset
   * to null when the name is rejected.
   */
  private String fileName;


  public ApkDownloader(Context context) {
    this.context = context;
    }

  /**
   * Expects a JSON object string such as {"url":..., "app_name":..., "type":1}; a malformed string
   * is only printed. With type 1 the file is downloaded directly and app_name becomes the saved
   * file name. Any other value, including a missing type (optInt gives 0), hands the URL to
   * PageLoader instead.
   */
  public void handleRequest(String url) {
    try {
      JSONObject data = new JSONObject(url);
      String dataUrl = data.optString("url");
      String appName = data.optString("app_name");
      int isDirectDownload = data.optInt("type");
      if (isDirectDownload == 1) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在努力下载，请稍等片刻...");
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        // Only this direct-download path rewrites the URL through ServerConfig; PageLoader
        // receives the URL as parsed.
        new DownloadTask().execute(ServerConfig.rewrite("" + dataUrl), appName);
        } else {
        PageLoader pageLoader = new PageLoader(context);
        pageLoader.load(Uri.parse(dataUrl), appName);
        }
      } catch (JSONException e) {
      e.printStackTrace();
      }
    }

  /**
   * If getNetworkInfo returns null for Wi-Fi, the download goes ahead without asking, just as when
   * Wi-Fi is connected.
   */
  public void downloadWithWifiCheck(final String url) {
    NetworkInfo wifiNetworkInfo = ((ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    // ask before downloading when wifi is known to be disconnected
    if (wifiNetworkInfo != null && !wifiNetworkInfo.isConnected()) {
      ConfirmDialogBuilder.BasicBuilder dialogBuilder = new ConfirmDialogBuilder.BasicBuilder(context)
          .setTitle(R.string.hint)
          .setContent(R.string.download_no_wifi)
          .setPositiveText(R.string.ok)
          .setNegativeText(R.string.cancel).setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {
            @Override
            public void onClick(MJDialog dialog, ETypeAction action) {
                // Confirming runs the same handleRequest path that the no-prompt branch uses.
                handleRequest(url);
              }
            }).setNegativeListener(new ConfirmDialogBuilder.OnButtonClickListener() {
            @Override
            public void onClick(MJDialog dialog, ETypeAction action) {
              dialog.dismiss();
              }
            });
      dialogBuilder.show();
      } else {
      handleRequest(url);
      }

    }

  /**
   * Params are {url, fileName}. The result is null on success or the exception text on failure,
   * and onPostExecute uses it to decide whether to install.
   */
  private class DownloadTask extends AsyncTask<String, Integer, String> {
    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      progressDialog.show();
      }

    @Override
    protected String doInBackground(String... sUrl) {
      InputStream input = null;
      OutputStream output = null;

      try {
        // Rejects names such as "../x.apk" that would resolve outside downloadDir, before any
        // network work starts.
        if (!isInsideDir(new File(downloadDir), new File(downloadDir, sUrl[1]))) {
          fileName = null;
          throw new IOException("File name outside download directory: " + sUrl[1]);
          }
        URL url = new URL(sUrl[0]);
        URLConnection connection = url.openConnection();
        connection.connect();
        // this will be useful so that you can show a typical 0-100% progress bar
        int fileLength = connection.getContentLength();

        // download the file
        input = new BufferedInputStream(url.openStream());
        // Creates the folder on first use. A mkdirs failure is only logged, and the
        // FileOutputStream below then throws, which returns the error text.
        File dest = new File(downloadDir);
        if (!dest.exists()) {
          if (!dest.mkdirs()) {
            Logger.error("BaseWebViewActivity", "File mkdirs failed");
            }
          }

        downloadedFile = new File(downloadDir, sUrl[1]);
        fileName = sUrl[1];

        // Removes an older file with the same name so the new download starts from an empty file.
        if (downloadedFile.exists()) {
          if (!downloadedFile.delete()) {
            Logger.error("BaseWebViewActivity", "File delete failed");
            }
          }

        output = new FileOutputStream(downloadedFile);
        byte data[] = new byte[1024];
        long total = 0;
        int count;

        while ((count = input.read(data)) != -1) {
          total += count;
          // publishing the progress....
          if (fileLength > 0) {
            publishProgress((int) (total * 100 / fileLength));
            }
          output.write(data, 0, count);
          }

        // These closes cover the success path; the finally block repeats them for the error path,
        // and closeQuietly ignores the second close.
        output.flush();
        output.close();
        input.close();
        } catch (Exception e) {
        e.printStackTrace();
        return e.toString();
        } finally {
        closeQuietly(output);
        closeQuietly(input);
        }

      return null;
      }

    private void closeQuietly(Closeable closeable) {
      if (closeable != null) {
        try {
          closeable.close();
          } catch (IOException ignored) {
          }
        }
      }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved first. Adding the
     * separator stops a sibling such as ".../mojiDownloadX/a" from matching the prefix
     * ".../mojiDownload".
     */
    private boolean isInsideDir(File dir, File file) throws IOException {
      String dirPath = dir.getCanonicalPath();
      String filePath = file.getCanonicalPath();
      return filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
      }

    @Override
    protected void onProgressUpdate(Integer... progress) {
      super.onProgressUpdate(progress);
      progressDialog.setProgress(progress[0]);
      }

    /**
     * Runs on the main thread. Any non-null result means doInBackground failed, so the dialog
     * closes without an install attempt. Errors from starting the install intent are printed and
     * swallowed.
     */
    @Override
    protected void onPostExecute(String result) {
      super.onPostExecute(result);
      progressDialog.dismiss();
      if (result != null) {
        return;
        }
      try {
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets startActivity work when context is not an Activity.
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        FileUtils.setApkInstallIntent(installIntent, fileName);
        context.startActivity(installIntent);
        } catch (Throwable t) {
        t.printStackTrace();
        }
      }
    }
  }
