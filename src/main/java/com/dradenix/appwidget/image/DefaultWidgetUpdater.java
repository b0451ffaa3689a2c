/*
 * Draws and publishes the image widgets for each requested size, mapping ST_4x1 and ST_4x2 to
 * their singleton renderers and skipping every other size. updateWidgets is the only method here
 * that hands a skin to a renderer, loading it per size through SkinLoader.getSkinInfo. The
 * refresh, clear, reload and after-action methods run identical code: they redraw only when the
 * renderer already holds a skin, so they depend on an earlier updateWidgets call with refreshData
 * set. For each size with a renderer, pushRemoteViews is called even when nothing was drawn.
 */
package com.dradenix.appwidget.image;

import android.content.Context;

import com.dradenix.appwidget.activity.WidgetUpdateCallback;
import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.appwidget.core.WidgetUpdateBase;
import com.dradenix.appwidget.skin.SkinInfo;
import com.dradenix.appwidget.skin.SkinLoader;
import com.dradenix.tool.log.Logger;

public class DefaultWidgetUpdater extends WidgetUpdateBase {

	@Override
	public void updateWidgets(Context context, String themePkg, boolean refreshData, WidgetUpdateCallback
		widgetUpdateCallback, EWidgetSize... sizes) {
		for (EWidgetSize size : sizes) {
			// A new SkinLoader is built for each size; a null result is only logged and the loop
			// carries on with it.
			SkinLoader loader = new SkinLoader();
			SkinInfo info = loader.getSkinInfo(context, size);
			if (null == info) {
				Logger.e("HelloK", "null == info");
			}
			FaceDrawer renderer = null;
			switch (size) {
			case ST_4x1:
				// On every call after the first, getInstance gives the singleton newly built
				// remote views, so the views pushed below are the ones built in this pass.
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
					// The skin is set before drawFace because drawing works from the skin the
					// renderer holds.
					renderer.setSkin(info);
					renderer.drawFace(context);
				}
			}
			if (null != renderer) {
				pushRemoteViews(context, renderer.getRemoteViews());
			}
		}
	}

	@Override
	public void refreshWidgets(Context context, String themePkg, boolean refreshData, EWidgetSize... sizes) {
		for (EWidgetSize size : sizes) {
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
				// skinInfo survives between calls because the renderers are singletons; while it
				// is null (no updateWidgets yet), drawing is skipped but the views are still
				// pushed.
				if (null != renderer && null != renderer.skinInfo) {
					renderer.drawFace(context);
				}
			}
			if (null != renderer) {
				pushRemoteViews(context, renderer.getRemoteViews());
			}
		}
	}

	@Override
	public void clearWidgets(Context context, String themePkg, boolean refreshData, EWidgetSize... sizes) {
		for (EWidgetSize size : sizes) {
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
				if (null != renderer && null != renderer.skinInfo) {
					renderer.drawFace(context);
				}
			}
			if (null != renderer) {
				pushRemoteViews(context, renderer.getRemoteViews());
			}
		}
	}

	@Override
	public void reloadWidgets(Context context, String themePkg, boolean refreshData, EWidgetSize... sizes) {
		for (EWidgetSize size : sizes) {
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
				if (null != renderer && null != renderer.skinInfo) {
					renderer.drawFace(context);
				}
			}
			if (null != renderer) {
				pushRemoteViews(context, renderer.getRemoteViews());
			}
		}
	}

	@Override
	public void updateWidgetsAfterAction(Context context, String themePkg, boolean refreshData, EWidgetSize... sizes) {
		for (EWidgetSize size : sizes) {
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
				if (null != renderer && null != renderer.skinInfo) {
					renderer.drawFace(context);
				}
			}
			if (null != renderer) {
				pushRemoteViews(context, renderer.getRemoteViews());
			}
		}
	}
}
