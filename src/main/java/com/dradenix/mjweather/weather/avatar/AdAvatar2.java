/*
 * Builds an avatar bitmap from one ad image whose URL comes from the AvatarClothes passed in.
 * composeBitmap hands that URL to drawLayer, which reuses or downloads a file under
 * AvatarUtils.baseDir named by the URL's uppercase hex MD5. drawLayer decodes the file, finds its
 * box of non-transparent pixels and draws it at 0,0 on a 500x600 canvas; cropBitmap then cuts that
 * box out. Image timing goes to AdStatistics under code 207 with the clothes' session id: a start
 * in drawLayer, then an end or a failure in composeBitmap.
 */
package com.dradenix.mjweather.weather.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;

import com.dradenix.http.download.FileDownloadRequest;
import com.dradenix.mjad.avatar.data.AvatarClothes;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.tool.BitmapUtil;
import com.dradenix.tool.FileUtils;
import com.dradenix.tool.Md5Utils;
import com.dradenix.tool.log.Logger;
import com.dradenix.weatherprovider.data.Avatar;
import com.dradenix.weatherprovider.data.Weather;

import java.io.File;

public class AdAvatar2 extends BaseAvatar {
    private static final String TAG5 = AdAvatar2.class.getSimpleName();
    /**
     * Assigned only after the base constructor returns, so it is still null while extractAvatar
     * runs; every use here checks it for null.
     */
    private AvatarClothes clothes;

    public AdAvatar2(Context context, Weather weather, AvatarClothes clothes) {
        super(context, weather);
        this.clothes = clothes;
        Logger.debug(TAG5, "AdAvatar");
    }

