/*
 * Widget provider for the 5x2 size. It reports ST_5x2 and logs each tap. LEFT, RIGHT, BOTTOM_LEFT
 * and BOTTOM_RIGHT go to handleHotspot, and BOTTOM_MID and COVER both go to onCoverClick.
 */
package com.dradenix.zteweather;

import android.content.Context;

import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.appwidget.core.MJAppWidgetProvider;
import com.dradenix.appwidget.hotspot.EHotspotPosition;
import com.dradenix.tool.log.Logger;

public class CMojiWidget5x2 extends MJAppWidgetProvider{

	

	@Override
	protected EWidgetSize getWidgetSize() {
		return EWidgetSize.ST_5x2;
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);		
	}

	@Override
	protected void onHotspotClick(Context context,EHotspotPosition pos) {
		Logger.log(getClass().getSimpleName(),pos.name());
		switch (pos) {
		case LEFT:
			handleHotspot(context,pos);
			break;
		case RIGHT:
			handleHotspot(context,pos);
			break;
		case BOTTOM_LEFT:
			handleHotspot(context,pos);
			break;
		case BOTTOM_RIGHT:
			handleHotspot(context,pos);
			break;
		// Treated like a cover tap on this size, unlike 4x2, where it goes to handleHotspot.
		case BOTTOM_MID:
			onCoverClick(context);
			break;
		case COVER:
			onCoverClick(context);
			break;
		default:
			break;
		}

	}

}
