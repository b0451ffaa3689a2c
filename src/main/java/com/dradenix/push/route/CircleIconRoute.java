/*
 * Builds a click intent tagged with the push name, plus a large icon made from a weather icon on a
 * colored background. loadLargeIcon fetches the icon resource chosen by WeatherIconMapper through
 * Picasso, then makeRoundedBitmap doubles the canvas size and centers the unscaled icon on a
 * circle or rectangle of the moji_icon_bg color. An Exception during loading or drawing is printed
 * and yields a null icon.
 */
package com.dradenix.push.route;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dradenix.base.WeatherIconMapper;
import com.dradenix.push.BasePushNotification;
import com.dradenix.push.PushData;
import com.dradenix.push.R;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.DeviceUtil;
import com.squareup.picasso.Picasso;

public class CircleIconRoute extends BasePushNotification {
    private PushData pushData;

    public CircleIconRoute(PushData pushData) {
        super(pushData);
        this.pushData = pushData;
    }

    @Override
    protected Intent createIntent(Context context) {
        Intent intent = buildClickIntent(context);
        intent.putExtra("push_type", this.pushData.name);
        return intent;
    }

    @Override
    protected Bitmap loadLargeIcon() {
        Bitmap icon = null;
        try {
            // Picasso's get() loads synchronously and blocks the calling thread until the bitmap
            // is ready or the load fails.
            Bitmap weatherIcon = Picasso.with(AppContext.getContext()).load(new WeatherIconMapper(7).getWeatherIconRes(true)).get();
            icon = makeRoundedBitmap(weatherIcon, R.color.moji_icon_bg, 2.0f);
        } catch (Exception e) {
            // Only Exception is caught here; an OutOfMemoryError from makeRoundedBitmap passes
            // through to the caller.
            e.printStackTrace();
        }

        return icon;
    }

    /**
     * 按缩放后的尺寸生成带背景的图标，背景为矩形或圆形（半径以宽、高里较短的为标准）
     */
    private Bitmap makeRoundedBitmap(Bitmap bitmap, int bkColorRes, float scale) throws Exception, OutOfMemoryError {
        //缩放后大图标的宽、高
        int width;
        int height;
        // A null source returns null at once, before any canvas is allocated.
        if (bitmap == null) {
            return null;
        } else {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            // The float product is truncated toward zero: a 25x25 icon at scale 2.0 gives 50x50,
            // and at 1.5 it would give 37x37.
            width = Float.valueOf(width * scale).intValue();
            height = Float.valueOf(height * scale).intValue();
        }
        // 绘制画布
        // 画布实际尺寸
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // 获取画布
        Canvas canvas = new Canvas(output);
        // 背景画笔
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(DeviceUtil.getColor(bkColorRes));
        // When isVivoDevice() returns true, the background fills the whole canvas; otherwise a
        // circle is drawn.
        if (isVivoDevice()) {
            canvas.drawRect(0, 0, width, height, paint);
        } else {
            // 按大图标尺寸绘制圆形背景框
            canvas.drawCircle(width / 2, height / 2, width < height ? width / 2 : height / 2, paint);
        }
        // The source is drawn at its own size and centered: a 48x48 icon on a 96x96 canvas lands
        // at (24,24), leaving a 24-pixel band of background around it.
        canvas.drawBitmap(bitmap, (width - bitmap.getWidth()) / 2, (height - bitmap.getHeight()) / 2, null);
        canvas.save(Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        canvas.restore();
        return output;
    }
}
