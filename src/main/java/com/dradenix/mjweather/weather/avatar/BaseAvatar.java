/*
 * Shared base for avatar images. loadBitmap holds AvatarUtils.lock while it reads the skin's CSV
 * of layer positions into pointMap and calls composeBitmap. composeBitmap draws each layer through
 * the subclass's drawLayer onto a 500x600 ARGB canvas, grows one Rect around the drawn content and
 * crops to it, leaving contentRect. updateLayout needs that contentRect: it merges it with an ad's
 * click area and image layer into unionRect, moves everything so the union starts at 0,0, scales
 * to the avatarWidth by avatarHeight control and builds the ad's ImageViews.
 */
package com.dradenix.mjweather.weather.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradenix.mjad.avatar.data.AvatarProperty;
import com.dradenix.mjad.base.view.gif.GifDownloader;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.mjweather.R;
import com.dradenix.tool.BitmapUtil;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.DefaultPrefer;
import com.dradenix.weatherprovider.data.Avatar;
import com.dradenix.weatherprovider.data.Weather;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;

/*
    基类
 */
public abstract class BaseAvatar {
    private static final String TAG = BaseAvatar.class.getSimpleName();
    //包含 pngimage name 和 avatar 左上角 x y
    protected final Map<String, Point> pointMap = new HashMap<>();
    //控件高度
    public static final int avatarHeight = (int) DeviceUtil.getDimension(R.dimen.avatar_height);
    //控件宽度
    public static final int avatarWidth = (int) ((DeviceUtil.getScreenWidth() - DeviceUtil.dp2px(75f)) * 0.43);
    //所有有内容层的矩形（身体，广告版，广告）
    protected AdRect unionRect;
    //contentRect 内容（身体，皮肤）
    protected AdRect contentRect;
    //缩放到控件中的矩形
    protected AdRect scaledRect;
    //上下文
    private final Context context;
    //天气
    protected final Weather weather;
    //皮肤
    protected Avatar avatar;
    //皮肤名,用作 csv 和图层文件的路径前缀
    protected final String prefKey;
    /**
     * Set by buildLayers only when the ad property has an image and reset at the start of each
     * updateLayout, so getLayerInfo returns null until such a layout has run.
     */
    private AvatarHolder layerInfo;

    /**
     * @param context context of activity
     * @param weather weather bean
     */
    public BaseAvatar(Context context, Weather weather) {
        // extractAvatar is an overridable call made from this constructor, so subclass fields are
        // not yet assigned when it runs. prefKey is read once here and fixes the skin folder for
        // every later load.
        this.context = context;
        this.weather = weather;
        prefKey = new DefaultPrefer().getAvatarName();
        avatar = extractAvatar(weather);
        Logger.debug("avatar_trace", "BaseAvatar: " + avatar);
    }

    protected abstract Avatar extractAvatar(Weather weather);

    protected abstract boolean drawLayer(String code, Canvas canvas, Rect contentRect);

    public abstract String buildCacheKey(String adKey);

    /**
     * load bitmap from local storage
     */
    public Bitmap loadBitmap() {
        Bitmap composed = null;
        if (avatar != null) {
            // Returns null without loading when the avatar's id differs from the id saved in
            // preferences; a null avatar skips this check and is left to composeBitmap.
            int avatarId = new DefaultPrefer().getAvatarId();
            if (avatar.mAvatarId != avatarId) {
                return composed;
            }
        }
        // Loading and composing share one lock because pointMap is cleared and refilled on each
        // call and then read by drawLayer; the table must be loaded first.
        synchronized (AvatarUtils.lock) {
            loadPointTable(cacheFilePath());
            composed = composeBitmap();
        }
        return composed != null && !composed.isRecycled() ? composed : null;
    }

    public AdRect getContentRect() {
        return contentRect;
    }

    public void setContentRect(AdRect contentRect) {
        this.contentRect = contentRect;
    }

    public AdRect getScaledRect() {
        return scaledRect;
    }

