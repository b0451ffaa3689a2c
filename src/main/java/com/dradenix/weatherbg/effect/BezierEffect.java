/*
 * Moves the bitmap along a closed path of nine chained quadratic Bezier segments, while its alpha
 * swings between 150 and 255. setup must run before drawing on screen: it fills both point lists
 * through AnimationUtil.getScenePointSize, and updateAlongPath reads indices 0 to 17 from them.
 * setPeriod sets how many updates one trip round the path takes. Each draw either waits, while
 * paused or while the bitmap is off screen, or advances progress; computeBezierPoint then writes
 * the new offsetX and offsetY. After the off-screen wait the position returns to the values last
 * given to setOffset.
 */
package com.dradenix.weatherbg.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.dradenix.weatherbg.animation.WeatherAnimation;
import com.dradenix.weatherbg.util.ActorData;
import com.dradenix.weatherbg.util.ActorUtil;
import com.dradenix.weatherbg.util.AnimationUtil;
import com.dradenix.weatherbg.util.SceneData;

import java.util.ArrayList;

/**
 * Given a set of bezier control points
 * to simulate a quadratic bezier motion.
 */
public class BezierEffect extends WeatherAnimation {


	/**
	 * Compared against elapsedMs, which grows by 100 per draw call rather than by real time. With
	 * the default of 2000, 20 calls return early and the 21st goes on.
	 */
	private long durationMs = 2000;
	private int screenWidth;
	private int bitmapWidth;
	private float startX;
	private float startY;
	
	private boolean reversePath;
	private long elapsedMs;
	/**
	 * Fraction of the full path covered so far, kept in (0, 1]; each update adds 1 / period.
	 */
	private float progress = 0;
       
	private boolean brightening;
	private int bitmapAlpha = 0;
	/**
	 * Number of updates per loop. With 0, 1 / period is infinite, so no segment matches and the
	 * offsets stay unchanged.
	 */
	private float period = 0;
	private float alphaStep = 0;
	private boolean paused;
	private int variant2;
	
	/**
	 * Each setup call appends 18 points, so repeated calls add more, while indices 0 to 17 still
	 * refer to the first set.
	 */
	private final ArrayList<PointF> reversePoints = new ArrayList<>();
	private final ArrayList<PointF> forwardPoints = new ArrayList<>();
		

	public BezierEffect(Context context, int variant, float scale, ActorData dataSource) {
		super(context, variant, scale, dataSource);
		init();
	}


	private void init() {
		screenWidth = AnimationUtil.getScreenWidth(context);
		bitmapWidth = getBitmap().getWidth();
		paint = new Paint();
	}
	
	/**
	 * The variant is stored before the lists are built because both builders pass variant2 to the
	 * scene conversion.
	 */
	public void setup(int variant, SceneData data) {
		this.variant2 = variant;
		buildReversePoints(data);
		buildForwardPoints(data);
	}

    private void buildReversePoints(SceneData data) {

        // Control points of the path, converted to scene coordinates below.
        float[][] rawPoints = {
                {.6458f, .6922f}, // a
                {.6250f, .6359f}, // b
                {.4167f, .7227f}, // c
                {.2792f, .7531f}, // d
                {.4819f, .7875f}, // e
                {.5708f, .7930f}, // f
                {.4056f, .8766f}, // g
                {.2472f, .9977f}, // h
                {.4917f, .9000f}, // i
                {.5514f, .7992f}, // j
                {.6389f, .8453f}, // k
                {.7042f, .8766f}, // l
                {.7708f, .8500f}, // m
                {.8750f, .7992f}, // n
                {.7458f, .8039f}, // o
                {.8472f, .7664f}, // p
                {.7972f, .7367f}, // q
                {.4583f, .8188f}  // r
        };

        // Points are added in the order a to r, so they become indices 0 to 17 of the path.
        for (float[] point : rawPoints) {
            PointF p = AnimationUtil.getScenePointSize(context, variant2, point[0], point[1], data);
            reversePoints.add(p);
        }

    }
	
