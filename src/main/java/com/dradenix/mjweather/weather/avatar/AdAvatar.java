/*
 * Draws an avatar whose layers are image URLs taken from the advertisement part of the weather
 * data. Each layer file is downloaded once into AvatarUtils.baseDir, named by the md5 of its URL.
 * It is then decoded, trimmed with findBounds and drawn into the caller's canvas. A cached file
 * that will not decode, or that has no content, is deleted so a later call downloads it again.
 * buildCacheKey derives a key from the layer codes.
 */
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
				// A right edge of 0 from findBounds is taken as an empty image, so the cached copy
				// is removed.
				if (curBno.right == 0) {
					FileUtils.deleteFile(layerFile.getAbsolutePath());
					Logger.debug(TAG, "file bound error:" + layerFile.getAbsolutePath());
				} else {
					try {
						isDrawSuc = drawBitmap(layerbmp, canvas, bound, curBno);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Reached even when drawBitmap throws, because that exception is caught just
					// above.
					BitmapUtil.recycleBitmap(layerbmp);
				}
			} else {
				FileUtils.deleteFile(layerFile.getAbsolutePath());
				Logger.debug(TAG, "file decode fail:" + layerFile.getAbsolutePath());
			}
		}
		return isDrawSuc;
	}

	@Override
	protected Avatar extractAvatar(Weather data) {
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
}
