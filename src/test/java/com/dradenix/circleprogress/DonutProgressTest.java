/*
 * Exercises DonutProgress and its AqiDonutProgress subclass under Robolectric. The first test pins
 * the arithmetic of setProgress: values past max wrap by remainder, and a max of zero is not
 * taken. The other two drive the AQI donut through its setters and animate progress with an
 * ObjectAnimator. They then measure, lay out and draw it onto a bitmap canvas, passing as long as
 * nothing throws.
 */
package com.dradenix.circleprogress;

import static org.junit.Assert.assertEquals;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Progress wraps at max, max must be positive, and the AQI donut animates and draws as the AQI card binds it. */
@RunWith(RobolectricTestRunner.class)
public class DonutProgressTest {

    @Test
    public void progressWrapsAtMaxAndMaxMustBePositive() {
        DonutProgress donut = new DonutProgress(RuntimeEnvironment.getApplication());
        donut.setProgress(100);
        assertEquals(100, donut.getProgress());
        donut.setProgress(130);
        // With the max of 100, 130 wraps to 130 % 100 = 30 rather than clamping to 100.
        assertEquals(30, donut.getProgress());
        donut.setMax(0);
        donut.setProgress(250);
        // 250 gives 50, that is 250 % 100, so setMax(0) left max at 100 instead of making it zero.
        assertEquals(50, donut.getProgress());
    }

    @Test
    public void aqiDonutTakesTheCardsValuesAndDraws() {
        AqiDonutProgress donut = new AqiDonutProgress(RuntimeEnvironment.getApplication());
        donut.setMax(500);
        donut.setStartingDegree(270);
        donut.setFinishedStrokeColor(0xFFFF0000);
        donut.setAddress("Chaoy... Park");
        donut.setSmallAddressTextSize();
        donut.setStatus("Moderate");
        donut.setText("150");
        donut.setStatusDrawable(new BitmapDrawable(donut.getResources(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // ObjectAnimator finds setProgress through the "progress" property name, so that setter
        // has to stay public and take an int; end() jumps straight to 150, which is under max 500
        // and so does not wrap.
        ObjectAnimator animator = ObjectAnimator.ofInt(donut, "progress", 0, 150);
        animator.start();
        animator.end();
        assertEquals(150, donut.getProgress());

        // Exact 300 by 300 specs give the view a fixed square size, so draw runs with real bounds
        // rather than zero.
        donut.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        donut.layout(0, 0, 300, 300);
        donut.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void aqiDonutWithAStatusDrawableButNoStatusTextDraws() {
        AqiDonutProgress donut = new AqiDonutProgress(RuntimeEnvironment.getApplication());
        // Only the drawable is set and the status text is left unset, covering that draw path.
        donut.setStatusDrawable(new BitmapDrawable(donut.getResources(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        donut.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        donut.layout(0, 0, 300, 300);
        donut.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
    }
}