    /**
     * 根据图片地址绘图
     *
     * @param code   图片地址
     * @param canvas 用来画图的Canvas
     * @return 返回是否画出
     */
    @Override protected boolean drawLayer(String code, Canvas canvas, Rect contentRect) {
        // Only codes starting with "http" are drawn; any other code, null included, returns false,
        // which composeBitmap records as an image failure.
        boolean drawResult = false;
        if (code != null && code.startsWith("http")) {
            // The same URL always maps to the same file name, so a downloaded image is reused
            // until a decode or bounds check deletes it.
            String filePathName = md5(code);
            String filePathFullPath = AvatarUtils.baseDir + filePathName;
            File drawFile = new File(filePathFullPath);
            if (clothes != null) {
                // The start time is taken before any download, so the recorded span includes
                // fetching the file.
                AdStatistics.getInstance().recordImgStart(clothes.sessionId, 207, System
                        .currentTimeMillis());
            }
            if (!drawFile.exists()) {
                FileDownloadRequest request = new FileDownloadRequest(drawFile, code);
                try {
                    request.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A download that throws ends the layer as not drawn; the exception is only
                    // printed.
                    return drawResult;
                }
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap drawBitmap = BitmapFactory.decodeFile(drawFile.getAbsolutePath(), options);
            if (options.mCancel || options.outWidth <= 0 || options.outHeight <= 0 || drawBitmap == null
                    || drawBitmap.isRecycled()) {
                // Deleting the cached file after a bad decode makes the next compose fetch it
                // again instead of failing on the same file.
                FileUtils.deleteFile(drawFile.getAbsolutePath());
                Logger.debug(TAG5, "file decode fail:" + drawFile.getAbsolutePath());
                return drawResult;
            }
            // check markerRect
            Rect markerRect;
            markerRect = getOpaqueBounds(drawBitmap);
            // right stays 0 when no pixel has nonzero alpha, so a fully transparent image is
            // handled like a broken file and deleted.
            if (markerRect.right == 0) {
                FileUtils.deleteFile(drawFile.getAbsolutePath());
                Logger.debug(TAG5, "file bound error:" + drawFile.getAbsolutePath());
                return drawResult;
            }
            try {
                drawResult = drawBitmapInto(drawBitmap, canvas, contentRect, markerRect);
            } catch (Exception e) {
                e.printStackTrace();
            }
            BitmapUtil.recycleBitmap(drawBitmap);
        }
        return drawResult;
    }

    @Override
    protected Bitmap composeBitmap() {
        Bitmap bmp = null;
        // Returns null for missing clothes data, a failed layer, or any exception or
        // OutOfMemoryError while allocating, drawing or cropping; only a drawn layer reports an
        // end time.
        if (clothes == null || clothes.imageInfo == null || TextUtils.isEmpty(clothes.imageInfo
                .imageUrl)) {
            Logger.error(TAG5, "mAvatarInfo 数据异常");
            return bmp;
        }
        Rect realSize = null;
        try {
            bmp = Bitmap.createBitmap(500, 600, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            realSize = new Rect();
            boolean drawResult;
            drawResult = drawLayer(clothes.imageInfo.imageUrl, canvas, realSize);
            if (!drawResult) {
                if (clothes != null) {
                    AdStatistics.getInstance().recordImgFailure(clothes.sessionId, 207);
                }
                return null;
            }
            if (clothes != null) {
                AdStatistics.getInstance().recordImgEnd(clothes.sessionId, 207, System
                        .currentTimeMillis());
            }
            Bitmap resultBmp = cropBitmap(bmp, realSize);
            if (bmp != null) {
                // The canvas bitmap is recycled only after cropBitmap has read the content box out
                // of it.
                bmp.recycle();
            }
            return resultBmp;

        } catch (Exception e) {
            Logger.logThrowable(TAG5, e);
        } catch (OutOfMemoryError e) {
            Logger.logThrowable(TAG5, e);
        }
        return null;
    }

    private boolean drawBitmapInto(Bitmap srcBitmap, Canvas canvas, Rect contentRect, Rect
            markerRect) throws Exception, OutOfMemoryError {
        // Widens contentRect to hold markerRect, treating a left or top of 0 as not yet set, then
        // draws the whole bitmap at 0,0 unscaled. With the empty Rect from composeBitmap and a
        // marker of (12,30,480,590), contentRect becomes (12,30,480,590). The source bitmap is
        // recycled here whether or not it was drawn.
        boolean drawResult = false;
        if (markerRect != null && srcBitmap != null && !srcBitmap.isRecycled() && srcBitmap
                .getHeight() > 0) {
            if (contentRect.left == 0) {
                contentRect.left = markerRect.left;
            } else {
                contentRect.left = Math.min(contentRect.left, markerRect.left);
            }
            contentRect.right = Math.max(markerRect.right, contentRect.right);
            if (contentRect.top == 0) {
                contentRect.top = markerRect.top;
            } else {
                contentRect.top = Math.min(contentRect.top, markerRect.top);
            }
            contentRect.bottom = Math.max(markerRect.bottom, contentRect.bottom);
            canvas.drawBitmap(srcBitmap, 0, 0, null);
            drawResult = true;
        }
        BitmapUtil.recycleBitmap(srcBitmap);
        return drawResult;
    }

    @Override protected Avatar extractAvatar(Weather weather) {
        // Runs from the BaseAvatar constructor before clothes is assigned, so it reads only the
        // weather argument.
        return weather.mDetail.mAvatar;
    }

    @Override public String buildCacheKey(String adKey) {
        // Hashes the image URL followed by adKey with Md5Utils, so the same URL with another ad
        // key gives another key; with both empty the result is the empty string, not a hash.
        StringBuilder cacheIdentifier = new StringBuilder();
        if (clothes != null && clothes.imageInfo != null && !TextUtils.isEmpty(clothes
                .imageInfo.imageUrl)) {
            cacheIdentifier.append(clothes.imageInfo.imageUrl);
        }
        if (!TextUtils.isEmpty(adKey)) {
            cacheIdentifier.append(adKey);
        }
        return cacheIdentifier.length() > 0 ? Md5Utils.md5(cacheIdentifier.toString()) : "";
    }

    /**
     * Returns the smallest rectangle that contains all of the non-transparent pixels of the supplied {@code bitmap}.
     */
    private static Rect getOpaqueBounds(Bitmap bitmap) {
        Rect bounds = new Rect();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int pixel;
        // found lets the first opaque pixel set left and top directly instead of taking a minimum
        // against the initial 0. Every pixel is read with getPixel, so cost grows with width times
        // height.
        boolean found = false;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixel = bitmap.getPixel(x, y);
                // non-zero alpha means the pixel is not transparent
                if ((pixel & 0xFF000000) != 0) {
                    if (!found) {
                        bounds.left = x;
                    } else {
                        bounds.left = Math.min(bounds.left, x);
                    }
                    bounds.right = Math.max(x, bounds.right);
                    if (!found) {
                        bounds.top = y;
                    } else {
                        bounds.top = Math.min(bounds.top, y);
                    }
                    bounds.bottom = Math.max(y, bounds.bottom);
                    found = true;
                }
            }
        }
        return bounds;
    }
}