    public void updateScaledRect(AdRect bounds) {
        if (bounds == null) {
            return;
        }
        if (scaledRect == null) {
            scaledRect = new AdRect();
        }
        // scale is the smaller ratio so the rect fits the control both ways. With a 300x400
        // control and bounds (10,20,110,220) the ratios are 3 and 2, so scale is 2 and offsetY is
        // 400 / 2 - 220 = -20. The offset is in unscaled units because it is applied before
        // scaleRoundIn.
        scaledRect.set(bounds);
        float scaleHeight = (float) avatarHeight / (float) bounds.height();
        float scalWidth = (float) avatarWidth / (float) bounds.width();
        float scale = Math.min(scaleHeight, scalWidth);
        int offsetY = (int) ((float) avatarHeight / scale - bounds.bottom);
        scaledRect.offset(-bounds.left, offsetY);
        scaledRect.scaleRoundIn(scale);
    }

    /**
     * 从拼合的完整图片中，根据宽度和身体的边界裁剪出字背中间的真正的内容（身体+皮肤），这部分内容是带透明通道的
     *
     * @param bm       the composed bitmap
     * @param realSize the Rect contains the content(body+skin) in the bitmap.
     * @return only be saved content(body+skin)
     */
    protected Bitmap cropBitmap(Bitmap bm, Rect realSize) {
        // contentRect keeps the crop box in the coordinates of the composed bitmap;
        // Bitmap.createBitmap throws if the box is empty or outside the bitmap, which both
        // composeBitmap versions catch and turn into null.
        contentRect = new AdRect(realSize.left, realSize.top,
                realSize.left + realSize.width(), realSize.top + realSize
                .height());
        return Bitmap.createBitmap(
                bm,
                realSize.left,
                realSize.top,
                realSize.width(),
                realSize.height());
    }

