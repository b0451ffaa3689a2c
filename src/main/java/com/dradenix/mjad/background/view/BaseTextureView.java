/*
 * A transparent TextureView base that composites several PNG frame sequences, one per layer, onto
 * its own Surface. For each layer a PreloadTask decodes the next frame into that layer's slot in
 * the shared static currentFrames list. A RenderThread waits on lock until the surface exists and
 * running is true. Each pass it clears the canvas, draws each layer's ready bitmap (or the one
 * kept in lastFrames), advances the element's frame counter and empties the slot for the
 * preloader. elements, currentFrames, lastFrames and animating are index-aligned, and subclasses
 * size them in loadElements before startPlayback. When layer 0 reaches its last frame with a
 * pending background and the keep-material style set, the render thread loads the new elements
 * while keeping layer 0's image.
 */
package com.dradenix.mjad.background.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.dradenix.mjad.background.callback.BgStartShowCallback;
import com.dradenix.mjad.background.data.AdBg;
import com.dradenix.mjad.background.data.DynamicBgElement;
import com.dradenix.mjad.enumdata.MojiAdBgAnimStyle;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description 动画相关的view的基类
 */
@SuppressLint("NewApi")
public abstract class BaseTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * 每次更新动画的时候，都要将last Bitmap和 current Bitmap 都保存下来，根据frame的情况取用
     * 如果current frame 为空，或者正在回收，则用上一帧 last frame
     * 否则，用current frame
     */
    protected static List<Bitmap> lastFrames = new ArrayList<>();
    /**
     * Both frame lists are static, so every instance shares them; entry i always belongs to
     * elements.get(i).
     */
    protected static List<Bitmap> currentFrames = new ArrayList<>();
    /**
     * Guards creation and release of surface and is the monitor RenderThread waits on until a
     * surface exists.
     */
    private Object lock = new Object();
    /**
     * Shared by clearScreen and the render loop; each locks, draws and posts it in turn.
     */
    protected Canvas canvas;
    protected Surface surface;
    protected boolean surfaceAvailable = false;
    private RectF screenRect;
    /**
     * Pacing state: lastPostTime is stamped after each post, and frameElapsed is measured against
     * a 41 ms budget, about 24 frames per second. Because lastPostTime starts at 0, the first
     * frame never sleeps.
     */
    private long lastPostTime = 0, frameElapsed = 0;

    private BgStartShowCallback startCallback;

    public BaseTextureView(Context context) {
        super(context);
        init();
    }

    public BaseTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setSurfaceTextureListener(this);
        // Non-opaque, so pixels cleared to transparent show whatever lies beneath the view.
        setOpaque(false);
        // Default destination for layers without a drawRect, fixed to the screen size when the
        // view is constructed.
        screenRect = new RectF(0, 0, DeviceUtil.getScreenWidth(), DeviceUtil.getScreenHeight());
    }

    public void setStartShowAdBgCallBack(BgStartShowCallback startShowAdBgCallBack) {
        this.startCallback = startShowAdBgCallBack;
    }

    protected boolean running = false;
    protected List<Boolean> animating = new ArrayList<>();//当前正在动画中的动效

    protected List<DynamicBgElement> elements = new ArrayList<>();

    protected MojiAdBgAnimStyle animStyle = null;
    protected AdBg pendingBg = null;


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.v("zdxtag1", " onSurfaceTextureAvailable ");
        surfaceAvailable = true;

        synchronized (lock) {
            this.surface = new Surface(surface);
            // Wakes a RenderThread blocked in lock.wait(); that thread still rechecks running
            // before drawing.
            lock.notify();
        }
        // Fired only after the surface exists, so a playback started from here passes the
        // surfaceAvailable check.
        if (startCallback != null) {
            startCallback.onStartShow();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.v("zdxtag1", "    onSurfaceTextureDestroyed   state->  " + getRunningState());
        synchronized (lock) {
            // Releases the Surface wrapper under the lock. Returning true lets the TextureView
            // release the SurfaceTexture itself.
            this.surface.release();
        }
        surfaceAvailable = false;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * 清除画面
     */
    public void clearScreen() {
        if (surfaceAvailable && surface != null && surface.isValid()) {
            try {
                canvas = surface.lockCanvas(null);
                if (canvas != null) {
                    //清空画面
                    Log.v("zdxtag", " 清空屏幕 ");
                    // CLEAR mode replaces every pixel with fully transparent instead of blending
                    // over the old content.
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                }
            } catch (Exception e) {
                e.toString();
                Log.v("zdxtag", " 清空屏幕   e-> " + e.toString());
            } finally {
                // Posting in finally keeps the surface from staying locked if drawing throws,
                // which would make the next lockCanvas fail.
                if (surface != null && canvas != null) {
                    surface.unlockCanvasAndPost(canvas);
                }
            }
        }
    }

    /**
     * Must reset elements and the three parallel lists to one slot per element; the render thread
     * also calls it when swapping to pendingBg.
     */
    protected abstract void loadElements(List<DynamicBgElement> list);

    /**
     * Starts preloaders and rendering for data. The render thread calls it after a swap with
     * fromStart true.
     */
    protected abstract void startPlayback(List<DynamicBgElement> data, boolean fromStart);

    /**
     * Called by the render loop when a pass throws; it must end playback so the loop exits.
     */
    protected abstract void stopPlayback();

    protected abstract boolean getRunningState();


    /**
     * One thread draws all layers, so every layer advances in lockstep with the same frame timing.
     */
    protected class RenderThread extends Thread {
        public RenderThread() {
            super("ADRenderThread");
        }

        @Override
        public void run() {
            synchronized (lock) {
                // The loop rechecks both conditions after every wakeup. The only notify on lock
                // comes from onSurfaceTextureAvailable.
                while (!running || surface == null) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        // An interrupt while waiting ends the thread with an unchecked exception.
                        throw new RuntimeException(e);
                    }
                }
            }

            if (surface != null) {
                while (running) {
                    try {
                        if (surface != null) {
                            canvas = null;
                            canvas = surface.lockCanvas(null);
                            //清空画面
                            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                            //绘制每一个图层
                            int elementSize = elements.size();
                            //每帧合并多个图层
                            for (int i = 0; i < elementSize; i++) {
                                // A slot the preloader has filled and nobody recycled is drawn as
                                // new content; otherwise the layer's last frame is redrawn.
                                if (currentFrames != null && currentFrames.get(i) != null && !currentFrames.get(i).isRecycled()) {
                                    //若当前图片循环结束，回收上一个图片
                                    if (elements != null && elements.get(i).currentFrame >= (elements.get(i).frameCount - 1) && elements.get(i).loop) {
                                        if (lastFrames != null && lastFrames.get(i) != null && !lastFrames.get(i).isRecycled()) {
                                            lastFrames.get(i).recycle();
                                            lastFrames.set(i, null);
                                        }
                                    }
                                    //1，绘制当前帧
                                    canvas.drawBitmap(currentFrames.get(i), null, (elements.get(i).drawRect == null) ? screenRect : elements.get(i).drawRect, null);
                                    //2，更新当前帧为上一帧
                                    if (lastFrames != null) {
                                        // Keeps the drawn bitmap so it can be redrawn if the next
                                        // frame is not decoded in time.
                                        lastFrames.set(i, currentFrames.get(i));
                                    }
                                } else {
                                    //当前图片为空或者正在回收，则用上一帧
                                    if (lastFrames != null && lastFrames.get(i) != null && !lastFrames.get(i).isRecycled()) {
                                        canvas.drawBitmap(lastFrames.get(i), null, (elements.get(i).drawRect == null) ? screenRect : elements.get(i).drawRect, null);
                                    }
                                }

                                //判断当前帧是否是最后一帧
                                if (elements.get(i).currentFrame >= (elements.get(i).frameCount - 1)) {
                                    if (elements.get(i).loop) {
                                        // 重头开始
                                        elements.get(i).currentFrame = 0;
                                    } else {
                                        //重置为最后一帧，并停止绘制当前动画
                                        elements.get(i).currentFrame = elements.get(i).frameCount - 1;
                                        //该图层的动画已完成
                                        animating.set(i, false);
                                    }
                                } else {
                                    elements.get(i).currentFrame++;
                                }
                                // The preloader reads this timestamp to line up its own sleep with
                                // the render cadence.
                                elements.get(i).lastFrameTime = System.currentTimeMillis();
                                // Emptying the slot tells the preloader to decode the next index;
                                // the bitmap stays referenced from lastFrames.
                                currentFrames.set(i, null);
                            }

                            // Sleeps for the rest of the 41 ms budget. For example, 15 ms since
                            // the last post gives a 26 ms sleep.
                            frameElapsed = System.currentTimeMillis() - lastPostTime;
                            if (frameElapsed < 41) {
                                sleep(41 - frameElapsed);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Stops playback, which clears running, so the while loop ends after this
                        // pass.
                        stopPlayback();
                        Logger.error("zdxtag", "  render exception ->  " + e.toString());
                    } finally {
                        // Runs even after an exception, so each locked canvas is posted and pacing
                        // restarts from the post time.
                        if (canvas != null && surface != null) {
                            surface.unlockCanvasAndPost(canvas);
                            lastPostTime = System.currentTimeMillis();
                            //第一个动效播放到最后一帧时，检测是否有待切换的数据
                            if (elements != null && elements.size() > 0 && elements.get(0).currentFrame >= elements.get(0).frameCount - 1 && pendingBg != null) {
                                //如果动效切换时只保留第一帧
                                if (animStyle != null && animStyle == MojiAdBgAnimStyle.STOP_START_KEEP_MATERIAL) {
                                    // Clearing every animating flag makes each PreloadTask leave
                                    // its loop.
                                    for (int i = 0, size = animating.size(); i < size; i++) {
                                        animating.set(i, false);
                                    }
                                    try {
                                        // One 41 ms pause covers the longest preloader sleep, so
                                        // those tasks can see the cleared flags before
                                        // loadElements clears the lists.
                                        sleep(41);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    // Layer 0's last drawn bitmap is held in a local variable, so
                                    // it survives loadElements dropping every list entry.
                                    Bitmap keepBmp = null;
                                    if (lastFrames != null && !lastFrames.isEmpty()) {
                                        for (int i = 0; i < lastFrames.size(); i++) {
                                            if (lastFrames.get(i) != null && !lastFrames.get(i).isRecycled()) {
                                                //只保留第一个动效的当前画面用来显示
                                                if (i == 0) {
                                                    keepBmp = lastFrames.get(i);
                                                } else {
                                                    //回收其余动效的图片
                                                    lastFrames.get(i).recycle();
                                                    lastFrames.set(i, null);
                                                }
                                            }
                                        }
                                    }
                                    //重新加载新的动效
                                    loadElements(pendingBg.mDynamicBgAdElements);
                                    if (currentFrames != null && currentFrames.size() > 0) {
                                        //只保留第一个动效的当前画面用来显示
                                        currentFrames.set(0, keepBmp);
                                    }
                                    // Cleared before restarting so the swap happens once. running
                                    // is still true, so startPlayback adds preloaders but no
                                    // second render thread.
                                    pendingBg = null;
                                    animStyle = null;
                                    // In DynamicAdView, true makes non-looping layers start at
                                    // their last frame.
                                    startPlayback(elements, true);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 动画（动效）资源预判、加载线程
     * 1、预判，是否能够触发播放
     * 2、预读取图片资源
     */
    protected class PreloadTask implements Runnable {

        /**
         * Index of the layer in the parallel lists, not a frame number.
         */
        private int frameIndex = 0;
        private File cacheFile;

        public PreloadTask(int frameIndex) {
            this.frameIndex = frameIndex;
        }

        @Override
        public void run() {
            try {
                if (frameIndex < animating.size()) {
                    animating.set(frameIndex, true);
                    Log.v("zdxtag", "  启动线程 " + frameIndex);

                    // Keeps decoding until this layer's animating flag is cleared or the lists
                    // shrink below the index.
                    while (animating != null && frameIndex < animating.size() && animating.get(frameIndex) && elements != null && elements.size() != 0 && frameIndex <= elements.size()) {
                        DynamicBgElement element = elements.get(frameIndex);
                        //当前帧为空 && 当前帧数没达到最大值
                        if (currentFrames.get(frameIndex) == null && element.currentFrame < element.frameCount) {
                            // Frame files are zero-padded to four digits; for example, frameDir
                            // "/x" with currentFrame 7 gives "/x/0007.png".
                            String frame = element.frameDir + "/" + String.format("%04d", element.currentFrame) + ".png";
                            cacheFile = new File(frame);

                            // A missing file leaves the slot empty, so the render pass falls back
                            // to the layer's last frame.
                            if (cacheFile.exists()) {
                                currentFrames.set(frameIndex, BitmapFactory.decodeFile(frame));
                            }
                        } else {
                            // Sleeps until about the next render slot. With 10 ms since the last
                            // frame it sleeps 31 ms; with 100 ms it sleeps 41 − 100 % 41 = 23 ms.
                            long pst = System.currentTimeMillis() - element.lastFrameTime;
                            if (pst < 41) {
                                Thread.sleep(41 - pst);
                            } else {
                                Thread.sleep(41 - pst % 41);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception ends this layer's task; the render thread keeps drawing the last
                // kept frame.
                e.printStackTrace();
                Logger.error("zdxtag", "  preload exception ->  " + e.toString());
            }
        }
    }

}
