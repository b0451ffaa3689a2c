/*
 * Renders weather scenes onto an Android SurfaceHolder. Normally it draws the current WeatherScene
 * into a full-screen cache bitmap and copies that onto the locked surface canvas. When the cache
 * is missing or recycled, it draws straight onto the surface instead. init must run first: it
 * sizes the cache and builds the first scene through SceneFactory. setScene and setPreviewScene
 * render the outgoing and incoming scenes into separate bitmaps, which drawSwitchGradient then
 * cross-fades frame by frame using the shared alpha counter, telling renderThread when the fade is
 * over.
 */
package com.dradenix.weatherbg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;

import com.dradenix.tool.BitmapUtil;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.weatherbg.animation.WeatherScene;
import com.dradenix.weatherbg.util.AnimationUtil;
import com.dradenix.weatherbg.util.SceneData;
import com.dradenix.weatherbg.util.others.WeatherBGPrefer;

import java.util.concurrent.atomic.AtomicInteger;

public class AnimationManager {

	private final static String className = "RenderThread";

	private SurfaceHolder surfaceHolder;

	private WeatherScene currentScene;

	private SceneFactory sceneFactory;

	private SceneData sceneData;

	/**
	 * When true, initScene replaces an existing scene even if its background is still usable, and
	 * the flag is passed on to SceneFactory.
	 */
	private boolean forceSceneReload;

	/**
	 * Screen size in pixels; set from AnimationUtil in init and overwritten from DeviceUtil
	 * whenever the switch bitmaps are allocated.
	 */
	private int width;

	private int height;

	/**
	 * Read only by drawAnimation; while true, that method draws nothing and sleeps.
	 */
	private boolean paused;

	/**
	 * Required by the constructor, because drawSwitchFrame reports the end of a cross-fade to it.
	 */
	private RenderThread renderThread;

	// 画布每个像素点的透明度
	private volatile AtomicInteger alpha = new AtomicInteger(255);

	/**
	 * Snapshot of the outgoing scene, drawn at alpha during a cross-fade; allocated only for a
	 * switch and recycled when the fade ends.
	 */
	private Bitmap oldBitmap;

	/**
	 * Snapshot of the incoming scene, drawn at 255 minus alpha during a cross-fade.
	 */
	private Bitmap newBitmap;

	/**
	 * Off-screen full-screen frame that may stay null if both allocation attempts fail, in which
	 * case every draw path paints directly onto the surface canvas.
	 */
	private Bitmap cacheBitmap;

	private Canvas oldCanvas;

	private Canvas newCanvas;

	private Canvas cacheCanvas;

	/**
	 * Shared paint whose alpha is rewritten before each bitmap in drawSwitchFrame; it is created
	 * in init, so switch drawing needs init to have run.
	 */
	private Paint paint;

	/**
	 * Only stores its arguments; the bitmaps, scene and paint are created later by init.
	 */
	public AnimationManager(SurfaceHolder surfaceHolder, SceneData sceneData, RenderThread renderThread, boolean forceSceneReload) {
		this.surfaceHolder = surfaceHolder;
		this.forceSceneReload = forceSceneReload;
		this.sceneData = sceneData;
		this.renderThread = renderThread;
		if (this.renderThread == null) {
			throw new IllegalArgumentException("RenderThread should not be null");
		}
	}

	public void init(Context context) {
		width = AnimationUtil.getScreenWidth(context);
		height = AnimationUtil.getScreenHeight(context);
		createCacheBitmap();

		initScene(context, sceneData);
		paint = new Paint();
		paint.setAlpha(alpha.get());
	}

	private void createCacheBitmap() {
		try {
			cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		} catch (Throwable e) {
			if (SceneSurfaceView.logEnabled) {
				Log.e(className, "AnimationMgr createCacheImage OutOfMemoryError", e);
			}
			// After any failure, including OutOfMemoryError, requests a collection and retries
			// with ARGB_4444, which uses two bytes per pixel instead of four.
			System.gc();
			try {
				cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
			} catch (Throwable error) {
				if (SceneSurfaceView.logEnabled) {
					Log.e(className, "AnimationMgr createCacheImage second time OutOfMemoryError", error);
				}
			}
		}
		// If both attempts failed, cacheCanvas stays null, and drawCachedScene and drawSwitchFrame
		// then skip the cache pass.
		if (cacheBitmap != null) {
			cacheCanvas = new Canvas(cacheBitmap);
		}
	}

