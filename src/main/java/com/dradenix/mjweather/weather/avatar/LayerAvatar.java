package com.dradenix.mjweather.weather.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;

import com.dradenix.http.download.FileDownloadRequest;
import com.dradenix.tool.BitmapUtil;
import com.dradenix.tool.FileUtils;
import com.dradenix.tool.Md5Utils;
import com.dradenix.tool.log.Logger;
import com.dradenix.weatherprovider.data.Avatar;
import com.dradenix.weatherprovider.data.Avatar.Layer;
import com.dradenix.weatherprovider.data.Weather;

import java.io.File;
import java.util.List;

public class LayerAvatar extends BaseAvatar {
	private static final String TAG = LayerAvatar.class.getSimpleName();

	/**
	 * The avatar comes from this argument, because extractAvatar returns null here.
	 */
	public LayerAvatar(Context context, Weather data, Avatar avatar) {
		super(context, data);
		this.avatar = avatar;
		Logger.debug("dev_user", "BaseAvatar: " + this.avatar);
		Logger.debug(TAG, "AdAvatar");
	}

	@Override
	protected boolean drawLayer(String urlLayer, Canvas canvas, Rect bound) {
		boolean isDrawSuc = false;
		if (urlLayer != null && urlLayer.startsWith("http")) {
			String fileName = md5(urlLayer);
			File layerFile = new File(AvatarUtils.baseDir + fileName);
			if (!layerFile.exists()) {
				FileDownloadRequest down = new FileDownloadRequest(layerFile, urlLayer);
				try {
					down.execute();
				} catch (Exception e) {
					e.printStackTrace();
					return isDrawSuc;
				}
			}
			Options options = new Options();
			Bitmap layerbmp = BitmapFactory.decodeFile(layerFile.getAbsolutePath(), options);
			if (!options.mCancel && options.outWidth > 0 && options.outHeight > 0 && layerbmp != null
					&& !layerbmp.isRecycled()) {
				Rect curBno = findBounds(layerbmp);
				// With right still 0 the image has no usable opaque area. Deleting the cached file
				// forces a fresh download next time.
				if (curBno.right == 0) {
					FileUtils.deleteFile(layerFile.getAbsolutePath());
					Logger.debug(TAG, "file bound error:" + layerFile.getAbsolutePath());
				} else {
					try {
						isDrawSuc = drawBitmap(layerbmp, canvas, bound, curBno);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Covers the case where drawBitmap threw before recycling.
					BitmapUtil.recycleBitmap(layerbmp);
				}
			} else {
				FileUtils.deleteFile(layerFile.getAbsolutePath());
				Logger.debug(TAG, "file decode fail:" + layerFile.getAbsolutePath());
			}
		}
		return isDrawSuc;
	}

	/**
	 * Grows bounds to include bounds_final; while its right is 0 no layer has been merged, so left
	 * and top are taken as they are, 0 included. For example, (0,0,0,0) then (8,4,30,40) gives
	 * (8,4,30,40). The bitmap is drawn at 0,0 without scaling and recycled whether or not it was
	 * drawn.
	 */
	private boolean drawBitmap(Bitmap bitmap, Canvas canvas, Rect bounds, Rect bounds_final) throws Exception,
			OutOfMemoryError {
		boolean isDrawSuc = false;
		if (bounds_final != null) {
			if (bitmap != null && !bitmap.isRecycled() && bitmap.getHeight() > 0) {
				// Every merged layer has a right above 0, as drawLayer skips the others.
				boolean unset = bounds.right == 0;
				if (unset) {
					bounds.left = bounds_final.left;
				} else {
					bounds.left = Math.min(bounds.left, bounds_final.left);
				}
				bounds.right = Math.max(bounds_final.right, bounds.right);
				if (unset) {
					bounds.top = bounds_final.top;
				} else {
					bounds.top = Math.min(bounds.top, bounds_final.top);
				}
				bounds.bottom = Math.max(bounds_final.bottom, bounds.bottom);
				canvas.drawBitmap(bitmap, 0, 0, null);
				isDrawSuc = true;
			}
		}
		BitmapUtil.recycleBitmap(bitmap);
		return isDrawSuc;
	}

	@Override
	protected Avatar extractAvatar(Weather data) {
		return null;
	}

	@Override
	public String buildCacheKey(String suffix) {
		StringBuilder key = new StringBuilder();
		if (avatar != null && avatar.mLayer != null) {
			List<Layer> layers = avatar.mLayer;
			if (layers != null && !layers.isEmpty()) {
				for (Layer layer : layers) {
					if (!"-1".equals(layer.mCode))
						key.append(layer.mCode);
				}
			}
		}
		if (!TextUtils.isEmpty(suffix)) {
			key.append(suffix);
		}
		return key.length() > 0 ? Md5Utils.md5(key.toString()) : "";
	}

	/**
	 * Returns the inclusive box of pixels whose alpha is nonzero, using one getPixel call per
	 * pixel. With no opaque pixel, left and top stay at width and height and right stays 0.
	 */
	private static Rect findBounds(Bitmap image) {
		int w = image.getWidth();
		int h = image.getHeight();
		final Rect curBno = new Rect(w, h, 0, 0);
		int color;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Only the alpha byte is tested.
				color = image.getPixel(x, y) & 0xff000000;
				if (color != 0) {
					curBno.left = Math.min(curBno.left, x);
					curBno.right = Math.max(x, curBno.right);
					curBno.top = Math.min(curBno.top, y);
					curBno.bottom = Math.max(y, curBno.bottom);
				}
			}
		}
		return curBno;
	}
}
