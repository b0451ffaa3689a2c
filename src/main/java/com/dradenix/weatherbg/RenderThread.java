/*
 * Runs a drawing loop on its own thread that drives an AnimationManager through a state machine
 * keyed by Status. Other threads post work by storing a scene request and a status through
 * requestWeatherScene, requestPreviewScene or setStatus, and run() reads the status on each pass
 * and calls the matching step. Many steps end by setting the next status, often the one parked in
 * the static nextStatus. Once QUIT is set, setStatus ignores every later change, and the loop's
 * default branch releases the renderer and ends the thread. While paused, each pass sleeps 30 ms
 * instead of drawing.
 */
package com.dradenix.weatherbg;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;

import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.weatherbg.animation.WeatherScene;
import com.dradenix.weatherbg.util.AnimationUtil;
import com.dradenix.weatherbg.util.SceneData;
import com.dradenix.weatherbg.util.others.WeatherIconMapper;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;

public final class RenderThread extends Thread {
	/**
	 * Status to move to once a scene has been applied, read back through getNextStatus; it is
	 * static, so every RenderThread shares it, and each constructor resets it to ANIMATION.
	 */
	private static Status nextStatus = Status.ANIMATION;
	private volatile AnimationManager renderer;
	private SceneSurfaceView.SceneHandler sceneCallback;
	/**
	 * Parameters of the latest request; sceneId is read only on the preview path and scene only on
	 * the weather path.
	 */
	private class SceneRequest {
		public SceneData scene;
		public int sceneId;
		public boolean dynamic;
	}

	/**
	 * Raised by requestWeatherScene and cleared by applyWeatherScene at the top of the next
	 * unpaused pass, before the status switch runs.
	 */
	private volatile boolean weatherScenePending;
	private SceneRequest sceneRequest;
	/**
	 * The first DRAW_ANIMATION goes straight to ANIMATION; every later one passes through SWITCH
	 * first.
	 */
	private volatile boolean firstAnimation = true;
	private volatile Status status;
	private volatile boolean running = true;
	/**
	 * When true at start, run() skips the first frame and its callback; it is also passed to the
	 * scene steps as their dynamic flag until onStaticChangeEnd clears it.
	 */
	private boolean staticChanging;
	private Context context;
	/**
	 * While true, the loop only sleeps; setStatus(QUIT) clears it so the loop can reach quit().
	 */
	private volatile boolean paused;

	public RenderThread(Context context,
                        SurfaceHolder surfaceHolder, SceneData scene,
                        SceneSurfaceView.SceneHandler callback, boolean isPreview, boolean staticChanging) {
		super("BGRenderThread");
		this.staticChanging = staticChanging;
		// The thread starts in DRAW_ANIMATION, so if no request is pending on the first pass,
		// drawAnimation moves it straight to ANIMATION.
		status = Status.DRAW_ANIMATION;
		nextStatus = Status.ANIMATION;
		sceneCallback = callback;
		renderer = new AnimationManager(surfaceHolder, scene, this, isPreview);
		this.context = context;
	}

	/**
	 * Forwards to the renderer and leaves the loop's own paused flag untouched, so the loop keeps
	 * dispatching statuses.
	 */
	public void setSuspended(boolean suspended) {
		if (renderer != null) {
			renderer.setPaused(suspended);
		}
	}

	/**
	 * SET_WEATHER_SCENE only idles in run() until the pending flag is seen. applyWeatherScene,
	 * which runs before the switch, then replaces it with nextStatus.
	 */
	public void requestWeatherScene(boolean dynamic, SceneData param, Status nextStatus) {
        sceneRequest = new SceneRequest();
        sceneRequest.dynamic = dynamic;
        sceneRequest.scene = param;

        RenderThread.nextStatus = nextStatus;

        setStatus(Status.SET_WEATHER_SCENE);
        // The flag is raised last, after the request and nextStatus are stored, so
        // applyWeatherScene finds both in place when it sees the flag.
        weatherScenePending = true;
    }

	/**
	 * There is no pending flag here: the SET_PREVIEW_SCENE case itself applies the request on a
	 * later pass and then moves to nextStatus.
	 */
	public void requestPreviewScene(boolean dynamic, int sceneId, Status nextStatus) {
		sceneRequest = new SceneRequest();
		sceneRequest.dynamic = dynamic;
		sceneRequest.sceneId = sceneId;

		RenderThread.nextStatus = nextStatus;

		setStatus(Status.SET_PREVIEW_SCENE);
	}

