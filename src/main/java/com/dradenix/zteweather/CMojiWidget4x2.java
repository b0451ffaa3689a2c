/*
 * Widget provider for the 4x2 size. It reports ST_4x2 and logs every hotspot tap under the class's
 * simple name. COVER goes to onCoverClick and seventeen listed positions go to handleHotspot.
 * Unlike 4x1 there is no LEFTZTE case, so that position falls to default and is ignored.
 */
package com.dradenix.zteweather;

import android.content.Context;

import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.appwidget.core.MJAppWidgetProvider;
import com.dradenix.appwidget.hotspot.EHotspotPosition;
import com.dradenix.tool.log.Logger;

public class CMojiWidget4x2 extends MJAppWidgetProvider{
	@Override
	protected EWidgetSize getWidgetSize() {
		return EWidgetSize.ST_4x2;
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);		
	}

	@Override
	protected void onHotspotClick(Context context,EHotspotPosition pos) {
		// getClass() gives the runtime class, so a subclass logs under its own simple name.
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
		// Here BOTTOM_MID is a normal hotspot, while CMojiWidget5x2 sends it to onCoverClick.
		case BOTTOM_MID:
			handleHotspot(context,pos);
			break;
		case LEFT_LEFT:
			handleHotspot(context,pos);
			break;
		case LEFT_RIGHT:
			handleHotspot(context,pos);
			break;
		case LEFT_BOTTOM_LEFT:
			handleHotspot(context,pos);
			break;
		case LEFT_BOTTOM_RIGHT:
			handleHotspot(context,pos);
			break;
		case RIGHT_LEFT:
			handleHotspot(context,pos);
			break;
		case RIGHT_RIGHT:
			handleHotspot(context,pos);
			break;
		case RIGHT_BOTTOM_LEFT:
			handleHotspot(context,pos);
			break;
		case RIGHT_BOTTOM_RIGHT:
			handleHotspot(context,pos);
			break;
		case ONE_TIME_LEFT:
			handleHotspot(context,pos);
			break;
		case ONE_TIME_RIGHT:
			handleHotspot(context,pos);
			break;
        case ONE_TIME_CLOCK:
            handleHotspot(context,pos);
            break;
        case ONE_TIME_CALENDAR:
            handleHotspot(context,pos);
            break;
		case COVER:
			onCoverClick(context);
			break;
		// Any position not listed above, LEFTZTE included, is logged but otherwise ignored.
		default:
			break;
		}

	}
}
