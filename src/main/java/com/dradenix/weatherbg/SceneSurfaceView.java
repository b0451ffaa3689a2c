/*
 * Hosts the weather background on a SurfaceView and owns at most one RenderThread at a time.
 * Surface callbacks and screen on/off broadcasts start and stop that thread: start() loads scene
 * data, may set a bitmap placeholder, creates the thread, queues the first scene switch and
 * registers the receiver, while quitRenderThread sets QUIT and joins. Weather changes flow through
 * changeCityBg into switchSceneNoRecord or switchSceneNeedRecord. These compare the new weather id
 * with currentWeatherId, and then either request a fresh scene or send a from-main status. The
 * thread reports its first frame through SceneHandler message 11, which clears the placeholder.
 */
package com.dradenix.weatherbg;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dradenix.tool.BitmapUtil;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.weatherbg.animation.WeatherScene;
import com.dradenix.weatherbg.preview.ScenePreviewActivity;
import com.dradenix.weatherbg.util.AnimationUtil;
import com.dradenix.weatherbg.util.SceneData;
import com.dradenix.weatherbg.util.others.WeatherBGPrefer;
import com.dradenix.weatherbg.util.others.WeatherBgPaths;
import com.dradenix.weatherbg.util.others.WeatherBgResources;
import com.dradenix.weatherbg.util.others.WeatherBgUtil;
import com.dradenix.weatherbg.util.others.WeatherIconMapper;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.SoftReference;

/**
 * 场景显示的载体
 */
@SuppressLint("NewApi")
public class SceneSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback {
    /**
     * Computed once when the class loads, from checkVersionFlag; every log call in both classes is
     * gated on it.
     */
    public static final boolean logEnabled;
    static {
        logEnabled = checkVersionFlag();
    }
	private static final String TAG = SceneSurfaceView.class.getSimpleName();

	/**
	 * Static, so all views share it; RenderThread.run() returns without drawing while it is false.
	 */
	public static boolean surfaceReady = false;
	private RenderThread renderThread;
	/**
	 * When true, prepareFirstDraw keeps the existing currentWeatherId; changeCityBg clears it.
	 */
	public static boolean usingLastDraw = false;

