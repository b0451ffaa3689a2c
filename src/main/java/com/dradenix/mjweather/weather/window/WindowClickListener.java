/*
 * Click handler that jumps to the info's link target through EventJumpTool when a non-zero link
 * type is set. Otherwise it calls onViewClick, which subclasses override with their own action.
 */
package com.dradenix.mjweather.weather.window;

import android.view.View;

import com.dradenix.mjweather.event.EventJumpTool;

public class WindowClickListener implements android.view.View.OnClickListener {
	private static final String TAG = WindowClickListener.class.getSimpleName();
	protected WindowInfo info;
	
	public WindowClickListener(WindowInfo info) {
		this.info = info;
	}


	@Override
	public void onClick(View v) {
		if(info==null || info.getLinkType() == 0)
		{
			onViewClick(v);
		}
		else
		{
			EventJumpTool.handleJump(info.getLinkType(), info.getLinkSubType(), info.getLinkParam());
		}
	}
	
	/**
	 * Does nothing here; it is reached when info is null or the link type is 0.
	 */
	public void onViewClick(View v)
	{
		
	}
}