	private void buildForwardPoints(SceneData data) {

        // Control points of the path, converted to scene coordinates below.
        float[][] rawPoints = {
                {.2958f, .6547f}, // a
                {.0403f, .8828f}, // b
                {.2681f, .8336f}, // c
                {.5667f, .7648f}, // d
                {.5014f, .8477f}, // e
                {.4306f, .9977f}, // f
                {.6431f, .9133f}, // g
                {.8458f, .7609f}, // h
                {.8236f, .8836f}, // i
                {.8833f, .9961f}, // j
                {.9222f, .7820f}, // k
                {.9931f, .5609f}, // l
                {.7264f, .7516f}, // m
                {.5333f, .8352f}, // n
                {.6583f, .6477f}, // o
                {.6889f, .5117f}, // p
                {.4472f, .7344f}, // q
                {.3972f, .5281f}  // r
        };
        for (float[] rawPoint : rawPoints) {
            PointF p = AnimationUtil.getScenePointSize(context, variant2, rawPoint[0], rawPoint[1], data);
            forwardPoints.add(p);
        }
	}


	public void setPaused(boolean paused) {
		this.paused = paused;
	}


	public void setDuration(long millis) {
		durationMs = millis;
	}
	
	@Override
	public void setVariant(int variant) {
		super.setVariant(variant);
	}


	@Override
	public void setOffset(float x, float y) {
		// The position is also kept in startX and startY, so the off-screen reset can return to
		// it.
		super.setOffset(x, y);
		startX = x;
		startY = y;
	}

	public void setReversePath(boolean isReverse) {
		this.reversePath = isReverse;
	}
	
	/**
	 * Example: with bitmapAlpha at 0 and period 100, alphaStep is 255 * 20 / 100 = 51.
	 */
	public void setPeriod(float value) {
		this.period = value;
		alphaStep = (255 - bitmapAlpha) * 20.0F / period;
	}
	