    public WeatherScene getCurrentScene() {
        return renderer.getCurrentScene();
    }

    /**
     * Any exception from renderer.release is logged, not thrown, so quit() still completes; with
     * renderer and context null, most steps become no-ops afterwards.
     */
    private void release() {
        try {
            if (renderer != null) {
                renderer.release();
            }
            renderer = null;
            context = null;
            sceneRequest = null;
        } catch (Exception e) {
            Logger.error("BGRenderThread", e);
        }
    }

    @Override
    public void run() {
        // The static flag is set by the view's surfaceCreated; without a surface the thread
        // returns at once and never loops.
        if (!SceneSurfaceView.surfaceReady) {
            if (SceneSurfaceView.logEnabled) {
                Log.i("RenderThread", "RenderThread start but SceneSurfaceView not created abort");
            }
            return;
        }
        if (renderer != null) {
            renderer.init(context);
            // Unless a static change is in progress, one frame is drawn and message 11 is sent
            // once; the callback is then dropped, so the view clears its placeholder background
            // only a single time.
            if (!staticChanging) {
                renderer.drawOneFrame();
                if (sceneCallback != null) {
                    sceneCallback.sendEmptyMessage(11);
                    sceneCallback = null;
                }
            }
        }
        while (running) {
            try {
                if (paused) {
                    idleWait();
                } else {
                    // Handling the pending request before the switch replaces SET_WEATHER_SCENE
                    // with nextStatus in the same pass.
                    if (weatherScenePending) {
                        applyWeatherScene(staticChanging);
                    }
                    switch (status) {
                        case DRAW_ANIMATION:
                            drawAnimation();
                            break;
                        case DRAW_STATIC:
                            drawStatic();
                            break;
                        case SET_PREVIEW_SCENE:
                            applyPreviewScene(staticChanging);
                            break;
                        case SET_WEATHER_SCENE:
                            idleWait();
                            break;
                        case SWITCH:
                            switchScene(staticChanging);
                            break;
                        case ANIMATION:
                            animate();
                            break;
                        case DRAW_ANIMATION_FROM_MAIN:
                            restoreLastDraw();
                            break;
                        case DRAW_STATIC_FROM_MAIN:
                            releaseAndQuit();
                            break;
                        default:
                            quit();
                            break;
                    }
                }
            } catch (Exception e) {
                if (SceneSurfaceView.logEnabled) {
                    Log.e("RenderThread", "RenderThread Exception", e);
                }
            }
        }
        if (SceneSurfaceView.logEnabled) {
            Log.i("RenderThread", "RenderThread died");
        }
    }

	/**
	 * Changes are serialized on the class lock. Example: after setStatus(QUIT), a call to
	 * setStatus(ANIMATION) leaves the status at QUIT. Setting QUIT also forces the shared
	 * nextStatus to QUIT and clears paused, so a paused loop wakes and reaches the default branch.
	 */
	public void setStatus(Status status) {
		synchronized (RenderThread.class) {
			if (SceneSurfaceView.logEnabled) {
				Log.i("RenderThread", "RenderThread setStatus:" + status.name());
			}
			if (this.status != Status.QUIT) {
				this.status = status;
				if (this.status == Status.QUIT) {
					RenderThread.nextStatus = Status.QUIT;
					setPaused(false);
				}
				if (this.status == Status.ANIMATION) {
					AnimationUtil.setLastRenderTime(System.currentTimeMillis());
				}
			}
		}
	}

	public void onStaticChangeEnd() {
		staticChanging = false;
		if (SceneSurfaceView.logEnabled) {
			Log.i("RenderThread", "RenderThread setStaticChangeEnd");
		}
	}

	public static Status getNextStatus() {
		if (SceneSurfaceView.logEnabled) {
			Log.i("RenderThread", "RenderThread getNextStatus:" + RenderThread.nextStatus.name());
		}
		return RenderThread.nextStatus;
	}

	/**
	 * running is cleared before release so the loop exits after this pass even if releasing fails.
	 */
	private void quit() {
		if (SceneSurfaceView.logEnabled) {
			Log.i("RenderThread", "RenderThread quit");
		}
		running = false;
		release();
	}

