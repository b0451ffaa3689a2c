/*
 * Renders the 4x1 widget face from the current skin folder. The divider, location and refresh
 * icons and the background are read by fixed file name, passed through restoreLegacyFile, decoded
 * with Picasso and scaled into the slot the skin gives. Depending on the stored background mode,
 * the background can instead be a fixed drawable on a separate layer, or nothing. Each drawing
 * method catches IOException, prints it and leaves that part undrawn.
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
 * Singleton renderer for the 4x1 widget, drawing assets named with the widget_4x1_ prefix (installed skins keep their file names in lower case).
 */
public class ImageWidget4x1Renderer extends BaseImageRenderer {
	private ImageWidget4x1Renderer(Context context) {
		super(new ImageRemoteViews4X1(context));
	}

	private static ImageWidget4x1Renderer instance;

	/**
	 * The first call builds the instance; each later call keeps the instance, and the skin it
	 * holds, but installs a newly built ImageRemoteViews4X1, so every update gets views built in
	 * that call.
	 */
	public static ImageWidget4x1Renderer getInstance(Context context) {
		if (null == instance) {
			instance = new ImageWidget4x1Renderer(context);
		} else {
			instance.setRemoteViews(new ImageRemoteViews4X1(context));
		}
		return instance;
	}

	@Override
	protected void drawDivLine(Context context, Canvas canvas, SkinInfo.DrawPicture drawPicture) {
		try {
			File assetPath = new File(SkinFolders.getCurrentSkinDir(context), "widget_4x1_divideline");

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
			File assetPath = new File(SkinFolders.getCurrentSkinDir(context), "widget_4x1_location");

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
			File assetPath = new File(SkinFolders.getCurrentSkinDir(context), "widget_4x1_refresh");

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
		// Mode 0 shows a background; any other value hides the background layer and draws nothing.
		if (pref.getBackgroundMode() == 0) {
			// User skins get the fixed org3_widgetback3 drawable on the separate layer instead of
			// a canvas bitmap.
			if (isUserSkin) {
				remoteViews.setViewVisibility(R.id.backgroundLayer, View.VISIBLE);
				remoteViews.setImageViewResource(R.id.backgroundLayer, R.drawable.org3_widgetback3);
			} else {
				remoteViews.setViewVisibility(R.id.backgroundLayer, View.GONE);
				try {
					File background = new File(SkinFolders.getCurrentSkinDir(context), "widget_4x1_bkg");
					restoreLegacyFile(background);
					// Unlike the icon methods, the background is drawn only when a slot is given
					// and the file exists, so a skin without widget_4x1_bkg leaves that area
					// undrawn.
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
