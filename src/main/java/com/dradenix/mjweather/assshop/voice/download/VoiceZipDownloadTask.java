/*
 * Downloads a zip from a URL passed through ServerConfig.rewrite to targetDir plus fileName, then
 * unzips it into targetDir. unzip measures its half of the progress against the download's content
 * length. Any IOException during the download or the extraction ends the task with false.
 */
package com.dradenix.mjweather.assshop.voice.download;

import com.dradenix.tool.ServerConfig;

import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads a zip file into the target directory and extracts it there.
 * Download reports progress 0-50, extraction 50-100.
 */
public class VoiceZipDownloadTask extends MJAsyncTask<String, Integer, Boolean> {

  private String downloadUrl;
  private String targetDir;
  private String fileName;

  public VoiceZipDownloadTask(String downloadUrl, String targetDir, String fileName) {
    super(ThreadPriority.NORMAL);
    this.downloadUrl = downloadUrl;
    this.targetDir = targetDir;
    this.fileName = fileName;
  }

  @Override
  protected Boolean doInBackground(String... params) {
    InputStream is = null;
    FileOutputStream baos = null;
    byte[] buffer = new byte[1024 * 4]; // 4KB
    try {
      // The path is a plain string join, so targetDir needs a trailing separator: /v/ plus a.zip
      // gives /v/a.zip, while /v gives /va.zip beside the folder.
      File file = new File(targetDir + fileName);
      HttpURLConnection connection = (HttpURLConnection) new URL(ServerConfig.rewrite(downloadUrl)).openConnection();
      // A connect or read stall beyond 2000 ms throws a SocketTimeoutException, which is caught as
      // an IOException below, so the task returns false.
      connection.setConnectTimeout(2000);
      connection.setReadTimeout(2000);
      int total = connection.getContentLength();
      baos = new FileOutputStream(file);
      int len = 0;
      is = connection.getInputStream();
      int count = 0;
      while ((len = is.read(buffer)) != -1) {
        count++;
        baos.write(buffer, 0, len);
        int progress = 0;
        if (total > 0) {
          // Counts whole buffers rather than bytes, so a short last read overshoots: with a total
          // of 10000, the third read gives 3*4096*100/10000 = 122, which is clamped to 100 and
          // published as 50. A total of -1 (no length sent) keeps progress at 0.
          progress = (count * buffer.length * 100 / total);
        }
        if (progress > 100) {
          progress = 100;
        }
        publishProgress((int) (progress * 0.5));
      }
      return unzip(file.getAbsolutePath(), targetDir, total);
    } catch (MalformedURLException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (baos != null) {
        try {
          baos.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    return false;
  }

  /**
   * Extracts each entry under dest, joining dest and the entry name as strings. Returns false when
   * dest or a directory entry cannot be created, or when a file entry fails to write.
   */
  public boolean unzip(String src, String dest, long total) {
    int buff = 1024; // 每次缓存
    long count = 0;
    InputStream is = null;
    try {
      is = new FileInputStream(src);
      ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is));
      ZipEntry zipEntry = null;
      File file = new File(dest);
      if (file.exists() && file.isDirectory()) {
        // already have that dir, continue
      } else if (!file.mkdirs()) {
        return false;
      }
      File destDir = file;

      byte[] b = new byte[buff];
      while ((zipEntry = zis.getNextEntry()) != null) {
        String fileName = dest + zipEntry.getName();
        // Counted before the containment check, so skipped entries still advance progress.
        count += zipEntry.getCompressedSize();
        // Entries whose canonical path escapes dest, such as ../x, are dropped without failing the
        // extraction.
        if (!isInsideDir(destDir, new File(fileName))) {
          continue;
        }
        if (zipEntry.isDirectory()) {
          // make folder, unless an earlier download left it there
          file = new File(fileName);
          if (!file.isDirectory() && !file.mkdirs()) {
            return false;
          }
          // directory entries do not report progress
          continue;
        } else {
          // deal with file
          FileOutputStream fos = null;
          try {
            // Overwrite mode, so files left by an earlier extraction are replaced.
            fos = new FileOutputStream(fileName, false);
            int len;
            while ((len = zis.read(b)) != -1) {
              fos.write(b, 0, len);
            }
          } catch (IOException e) {
            e.printStackTrace();
            return false;
          } finally {
            try {
              if (fos != null) {
                fos.close();
                zis.closeEntry();
              }
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
        }

        // Maps the compressed bytes seen so far into 50-100. For example, a count of 500 against a
        // total of 1000 gives 75. An unknown total (-1 when no length was sent) stays at 50.
        float progress = total > 0 ? 50 + (float) count / (float) total * 50 : 50;
        if (progress > 100) {
          progress = 100;
        }
        publishProgress((int) progress);
      }
      return true;
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (is != null) {
        try {
          is.close();

        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    // An IOException opening or reading the archive returns false.
    return false;
  }

  /**
   * Compares canonical paths, with a separator appended to the base so that /data/v2/a does not
   * count as inside /data/v, while /data/v/a and /data/v itself do. Canonicalization can throw an
   * IOException, which unzip's outer catch turns into false.
   */
  private static boolean isInsideDir(File dir, File target) throws IOException {
    String base = dir.getCanonicalPath();
    String path = target.getCanonicalPath();
    String prefix = base.endsWith(File.separator) ? base : base + File.separator;
    return path.equals(base) || path.startsWith(prefix);
  }
}
