/*
 * AvatarDownloadTask with no behaviour of its own; its single override only delegates to the
 * parent.
 */
package com.dradenix.mjweather.assshop.avatar.task;

import com.dradenix.mjweather.assshop.suit.listener.DownloadListener;

public class AvatarTask extends AvatarDownloadTask
{
	public AvatarTask(DownloadListener callback)
	{
		super(callback);
	}

	@Override
	public void startAvatarDownload()
	{
		super.startAvatarDownload();
	}
}
