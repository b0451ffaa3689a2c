/*
 * Renders a widget's whole face into one off-screen bitmap and saves it as a PNG in the app's
 * files directory for the widget to show. drawFace is the entry point: under a lock shared with
 * setSkin, it uses canDrawFace to check that a city, weather and skin exist. It then draws the
 * skin pictures, time digits and text templates onto the reused canvas bitmap, writes it with
 * saveFaceBitmap and erases it. A skin must be set through setSkin before a face can be drawn, and
 * subclasses supply the background, location, refresh, divider and AM/PM drawing.
 */
package com.dradenix.appwidget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.dradenix.appwidget.R;
import com.dradenix.appwidget.WeatherStore;
import com.dradenix.appwidget.core.MJRemoteViews;
import com.dradenix.appwidget.skin.SkinFolders;
import com.dradenix.appwidget.skin.SkinInfo;
import com.dradenix.tool.FileUtils;
import com.dradenix.tool.log.Logger;
import com.dradenix.weatherprovider.data.Weather;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public abstract class FaceDrawer {
    /**
     * Guards skinInfo and faceBitmap so a skin change cannot swap or recycle the bitmap while
     * drawFace is painting it.
     */
    private Object lock = new Object(); // 绘制锁
    protected ImageRemoteViews remoteViews;
    protected SkinInfo skinInfo;
    /**
     * Canvas-sized ARGB bitmap reused across draws and left erased between them.
     */
    protected Bitmap faceBitmap;

    protected FaceDrawer(ImageRemoteViews remoteViews) {
        this.remoteViews = remoteViews;
    }

    public void setSkin(SkinInfo skinInfo) {
        synchronized (lock) {
            this.skinInfo = skinInfo;
            // A null skin keeps the old bitmap; the next drawFace then stops at the skin check in
            // canDrawFace.
            if (null != this.skinInfo) {
                faceBitmap = ensureBitmap();
            }
        }
    }

    /**
     * Checks run in order, so with no city chosen (index -1) the add-city prompt wins even if
     * weather and skin are also missing; only when all three are present is the face layer shown.
     * showFace only points the view at the face file, which drawFace writes afterwards.
     */
    protected boolean canDrawFace( Context context,  Weather weather) {
        if (new WeatherStore().getCurrentCityIndex() == -1) {
            remoteViews.showMessage(context.getString(R.string.widget_add_city));
            return false;
        } else if (null == weather) {
            remoteViews.showMessage(context.getString(R.string.loading_skin_firsttime));
            return false;
        } else if (null == skinInfo) {
            remoteViews.showMessage(context.getString(R.string.skin_not_support));
            return false;
        } else {
            remoteViews.showFace(context);
            return true;
        }
    }

    /**
     * 确保画布Bitmap可用，如果变更皮肤可能需要重建
     */
    private Bitmap ensureBitmap() {
        // Requires a non-null skinInfo. A live bitmap of exactly the skin's canvas size is reused
        // after clearing to transparent. Any other size, or a recycled bitmap, is replaced, and an
        // old live bitmap is recycled first to free its pixels; for example, a 400x200 bitmap
        // under a 500x200 skin is recycled and recreated at 500x200.
        if (null != faceBitmap && !faceBitmap.isRecycled() && faceBitmap.getWidth() == skinInfo.canvasWidth && faceBitmap.getHeight() == skinInfo.canvasHeight) {
            // 如果已经存在则擦除
            faceBitmap.eraseColor(Color.argb(0, 0, 0, 0));
        } else {
            if (null != faceBitmap && !faceBitmap.isRecycled()) {
                faceBitmap.recycle();
                faceBitmap = null;
            }
            faceBitmap = Bitmap.createBitmap(skinInfo.canvasWidth, skinInfo.canvasHeight, Bitmap.Config.ARGB_8888);
        }
        return faceBitmap;
    }

    protected void drawFace( Context context) {
        synchronized (lock) {
            final Weather weather = new WeatherStore().getCurrentWeather();
            if (canDrawFace(context, weather)) {
                // Recreated here in case it was recycled elsewhere; canDrawFace has already
                // ensured skinInfo is set.
                if (null == faceBitmap || faceBitmap.isRecycled()) {
                    faceBitmap = ensureBitmap();
                }
                Canvas canvas = new Canvas(faceBitmap);
                // Pictures go down before texts, so text is painted over the images.
                drawSkin(skinInfo, context, canvas, weather);
                drawTexts(skinInfo, context, canvas, weather);
                saveFaceBitmap(context, faceBitmap);
                // Cleared once saved, so the next draw starts from a transparent canvas without
                // reallocating.
                faceBitmap.eraseColor(Color.argb(0, 0, 0, 0));
            }
        }
    }

    /**
     * 输出皮肤绘图
     */
    protected void drawSkin( final SkinInfo skinInfo, Context context, Canvas canvas, final Weather weather) {
        try {
            // A background failure is only printed, so the rest of the face is still drawn.
            drawBackground(context, canvas, skinInfo.mBackgroundPicture, skinInfo.useOrgBackground, weather);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 自定义图片
        for (SkinInfo.DrawPicture picture : skinInfo.mCustomPictureArr) {
            switch (picture.mDrawType) {
                case LOCATION:
                    drawLocation(context, canvas, picture);
                    break;
                case REFRESH:
                    drawRefresh(context, canvas, picture);
                    break;
                case DIV_LINE:
                    drawDivLine(context, canvas, picture);
                    break;
                case CUSTOM: {
                    try {
                        drawScaledBitmap(canvas, loadSkinBitmap(context, picture.mPictureName), picture, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Any draw type not listed above is treated as a weather icon, loaded from the
                // bundled set when useOrgWeatherIcon is set and from the skin otherwise.
                default: {
                    if (skinInfo.useOrgWeatherIcon) {
                        DrawPictureBitmapLoader loader = new DrawPictureBitmapLoader(picture);
                        try {
                            drawScaledBitmap(canvas, loader.loadIconBitmap(context, weather), picture, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        WeatherIconLoader loader = new WeatherIconLoader(picture);
                        try {
                            drawScaledBitmap(canvas, loader.loadIconBitmap(context, weather), picture, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // 数字
        TimeInfo timeInfo = new TimeInfo();
        DigitImageLoader loader;
        // All digits read the single TimeInfo built above, so hours and minutes come from one
        // instant and cannot straddle a minute change.
        for (SkinInfo.DrawPicture picture : skinInfo.mTimePictureArr) {
            switch (picture.mDrawType) {
                case HOUR_TENS:
                case HOUR_UNITS:
                case MINUTE_TENS:
                case MINUTE_UNITS:
                    loader = new DigitImageLoader(picture.mDrawType);
                    try {
                        drawScaledBitmap(canvas, loader.loadDigitBitmap(context, timeInfo, skinInfo.useOrgNumberIcon), picture, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Both colon types load the same image through ColonBitmapLoader.
                case COLON_AUTO:
                case COLON:
                    drawColon(context, canvas, picture, skinInfo.useOrgNumberIcon);
                    break;
                // The AM/PM picture is skipped entirely in 24-hour mode.
                case AMPM:
                    if (!timeInfo.is24HourFormat) {
                        drawAmPm(context, canvas, picture, timeInfo);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Load or draw errors, including a null bitmap reaching drawScaledBitmap, are printed and the
     * colon is left out.
     */
    private void drawColon( Context context, Canvas canvas, SkinInfo.DrawPicture picture, boolean useOrgIconArr) {
        ColonBitmapLoader loader = new ColonBitmapLoader();
        try {
            drawScaledBitmap(canvas, loader.loadColonBitmap(context, useOrgIconArr), picture, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将带 .png 后缀的旧文件重命名为无后缀文件
     */
    protected void restoreLegacyFile( File outputFile) {
        // Copies name.png to name and deletes the .png only after a successful copy, so a failed
        // copy leaves the legacy file in place; an existing unsuffixed file is never touched.
        if (!outputFile.exists()) {
            File pngFile = new File(outputFile.getAbsolutePath() + ".png");
            if (pngFile.exists()) {
                String pngFileName = pngFile.getAbsolutePath();
                if (FileUtils.copyFile(pngFileName, outputFile.getAbsolutePath())) {
                    FileUtils.deleteFile(pngFileName);
                }
            }
        }
    }

    /**
     * 绘制 Bitmap，按要求缩放
     */
    protected void drawScaledBitmap( Canvas canvas, Bitmap bitmapSrc,  SkinInfo.DrawPicture picture,  Paint paint) {
        // A bitmap that already matches the slot is drawn unscaled at (mX, mY); bitmapSrc must not
        // be null.
        if (bitmapSrc.getWidth() == picture.mWidth && bitmapSrc.getHeight() == picture.mHeight) {
            canvas.drawBitmap(bitmapSrc, picture.mX, picture.mY, paint);
        } else {
            // Otherwise each axis is scaled on its own and then translated, so the offset itself
            // is not scaled. For example, a 50x40 source in a 100x20 slot gives scaleX 2.0 and
            // scaleY 0.5, without keeping the aspect ratio.
            Matrix matrix = new Matrix();
	        /* 按比例缩放 */
            float scaleX = ((float) picture.mWidth / bitmapSrc.getWidth());
            float scaleY = ((float) picture.mHeight / bitmapSrc.getHeight());
            matrix.postScale(scaleX, scaleY);
            // 设置位置
            matrix.postTranslate(picture.mX, picture.mY);
            // 应用变换
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG));
            // Bitmap filtering is forced on only for this scaled draw to smooth the resampling,
            // then forced off again so it does not carry over to later draws on the canvas.
            canvas.drawBitmap(bitmapSrc, matrix, paint);
            // 关闭位图过滤
            canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.FILTER_BITMAP_FLAG, 0));
        }
    }

    /**
     * 加载自定义图片
     */
    private Bitmap loadSkinBitmap( Context context,  String pictureName) throws IOException {
        // Names are lowercased and lose every .png, so Sun.PNG and sun.png both map to the file
        // sun, and a legacy sun.png is migrated to it first. Picasso's get() blocks and must not
        // be called on the main thread.
        pictureName = pictureName.toLowerCase().replace(".png", "");
        File file = new File(SkinFolders.getCurrentSkinDir(context), pictureName);
        if (!file.exists()) {
            File pngFile = new File(SkinFolders.getCurrentSkinDir(context), pictureName + ".png");
            if (pngFile.exists()) {
                String pngFileName = pngFile.getAbsolutePath();
                if (FileUtils.copyFile(pngFileName, file.getAbsolutePath())) {
                    FileUtils.deleteFile(pngFileName);
                }
            }
        }

        return Picasso.with(context).load(file).get();
    }

    /**
     * 输出文字，如天气描述等
     */
    protected void drawTexts( SkinInfo skinInfo, Context context, Canvas canvas,  final Weather weather) {
        List<SkinInfo.DrawText> texts = skinInfo.mDrawTextArr;
        // No text list, or an empty one, leaves the drawn images as they are.
        if (texts == null || texts.isEmpty()) {
            return;
        }

        for (SkinInfo.DrawText drawText : texts) {
            String text = new WidgetTextTemplate(context, weather, drawText).getTemplate();
            // A template that yields no text is skipped, shadow included.
            if (TextUtils.isEmpty(text)) {
                continue;
            }

            // The shadow is drawn first so the main text lands on top of it; its colour keeps only
            // the RGB of mShadowColor with alpha forced to 255, and its blur radius is
            // mShadowBlurSize.
            if (drawText.mUseShadow) {
                Paint shadowPaint = new Paint();
                shadowPaint.setTextSkewX(0);  /* 设置斜体 */
                shadowPaint.setFakeBoldText(false);
                shadowPaint.setColor(Color.argb(255, Color.red(drawText.mShadowColor), Color.green(drawText.mShadowColor), Color.blue(drawText.mShadowColor)));
                shadowPaint.setTextSize(drawText.mSize);
                shadowPaint.setTextAlign(drawText.mAlign);
                shadowPaint.setMaskFilter(new BlurMaskFilter((float) drawText.mShadowBlurSize, BlurMaskFilter.Blur.NORMAL));
                drawText(canvas, shadowPaint, drawText, text);
            }

            Paint paint = new Paint();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFakeBoldText(false);
            paint.setUnderlineText(false);
            paint.setTextSkewX(0);  /* 设置斜体 */
            paint.setTextSize(drawText.mSize);
            paint.setTextAlign(drawText.mAlign);
            paint.setFakeBoldText(drawText.mBold);
            // Italic is faked with a -0.25 horizontal skew, since no italic typeface is set.
            if (drawText.mItalic) {
                paint.setTextSkewX(-0.25f);
            }
            paint.setUnderlineText(drawText.mUnderline);
            // Any alpha in mColorHex is dropped, so the text is always opaque.
            paint.setColor(Color.argb(255, Color.red(drawText.mColorHex), Color.green(drawText.mColorHex), Color.blue(drawText.mColorHex)));
            drawText(canvas, paint, drawText, text);
        }
    }

    private void drawText( Canvas canvas,  Paint paint,  SkinInfo.DrawText drawText,  String text) {
        // Vertical direction takes precedence over rotation, and rotation is used only when
        // mRotate is non-empty.
        if ("Vertical".equals(drawText.mDirection)) {
            drawVerticalText(canvas, paint, drawText, text);
        } else if (!TextUtils.isEmpty(drawText.mRotate)) {
            drawRotatedText(canvas, paint, drawText, text);
        } else {
            drawPlainText(canvas, paint, drawText, text);
        }
    }

    private void drawPlainText( Canvas canvas,  Paint paint,  SkinInfo.DrawText drawText,  String text) {
        canvas.drawText(text, (float) (drawText.mX + drawText.mShadowOffsetX), (float) (drawText.mY + drawText.mShadowOffsetY), paint);
    }

    private void drawRotatedText( Canvas canvas,  Paint paint,  SkinInfo.DrawText drawText,  String text) {
        int rotate = 0;

        try {
            // A value that does not parse as an integer is logged and leaves rotate at 0, so the
            // text is drawn unrotated.
            rotate = Integer.parseInt(drawText.mRotate);
        } catch (Exception e) {
            Logger.error("AWFaceDrawer", "rotate to int error");
        }

        // Rotates the canvas about (mX, mY) by the given degrees, clockwise for positive values,
        // draws, then rotates back by the same amount so later drawing is unaffected.
        canvas.rotate(rotate, (float) drawText.mX, (float) drawText.mY);
        canvas.drawText(text, (float) (drawText.mX + drawText.mShadowOffsetX), (float) (drawText.mY + drawText.mShadowOffsetY), paint);
        canvas.rotate(-rotate, (float) drawText.mX, (float) drawText.mY);
    }

    private void drawVerticalText( Canvas canvas,  Paint paint,  SkinInfo.DrawText drawText,  String text) {
        TextPaint textPaint = new TextPaint(paint);
        textPaint.setTextAlign(Paint.Align.CENTER);
        Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
        switch (drawText.mAlign) {
            case LEFT:
                alignment = Layout.Alignment.ALIGN_NORMAL;
                break;
            case RIGHT:
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
                break;
            case CENTER:
                alignment = Layout.Alignment.ALIGN_CENTER;
                break;
            default:
                break;
        }
        // The layout width is the rounded-up width of a single "1", so lines break after almost
        // every character and the text stacks downward.
        StaticLayout staticLayout = new StaticLayout(text, textPaint,
                measureText(textPaint, "1"),
                alignment,
                1.0f, 0.0f, true);
        // The layout draws at the origin, so the canvas is moved to the text position and moved
        // back afterwards.
        canvas.translate((float) (drawText.mX + drawText.mShadowOffsetX), (float) (drawText.mY + drawText.mShadowOffsetY));
        staticLayout.draw(canvas);
        canvas.translate((float) -(drawText.mX + drawText.mShadowOffsetX), (float) -(drawText.mY + drawText.mShadowOffsetY));
    }

    protected void saveFaceBitmap( Context context,  Bitmap bitmap) {
        FileOutputStream outputStream = null;
        try {
            // Before Android 7.0 the file is made world-readable so the launcher can load it by
            // path. From 7.0 on that mode is rejected, so the file stays private and showFace
            // grants the launcher access through FileProvider.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                Logger.debug("AWFaceDrawer", "blow Android 7.0 using MODE_WORLD_READABLE");
                outputStream = context.openFileOutput(remoteViews.facePictureName(), Context.MODE_WORLD_READABLE);
            } else {
                Logger.debug("AWFaceDrawer", "above Android 7.0 using FileProvider");
                outputStream = context.openFileOutput(remoteViews.facePictureName(), Context.MODE_PRIVATE);
            }
            // PNG is lossless, so the quality value 80 has no effect. Nothing is flushed when the
            // bitmap is null or compression fails, errors are logged rather than thrown, and the
            // stream is closed in finally.
            if (null != bitmap && bitmap.compress(Bitmap.CompressFormat.PNG, 80, outputStream)) {
                // 写入磁盘
                outputStream.flush();
            }
        } catch (Exception e) {
            Logger.logException("AWFaceDrawer", e);
        } finally {
            if (null != outputStream) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
        }
    }

    public MJRemoteViews getRemoteViews() {
        return remoteViews;
    }

    public void setRemoteViews(ImageRemoteViews remoteViews) {
        this.remoteViews = remoteViews;
    }

    /**
     * Sums each character's width rounded up, so widths 7.2 and 3.5 give 8 + 4 = 12; null or empty
     * text gives 0.
     */
    public int measureText(Paint paint,  String text) {
        int length = 0;
        if (null != text && text.length() > 0) {
            int iLen = text.length();
            float[] ftWidth = new float[iLen];
            paint.getTextWidths(text, ftWidth);

            for (int i = 0; i < iLen; ++i) {
                length += (int) Math.ceil(ftWidth[i]);
            }
        }
        return length;
    }

    /**
     * Subclass hooks called from drawSkin; drawBackground may throw, which drawSkin catches and
     * prints.
     */
    protected abstract void drawBackground( Context context, Canvas canvas,  SkinInfo.DrawPicture background, boolean useOrgIcon,  Weather weather) throws Exception;

    protected abstract void drawLocation( Context context,  Canvas canvas,  SkinInfo.DrawPicture picture);

    protected abstract void drawRefresh( Context context,  Canvas canvas,  SkinInfo.DrawPicture picture);

    protected abstract void drawDivLine( Context context, Canvas canvas,  SkinInfo.DrawPicture picture);

    protected abstract void drawAmPm( Context context, Canvas canvas,  SkinInfo.DrawPicture picture, TimeInfo timeInfo);
}
