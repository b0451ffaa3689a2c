/*
 * Downloads an avatar package, installs it under AvatarUtils.baseDir, builds the avatar images
 * when they are missing, then fetches an optional voice pack and saves the avatar record.
 * doInBackground runs installAvatar, which calls these steps in a fixed order: downloadAvatarFile,
 * then unzipFile or copyFile, then AvatarUtils.composeAvatar, then downloadVoice. The first three
 * steps each get up to two attempts. downloadAvatarFile writes localPath, and the install steps
 * read it afterwards. The cancelled flag, totalKb and useContentLength are shared between the
 * worker steps and updateProgress. updateProgress maps every published value onto the single float
 * passed to the listener.
 */
package com.dradenix.mjweather.assshop.avatar3;

import com.dradenix.tool.ServerConfig;

import android.text.TextUtils;
import android.util.Log;

import com.dradenix.http.xm.data.AvatarInfo;
import com.dradenix.http.xm.data.enumdata.AVATAR_STATUS;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.assshop.data.enumdata.AVATAR_DATA_TYPE;
import com.dradenix.mjweather.assshop.db.AvatarDao;
import com.dradenix.mjweather.assshop.voice.VoicePathHelper;
import com.dradenix.mjweather.weather.avatar.AvatarUtils;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.ToastUtils;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class AvatarDownloadTask extends MJAsyncTask
{
  private final String tag = AvatarDownloadTask.class.getSimpleName();
  private final String pathSeparator = "/";
  private final int kilobyte = 1024;

  private AvatarInfo avatar;
  private String localPath;
  /**
   * Size of the current download in whole kilobytes, taken from Content-Length. It is 0 when the
   * length is unknown or under 1024 bytes, and it is cleared after completion or cancel.
   */
  private int totalKb;
  private AvatarDownloadTask2.DownloadListener listener;
  /**
   * Selects how updateProgress reads values. When true, download bytes are scaled against totalKb.
   * When false, values[0] is a phase value offset by 500.
   */
  private boolean useContentLength = true;
  /**
   * Set by handleCancel. It is polled inside the download loop, and once set it suppresses any
   * further listener progress.
   */
  public boolean cancelled = false;
  /**
   * Volatile so other threads see that a run is in progress. It is true from onPreExecute until
   * completion or cancel.
   */
  public volatile boolean downloading = false;
  private final int bufferSize = 8192;
  /**
   * Together with sourceCharset, used by unzipFile to re-decode entry paths.
   */
  private final String targetCharset = "GB2312";
  private final String sourceCharset = "8859_1";

  public AvatarDownloadTask(AvatarInfo avatar, AvatarDownloadTask2.DownloadListener listener)
  {
    super(ThreadPriority.NORMAL);
    this.avatar = avatar;
    this.listener = listener;
  }

  /**
   * Turns a published value into listener progress. In download mode, with totalKb=200 and
   * values[1]=100, it gives 100/200*500=250. In phase mode, values[0]=50 gives 550.
   */
  protected void updateProgress(Integer[] values)
  {
    super.onProgressUpdate(values);
    if (!this.cancelled)
    {
      float progressValue;
      if (this.useContentLength)
      {
        // The float cast comes before the divide, so the ratio is not truncated by integer
        // division. A zero totalKb reports 0 instead of dividing by zero.
        progressValue = this.totalKb > 0 ? (float) values[1] / this.totalKb * 500.0F : 0.0F;
      } else {
        progressValue = values[0] + 500;
      }
      Log.d(this.tag, "downloadProgress:" + progressValue);
      if (listener != null) {
        listener.onProgress(progressValue);
      }
    }
  }

  @Override protected void onPreExecute()
  {
    downloading = true;
    super.onPreExecute();
    // The status is set on the calling thread before doInBackground starts.
    this.avatar.status = AVATAR_STATUS.AVATAR_STATE_DOWNLOADING;
  }

  @Override protected Object doInBackground(Object[] params)
  {
    // The task's own params are ignored; installAvatar always returns a Boolean, which the result
    // casts below depend on.
    return installAvatar(new Void[0]);
  }

  @Override protected void onPostExecute(Object result)
  {
    handlePostExecute((Boolean) result);
  }

  @Override protected void onCancelledWithResult(Object result)
  {
    handleCancel((Boolean) result);
  }

  @Override protected void onProgressUpdate(Object[] values)
  {
    updateProgress((Integer[]) values);
  }

  /**
   * Returns false as soon as any stage exhausts its attempts. The avatar is persisted only when
   * composition and the voice pack both succeed.
   */
  protected Boolean installAvatar(Void[] params)
  {
    if (this.avatar != null)
    {
      int avatarId = this.avatar.id;
      String avatarPrefix = this.avatar.prefix;

      boolean installSuccess = false;
      // Loop trace: at i=0 it downloads; a failure retries at i=1; at i=2, still without success,
      // it returns false. That makes at most two download attempts.
      for (int i = 0; ; i++)
      {
        if ((installSuccess) || (i >= 2))
        {
          if (installSuccess) {
            break;
          }
          Logger.d(this.tag, "Avatar download failed!");
          return false;
        }

        installSuccess = downloadAvatarFile();
      }
      // From here on, progress values are phase numbers offset by 500, not kilobyte counts.
      useContentLength = false;
      boolean unzipSuccess = false;
      // Up to two attempts. The zip test must match the one in downloadAvatarFile, which picked the
      // .zip or .png name for localPath.
      for (int i = 0; ; i++)
      {
        if (unzipSuccess || i >= 2) {
          break;
        }

        if ((this.avatar.type == AVATAR_DATA_TYPE.AVATAR_TYPE_OFFIC.id) && (localPath.endsWith("zip"))) {
          unzipSuccess = unzipFile(localPath, AvatarUtils.baseDir + "avatar" + avatarPrefix);
        } else {
          // A non-zip package is copied as the default avatar image. copyFile returns true when
          // the source is missing, so this branch succeeds even without a file.
          unzipSuccess = copyFile(localPath, AvatarUtils.baseDir + "avatar" + avatarPrefix + "/avatarDefault_" + this.avatar.prefix + ".png");//default avatar, save it to the default file
        }
      }
      if (!unzipSuccess)
      {
        Logger.d(this.tag, "Avatar unzip failed!");
        return false;
      }

      // Reported to the listener as 550.
      publishProgress(new Integer[]{Integer.valueOf(50)});
      boolean spliteSuccess = true;
      // Composition runs only when the current avatar type's files for this prefix are missing.
      // Otherwise spliteSuccess stays true.
      if (AvatarUtils.isAvatarMissing(AvatarUtils.getCurrentAvatarType(), avatarPrefix))
      {
        AvatarUtils.ProgressCallback progressCallback = new AvatarUtils.ProgressCallback()
        {
          @Override
          public void onProgress(double fraction)
          {
            // Maps fraction 0..1 into 49..199. For example, fraction 0.5 gives floor(75)=75, then
            // 75+50-1=124, which is shown as 624.
            int progress = (int)Math.floor(150.0D * fraction);
            int finalProgress = progress + 50;
            finalProgress--;
            publishProgress(new Integer[] { Integer.valueOf(finalProgress) });
          }

        };
        spliteSuccess = false;
        for (int i = 0; ; i++)
        {
          if ((spliteSuccess) || (i >= 2)) {
            break;
          }
          // Holds AvatarUtils.lock for each attempt, so composition never overlaps with other code
          // that takes the same lock.
          synchronized (AvatarUtils.lock)
          {
            spliteSuccess = AvatarUtils.composeAvatar(AvatarUtils.getConfigPath(avatarPrefix), avatarPrefix, avatarId, progressCallback);
          }

        }
        if (!spliteSuccess)
        {
          Logger.d(this.tag, "Avatar splite failed!");
          return false;
        }
        // The downloaded package is removed only after a successful composition. When no
        // composition is needed, it stays on disk.
        deleteFile(localPath);
        publishProgress(new Integer[]{Integer.valueOf(200)});
      }
      // Runs whether or not composition was needed. Its result decides the final outcome together
      // with spliteSuccess.
      boolean voiceDownloadedsSuccess = downloadVoice();

      // Avatars whose strartDate is "ad_suit_avatar" are never written to the database, though
      // they still install.
      if ((spliteSuccess) && (voiceDownloadedsSuccess) && (!"ad_suit_avatar".equals(this.avatar.strartDate))) {
        new AvatarDao().saveAvatar(this.avatar);
      }
      return Boolean.valueOf((spliteSuccess) && (voiceDownloadedsSuccess));
    }

    return Boolean.valueOf(false);
  }

  /**
   * A cancel is reported through onCancelled, not onComplete. Progress is reset only when the result
   * is false.
   */
  protected void handleCancel(Boolean result)
  {
    super.onCancelledWithResult(result);
    if ((this.avatar != null) && (!result)) {
      this.avatar.progress = 0;
    }
    // Setting this stops updateProgress from forwarding any progress that is still queued.
    this.cancelled = true;
    this.totalKb = 0;
    if (listener != null) {
      listener.onCancelled();
    }

    downloading = false;
  }

  protected void handlePostExecute(Boolean result)
  {
    super.onPostExecute(result);
    // The network toast is skipped for "ad_suit_avatar" entries, matching their exclusion from
    // saving.
    if ((!result) && (!"ad_suit_avatar".equals(this.avatar.strartDate))) {
      ToastUtils.showShortToastRes(R.string.network_exception);
    }
    this.totalKb = 0;
    if (listener != null) {
      listener.onComplete(result.booleanValue());
    }
    downloading = false;
  }

  /**
   * Performs one download attempt into localPath. It returns false on a non-200 response, a
   * cancel, a null stream or any exception, and the finally block closes everything that was
   * opened.
   */
  private boolean downloadAvatarFile()
  {
    InputStream inputStream = null;
    FileOutputStream afos = null;
    HttpURLConnection conn = null;
    String strUrl = "";
    if (!TextUtils.isEmpty(this.avatar.durl)) {
      strUrl = this.avatar.durl;
    }
    Log.v("avatar_debug", "downloadZip: " + strUrl);
    // Makes sure the per-prefix install folder exists. The download itself goes to an id-named
    // file directly under baseDir.
    File tempf = new File(AvatarUtils.baseDir + "avatar" + this.avatar.prefix + "/");
    if (!tempf.exists()) {
      if (!tempf.mkdirs())   Logger.d(tag, "File mkdirs failed");
    }
    // The .zip name is used only for official avatars whose URL ends in "zip"; installAvatar
    // repeats the same test on localPath.
    if ((this.avatar.type == AVATAR_DATA_TYPE.AVATAR_TYPE_OFFIC.id) && (strUrl.endsWith("zip"))) {
      localPath = AvatarUtils.baseDir + "avatar" + this.avatar.id + ".zip";
    } else {
      localPath = AvatarUtils.baseDir + "avatar" + this.avatar.id + ".png";
    }
    File downloadFile = new File(localPath);
    // Removes a leftover file from an earlier attempt, so each attempt starts from an empty file.
    if (fileExists(localPath)) {
      deleteFile(localPath);
    }
    try {
      if (!downloadFile.exists()) {
        if (!downloadFile.createNewFile())
          Logger.d(tag, "File create failed");
      }
      if (cancelled) {
        return false;
      }
      // The URL is passed through ServerConfig.rewrite before connecting. The connect and read
      // timeouts are 5 seconds each.
      conn = (HttpURLConnection)new URL(ServerConfig.rewrite(strUrl)).openConnection();
      conn.setConnectTimeout(5000);
      conn.setReadTimeout(5000);
      conn.setRequestMethod("GET");
      if (conn.getResponseCode() != 200) {
        return false;
      }
      // Content-Length is -1 when the server omits it, and -1/1024 gives totalKb 0.
      int filesize = conn.getContentLength();
      useContentLength = true;
      totalKb = (filesize / kilobyte);
      if (cancelled) {
        return false;
      }
      // The second element is 0, so the first report shows progress 0.
      publishProgress(new Integer[] { Integer.valueOf(filesize / kilobyte), Integer.valueOf(0) });
      inputStream = conn.getInputStream();
      if (inputStream != null) {
        afos = new FileOutputStream(downloadFile);
        byte[] buf = new byte[4096];
        int readLen = 0;
        int readTotal = 0;
        while ((readLen = inputStream.read(buf)) != -1) {
          if (cancelled) {
            return false;
          }
          afos.write(buf, 0, readLen);
          readTotal += readLen;
          // Sends the running total in kilobytes in values[1]. For example, 51200 bytes read sends
          // 50.
          publishProgress(new Integer[] { Integer.valueOf(0), Integer.valueOf(readTotal / kilobyte) });
        }
        // If an earlier install of this avatar is present, the prefix folder is emptied, but not
        // removed, so that the fresh package replaces it.
        boolean isAvilabel = AvatarUtils.isAvatarAvailable(this.avatar.id, this.avatar.prefix);
        if (isAvilabel) {
          deleteChildren(AvatarUtils.baseDir + "avatar" + this.avatar.prefix + "/");
        }
        return true;
      }
      return false;
    }


    catch (Exception error)
    {
      Logger.e(tag, error.getMessage());
      return false;
    } finally {
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (Exception e) {
          Logger.logException(tag, e);
        }
      }
      if (afos != null) {
        try {
          afos.close();
        } catch (Exception e) {
          Logger.logException(tag, e);
        }
      }
      if (conn != null)
        conn.disconnect();
    }
  }

  /**
   * Extracts every entry under folderPath. It returns true only if all entries are written. Any
   * exception, including one from extractEntry, gives false.
   */
  private boolean unzipFile(String filePath, String folderPath) {
    Log.v("avatar_debug", "unZipFile() called with: " + "filePath = [" + filePath + "], folderPath = [" + folderPath + "]");
    boolean flag = false;
    ZipFile zipFile = null;
    try {
      File fl = new File(filePath);
      File destDir = new File(folderPath);
      if (!destDir.exists()) {
        if (!destDir.mkdirs()) { Logger.d(tag, "File mkdirs failed");
        }
      }
      zipFile = new ZipFile(fl);
      Enumeration<?> e = zipFile.entries();
      while (e.hasMoreElements()) {
        ZipEntry entry = (ZipEntry)e.nextElement();
        String str = folderPath + File.separator + entry.getName();
        Logger.info(tag, "str:" + str);
        // Reinterprets the path's 8859_1 bytes as GB2312, so entry names stored in that encoding
        // map to the intended file names.
        str = new String(str.getBytes(sourceCharset), targetCharset);
        File desFile = new File(str);
        // The containment check runs on the re-decoded path that will actually be written. An
        // entry resolving outside destDir aborts the whole extraction.
        if (!isInsideDir(destDir, desFile)) {
          throw new IOException("Zip entry outside target folder: " + entry.getName());
        }
        if (entry.isDirectory()) {
          desFile.mkdirs();
          continue;
        }
        // Parent folders are created on demand, because file entries can come before their
        // directory entries.
        if (!desFile.exists()) {
          File fileParentDir = desFile.getParentFile();
          if (!fileParentDir.exists()) {
            fileParentDir.mkdirs();
          }
          if (!desFile.createNewFile()) {
            Logger.d(tag, "File create failed");
          }
        }
        // extractEntry throws on a copy error, so a failed entry makes the result false.
        extractEntry(zipFile, entry, desFile);
      }
      flag = true;
    }
    catch (Exception e)
    {
      Log.v("avatar_debug", "unZipFile: " + e);
      Logger.e(tag, "zipFile Exception " + e.getMessage());
      return false;
    } finally {
      if (zipFile != null) {
        try {
          zipFile.close();
        } catch (IOException e) {
          Logger.d(tag, e.getMessage());
        }
      }
    }

    return flag;
  }

  /**
   * Copies one entry's bytes into ouputFile, overwriting it. Failures are rethrown unchecked so
   * that unzipFile's catch returns false.
   */
  private void extractEntry(ZipFile zipFile, ZipEntry zipEntry, File ouputFile) {
    InputStream in = null;
    OutputStream out = null;
    try {
      in = zipFile.getInputStream(zipEntry);
      out = new FileOutputStream(ouputFile);
      byte[] buffer = new byte[bufferSize];
      int bytesRead = 0;
      while ((bytesRead = in.read(buffer)) > 0) {
        out.write(buffer, 0, bytesRead);
      }
    } catch (Exception e) {
      Logger.d(tag, e.getMessage());
      throw new RuntimeException(e);
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          Logger.d(tag, e.getMessage());
        }
      }
      if (out != null)
        try {
          out.flush();
          out.close();
        } catch (Exception e) {
          Logger.d(tag, e.getMessage());
        }
    }
  }

  /**
   * Copies byte for byte and overwrites the destination. A missing source counts as success, and
   * any I/O exception gives false.
   */
  private boolean copyFile(String sourcePath, String destinationPath)
  {
    FileInputStream fis = null;
    FileOutputStream fos = null;
    try {
      File oldFile = new File(sourcePath);
      boolean flag;
      if (!oldFile.exists()) {
        flag = true;
        return flag;
      }
      fis = new FileInputStream(sourcePath);
      fos = new FileOutputStream(destinationPath);
      byte[] buf = new byte[bufferSize];
      int byteRead = 0;
      do {
        byteRead = fis.read(buf);
        if (byteRead == -1)
          break;
        fos.write(buf, 0, byteRead);
      }while (true);
      fos.flush();
    }
    catch (Exception e) {
      Logger.e(tag, "copyFile Exception " + e.getMessage());

      return false;
    }
    finally {
      try {
        if (fis != null) {
          fis.close();
        }
        if (fos != null) {
          fos.close();
        }
      } catch (IOException e) {
        Logger.d(tag, e.getMessage());
      }
    }
    return  true;
  }

  /**
   * Any exception while checking is swallowed and reported as false.
   */
  private boolean fileExists(String filePath)
  {
    boolean flag = false;
    try {
      File fl = new File(filePath);
      flag = fl.exists();
    }
    catch (Exception e)
    {
    }
    return flag;
  }

  /**
   * Returns false when the file is absent or cannot be deleted.
   */
  private boolean deleteFile(String filePath)
  {
    boolean flag = false;
    try {
      File fl = new File(filePath);
      flag = deleteSingleFile(fl);
    } catch (Exception e) {
      Logger.e(tag, "delFile Exception " + e.getMessage());
    }

    return flag;
  }

  private boolean deleteSingleFile(File filePath) {
    boolean flag = false;
    if ((filePath != null) && (filePath.exists())) {
      try {
        if ( filePath.delete() ) {
          flag = true;
        } else  {
          Logger.d(tag, "File delete failed");
        }
      } catch (Exception e) {
        Logger.e(tag, "delFile Exception " + e.getMessage());
      }
    }

    return flag;
  }

  /**
   * Empties the folder and then removes it. It returns false if removing the folder fails;
   * otherwise it returns deleteChildren's result, which is always true.
   */
  private boolean deleteFolder(String directoryPath)
  {
    boolean flag = false;
    try {
      flag = deleteChildren(directoryPath);
      if ( !new File(directoryPath).delete() ) {
        Logger.d(tag, "File delete failed");
        return false;
      }
    } catch (Exception e) {
      Logger.e(tag, "delFolder Exception " + e.getMessage());
    }

    return flag;
  }

  /**
   * Fetches and unpacks the voice pack and reports progress in the 200–500 range. With no voiceUrl
   * or a voiceId of 0, it reports 500 (shown as 1000) and succeeds without downloading.
   */
  private boolean downloadVoice()
  {
    EventManager.getInstance().logEvent(EVENT_TAG.VOICE_DOWNLOAD_CLOCK_CLICK, String.valueOf(this.avatar.voiceId));
    boolean success = true;
    if (TextUtils.isEmpty(this.avatar.voiceUrl)) {
      publishProgress(new Integer[] { Integer.valueOf(500) });
    }
    else {
      if (this.avatar.voiceId == 0) {
        publishProgress(new Integer[] { Integer.valueOf(500) });
        return  true;
      }

      String url = this.avatar.voiceUrl;

      String path = new VoicePathHelper().getAvatarDir(this.avatar.voiceId);

      byte[] b = new byte[4096];
      InputStream is = null;
      OutputStream os = null;
      try
      {
        // The archive is saved as the VoicePathHelper folder path followed by "voice.zip". It is
        // extracted into that same folder.
        File zip = new File(path + "voice.zip");
        URL downUrl = new URL(ServerConfig.rewrite(url));
        HttpURLConnection conn = (HttpURLConnection)downUrl.openConnection();
        // Uses shorter 2-second timeouts than the avatar download.
        conn.setConnectTimeout(2000);
        conn.setReadTimeout(2000);

        int fileLength = conn.getContentLength();

        os = new FileOutputStream(zip);
        is = conn.getInputStream();

        int done = 0;
        int len;
        while ((len = is.read(b)) != -1)
        {
          // done counts reads, not bytes, so the percentage assumes full 4096-byte buffers. For
          // example, with a 40960-byte file, 5 reads give 4096*5*100/40960=50, then 250, shown as
          // 750.
          done++;
          os.write(b, 0, len);

          int percent;
          if (fileLength > 0)
            percent = b.length * done * 100 / fileLength;
          else
            percent = 0;
          if (percent > 100)
            percent = 100;
          percent += 200;
          publishProgress(new Integer[] { Integer.valueOf(percent) });
        }

        // The archive size is passed on so that unzip progress is scaled to the same file.
        success = unzipWithProgress(zip.getAbsolutePath(), path, fileLength);
      }
      catch (MalformedURLException e)
      {
        e.printStackTrace();
        return false;
      }
      catch (IOException e)
      {
        e.printStackTrace();
        return false;
      }

      finally {
        if (is != null)
          try {
            is.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        if (os != null)
          try {
            os.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
      }
    }
    return success;
  }

  /**
   * Streams the archive from disk and writes each entry under tempPathUnzipFile. Progress is
   * measured by the sum of compressed entry sizes against fileLength. It returns false on an
   * escaping entry, a folder it cannot create, or any I/O error.
   */
  public boolean unzipWithProgress(String pathZip, String tempPathUnzipFile, long fileLength)
  {
    InputStream reader = null;
    long totalUnzip = 0;
    try
    {
      reader = new FileInputStream(pathZip);
      ZipInputStream zinstream = new ZipInputStream(new BufferedInputStream(reader));
      ZipEntry zipEntry = null;
      String szName = "";

      byte[] byteReadArray = new byte[1024];

      File file = new File(tempPathUnzipFile);

      // An existing folder is reused. Otherwise it is created, and a creation failure returns
      // false.
      if ((file.exists()) && (file.isDirectory()))
      {
      }
      else if (!file.mkdirs()) {
        return false;
      }
      FileOutputStream fileWriter = null;
      int byteRead = 0;

      while ((zipEntry = zinstream.getNextEntry()) != null) {
        szName = zipEntry.getName();
        totalUnzip += zipEntry.getCompressedSize();

        // Entry paths are plain concatenations onto tempPathUnzipFile. Any entry that resolves
        // outside the folder stops extraction with false.
        if (!isInsideDir(file, new File(tempPathUnzipFile + szName))) {
          return false;
        }

        if (zipEntry.isDirectory())
        {
          File folder = new File(tempPathUnzipFile + szName);
          // mkdirs runs only when the directory is missing, and a failure ends extraction with
          // false.
          if (!folder.isDirectory() && !folder.mkdirs()) {
            return false;
          }
          continue;
        }

        fileWriter = null;
        try
        {
          // The false flag truncates any existing file with the same name.
          fileWriter = new FileOutputStream(tempPathUnzipFile + szName, false);

          while ((byteRead = zinstream.read(byteReadArray)) != -1)
          {
            fileWriter.write(byteReadArray, 0, byteRead);
          }
        } catch (IOException e) {
          e.printStackTrace();
          return false;
        } finally {
          try {
            if (fileWriter != null) {
              // closeEntry is called only when a writer was opened.
              fileWriter.close();
              zinstream.closeEntry();
            }

          }
          catch (IOException e)
          {
            e.printStackTrace();
          }
        }

        // Scales into 0..200 and then adds 300. For example, 20480 compressed bytes of 40960 gives
        // 100, sent as 400 and shown as 900. A fileLength of 0 gives infinity, which the cap turns
        // into 200.
        float percent = (float) totalUnzip / (float)fileLength * 200.0F;

        if (percent > 200.0F)
          percent = 200.0F;
        int per = (int)percent;
        publishProgress(new Integer[] { Integer.valueOf(per += 300) });
      }

      return true;
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (reader != null)
        try {
          reader.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
    }
    // An IOException opening or reading the archive returns false.
    return false;
  }

  /**
   * Canonical paths resolve ".." and symlinks before comparing. The trailing separator stops a
   * sibling such as /a/bc from matching the folder /a/b.
   */
  private boolean isInsideDir(File dir, File target) throws IOException {
    String dirPath = dir.getCanonicalPath();
    String targetPath = target.getCanonicalPath();
    String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
    return targetPath.equals(dirPath) || targetPath.startsWith(prefix);
  }

  /**
   * Deletes everything under directoryPath but keeps the folder itself. It always returns true,
   * including when the path is missing or is not a folder.
   */
  private boolean deleteChildren(String directoryPath) {
    boolean flag = true;
    File dirFile = new File(directoryPath);

    if ((!dirFile.exists()) || (!dirFile.isDirectory())) {
      return flag;
    }
    String[] tempList = dirFile.list();

    File temp = null;

    for (int i = 0; i < tempList.length; i++)
    {
      if (directoryPath.endsWith(File.separator)) {
        temp = new File(directoryPath + tempList[i]);
      }
      else {
        temp = new File(directoryPath + File.separator + tempList[i]);
      }

      // Files are deleted in place. Subfolders are first emptied recursively and then removed
      // through deleteFolder.
      if ((temp.isFile()) && ( !temp.delete() ))
        Logger.d(tag, "File delete failed");
      if (!temp.isDirectory())
        continue;

      deleteChildren(directoryPath + "/" + tempList[i]);
      deleteFolder(directoryPath + "/" + tempList[i]);
    }

    return flag;
  }
}