	/**
	 * Draw on canvas at the given position
	 */
	@Override
	public void draw(Canvas canvas) {
		// While paused, nothing is drawn until elapsedMs passes durationMs. Then the pause clears
		// and the counter restarts at 0, so a later wait starts fresh.
		if (paused) {
			elapsedMs += 100;
			if (elapsedMs <= durationMs) {
				return;
			}
			paused = false;
			elapsedMs = 0;
		}
		// The bitmap is off screen once it lies fully left of x = 0 or starts past the screen
		// width. It then waits like a pause before jumping back to the start.
		if (offsetX < -bitmapWidth || offsetX > screenWidth) {
			elapsedMs += 100;
			if (elapsedMs <= durationMs) {
				return;
			}
			elapsedMs = 0;
			offsetX = startX;
			offsetY = startY;
		} else {
			updateAlongPath(reversePath);
		}
		// bitmapAlpha is 0 until the path has been updated, so the effect is invisible before that.
		paint.setAlpha(bitmapAlpha);
		Bitmap bitmap = getBitmap();
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}
		canvas.drawBitmap(bitmap, offsetX, offsetY, paint);
	}



	
	/**
	 * progress picks one of nine equal slices of [0, 1]. The slice gives the segment k, and t = 9
	 * * (progress - k / 9) runs from 0 to 1 inside it. The argument true selects reversePoints.
	 */
	public void updateAlongPath(boolean clockwise) {
		float airTime = 1f / period;
		progress += airTime;
		// On wrap, progress restarts at one step rather than 0, so the first segment starts one
		// step in.
		if (progress > 1) {
			progress = airTime;
		}
		// Alpha moves by 5 per update and turns round once it passes 255 or drops below 150. The
		// result then goes through ActorUtil.selectValue with 255 and 150.
		if (brightening) {
			bitmapAlpha += 5;
			if (bitmapAlpha > 255) {
				brightening = false;
			}
		} else {
			bitmapAlpha -= 5;
			if (bitmapAlpha < 150) {
				brightening = true;
			}
		}
		bitmapAlpha = ActorUtil.selectValue(bitmapAlpha, 255, 150);

		PointF p0, p1, p2;
		float t;
		float frameCount = 9f;
		float segDur = 1f / 9f;
		final ArrayList<PointF> points;
		if (clockwise) {
			points = reversePoints;
		} else {
			points = forwardPoints;
		}
		// nine quadratic segments, each sharing its end point with the next one
		if (progress < segDur) {
			// Example: progress 0.5 is below 5/9 and not below 4/9, so points 8, 9 and 10 are used
			// with t = 9 * (0.5 - 4/9) = 0.5.
			t = frameCount * (progress - segDur * 0);// 0<=progress<1/9
			p0 = points.get(0);
			p1 = points.get(1);
			p2 = points.get(2);
			computeBezierPoint(p0, p1, p2, t);
		} else if (progress < segDur * 2) {
			t = frameCount * (progress - segDur * 1);// 1/9<=progress<2/9
			p0 = points.get(2);
			p1 = points.get(3);
			p2 = points.get(4);
			computeBezierPoint(p0, p1, p2, t);
		} else if (progress < segDur * 3) {
			t = frameCount * (progress - segDur * 2);// 2/9<=progress<3/9
			p0 = points.get(4);
			p1 = points.get(5);
			p2 = points.get(6);
			computeBezierPoint(p0, p1, p2, t);
		} else if (progress < segDur * 4) {
			t = frameCount * (progress - segDur * 3);// 3/9<=progress<4/9
			p0 = points.get(6);
			p1 = points.get(7);
			p2 = points.get(8);
			computeBezierPoint(p0, p1, p2, t);
		} else if (progress < segDur * 5) {
			t = frameCount * (progress - segDur * 4);// 4/9<=progress<5/9
			p0 = points.get(8);
			p1 = points.get(9);
			p2 = points.get(10);
			computeBezierPoint(p0, p1, p2, t);
		} else if (progress < segDur * 6) {
			t = frameCount * (progress - segDur * 5);// 5/9<=progress<6/9
			p0 = points.get(10);
			p1 = points.get(11);
			p2 = points.get(12);
			computeBezierPoint(p0, p1, p2, t);
		} else if (progress < segDur * 7) {
			t = frameCount * (progress - segDur * 6);// 6/9<=progress<7/9
			p0 = points.get(12);
			p1 = points.get(13);
			p2 = points.get(14);
			computeBezierPoint(p0, p1, p2, t);
		} else if (progress < segDur * 8) {
			t = frameCount * (progress - segDur * 7);// 7/9<=progress<8/9
			p0 = points.get(14);
			p1 = points.get(15);
			p2 = points.get(16);
			computeBezierPoint(p0, p1, p2, t);
		} else if (progress < segDur * 9) {
			t = frameCount * (progress - segDur * 8);// 8/9<=progress<9/9
			p0 = points.get(16);
			p1 = points.get(17);
			// The last segment ends on point 0, where the first one starts, so the path closes on
			// itself.
			p2 = points.get(0);
			computeBezierPoint(p0, p1, p2, t);
		}
		
	}
	
	/**
	 * Compute coordinate based on the given parameter and
	 * bezier control points p0, p1, p2
	 */
	public void computeBezierPoint(PointF p0, PointF p1, PointF p2, float t) {

		// B(t) = (1-t)^2 p0 + 2t(1-t) p1 + t^2 p2. t = 0 gives p0 and t = 1 gives p2. At t = 0.5
		// the result is 0.25 p0 + 0.5 p1 + 0.25 p2.
		offsetX = (float) (Math.pow(1 - t, 2) * p0.x + 2 * t * (1 - t) * p1.x
				+ Math.pow(t, 2) * p2.x);
		offsetY = (float) (Math.pow(1 - t, 2) * p0.y + 2 * t * (1 - t) * p1.y
				+ Math.pow(t, 2) * p2.y);

	}

}