	private void initScene(Context context, SceneData sceneData) {
		sceneFactory = SceneFactory.getInstance();

		WeatherBGPrefer weatherBGPrefer = new WeatherBGPrefer();
		boolean isAnimation = weatherBGPrefer.isAnimationEnable();

		if (SceneSurfaceView.logEnabled) {
			Log.i(className, "AnimationMgr initScene currScene:" + currentScene);
		}
		// A repeat init keeps the existing scene only if its background bitmap is still usable and
		// no reload is forced; the first call always builds one because currentScene starts null.
		if (currentScene == null || BitmapUtil.isBitmapUnusable(currentScene.background) || forceSceneReload) {
			currentScene = sceneFactory.createScene(context, isAnimation, sceneData, forceSceneReload);
			if (SceneSurfaceView.logEnabled) {
				Log.i(className, "AnimationMgr initScene new currScene:" + currentScene);
			}
		}
	}

	private void initBgBitmaps(boolean isSwitch) {
		Bitmap.Config config = Bitmap.Config.ARGB_8888;
		// 3.0 以下使用 RGB_565
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			config = Bitmap.Config.RGB_565;
		}
		width = DeviceUtil.getScreenWidth();
		height = DeviceUtil.getScreenHeight();
		// Bitmaps are reused while still alive; after a fade completes, drawSwitchFrame recycles
		// and nulls them, so the next switch allocates fresh ones. The old snapshot is needed only
		// when cross-fading from an existing scene.
		if (isSwitch && (oldBitmap == null || oldBitmap.isRecycled())) {
			try {
				oldBitmap = Bitmap.createBitmap(width, height, config);
			} catch (OutOfMemoryError e) {
				if (SceneSurfaceView.logEnabled) {
					Log.e(className, "AnimationMgr initBgbmp OutOfMemoryError", e);
				}
			}
		}
		if (newBitmap == null || newBitmap.isRecycled()) {
			try {
				newBitmap = Bitmap.createBitmap(width, height, config);
			} catch (OutOfMemoryError e) {
				// A single retry with the same config; if it also fails, newBitmap stays null and
				// initCanvases creates no newCanvas.
				try {
					newBitmap = Bitmap.createBitmap(width, height, config);
				} catch (OutOfMemoryError error) {
					if (SceneSurfaceView.logEnabled) {
						Log.e(className, "AnimationMgr initBgbmp OutOfMemoryError", error);
					}
				}
			}
		}

	}

	/**
	 * Allocates bitmaps first because a canvas is only wrapped around a usable bitmap; existing
	 * canvases are kept, and they stay paired with their bitmaps because both are nulled together
	 * when a fade ends.
	 */
	private void initCanvases(boolean isSwitch) {
		initBgBitmaps(isSwitch);

		try {
			// 渐变画布
			if (isSwitch && oldCanvas == null && !BitmapUtil.isBitmapUnusable(oldBitmap)) {
				oldCanvas = new Canvas(oldBitmap);
			}
			// 渐变画布
			if (newCanvas == null && !BitmapUtil.isBitmapUnusable(newBitmap)) {
				newCanvas = new Canvas(newBitmap);
			}
		} catch (Exception e) {
			if (SceneSurfaceView.logEnabled) {
				Log.e(className, "AnimationMgr initBgbmp Exception", e);
			}
		}
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	/**
	 * Sets the scene clock to the current wall-clock time; playScene calls resetAnimationTime
	 * instead.
	 */
	public void updateScene() {
		if (currentScene != null) {
			currentScene.setAnimationTime(System.currentTimeMillis());
		}
	}

	public void playScene() {
		if (currentScene != null) {
			currentScene.resetAnimationTime();
		}
	}

	public WeatherScene getCurrentScene() {
		return currentScene;
	}

	// 切换背景
	public void setScene(Context context, boolean isAnimation, SceneData sceneData, boolean isStaticChange) {
		if (SceneSurfaceView.logEnabled) {
			Log.i(className, "AnimationMgr setScene sceneData:" + sceneData.getSceneId() + ", isStaticChange:" + isStaticChange);
		}
		if (SceneSurfaceView.logEnabled) {
			Log.i(className, "AnimationMgr setScene currScene:" + currentScene);
		}
		// The outgoing scene must be drawn into oldBitmap before release frees its resources; a
		// static change or a missing current scene skips the snapshot, so only the incoming bitmap
		// is prepared.
		if (currentScene != null && !isStaticChange) {
			// 切换背景，在旧的背景把内存给释放掉之前，获取透明度bitmap
			initCanvases(true);
			currentScene.drawScene(oldCanvas);
			currentScene.release();
		} else {
			initCanvases(false);
		}
		// Falls back to the singleton in case setScene runs before init.
		if (sceneFactory == null) {
			sceneFactory = SceneFactory.getInstance();
		}

		// This overload never forces a reload.
		currentScene = sceneFactory.createScene(context, isAnimation, sceneData);
		if (SceneSurfaceView.logEnabled) {
			Log.i(className, "AnimationMgr setScene new currScene:" + currentScene);
		}
		// Snapshot the incoming scene for the cross-fade, then reset its animation clock.
		currentScene.drawScene(newCanvas);
		currentScene.resetAnimationTime();
	}

	// 切换背景
	public void setPreviewScene(Context context, boolean isAnimation, int sceneId, boolean isStaticChange) {
		if (SceneSurfaceView.logEnabled) {
			Log.i(className, "AnimationMgr setPreviewScene sceneId:" + sceneId + ", isStaticChange:" + isStaticChange);
		}
		if (SceneSurfaceView.logEnabled) {
			Log.i(className, "AnimationMgr setPreviewScene currScene:" + currentScene);
		}
		if (currentScene != null && !isStaticChange) {
			// 切换背景，在旧的背景把内存给释放掉之前，获取透明度bitmap
			initCanvases(true);
			currentScene.drawScene(oldCanvas);
			currentScene.release();
		} else {
			initCanvases(false);
		}
		// Unlike setScene, the data is looked up from a scene id and the constructor's
		// forceSceneReload is passed on. sceneFactory is used here without a null check, so init
		// must have run first.
		SceneData sceneData = AnimationUtil.getSceneData(context, sceneId);
		currentScene = sceneFactory.createScene(context, isAnimation, sceneData, forceSceneReload);
		if (SceneSurfaceView.logEnabled) {
			Log.i(className, "AnimationMgr setPreviewScene new sceneId:" + sceneId + ", new currScene:" + currentScene);
		}
		currentScene.drawScene(newCanvas);
		currentScene.resetAnimationTime();
	}

	/**
	 * 把当前前景背景渲染在surface上，就一帧
	 */
	public void drawOneFrame() {
		if (SceneSurfaceView.logEnabled) {
			Log.i(className, "AnimationMgr drawOneFrame");
		}
		if (surfaceHolder.getSurface() == null) {
			return;
		}

		// Renders into the cache first; with an unusable cache this does nothing, and the scene is
		// drawn onto the surface canvas in the else branch instead.
		drawCachedScene(cacheCanvas, true, true);

		Canvas c = surfaceHolder.lockCanvas();
		try {
			if (c != null && cacheBitmap != null && !cacheBitmap.isRecycled()) {
				c.drawBitmap(cacheBitmap, 0, 0, null);
			} else {
				drawCachedScene(c, true, false);
			}
		} catch (Exception e) {
			if (SceneSurfaceView.logEnabled) {
				Log.e(className, "AnimationMgr drawOneFrame surface Exception", e);
			}
		} finally {
			// Only a canvas actually obtained from lockCanvas is posted, and it is posted even
			// after a drawing exception so the surface is not left locked.
			if (c != null) {
				try {
					surfaceHolder.unlockCanvasAndPost(c);
				} catch (Exception e) {
					if (SceneSurfaceView.logEnabled) {
						Log.e(className, "AnimationMgr drawOneFrame unlock Exception", e);
					}
				}
			}
		}

	}

	// isCache 为 true 时，仅在缓存位图可用时绘制
	private void drawCachedScene(Canvas cacheCanvas, boolean isOneFrame, boolean isCache) {
		// With isCache true, the pass is skipped when cacheBitmap is null or recycled; with false,
		// the target is the surface canvas. isOneFrame only picks the log message.
		if (currentScene != null && cacheCanvas != null) {
			try {
				if (!isCache || (cacheBitmap != null && !cacheBitmap.isRecycled())) {
					currentScene.drawScene(cacheCanvas);
				}
			} catch (Exception e) {
				if (SceneSurfaceView.logEnabled) {
					Log.e(className, isOneFrame ? "AnimationMgr drawOneFrame cache Exception" : "AnimationMgr drawAnimation cache Exception",
							e);
				}
			}
		}
	}

	public void drawStatic() {
		if (SceneSurfaceView.logEnabled) {
			Log.i(className, "AnimationMgr drawStatic");
		}
		// Shows one frame and then calls resetAnimationTime on the scene.
		drawOneFrame();
		if (currentScene != null) {
			currentScene.resetAnimationTime();
		}
	}

	/**
	 * switch gradient background
	 */
	public void drawSwitchGradient(boolean isFirstSetScene) {
		if (surfaceHolder.getSurface() == null) {
			return;
		}

		// Each call advances the fade by at most one step, because the surface pass only runs the
		// frame when the cache pass could not.
		drawSwitchFrame(cacheCanvas, isFirstSetScene, true);
		Canvas c = surfaceHolder.lockCanvas();
		try {
			if (c != null && cacheBitmap != null && !cacheBitmap.isRecycled()) {
				c.drawBitmap(cacheBitmap, 0, 0, null);
			} else {
				drawSwitchFrame(c, isFirstSetScene, false);
			}
		} catch (Exception e) {
			if (SceneSurfaceView.logEnabled) {
				Log.e(className, "AnimationMgr drawSwitchGradient surface Exception", e);
			}
		} finally {
			if (c != null) {
				try {
					surfaceHolder.unlockCanvasAndPost(c);
				} catch (Exception e1) {
					if (SceneSurfaceView.logEnabled) {
						Log.e(className, "AnimationMgr drawSwitchGradient unlock Exception", e1);
					}
				}
			}
		}
	}

	private void drawSwitchFrame(Canvas cacheCanvas, boolean isFirstSetScene, boolean isCache) {
		if (currentScene != null && cacheCanvas != null) {
			try {
				if (!isCache || (cacheBitmap != null && !cacheBitmap.isRecycled())) {
					// On the first scene there is no outgoing snapshot, so only the incoming
					// bitmap is drawn over whatever the target already holds.
					if (!isFirstSetScene) {
						paint.setAlpha(alpha.get());
						// 旧背景
						if (oldBitmap != null && !oldBitmap.isRecycled()) {
							cacheCanvas.drawBitmap(oldBitmap, 0, 0, paint);
						}
					}
					paint.setAlpha(255 - alpha.get());
					// 新背景
					if (newBitmap != null && !newBitmap.isRecycled()) {
						cacheCanvas.drawBitmap(newBitmap, 0, 0, paint);
					}
					// 每帧透明度递减，渐变结束后释放切换用的位图
					alpha.set(alpha.get() - 20);
					if (alpha.get() < 0) {
						alpha.set(255);
						renderThread.onStaticChangeEnd();
						renderThread.setStatus(RenderThread.getNextStatus());

						BitmapUtil.recycleBitmap(oldBitmap);
						BitmapUtil.recycleBitmap(newBitmap);
						oldBitmap = null;
						newBitmap = null;
						oldCanvas = null;
						newCanvas = null;
					}
				}
			} catch (Exception e) {
				if (SceneSurfaceView.logEnabled) {
					Log.e(className, "AnimationMgr drawSwitchGradient cache Exception", e);
				}

			}
		}
	}

	/**
	 * animating background
	 */
	public void drawAnimation() {
		WeatherBGPrefer sPrefManager = new WeatherBGPrefer();

		// 本次未绘制时稍作等待
		boolean isDestroyed = true;
		// Draws only when not paused, the screen is on, WeatherBGPrefer reports the weather tab,
		// and a surface exists.
		if (!paused && DeviceUtil.isScreenOn() && sPrefManager.isTabWeather() && surfaceHolder.getSurface() != null) {
			isDestroyed = false;
			// Records the time of this render through AnimationUtil before drawing.
			AnimationUtil.setLastRenderTime(System.currentTimeMillis());
			drawCachedScene(cacheCanvas, false, true);
			Canvas c = surfaceHolder.lockCanvas();
			try {
				if (c != null && cacheBitmap != null && !cacheBitmap.isRecycled()) {
					c.drawBitmap(cacheBitmap, 0, 0, null);
				} else {
					drawCachedScene(c, false, false);
				}
			} catch (Exception e) {
				if (SceneSurfaceView.logEnabled) {
					Log.e(className, "AnimationMgr drawAnimation surface Exception", e);
				}
			} finally {
				if (c != null) {
					try {
						surfaceHolder.unlockCanvasAndPost(c);
					} catch (Exception e) {
						if (SceneSurfaceView.logEnabled) {
							Log.e(className, "AnimationMgr drawAnimation unlock Exception", e);
						}
					}
				}
			}

		}

		// When nothing was drawn, sleeping 500 ms keeps a calling loop from spinning.
		if (isDestroyed) {
			SystemClock.sleep(500);
		}
	}

	/**
	 * Frees every bitmap and the scene and resets AnimationUtil; later draw calls then find null
	 * canvases and a null scene and draw nothing.
	 */
	public void release() {
		if (SceneSurfaceView.logEnabled) {
			Log.i(className, "AnimationMgr release");
		}
		BitmapUtil.recycleBitmap(oldBitmap);
		BitmapUtil.recycleBitmap(newBitmap);
		BitmapUtil.recycleBitmap(cacheBitmap);
		oldBitmap = null;
		newBitmap = null;
		cacheBitmap = null;
		oldCanvas = null;
		newCanvas = null;
		cacheCanvas = null;
		if (currentScene != null) {
			currentScene.release();
			currentScene = null;
		}
		AnimationUtil.reset();
	}

}
