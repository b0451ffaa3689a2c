/*
 * Updates the widgets by resolving the skin through SkinLoader.resolveSkin with the theme package.
 * It draws each ST_4x1 or ST_4x2 face on its singleton renderer, then reports the outcome to the
 * callback instead of pushing remote views itself.
 */
package com.dradenix.appwidget.image;

import android.content.Context;

import com.dradenix.appwidget.activity.WidgetUpdateCallback;
import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.appwidget.core.WidgetUpdateBase;
import com.dradenix.appwidget.skin.SkinInfo;
import com.dradenix.appwidget.skin.SkinLoader;
import com.dradenix.tool.log.Logger;

public class SkinWidgetUpdater extends WidgetUpdateBase {

	@Override
	public void updateWidgets(Context context, String themePkg, boolean refreshData, WidgetUpdateCallback
		widgetUpdateCallback, EWidgetSize... sizes) {
		// Becomes true once any renderer draws; stays false when refreshData is false or no
		// requested size has a renderer.
		boolean updated = false;
		for (EWidgetSize size : sizes) {
			SkinLoader loader = new SkinLoader();
			SkinInfo info = loader.resolveSkin(context, themePkg, size);
			if (null == info) {
				Logger.e("HelloK", "null == info");
			}
			FaceDrawer renderer = null;
			switch (size) {
			case ST_4x1:
				renderer = ImageWidget4x1Renderer.getInstance(context);
				break;
			case ST_4x2:
				renderer = ImageWidget4x2Renderer.getInstance(context);
				break;
			default:
				break;
			}
			if (refreshData) {
				if (null != renderer) {
					// setSkin precedes drawFace so the face uses the newly resolved skin.
					renderer.setSkin(info);
					renderer.drawFace(context);
					updated = true;
				}
			}
		}
		// A null callback is allowed; the callback runs once after all sizes, not once per size.
		if (null != widgetUpdateCallback) {
			widgetUpdateCallback.onUpdated(updated);
		}
	}

	@Override
	public void refreshWidgets(Context context, String themePkg, boolean refreshData, EWidgetSize... sizes) {
	}

	@Override
	public void clearWidgets(Context context, String themePkg, boolean refreshData, EWidgetSize... sizes) {
	}

	@Override
	public void reloadWidgets(Context context, String themePkg, boolean refreshData, EWidgetSize... sizes) {
	}

	@Override
	public void updateWidgetsAfterAction(Context context, String themePkg, boolean refreshData, EWidgetSize... sizes) {
	}
}
