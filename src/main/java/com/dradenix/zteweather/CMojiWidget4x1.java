/*
 * Widget provider for the 4x1 size. It reports ST_4x1 to MJAppWidgetProvider and routes hotspot
 * taps. COVER goes to onCoverClick, fifteen listed positions go to handleHotspot along with the
 * position, and any other position is ignored.
 */
package com.dradenix.zteweather;

import android.content.Context;

import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.appwidget.core.MJAppWidgetProvider;
import com.dradenix.appwidget.hotspot.EHotspotPosition;

public class CMojiWidget4x1 extends MJAppWidgetProvider {


	@Override
	protected EWidgetSize getWidgetSize() {
		return EWidgetSize.ST_4x1;
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);		
	}

	@Override
	protected void onHotspotClick(Context context, EHotspotPosition pos) {
		// Each listed position except COVER takes the same path, handleHotspot(context, pos). To
		// add one, add a case; leaving it out drops the tap.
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
		// Of the four widget sizes here, only this one handles LEFTZTE.
		case LEFTZTE:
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
		// BOTTOM_LEFT, BOTTOM_RIGHT and BOTTOM_MID have no case here, so taps on them do nothing
		// for this size.
		default:
			break;
		}

	}
}