    /**
     * compose bitmap by mAvatarInfo
     *
     * @return bmp composed bitmap
     */
    protected Bitmap composeBitmap() {
        Bitmap bmp = null;
        // A null or empty layer list returns null before any bitmap is allocated.
        if (avatar == null || avatar.mLayer == null || avatar.mLayer.isEmpty()) {

            Logger.error(TAG, "mAvatarInfo 数据异常");
            return bmp;
        }
        Rect realSize = null;
        try {
            bmp = Bitmap.createBitmap(500, 600, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            realSize = new Rect();//内容的真正矩形
            boolean drawResult;
            // Layers are drawn in list order, so later ones cover earlier ones; one failed layer
            // drops the whole image.
            for (Avatar.Layer layer : avatar.mLayer) {
                drawResult = drawLayer(layer.mCode, canvas, realSize);
                if (!drawResult) {
                    return null;
                }
            }
            Bitmap resultBmp = cropBitmap(bmp, realSize);
            if (bmp != null) {
                bmp.recycle();
            }
            return resultBmp;
        } catch (Exception e) {
            Logger.logThrowable(TAG, e);
        } catch (OutOfMemoryError e) {
            Logger.logThrowable(TAG, e);
        }
        return null;
    }

    /**
     * path of the avatar csv file
     */
    private String cacheFilePath() {
        // For prefKey "X" the path is baseDir + "avatarX" + separator + "avatar_X.csv", the folder
        // NormalAvatar also reads layer PNGs from.
        StringBuilder csvFile = new StringBuilder(AvatarUtils.baseDir);
        csvFile.append("avatar").append(prefKey).append(File.separator);
        csvFile.append("avatar_").append(prefKey).append(".csv");
        return csvFile.toString();
    }

    private void loadPointTable(String filePath) {
        File file = new File(filePath);
        // Cleared first so a missing file leaves the map empty rather than holding the previous
        // skin's points.
        pointMap.clear();
        if (file.exists()) {
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                if (inputStream != null) {
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream,
                            Charset.forName("UTF-8"));
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    String receiveString;
                    String[] arrayList;
                    while ((receiveString = bufferedReader.readLine()) != null) {
                        Point p = new Point();
                        // Each line must read name,x,y, such as "12.png,40,55", with the name kept
                        // untrimmed as the key. A line with fewer than three fields or a
                        // non-numeric number throws and ends the read there.
                        arrayList = receiveString.split(",");
                        p.x = Integer.parseInt(arrayList[1].trim());
                        p.y = Integer.parseInt(arrayList[2].trim());
                        pointMap.put(arrayList[0], p);
                    }
                }
            } catch (Exception e) {
                // 读取失败时保留已读出的坐标
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void updateLayout(AvatarProperty property) {
        layerInfo = null;
        // contentRect comes from cropBitmap, so a successful loadBitmap must precede this call for
        // a new union to be built.
        if (contentRect != null) {
            buildLayers(property);
        }
        if (unionRect != null) {
            // scaledRect is derived before unionRect is scaled below, so it works from the
            // unscaled union.
            updateScaledRect(unionRect);
            float scaleHeight = (float) avatarHeight / (float) unionRect.height();
            float scalWidth = (float) avatarWidth / (float) unionRect.width();
            float scale = Math.min(scaleHeight, scalWidth);
            unionRect.scaleRoundIn(scale);
            if (property != null && layerInfo != null) {
                layerInfo.avatarRect.scaleRoundIn(scale);
                layerInfo.adRect.scaleRoundIn(scale);
                // The ad rects get the union's scale, then move down by the control height minus
                // the scaled union height to sit on the control's bottom edge; control height 400
                // and a scaled union height of 300 shift them by 100.
                layerInfo.avatarRect.offset(0, avatarHeight - unionRect.height());
                layerInfo.adRect.offset(0, avatarHeight - unionRect.height());
                addAdViews(layerInfo);
            }
        }
    }

    public AvatarHolder getLayerInfo() {
        return layerInfo;
    }

    private void buildLayers(AvatarProperty property) {
        int left, top, right, bottom;
        // All rects here share the composed avatar's coordinates. The click area comes from
        // clickX, clickY, clickW, clickH, and the image layer sits at layerX, layerY with the
        // image size. With contentRect (50,40,250,300), click area (0,100,60,140) and image layer
        // (20,10,120,90), the union becomes (0,10,250,300).
        unionRect = new AdRect();
        if (contentRect != null) {
            unionRect.set(contentRect);
            if (hasImage(property)) {
                AvatarHolder holder = new AvatarHolder(property);
                // adRect
                left = property.clickX;
                top = property.clickY;
                right = left + property.clickW;
                bottom = top + property.clickH;
                holder.adRect = new AdRect(left, top, right, bottom);
                // union
                unionRect.left = Math.min(left, unionRect.left);
                unionRect.top = Math.min(top, unionRect.top);
                unionRect.right = Math.max(right, unionRect.right);
                unionRect.bottom = Math.max(bottom, unionRect.bottom);
                // avatarRect
                int order = property.imageLayer.getmId();
                left = property.layerX;
                top = property.layerY;
                right = left + property.imageInfo.width;
                bottom = top + property.imageInfo.height;
                holder.avatarRect = new AdRect(left, top, right, bottom);
                holder.avatarRect.up = order;
                // union
                unionRect.left = Math.min(left, unionRect.left);
                unionRect.top = Math.min(top, unionRect.top);
                unionRect.right = Math.max(right, unionRect.right);
                unionRect.bottom = Math.max(bottom, unionRect.bottom);
                layerInfo = holder;
            }
            // In the example every rect moves by (0,-10), so the click area becomes (0,90,60,130).
            int offsetX = -unionRect.left;
            int offsetY = -unionRect.top;
            if (layerInfo != null) {
                if (layerInfo.adRect != null) {
                    layerInfo.adRect.offset(offsetX, offsetY);
                }
                if (layerInfo.avatarRect != null) {
                    layerInfo.avatarRect.offset(offsetX, offsetY);
                }
            }
            // 平移到以 unionRect 左上角为原点的坐标系中
            unionRect.offset(offsetX, offsetY);
        }
    }

    private boolean hasImage(AvatarProperty property) {
        return property != null && property.imageInfo != null && !TextUtils.isEmpty(property
                .imageInfo.imageUrl);
    }

    private void addAdViews(AvatarHolder contentHolder) {
        if (contentHolder != null && contentHolder.avatarRect != null) {
            // Both views get the avatarRect size and the avatarRect as tag; only avatarImageView
            // receives the ad image, while adImageView stays empty here.
            ImageView avatarImageView = new ImageView(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(contentHolder.avatarRect
                    .width(), contentHolder.avatarRect
                    .height());
            avatarImageView.setLayoutParams(params);
            try {
                // Image timing goes to AdStatistics under code 208: a start before loading, then
                // an end on success or a failure on a null result or any exception.
                AdStatistics.getInstance().recordImgStart(contentHolder.property.sessionId, 208,
                        System.currentTimeMillis());
                // URLs ending in gif load as an animated GifDrawable. Others go through Picasso's
                // get(), which loads synchronously and throws on the main thread; that exception
                // is recorded as a failure below.
                if (contentHolder.property.imageInfo.imageUrl.endsWith("gif")) {
                    GifDownloader gifDownloader = new GifDownloader();
                    GifDrawable gifDrawable = gifDownloader
                            .loadGif(contentHolder.property.imageInfo.imageUrl, contentHolder
                                    .property.imageInfo.imageId);
                    if (gifDrawable != null) {
                        gifDrawable.start();
                        avatarImageView.setImageDrawable(gifDrawable);
                        AdStatistics.getInstance().recordImgEnd(contentHolder.property.sessionId,
                                208, System.currentTimeMillis());
                    } else {
                        AdStatistics.getInstance().recordImgFailure(contentHolder.property
                                .sessionId, 208);
                    }
                } else {
                    Bitmap bitmap = Picasso.with(context).load(contentHolder.property
                            .imageInfo.imageUrl).get();
                    if (bitmap != null) {
                        AdStatistics.getInstance().recordImgEnd(contentHolder.property.sessionId,
                                208, System.currentTimeMillis());
                        avatarImageView.setImageBitmap(bitmap);
                    } else {
                        AdStatistics.getInstance().recordImgFailure(contentHolder.property
                                .sessionId, 208);
                    }
                }
            } catch (Exception e) {
                AdStatistics.getInstance().recordImgFailure(contentHolder.property.sessionId, 208);
                Logger.logThrowable(TAG, e);
            }
            avatarImageView.setTag(contentHolder.avatarRect);
            contentHolder.avatarView = avatarImageView;
            ImageView adImageView = new ImageView(context);
            adImageView.setLayoutParams(params);
            adImageView.setAdjustViewBounds(true);
            adImageView.setTag(contentHolder.avatarRect);
            contentHolder.adView = adImageView;
            Logger.debug("avatar_trace", "addADIntoView: " + 2);
        }
    }

    /**
     * Returns the uppercase hex digest that AdAvatar2 uses to name downloaded ad images.
     */
    protected String md5(String str) {
        byte[] digest = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes(Charset.forName("UTF-8")));
            digest = md.digest();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return toHex(digest);
    }

    private String toHex(byte[] bytes) {

        StringBuffer md5str = new StringBuffer("");
        // 把数组每一字节换成16进制连成md5字符串
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            // Java bytes are signed, so negatives get 256 added: -1 becomes 255 and prints as ff.
            // Values under 16 get a leading 0, so 10 prints as 0a, and uppercasing gives FF and
            // 0A.
            digital = bytes[i];

            if (digital < 0) {
                digital += 256;
            }
            if (digital < 16) {
                md5str.append("0" + Integer.toHexString(digital));
            } else {
                md5str.append(Integer.toHexString(digital));
            }
        }

        String result = md5str.toString();
        return result.toUpperCase();
    }

    /**
     * Grows bounds to include bounds_final; while its right is 0 no layer has been merged, so left
     * and top are taken as they are, 0 included. For example, (0,0,0,0) then (8,4,30,40) gives
     * (8,4,30,40). The bitmap is drawn at 0,0 without scaling and recycled whether or not it was
     * drawn.
     */
    protected static boolean drawBitmap(Bitmap bitmap, Canvas canvas, Rect bounds, Rect bounds_final) throws Exception,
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

    /**
     * Returns the inclusive box of pixels whose alpha is nonzero, using one getPixel call per
     * pixel. With no opaque pixel, left and top stay at width and height and right stays 0.
     */
    protected static Rect findBounds(Bitmap image) {
        int w = image.getWidth();
        int h = image.getHeight();
        // Starting at (w,h,0,0) lets the first opaque pixel win every min and max without a
        // separate flag.
        final Rect curBno = new Rect(w, h, 0, 0);
        int color;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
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