	private void idleWait() {
		SystemClock.sleep(30L);
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	private void animate() {
		if (renderer != null) {
			renderer.drawAnimation();
		}
	}

	/**
	 * This step never changes the status, so the loop repeats the gradient on every pass until
	 * setStatus is called elsewhere.
	 */
	private void switchScene(boolean isDynamic) {
		if (renderer != null) {
			renderer.drawSwitchGradient(isDynamic);
		}
	}

	/**
	 * The flag is cleared first, so a request that fails the null checks is not retried, and the
	 * status stays SET_WEATHER_SCENE (idling). Example: startSwitchScene(true) stores
	 * DRAW_ANIMATION, which becomes the status here, then drawAnimation sends it to SWITCH with
	 * ANIMATION queued.
	 */
	private void applyWeatherScene(boolean isDynamic) {
        weatherScenePending = false;
        if (renderer != null) {
            if (context != null) {
                if (sceneRequest != null) {
                    if (SceneSurfaceView.logEnabled) {
                        Log.i("RenderThread", "RenderThread setWeatherScene scene:"
                                + sceneRequest.scene.getWeatherBg() + ", isDynamic:" + sceneRequest.dynamic);
                    }
                    renderer.setScene(context, sceneRequest.dynamic, sceneRequest.scene, isDynamic);
                    setStatus(RenderThread.getNextStatus());
                }
            }
        }
    }

	/**
	 * Runs on every pass while the status is SET_PREVIEW_SCENE; if a check fails, the status does
	 * not change and the same attempt repeats on the next pass.
	 */
	private void applyPreviewScene(boolean staticChanging) {
		if (renderer != null) {
			if (context != null) {
				if (sceneRequest != null) {
					if (SceneSurfaceView.logEnabled) {
						Log.i("RenderThread", "RenderThread setPreviewScene sceneID:" + sceneRequest.sceneId + ", isDynamic:" + sceneRequest.dynamic);
					}
					renderer.setPreviewScene(context, sceneRequest.dynamic, sceneRequest.sceneId, staticChanging);
					setStatus(RenderThread.getNextStatus());
				}
			}
		}
	}

	private void drawAnimation() {
		if (firstAnimation) {
			firstAnimation = false;
			setStatus(Status.ANIMATION);
		} else {
			RenderThread.nextStatus = Status.ANIMATION;
			setStatus(Status.SWITCH);
		}
	}

	/**
	 * Static mode ends the thread: SWITCH, then DRAW_STATIC_FROM_MAIN draws one static frame and
	 * sets QUIT, which the default branch turns into quit().
	 */
	private void drawStatic() {
		RenderThread.nextStatus = Status.DRAW_STATIC_FROM_MAIN;
		setStatus(Status.SWITCH);
	}

	private void restoreLastDraw() {
		applyLastDraw();
		setStatus(Status.ANIMATION);
	}

	private void releaseAndQuit() {
		if (renderer != null) {
			renderer.drawStatic();
		}
		setStatus(Status.QUIT);
	}

	/**
	 * Without cached weather for the current area, weatherID stays -1; isSpecialWeather then
	 * decides between updateScene and playScene.
	 */
	private void applyLastDraw() {
		ProcessPrefer prefer = new ProcessPrefer();
		int currentLocID = prefer.getCurrentAreaId();
        Weather currWeather = WeatherCache.getInstance().getWeather(currentLocID);
        int weatherID = -1;
        if (currWeather != null) {
            if (currWeather.mDetail != null && currWeather.mDetail.mCondition != null) {
                boolean isDay = currWeather.mDetail.isDay();
                int iconId = currWeather.mDetail.mCondition.mIcon;
                weatherID = WeatherIconMapper.getIconResId(iconId, isDay);
            }
        }
        if (SceneSurfaceView.logEnabled) {
			Log.i("RenderThread", "RenderThread setLastDraw:" + weatherID);
		}
		if (renderer != null) {
			if (AnimationUtil.isSpecialWeather(weatherID)) {
				renderer.updateScene();
			} else {
				renderer.playScene();
			}
		}
	}

	/**
	 * PAUSE and QUIT have no case in run() and reach quit() through the default branch.
	 */
	public enum Status {
		PAUSE, ANIMATION, SWITCH, SET_WEATHER_SCENE, SET_PREVIEW_SCENE, DRAW_ANIMATION,
		DRAW_STATIC, DRAW_ANIMATION_FROM_MAIN, DRAW_STATIC_FROM_MAIN, QUIT
	}
}
