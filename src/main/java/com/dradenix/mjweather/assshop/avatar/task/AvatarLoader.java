/*
 * Holds the settings for one avatar download and starts an AvatarTask with them when load is
 * called, keeping the last task only so it can tell whether a download is still running.
 */
package com.dradenix.mjweather.assshop.avatar.task;

import android.widget.ImageView;

import com.dradenix.http.xm.data.AvatarInfo;
import com.dradenix.mjweather.assshop.suit.listener.DownloadListener;

public class AvatarLoader
{
	private final ImageView imageView;
	private AvatarTask task;
	public DownloadListener callback;
	public boolean useCache;
	public boolean useVoice;
	public AvatarInfo avatarInfo;

	public AvatarLoader(DownloadListener callback, boolean useCache, boolean useVoice, AvatarInfo info, ImageView imageView)
	{
		this.callback = callback;
		this.useCache = useCache;
		this.useVoice = useVoice;
		this.avatarInfo = info;
		this.imageView = imageView;
	}

	public void load()
	{
		// A new task is made only when none exists or the last one has finished, so calls to load
		// during a download are ignored.
		if (task == null || !task.isRunning())
		{
			task = new AvatarTask(callback);
			// useCache is passed in as the forceUpdate argument.
			task.setParams(useCache, useVoice, avatarInfo, imageView);
			task.startDownload();
		}
	}
}
