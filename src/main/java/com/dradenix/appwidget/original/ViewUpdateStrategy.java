/*
 * Redraws the 4x1 and 4x2 widgets on request. The refresh, update, redraw and reload entry points
 * all behave alike. For each listed size they build a fresh view object, fill it with updateView
 * and hand it to pushRemoteViews. Sizes other than ST_4x1 and ST_4x2 are skipped.
 */
package com.dradenix.appwidget.original;

import android.content.Context;

import com.dradenix.appwidget.WeatherStore;
import com.dradenix.appwidget.activity.WidgetUpdateCallback;
import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.appwidget.core.WidgetUpdateBase;
import com.dradenix.tool.log.Logger;

public class ViewUpdateStrategy extends WidgetUpdateBase {

	@Override
	public void refreshWidgets(Context context, String from, boolean hasNavigation,
			EWidgetSize... args) {
		// Sizes are handled in the order given. A size listed twice is rebuilt twice, and an empty
		// list does nothing.
		for (EWidgetSize st : args) {
			switch (st) {
			case ST_4x1:
				updateWidget4x1(context);
				break;
			case ST_4x2:
				updateWidget4x2(context);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void updateWidgets(Context context, String from, boolean hasNavigation,
			WidgetUpdateCallback callback, EWidgetSize... args) {
		for (EWidgetSize st : args) {
			switch (st) {
			case ST_4x1:
				updateWidget4x1(context);
				break;
			case ST_4x2:
				updateWidget4x2(context);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void redrawWidgets(Context context, String from, boolean hasNavigation,
			EWidgetSize... args) {
		for (EWidgetSize st : args) {
			switch (st) {
			case ST_4x1:
				updateWidget4x1(context);
				break;
			case ST_4x2:
				updateWidget4x2(context);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void reloadWidgets(Context context, String from, boolean hasNavigation,
			EWidgetSize... args) {
		for (EWidgetSize st : args) {
			switch (st) {
			case ST_4x1:
				updateWidget4x1(context);
				break;
			case ST_4x2:
				updateWidget4x2(context);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void loadWeather(Context context, String from, boolean hasNavigation,
			EWidgetSize... args) {
		WeatherStore source = new WeatherStore();
		// The returned Weather is discarded, and this method draws no widget.
		source.getWeather();
	}

	private void updateWidget4x1(Context context) {
		// A new view object is built on each call, so nothing from an earlier draw carries over.
		// updateView runs before pushRemoteViews so that the pushed views hold the content and
		// background.
		ViewRemoteViews views = new ViewRemoteViews4X1(context);
		views.updateView(context);
		pushRemoteViews(context, views);
	}

	private void updateWidget4x2(Context context) {
		Logger.log("NewWidget", "ViewUpdateStrategy --> update4x2 ");
		ViewRemoteViews views = new ViewRemoteViews4X2(context);
		views.updateView(context);
		pushRemoteViews(context, views);
	}

}
