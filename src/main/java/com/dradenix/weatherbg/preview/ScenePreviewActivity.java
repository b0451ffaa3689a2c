/*
 * Shows a full-screen preview of animated weather scenes and lets the user swipe sideways to step
 * through scene ids 100 to 118, wrapping at both ends. onCreate prepares the window, builds the
 * view tree in code and marks the preview as active in WeatherBGPrefer. onDestroy clears that mark
 * and stops the surface's render thread. A swipe only updates sceneId and posts a delayed message.
 * The handler then switches the scene on the SceneSurfaceView and shows the matching name from the
 * scene_preview_name array, so that array needs an entry for every index sceneId - 100, which is 0
 * to 18.
 */
package com.dradenix.weatherbg.preview;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.TextView;

import com.dradenix.base.MJActivity;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;
import com.dradenix.weatherbg.R;
import com.dradenix.weatherbg.SceneSurfaceView;
import com.dradenix.weatherbg.util.others.WeatherBGPrefer;
import com.dradenix.weatherbg.util.others.WeatherBgResources;

public class ScenePreviewActivity extends MJActivity {

    private static final String TAG = ScenePreviewActivity.class.getSimpleName();

    private SceneSurfaceView sceneSurfaceView;

    private WeatherBGPrefer prefer;

    private String[] sceneNames;

    /**
     * Current scene id, stepped within 100..118 by onTouchEvent; the preview opens on 101.
     */
    public int sceneId = 101;

    private TextView weatherNameView;

    /**
     * Set to this activity in onCreate and reset to null in onDestroy.
     */
    public static ScenePreviewActivity instance;

    /**
     * Runs scene switches on the main thread. Message 1 is posted 500 ms after a swipe, and any
     * pending one is removed first, so a quick burst of swipes ends in a single switch to the
     * final sceneId.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
                try {
                    boolean isAnimationEnable = new WeatherBGPrefer().isAnimationEnable();
                    // With animation off, the surface is started with true before the switch; with
                    // animation on, the switch itself is asked to animate.
                    if (!isAnimationEnable) {
                        sceneSurfaceView.start(true);
                    }
                    sceneSurfaceView.startSwitchScene(isAnimationEnable);
                    weatherNameView.setText(sceneNames[sceneId - 100]);
                } catch (Exception e) {
                    // A failed switch is logged rather than thrown, so the label can stay on the
                    // previous scene's name.
                    Logger.error(TAG, "", e);
                }
                break;
            default:
                break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature inside initWindow must run before setContentView, which initViews
        // calls below.
        initWindow();
        super.onCreate(savedInstanceState);
        prefer = new WeatherBGPrefer();
        initViews();
        prefer.setPreviewActivity(true);
        instance = this;
    }

    /**
     * 关闭软键盘
     */
    private void initWindow(){
        // 去掉Activity上面的状态条(Title)
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置支持透明效果
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // 隐藏虚拟键盘
        DeviceUtil.hideSoftInput(getWindow());
    }
    /**
     * Builds the layout in code: a full-screen FrameLayout with the scene surface first, then the
     * large scene-name label at the top and the tip text at the bottom, so the labels draw over
     * the surface.
     */
    @SuppressLint("RtlHardcoded")
    private void initViews() {
        // Density turns dp-style sizes into pixels, e.g. 15 * 2.0 gives 30 px of padding on a
        // density-2 screen.
        final float scale = getResources().getDisplayMetrics().density;
        prefer.setTabWeather(true);
        final FrameLayout layout = new FrameLayout(this);
        layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        sceneSurfaceView = new SceneSurfaceView(this, true);
        sceneSurfaceView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        layout.addView(sceneSurfaceView);

        final TextView previewHeaderView = new TextView(this);
        previewHeaderView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        previewHeaderView.setGravity(Gravity.LEFT);
        previewHeaderView.setTextSize(13);
        previewHeaderView.setTextColor(Color.WHITE);
        previewHeaderView.setPadding((int) (15 * scale), (int) (20 * scale), 0, 0);

        weatherNameView = new TextView(this);
        weatherNameView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        weatherNameView.setGravity(Gravity.LEFT);
        weatherNameView.setTextSize(46f);
        weatherNameView.setPadding((int) (10 * scale), (int) (40 * scale), 0, 0);
        weatherNameView.setTextColor(Color.WHITE);

        TextView previewFooterView = new TextView(this);
        previewFooterView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        previewFooterView.setGravity(Gravity.CENTER_HORIZONTAL);
        previewFooterView.setTextSize(15);
        previewFooterView.setTextColor(Color.WHITE);
        previewFooterView.setText(WeatherBgResources.getResString(R.string.scene_preview_change_bg_tips));

        sceneNames = getResources().getStringArray(R.array.scene_preview_name);

        // With the default sceneId of 101 this shows sceneNames[1].
        weatherNameView.setText(sceneNames[sceneId - 100]);

        layout.addView(weatherNameView);
        layout.addView(previewFooterView);

        setContentView(layout);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back or Home closes the preview and clears the tab-weather flag set in initViews; the
        // key still goes on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            prefer.setTabWeather(false);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onStop() {
        Logger.debug(TAG, "onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
        Logger.debug(TAG, "onDestroy");
        // Clears the preview flag set in onCreate and stops the render thread; nulling the field
        // makes a later call skip the stop.
        prefer.setPreviewActivity(false);
        if (sceneSurfaceView != null) {
            sceneSurfaceView.quitRenderThread();
            sceneSurfaceView = null;
        }
    }

    private float deltaX = 0;

    private float downX = 0;

    /**
     * On release, a horizontal move of more than 20 raw pixels counts as a swipe: right goes to
     * the previous id, left to the next. Example: down at x=300 and up at x=250 gives deltaX -50,
     * so 101 becomes 102, and 118 wraps to 100. Smaller moves change nothing.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getRawX();
            break;

        case MotionEvent.ACTION_UP:

            deltaX = event.getRawX() - downX;
            if (deltaX > 20) {
                if (sceneId > 100 && sceneId <= 118) {
                    sceneId--;
                } else if (sceneId == 100) {
                    // Going back from the first scene wraps to the last.
                    sceneId = 118;
                }

                handler.removeMessages(1);
                handler.sendMessageDelayed(handler.obtainMessage(1), 500);
            }
            if (deltaX < -20) {

                if (sceneId >= 100 && sceneId < 118) {
                    sceneId++;
                } else if (sceneId == 118) {
                    sceneId = 100;
                }
                handler.removeMessages(1);
                handler.sendMessageDelayed(handler.obtainMessage(1), 500);
            }
            break;

        case MotionEvent.ACTION_MOVE:
            break;

        default:
            break;
        }
        return super.onTouchEvent(event);
    }

}
