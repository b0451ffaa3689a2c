/*
 * Draws a bitmap either as-is at its offset or, when reflected is set, flipped vertically at alpha
 * 25 as a faint mirror image. The image name is picked from fifteen frames according to the
 * current time period reported by CalendarPeriod.
 */
package com.dradenix.weatherbg.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.dradenix.weatherbg.animation.WeatherAnimation;
import com.dradenix.weatherbg.util.ActorData;
import com.dradenix.weatherbg.util.others.CalendarPeriod;

import java.util.Calendar;

public class ReflectedSprite extends WeatherAnimation {

    public Matrix matrix;
    public Paint reflectionPaint;
    
    /**
     * Set directly by the owner and read on every draw to choose the branch.
     */
    public boolean reflected = false;
    
    public ReflectedSprite(Context context, int type, float scale, ActorData data) {
        super(context, type, scale, data);
        initObjects();
    }

    public void initObjects() {
        reflectionPaint = new Paint();
        matrix = new Matrix();
    }

    
    @Override
    public void draw(Canvas canvas) {
        Bitmap bitmap = null;
        bitmap = getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            if (reflected) {
                reflectionPaint.setAlpha(25);
                // Flipping about y = 0 and then translating puts the image above offsetY: a
                // 200-high bitmap at offsetY 1000 covers 800 to 1000, upside down.
                matrix.setScale(1, -1); // 只在Y轴上变化
                matrix.postTranslate(offsetX, offsetY);
                canvas.drawBitmap(bitmap, matrix, reflectionPaint);
            } else {
                // A null paint draws fully opaque.
                canvas.drawBitmap(bitmap, offsetX, offsetY, null);
            }
        }
    }
    
    @Override
    public String getImageName() {
        // Reads the clock on every call, so the chosen frame follows the current period.
        Calendar calendar = Calendar.getInstance();
        int period = new CalendarPeriod(calendar).getPeriod();
        String image = null;
        // Returns null when dataSource is null or the frame list does not hold exactly 15 names.
        if (dataSource != null && dataSource.getFrames().size() == 15) {
            int size = dataSource.getFrames().size();
            if (size == 15) {
                // 按时间段显示
                switch (period) {
                    case 1:
                    case 2:
                        image = dataSource.getFrames().get(0);
                        break;
                    case 3:
                    case 4:
                        image = dataSource.getFrames().get(1);
                        break;
                    case 5:
                    case 6:
                        image = dataSource.getFrames().get(2);
                        break;
                    case 7:
                    case 8:
                        image = dataSource.getFrames().get(3);
                        break;
                    case 9:
                    case 10:
                        image = dataSource.getFrames().get(4);
                        break;
                    case 11:
                    case 12:
                        image = dataSource.getFrames().get(5);
                        break;
                    case 13:
                    case 14:
                        image = dataSource.getFrames().get(6);
                        break;
                    case 15:
                    case 16:
                        image = dataSource.getFrames().get(7);
                        break;
                    case 17:
                    case 18:
                        image = dataSource.getFrames().get(8);
                        break;
                    case 19:
                    case 20:
                        image = dataSource.getFrames().get(9);
                        break;
                    case 21:
                    case 22:
                        image = dataSource.getFrames().get(10);
                        break;
                    case 23:
                    case 24:
                        image = dataSource.getFrames().get(11);
                        break;
                    case 25:
                    case 26:
                        image = dataSource.getFrames().get(12);
                        break;
                    case 27:
                    case 28:
                        image = dataSource.getFrames().get(13);
                        break;
                    case 29:
                    case 30:
                        image = dataSource.getFrames().get(14);
                        break;
                    default:
                        image = dataSource.getFrames().get(7);
                        break;
                }
            } else {
                image = dataSource.getFrames().get(7);
            }
        }
        return image;
    }
    
    
}
