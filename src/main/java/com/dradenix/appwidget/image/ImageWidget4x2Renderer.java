/*
 * Renders the 4x2 widget face in the same way as the 4x1 renderer, but from widget_4x2_ files and
 * onto CImageRemoteViews4X2. The divider, location, refresh and background images come from the
 * current skin folder, pass through restoreLegacyFile, are decoded synchronously by Picasso and
 * are scaled into the skin's slot. The background mode decides between a skin bitmap, a fixed
 * layer drawable and no background. An IOException in any drawing method is printed, and that part
 * is skipped.
 */
package com.dradenix.appwidget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dradenix.appwidget.R;
import com.dradenix.appwidget.core.AWPrefer;
import com.dradenix.appwidget.skin.SkinFolders;
import com.dradenix.appwidget.skin.SkinInfo;
import com.dradenix.weatherprovider.data.Weather;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

/**
 * Singleton renderer for the 4x2 widget, drawing assets named with the widget_4x2_ prefix (installed skins keep their file names in lower case).
 */
public class ImageWidget4x2Renderer extends BaseImageRenderer {
	private ImageWidget4x2Renderer(Context context) {
		super(new CImageRemoteViews4X2(context));
	}

	private static ImageWidget4x2Renderer instance;

	/**
	 * The instance is created once; later calls swap in a newly built CImageRemoteViews4X2 while
	 * keeping the instance's skin, so each update works on views built during that call.
	 */
	public static ImageWidget4x2Renderer getInstance(Context context) {
		if (null == instance) {
			instance = new ImageWidget4x2Renderer(context);
		} else {
			instance.setRemoteViews(new CImageRemoteViews4X2(context));
		}
		return instance;
	}

	@Override
	protected void drawDivLine(Context context, Canvas canvas, SkinInfo.DrawPicture drawPicture) {
		try {
			File assetPath = new File(SkinFolders.getCurrentSkinDir(context), "widget_4x2_divideline");

			restoreLegacyFile(assetPath);

			Bitmap bitmap = Picasso.with(context).load(assetPath).get();
			drawScaledBitmap(canvas, bitmap, drawPicture, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void drawLocation(Context context, Canvas canvas, SkinInfo.DrawPicture drawPicture) {
		try {
			File assetPath = new File(SkinFolders.getCurrentSkinDir(context), "widget_4x2_location");

			restoreLegacyFile(assetPath);

			Bitmap bitmap = Picasso.with(context).load(assetPath).get();
			drawScaledBitmap(canvas, bitmap, drawPicture, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void drawRefresh(Context context, Canvas canvas, SkinInfo.DrawPicture drawPicture) {
		try {
			File assetPath = new File(SkinFolders.getCurrentSkinDir(context), "widget_4x2_refresh");

			restoreLegacyFile(assetPath);

			Bitmap bitmap = Picasso.with(context).load(assetPath).get();
			drawScaledBitmap(canvas, bitmap, drawPicture, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void drawBackground(Context context, Canvas canvas, SkinInfo.DrawPicture drawPicture, boolean isUserSkin, Weather weather) {
		AWPrefer pref = new AWPrefer(context);
		// A background appears only in mode 0; other modes hide the layer and draw nothing.
		if (pref.getBackgroundMode() == 0) {
			// A user skin shows the fixed org3_widgetback3 drawable on the backgroundLayer view
			// rather than drawing on the canvas.
			if (isUserSkin) {
				remoteViews.setViewVisibility(R.id.backgroundLayer, View.VISIBLE);
				remoteViews.setImageViewResource(R.id.backgroundLayer, R.drawable.org3_widgetback3);
			} else {
				remoteViews.setViewVisibility(R.id.backgroundLayer, View.GONE);
				try {
					File background = new File(SkinFolders.getCurrentSkinDir(context), "widget_4x2_bkg");
					restoreLegacyFile(background);
					// The existence check applies only to the background: when the slot is null or
					// widget_4x2_bkg is absent, the canvas keeps no background.
					if (drawPicture != null && background.exists()) {
						drawScaledBitmap(canvas, Picasso.with(context).load(background).get(), drawPicture, null);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			remoteViews.setViewVisibility(R.id.backgroundLayer, View.GONE);
		}
	}
}
