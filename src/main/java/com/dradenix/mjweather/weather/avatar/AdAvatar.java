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

public class AdAvatar extends BaseAvatar {
	private static final String TAG = AdAvatar.class.getSimpleName();

	public AdAvatar(Context context, Weather data) {
		super(context, data);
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
				// A right of 0 means no opaque pixel was found past column 0, so the cached file
				// is deleted and will be downloaded again on the next draw.
				if (curBno.right == 0) {
					FileUtils.deleteFile(layerFile.getAbsolutePath());
					Logger.debug(TAG, "file bound error:" + layerFile.getAbsolutePath());
				} else {
					try {
						isDrawSuc = drawBitmap(layerbmp, canvas, bound, curBno);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Also reached when drawBitmap throws before its own recycle.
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
	 * Widens bounds to cover bounds_final; while its right is 0 no layer has been merged, so the
	 * first layer's value is taken as is, 0 included. Example: (0,0,0,0) plus (10,20,50,60) gives
	 * (10,20,50,60), then plus (5,30,40,70) gives (5,20,50,70). The bitmap is drawn unscaled at 0,0
	 * and always recycled, even when nothing is drawn.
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
		// Assumes mDetail and mAdvertisement are non-null.
		return data.mDetail.mAdvertisement.mAvatar;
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
	 * Bounding box of pixels with nonzero alpha, scanning every pixel with getPixel. right and
	 * bottom are the last opaque column and row, not one past them; left and top are taken from the
	 * first opaque pixel and narrowed after that.
	 */
	private static Rect findBounds(Bitmap image) {
		final Rect curBno = new Rect();
		int w = image.getWidth();
		int h = image.getHeight();
		int color;
		boolean found = false;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// The mask keeps only the alpha byte.
				color = image.getPixel(x, y) & 0xff000000;
				if (color != 0) {
					if (!found) {
						curBno.left = x;
					} else {
						curBno.left = Math.min(curBno.left, x);
					}
					curBno.right = Math.max(x, curBno.right);
					if (!found) {
						curBno.top = y;
						found = true;
					} else {
						curBno.top = Math.min(curBno.top, y);
					}
					curBno.bottom = Math.max(y, curBno.bottom);
				}
			}
		}
		return curBno;
	}
}