    /**
     * Preview views ignore screen events. Screen off suspends and then quits the thread, leaving
     * renderThread null; screen on therefore makes start() build a new thread before it is
     * unsuspended.
     */
    class ScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (logEnabled) {
                Log.i("RenderThread", "SceneSurfaceView " + "ScreenStatusReceiver onReceive" + " mIsPreview:" + isPreview);
            }
            if (isPreview) {
                return ;
            }
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                if (renderThread != null) {
                    renderThread.setSuspended(true);
                    quitRenderThread();
                }
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                start(false);
                if (renderThread != null) {
                    renderThread.setSuspended(false);
                }
            }
        }

    }

	/**
	 * Holds the view through a SoftReference so queued messages do not keep it alive; once the
	 * view is gone, all pending messages are dropped.
	 */
	public static class SceneHandler extends Handler {
		private SoftReference<SceneSurfaceView> viewRef;

		public SceneHandler(SceneSurfaceView view) {
			viewRef = new SoftReference<>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SceneSurfaceView view = viewRef.get();
			if (view == null) {
				removeCallbacksAndMessages(null);
			} else {
                if (logEnabled) {
                    Log.i("RenderThread", "SceneSurfaceView handleMessage what:" + msg.what);
                }
                switch (msg.what) {
                    // Sent by RenderThread.run() after its first frame, so the static bitmap
                    // placeholder is removed once real drawing has begun.
                    case 11:
                        view.setBackgroundNull();
                        break;
                    default:
                        break;
                }
			}
		}
	}

	private ScreenReceiver screenReceiver;
	private SceneData currentBackground;
	/**
	 * Starts at 999, so the first switch counts as a change unless the new id also equals 999;
	 * prepareFirstDraw overwrites it when cached weather exists.
	 */
	private int currentWeatherId = 999;
	private Context appContext;
	private SceneHandler handler;
	/**
	 * When true, the switch methods redraw even if the weather id is unchanged; each redraw and
	 * prepareFirstDraw reset it.
	 */
	private boolean forceRedraw = false;
	public boolean isPreview = false;
	/**
	 * Whether the last applied background had an active ad with its jpg present; a change in this
	 * state forces a redraw.
	 */
	private boolean isWeatherBg = false;
	public SurfaceHolder holder;

	public SceneSurfaceView(Context context) {
		super(context);
		init(context);
	}

	public SceneSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SceneSurfaceView(Context context, boolean isPreview) {
		super(context);
		init(context);
		this.isPreview = isPreview;
	}

    /**
     * Takes the last two characters of the stored version number. Example: the default 1006000002
     * ends in "02", so logging stays off, while a stored 1006000001 ends in "01" and turns it on.
     * Any exception leaves it off.
     */
    private static boolean checkVersionFlag() {
        boolean value = false;
        try {
            String version = String.valueOf(new ProcessPrefer().getInt(ProcessPrefer.KeyConstant.VERSION, 1006000002));
            if (version.length() >= 2) {
                String flag = version.substring(version.length() - 2, version.length());
                if (!"02".equals(flag) && flag.length() == 2) {
                    value = true;
                }
            }
        } catch (Exception ignore) {
        }
        return value;
    }

    /**
     * Registers this view as the surface callback, so surfaceCreated and surfaceDestroyed drive
     * the thread; the background is cleared here and only set by initBackground.
     */
    private void init(Context context) {
		appContext = context.getApplicationContext();
		holder = getHolder();
		holder.addCallback(this);
		holder.setFormat(PixelFormat.TRANSPARENT);
		handler = new SceneHandler(this);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			setBackgroundDrawable(null);
		} else {
			setBackground(null);
		}
        if (logEnabled) {
            Log.i("RenderThread", "SceneSurfaceView init");
        }
	}

	public boolean isStopped() {
		return renderThread == null || !renderThread.isAlive();
	}

	/**
	 * Synchronized and reentrant from the receiver and surfaceCreated. If a thread is already
	 * alive, only currentBackground is refreshed. Otherwise the order matters: prepareFirstDraw
	 * needs the new thread object to queue its request, and it runs before start() so run() finds
	 * that request on its first loop pass.
	 */
	public synchronized void start(boolean staticChanging) {
        long now = 0;
        if (logEnabled) {
            Log.i("RenderThread", "SceneSurfaceView start:" + staticChanging);
            now = System.currentTimeMillis();
        }
		// A preview whose activity is alive uses that activity's sceneId; every other case asks
		// for scene -1.
		if (isPreview) {
            if (ScenePreviewActivity.instance != null) {
                currentBackground = AnimationUtil.getSceneData(appContext, ScenePreviewActivity.instance.sceneId);
            } else {
                currentBackground = AnimationUtil.getSceneData(appContext, -1);
            }
        } else {
            currentBackground = AnimationUtil.getSceneData(appContext, -1);
		}
		if (renderThread == null || !renderThread.isAlive()) {
            if (!staticChanging) {
                initBackground();
            }
            if (renderThread != null) {
                // Marks a finished or dead thread as QUIT before it is replaced; setStatus does
                // nothing further once QUIT is set.
                renderThread.setStatus(RenderThread.Status.QUIT);
            }
			renderThread = new RenderThread(appContext, holder,
			 		currentBackground, handler, isPreview, staticChanging);
			prepareFirstDraw();
			addScreenReceiver();
			renderThread.start();
		}
		if (logEnabled) {
			Log.i("RenderThread", "SceneSurfaceView start take time:"
					+ (System.currentTimeMillis() - now));
		}
	}

	/**
	 * Shows the scene's bitmap as the view background until message 11 clears it; an invalid
	 * bitmap leaves the background empty.
	 */
	private synchronized void initBackground() {
        String weatherBg = currentBackground.getWeatherBg();
        if (logEnabled) {
            Log.i("RenderThread", "SceneSurfaceView initBackground :"
                    + weatherBg);
        }
        int weatherBgId = WeatherBgResources.getBgResIdOrDefault(weatherBg, true);
        Bitmap bgBitmap = AnimationUtil.getBgBitmap(appContext, weatherBgId,
                currentBackground, isPreview);
        if (BitmapUtil.isBitmapInvalid(bgBitmap)) {
            if (logEnabled) {
                Log.i("RenderThread", "SceneSurfaceView initBackground bgBitmap is recycled abort");
            }
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                setBackgroundDrawable(new BitmapDrawable(appContext.getResources(),
                        bgBitmap));
            } else {
                setBackground(new BitmapDrawable(appContext.getResources(),
                        bgBitmap));
            }
        }
	}

    /**
     * Drawing exceptions are logged and sent to the crash reporting library instead of propagating
     * out of the view's draw pass.
     */
    @Override
    public void draw(Canvas canvas) {
        try {
            super.draw(canvas);
        } catch (Exception e) {
            if (logEnabled) {
                Log.e("RenderThread", "SceneSurfaceView draw exception", e);
            }
            CrashReport.postCatchedException(e);
        }
	}

    @Override
	public void surfaceCreated(SurfaceHolder holder) {
        if (logEnabled) {
            Log.i("RenderThread", "SceneSurfaceView surfaceCreated");
        }
        // The flag must be set before start() so the new thread's check in run() passes.
        surfaceReady = true;
        start(false);
	}

    @Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
        if (logEnabled) {
            Log.i("RenderThread", "SceneSurfaceView surfaceChanged" + " format:"
                    + format + ", width:" + width + ", height:" + height);
        }
	}

    @Override
	public void surfaceDestroyed(SurfaceHolder holder) {
        long now = 0;
        if (logEnabled) {
            now = System.currentTimeMillis();
            Log.i("RenderThread", "SceneSurfaceView surfaceDestroyed");
        }
        surfaceReady = false;
        removeScreenReceiver();
        quitRenderThread();
        if (logEnabled) {
            Log.i("RenderThread", "SceneSurfaceView surfaceDestroyed take time:"
                    + (System.currentTimeMillis() - now));
        }
    }

	public WeatherScene getCurrScene() {
		return renderThread.getCurrentScene();
	}

	/**
	 * Reads the cached weather for the current area, mapping it to an icon id, or -1 when nothing
	 * is cached. It then reloads scene -1 and routes to the record or no-record switch.
	 */
	public synchronized void changeCityBg(boolean isRecordPosition) {
        if (logEnabled) {
            Log.i("RenderThread", "SceneSurfaceView changeCityBg isRecordPosition:" + isRecordPosition);
        }
        if (usingLastDraw) {
			usingLastDraw = false;
		}
		ProcessPrefer prefer = new ProcessPrefer();
		int weatherId = -1;
		int currentLocID = prefer.getCurrentAreaId();
		boolean isAnimation = new WeatherBGPrefer().isAnimationEnable();
        Weather currWeather = WeatherCache.getInstance().getWeather(currentLocID);
        if (currWeather != null) {
            if (currWeather.mDetail != null && currWeather.mDetail.mCondition != null) {
                boolean isDay = currWeather.mDetail.isDay();
                int iconId = currWeather.mDetail.mCondition.mIcon;
                weatherId = WeatherIconMapper.getIconResId(iconId, isDay);
            }
        }
        currentBackground = AnimationUtil.getSceneData(appContext, -1);
        if (SceneSurfaceView.logEnabled) {
			Log.i("RenderThread", "SceneSurfaceView changeCityBg new weatherId:"
					+ weatherId + ", bgName:"
					+ currentBackground.getWeatherBg());
		}
		if (isRecordPosition) {
			switchSceneNeedRecord(weatherId, isAnimation);
		} else {
			switchSceneNoRecord(weatherId, isAnimation);
		}
	}

	/**
	 * 得到模糊背景：优先取本地文件，否则取资源图片，实在不行取默认图片
     */
    public synchronized Bitmap getBlurImage() {
        Bitmap blurBitmap = null;
        try {
            blurBitmap = AnimationUtil.decodeBitmapFile(WeatherBgPaths.orgDir,
                    currentBackground.getWeatherBlur(), ".jpg");
            if (WeatherBgUtil.hasActiveAd()
                    && WeatherBgUtil.fileExists(currentBackground.getWeatherBlur(),
                    WeatherBgPaths.orgDir, ".jpg") && blurBitmap != null) {
            } else {
                int blurResId = WeatherBgResources.getBgResIdOrDefault(currentBackground.getWeatherBlur(), true);
                int blurResourceId = blurResId == -1 ? R.drawable.bg_na : blurResId;
                blurBitmap = BitmapFactory.decodeResource(getResources(), blurResourceId);
            }
        } catch (Exception e) {
            if (logEnabled) {
                Log.e("RenderThread", "SceneSurfaceView getBlurImage exception", e);
            }
            blurBitmap = null;
        } catch (OutOfMemoryError e) {
            if (logEnabled) {
                Log.e("RenderThread", "SceneSurfaceView getBlurImage OutOfMemoryError", e);
            }
            blurBitmap = null;
        }
        return blurBitmap;
    }

	/**
	 * 刷新背景，不需要记录场景
	 */
    public synchronized void switchSceneNoRecord(int weatherId, boolean animationEnable) {
        if (currentBackground != null && !TextUtils.isEmpty(currentBackground.getWeatherBg())) {
            boolean isNotEqualID = this.currentWeatherId != weatherId;
            boolean isEqual = this.currentWeatherId == 44 && weatherId == 44;
            boolean hasActiveAd = WeatherBgUtil.hasActiveAd() && WeatherBgUtil.fileExists(
                    currentBackground.getWeatherBg(), WeatherBgPaths.orgDir,
                    ".jpg");
            if (logEnabled) {
                Log.i("RenderThread", "SceneSurfaceView switchSceneNoRecord " + "isNotEqualID:"
                        + isNotEqualID + ", isEqual:" + isEqual
                        + ", isWeatherBG:" + hasActiveAd);
            }
            if (isNotEqualID || isEqual || forceRedraw || isWeatherBg != hasActiveAd) {
                this.currentWeatherId = weatherId;
                if (logEnabled) {
                    Log.i("RenderThread", "SceneSurfaceView switchSceneNoRecord set new mCurrentWeatherId:" + this.currentWeatherId);
                }
                forceRedraw = false;
                isWeatherBg = WeatherBgUtil.hasActiveAd()
                        && WeatherBgUtil.fileExists(
                        currentBackground.getWeatherBg(),
                        WeatherBgPaths.orgDir, ".jpg");
                startSwitchScene(animationEnable);
            }
        }
    }

	/**
	 * 刷新背景，需要记录场景
	 */
	public synchronized void switchSceneNeedRecord(int weatherId, boolean animationEnable) {
        if (currentBackground != null) {
            boolean isNotEqualID = this.currentWeatherId != weatherId;
            boolean isEqual = this.currentWeatherId == 44 && weatherId == 44;
            boolean hasActiveAd = WeatherBgUtil.hasActiveAd()
                    && WeatherBgUtil.fileExists(
                    currentBackground.getWeatherBg(),
                    WeatherBgPaths.orgDir, ".jpg");
            if (logEnabled) {
                Log.i("RenderThread", "SceneSurfaceView switchSceneNeedRecord isNotEqualID:"
                        + isNotEqualID + ", isEqual:" + isEqual
                        + ", isWeatherBG:" + hasActiveAd);
            }
            if (isNotEqualID || isEqual || forceRedraw
                    || isWeatherBg != hasActiveAd) {
                this.currentWeatherId = weatherId;
                if (logEnabled) {
                    Log.i("RenderThread", "SceneSurfaceView switchSceneNeedRecord set new mCurrentWeatherId:" + this.currentWeatherId);
                }
                forceRedraw = false;
                isWeatherBg = WeatherBgUtil.hasActiveAd()
                        && WeatherBgUtil.fileExists(
                        currentBackground.getWeatherBg(),
                        WeatherBgPaths.orgDir, ".jpg");
                startSwitchScene(animationEnable);
            } else {
                // DRAW_ANIMATION_FROM_MAIN replays the last draw and resumes animation;
                // DRAW_STATIC_FROM_MAIN draws one static frame and ends the thread.
                startSwitchSceneFromMain(animationEnable);
            }
        }
    }

	/**
	 * Maps the animation flag to DRAW_ANIMATION or DRAW_STATIC as the status to enter once the
	 * scene is set; without a thread, the request is dropped.
	 */
	public synchronized void startSwitchScene(boolean isDynamic) {
		if (renderThread != null) {
			RenderThread.Status nextStatus;
			if (isDynamic) {
				nextStatus = RenderThread.Status.DRAW_ANIMATION;
			} else {
				nextStatus = RenderThread.Status.DRAW_STATIC;
			}
            if (logEnabled) {
                Log.i("RenderThread", "SceneSurfaceView startSwitchScene nextStatus:" + nextStatus.name());
            }
            if (isPreview) {
                if (ScenePreviewActivity.instance != null) {
                    renderThread.requestPreviewScene(isDynamic, ScenePreviewActivity.instance.sceneId, nextStatus);
                } else {
                    renderThread.requestWeatherScene(isDynamic, currentBackground, nextStatus);
                }
            } else {
			    renderThread.requestWeatherScene(isDynamic, currentBackground, nextStatus);
            }
		}
	}

	/**
	 * Sets the status directly, with no scene request, so the thread keeps its current scene.
	 */
	public void startSwitchSceneFromMain(boolean isAnimation) {
		if (renderThread != null) {
            if (logEnabled) {
                Log.i("RenderThread", "SceneSurfaceView startSwitchSceneFromMain isDynamic:" + isAnimation);
            }
			if (isAnimation) {
				renderThread.setStatus(RenderThread.Status.DRAW_ANIMATION_FROM_MAIN);
			} else {
				renderThread.setStatus(RenderThread.Status.DRAW_STATIC_FROM_MAIN);
			}
		}
	}

	/**
	 * 屏幕唤醒 或者重新开始播放时
	 */
    private void prepareFirstDraw() {
        try {
            if (logEnabled) {
                Log.i("RenderThread", "SceneSurfaceView prepareFirstDraw isUsingLast:" + usingLastDraw);
            }
            if (!usingLastDraw) {
                ProcessPrefer prefer = new ProcessPrefer();
                int currentLocID = prefer.getCurrentAreaId();
                Weather currWeather = WeatherCache.getInstance().getWeather(currentLocID);
                if (currWeather != null) {
                    if (currWeather.mDetail != null && currWeather.mDetail.mCondition != null) {
                        boolean isDay = currWeather.mDetail.isDay();
                        int iconId = currWeather.mDetail.mCondition.mIcon;
                        this.currentWeatherId = WeatherIconMapper.getIconResId(iconId, isDay);
                        if (logEnabled) {
                            Log.i("RenderThread", "SceneSurfaceView prepareFirstDraw set new mCurrentWeatherId:" + this.currentWeatherId);
                        }
                    }
                }
            }
            WeatherBGPrefer prefer = new WeatherBGPrefer();
            forceRedraw = false;
            isWeatherBg = WeatherBgUtil.hasActiveAd()
                    && WeatherBgUtil.fileExists(currentBackground.getWeatherBg(),
                    WeatherBgPaths.orgDir, ".jpg");
            boolean isAnimation = prefer.isAnimationEnable();
            startSwitchScene(isAnimation);
        } catch (Exception e) {
            if (logEnabled) {
                Log.e("RenderThread", "SceneSurfaceView prepareFirstDraw exception", e);
            }
        }
	}

	/**
	 * Runs on the handler's thread when message 11 arrives.
	 */
	private void setBackgroundNull() {
        if (logEnabled) {
            Log.i("RenderThread", "SceneSurfaceView setBGNull");
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			setBackgroundDrawable(null);
		} else {
			setBackground(null);
		}
	}

	public void setPause(boolean paused) {
		if (renderThread != null) {
			renderThread.setPaused(paused);
		}
	}

	/**
	 * Sets QUIT and then joins, retrying on interrupt, so the caller blocks until run() returns.
	 * Clearing currentBackground makes the switch methods skip and getBlurImage return null until
	 * start() reloads it.
	 */
	public synchronized void quitRenderThread() {
        if (renderThread != null) {
            renderThread.setStatus(RenderThread.Status.QUIT);
            boolean retry = true;
            while (retry) {
                try {
                    renderThread.join();
                    retry = false;
                } catch (InterruptedException ignore) {
                }
            }
        }
		renderThread = null;
		currentBackground = null;
        if (logEnabled) {
            Log.i("RenderThread", "SceneSurfaceView quitRenderThread");
        }
    }

	/**
	 * Registers on the application context at most once; the same receiver survives screen-off
	 * quits, so screen-on can restart the thread.
	 */
	private void addScreenReceiver() {
        if (logEnabled) {
            Log.i("RenderThread", "SceneSurfaceView addScreenReceiver");
        }
        try {
            if (screenReceiver == null) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                filter.addAction(Intent.ACTION_SCREEN_ON);
                screenReceiver = new ScreenReceiver();
                appContext.registerReceiver(screenReceiver, filter);
            }
        } catch (Exception e) {
            if (logEnabled) {
                Log.e("RenderThread", "SceneSurfaceView addScreenReceiver exception", e);
            }
        }
	}

	/**
	 * Only surfaceDestroyed unregisters the receiver; screen-off handling leaves it registered.
	 */
	private void removeScreenReceiver() {
        if (logEnabled) {
            Log.i("RenderThread", "SceneSurfaceView addScreenReceiver");
        }
        if (screenReceiver != null) {
			appContext.unregisterReceiver(screenReceiver);
			screenReceiver = null;
		}
	}
}
