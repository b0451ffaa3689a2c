/*
 * Downloads an avatar and then its optional voice pack, reporting progress and the outcome to a
 * DownloadListener. startAvatarDownload runs an AvatarDownloadTask2 on the IO thread. When that
 * succeeds, downloadAndUnzipVoice either finishes at once if voiceUrl is empty, or runs a
 * VoiceZipDownloadTask that saves the avatar through AvatarDao after the zip download succeeds.
 * Progress uses one scale: 0 to 1000 for the avatar and 1000 to 2000 for the voice. The shared
 * running flag is raised when a download starts and lowered on each finish or cancel path, and
 * callers read it through isRunning to avoid overlapping downloads. setParams must come before
 * startDownload, since the listeners dereference avatarInfo.
 */
package com.dradenix.mjweather.assshop.avatar.task;

import android.text.TextUtils;
import android.widget.ImageView;

import com.dradenix.http.xm.data.AvatarInfo;
import com.dradenix.mjweather.assshop.avatar3.AvatarDownloadTask2;
import com.dradenix.mjweather.assshop.db.AvatarDao;
import com.dradenix.mjweather.assshop.suit.listener.DownloadListener;
import com.dradenix.mjweather.assshop.voice.VoicePathHelper;
import com.dradenix.mjweather.assshop.voice.download.VoiceZipDownloadTask;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

public abstract class AvatarDownloadTask extends MJAsyncTask<Void, Integer, Boolean>
{
	public AvatarDownloadTask(DownloadListener callback)
	{
		super(ThreadPriority.NORMAL);
		this.callback = callback;
	}

	public final DownloadListener callback;

	public boolean forceRefresh;
	public AvatarInfo avatarInfo;
	public AvatarDownloadTask2 avatarTask;
	public boolean useVoice;
	/**
	 * volatile so that a write made from one thread's callback is seen by isRunning when it is
	 * called on another.
	 */
	public volatile boolean running = false;
	public boolean succeeded;
	private ImageView imageView;

	public void setParams(boolean forceUpdate, boolean useVoice, AvatarInfo info,ImageView imageView)
	{
		this.forceRefresh = forceUpdate;
		this.useVoice = useVoice;
		this.avatarInfo = info;
		this.imageView = imageView;
	}

	/**
	 * Calls startAvatarDownload directly on the calling thread instead of through execute, so this
	 * task's own onPreExecute, doInBackground and onPostExecute take no part on this path.
	 */
	public void startDownload()
	{
		running = true;
		startAvatarDownload();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		running = true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (result) {
			publishProgress(100);
		} else {
			publishProgress(0);
			running = false;
		}
		// Runs after either branch above, so the listener hears of the end of this task whatever
		// result was returned.
		callback.onDownloadFinished(true, avatarInfo.prefix, avatarInfo.id);
		running = false;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);

		callback.onProgress(progress[0]);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();

		callback.onChangeFailed();
		running = false;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		succeeded = false;

		startAvatarDownload();

		return succeeded;
	}

	public void startAvatarDownload() {
		// Only one avatarTask at a time; a call while the previous one is still running starts
		// nothing.
		if (avatarTask == null || !avatarTask.running) {
			avatarTask = new AvatarDownloadTask2(avatarInfo, new AvatarDownloadTask2.DownloadListener() {
				@Override
				public void onProgress(float progress) {
					callback.onProgress(progress);
				}

				@Override
				public void onCancelled() {
					callback.onChangeFailed();
					running = false;
				}

				@Override
				public void onComplete(boolean success) {
					if (success) {
						// 1000 marks the end of the avatar part of the scale, and the voice step
						// continues from there.
						callback.onProgress(1000.0F);
						// The avatar is not yet reported as finished here; the voice step makes
						// the final onDownloadFinished call.
						downloadAndUnzipVoice();
					} else {
						callback.onProgress(0.0F);
						running = false;
						callback.onDownloadFinished(success, avatarInfo.prefix, avatarInfo.id);
					}
				}
			});

			avatarTask.execute(ThreadType.IO_THREAD);
		}
	}

	public void downloadAndUnzipVoice() {
		String url = avatarInfo.voiceUrl;
		VoicePathHelper pathHelper = new VoicePathHelper();
		String dir = pathHelper.getAvatarDir(avatarInfo.voiceId);

		// With no voice URL there is nothing more to fetch, so the download counts as finished
		// with success.
		if (TextUtils.isEmpty(url)) {
			callback.onDownloadFinished(true, avatarInfo.prefix, avatarInfo.id);
			running = false;
		} else {
			VoiceZipDownloadTask voiceTask = new VoiceZipDownloadTask(url, dir, "voice.zip") {

				@Override
				protected void onProgressUpdate(Integer... values) {
					super.onProgressUpdate(values);

					// voice progress is mapped after the avatar's 0..1000 range
					callback.onProgress(1000 + values[0] * 10);
				}

				@Override
				protected Boolean doInBackground(String... params) {
					// The AvatarDao save happens in the background step and only after the zip
					// download succeeds, so a failed voice download leaves nothing saved.
					boolean succeeded = super.doInBackground(params);
					if (succeeded) {
						new AvatarDao().saveAvatar(avatarInfo);
					}

					return succeeded;
				}

				@Override
				protected void onCancelled() {
					super.onCancelled();

					callback.onChangeFailed();
					running = false;
				}

				@Override
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
					if (result) {
						// 2000 is the end of the voice range; for example, a voice progress of 50
						// maps to 1000 + 50 * 10 = 1500 in onProgressUpdate.
						callback.onProgress(2000.0F);

					} else {
						callback.onProgress(0.0F);
					}
					callback.onDownloadFinished(result, avatarInfo.prefix, avatarInfo.id);
					running = false;
				}
			};

			voiceTask.execute(ThreadType.NORMAL_THREAD);
		}
	}

	public boolean isRunning()
	{
		return running;
	}
}
