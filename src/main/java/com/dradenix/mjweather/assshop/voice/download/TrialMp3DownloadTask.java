/*
 * Makes sure a voice's trial MP3 is on disk. The constructor copies the trial URL, a computed
 * local path and the shared stat object from the avatar info. The background step skips the
 * download when either the stat or the file says it is cached. onPostExecute writes the outcome
 * back into that stat.
 */
package com.dradenix.mjweather.assshop.voice.download;

import com.dradenix.http.assist.voice.VoiceStat;
import com.dradenix.http.download.FileDownloadRequest;
import com.dradenix.http.xm.data.AvatarInfo;
import com.dradenix.mjweather.assshop.voice.VoicePathHelper;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.io.File;

public class TrialMp3DownloadTask extends MJAsyncTask<Void, Void, Boolean> {

  private VoiceStat stat;
  private String localPath;
  private String trialUrl;

  public TrialMp3DownloadTask(AvatarInfo avatarInfo) {
    super(ThreadPriority.NORMAL);
    trialUrl = avatarInfo.trialUrl;
    localPath = new VoicePathHelper().getFilePath(avatarInfo.voiceId, avatarInfo.name);
    stat = avatarInfo.getStat();
  }

  @Override
  protected Boolean doInBackground(Void... unused) {
    if (stat.isTrailMP3Cached() || new File(localPath).exists()) {
      return true;
    } else {
      try {
        new FileDownloadRequest(localPath, trialUrl).execute();
      } catch (Exception e) {
        e.printStackTrace();
        // A failed download yields false, so onPostExecute records the trial MP3 as not cached.
        return false;
      }
    }
    return true;
  }

  @Override
  protected void onPostExecute(Boolean result) {
    stat.setTrailMP3Cached(result);
    super.onPostExecute(result);
  }
}
