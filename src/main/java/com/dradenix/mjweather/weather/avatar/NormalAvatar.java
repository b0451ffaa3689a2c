/*
 * Composes the everyday avatar from one PNG per layer code, read from the skin folder under
 * AvatarUtils.baseDir named from prefKey. Each layer is drawn at the point that loadBitmap read
 * into pointMap for "<code>.png", so drawLayer depends on that table being loaded in the same
 * locked call. The content box grows around every drawn layer and is later cut out by cropBitmap.
 */
package com.dradenix.mjweather.weather.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;

import com.dradenix.tool.BitmapUtil;
import com.dradenix.tool.Md5Utils;
import com.dradenix.tool.log.Logger;
import com.dradenix.weatherprovider.data.Avatar;
import com.dradenix.weatherprovider.data.Weather;

import java.io.File;

/**
 * normal avatar
 */
public class NormalAvatar extends BaseAvatar {
    private static final String TAG = NormalAvatar.class.getSimpleName();

    public NormalAvatar(Context context, Weather weather) {
        super(context, weather);
        Logger.debug(TAG, "NormalAvatar");
    }

    @Override protected Avatar extractAvatar(Weather weather) {
        return weather.mDetail.mAvatar;
    }

    /**
     * 拼接图层 code 与 adKey, 计算 MD5 作为缓存 key
     *
     * @return 计算好的 code key
     */
    @Override public String buildCacheKey(String adKey) {
        StringBuilder cacheIdentifier = new StringBuilder();
        if (avatar != null && avatar.mLayer != null) {
            for (Avatar.Layer layer : avatar.mLayer) {
                // Codes of "-1" are left out of the key: codes "3", "-1", "7" with adKey "a" hash
                // the text "37a", and no codes with no adKey give the empty string.
                if (!"-1".equals(layer.mCode)){
                    cacheIdentifier.append(layer.mCode);
                }
            }
        }
        if (!TextUtils.isEmpty(adKey)) {
            cacheIdentifier.append(adKey);
        }
        return cacheIdentifier.length() > 0 ? Md5Utils.md5(cacheIdentifier.toString()) : "";
    }

    /**
     * 根据 avatar layer的code绘图
     *
     * @param code   单个图层的code
     * @param canvas 用来画图的Canvas
     * @return true is ok.
     */
    @Override protected boolean drawLayer(String code, Canvas canvas, Rect contentRect) {
        boolean drawResult = false;
        StringBuilder skinFilePath = new StringBuilder(AvatarUtils.baseDir);
        // For code "12" this reads avatar<prefKey>/12.png under baseDir, and the point is looked
        // up as "12.png".
        skinFilePath.append("avatar").append(prefKey).append(File.separator).append(code).append(".png");
        File drawFile = new File(skinFilePath.toString());
        if (drawFile.exists()) {
            Bitmap drawBitmap = BitmapFactory.decodeFile(drawFile.getAbsolutePath());
            Point point = pointMap.get(code + ".png");
            // A layer with no point in the table, or whose file fails to decode, returns false and
            // makes composeBitmap drop the whole avatar.
            if (point != null && drawBitmap != null && !drawBitmap.isRecycled() &&
                    drawBitmap.getHeight() > 0) {
                // A left or top of 0 counts as unset; right and bottom add the bitmap size, so a
                // 100x80 layer at (40,55) reaches (140,135).
                if (contentRect.left == 0) {
                    contentRect.left = point.x;
                } else {
                    contentRect.left = Math.min(contentRect.left, point.x);
                }
                contentRect.right = Math.max(point.x + drawBitmap.getWidth(),
                        contentRect.right);
                if (contentRect.top == 0) {
                    contentRect.top = point.y;
                } else {
                    contentRect.top = Math.min(contentRect.top, point.y);
                }
                contentRect.bottom = Math.max(point.y + drawBitmap.getHeight(),
                        contentRect.bottom);
                canvas.drawBitmap(drawBitmap, point.x, point.y, null);
                drawResult = true;
            }
            BitmapUtil.recycleBitmap(drawBitmap);

        } else {
            // 图层文件不存在时, 仅 xmm 形象且当前形象类型为 2 时视为成功
            if ((prefKey.toLowerCase().contains("xmm") && (AvatarUtils.getCurrentAvatarType() == 2))) {
                drawResult = true;
            } else {
                drawResult = false;
            }

        }
        return drawResult;
    }
}
