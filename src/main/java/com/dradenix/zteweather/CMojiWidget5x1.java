/*
 * Widget provider for the 5x1 size. It reports ST_5x1 and handles only three taps: COVER opens via
 * onCoverClick, LEFT and RIGHT go to handleHotspot, and every other position does nothing.
 */
package com.dradenix.zteweather;

import android.content.Context;

import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.appwidget.core.MJAppWidgetProvider;
import com.dradenix.appwidget.hotspot.EHotspotPosition;

public class CMojiWidget5x1 extends MJAppWidgetProvider{
	@Override
	protected EWidgetSize getWidgetSize() {
		return EWidgetSize.ST_5x1;
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);		
	}

	@Override
	protected void onHotspotClick(Context context,EHotspotPosition pos) {
		switch (pos) {
		case COVER:
			onCoverClick(context);
			break;
		case RIGHT:
			handleHotspot(context,pos);
			break;
		case LEFT:
			handleHotspot(context,pos);
			break;
		default:
			break;
		}

	}
}
