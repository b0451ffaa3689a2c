/*
 * A concrete animated background that takes an AdBg, checks that it is a dynamic animation, and
 * plays its elements. loadElements resets the shared lists. startPlayback then submits one
 * PreloadTask per layer and, if needed, a RenderThread to a cached pool. setPendingBg queues a
 * swap that the render thread performs when layer 0 finishes. Stopping clears running and every
 * animating flag, then recycles the frame bitmaps.
 */
package com.dradenix.mjad.background.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.dradenix.mjad.background.data.AdBg;
import com.dradenix.mjad.background.data.DynamicBgElement;
import com.dradenix.mjad.enumdata.MojiAdBgAnimStyle;
import com.dradenix.mjad.enumdata.MojiAdShowType;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DynamicAdView extends BaseTextureView {

    /**
     * A cached pool creates threads on demand, so each preloader and the render loop can block
     * without starving the others.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();

    public DynamicAdView(Context context) {
        super(context);
    }

    public DynamicAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public synchronized void applyBg(AdBg bg) {
        // Without a surface the background is ignored; nothing is queued for later.
        if (!surfaceAvailable)
            return;
        // Only BG_ANIMATION with dynamicType 1 and at least one element is played; anything else
        // stops and recycles.
        if (null == bg || null == bg.mojiAdShowType || !(bg.mojiAdShowType.equals(MojiAdShowType.BG_ANIMATION) && bg.dynamicType == 1) || null == bg.mDynamicBgAdElements || bg.mDynamicBgAdElements.size() <= 0) {
            stopForStyle(MojiAdBgAnimStyle.STOP_WITH_GONE);
            return;
        }
        beginAnimation(bg.mDynamicBgAdElements, bg.isFromResume);
    }

    public void setPendingBg(AdBg bg) {
        // The render thread applies this once layer 0 reaches its last frame, keeping layer 0's
        // image across the switch.
        this.pendingBg = bg;
        animStyle = MojiAdBgAnimStyle.STOP_START_KEEP_MATERIAL;
    }

    /**
     * 停止正在进行的动画并回收图片
     *
     * @param animStyle
     */
    public void stopForStyle(MojiAdBgAnimStyle animStyle) {
        // Loops are stopped only while running, but bitmaps are recycled in both cases.
        if (getRunningState()) {
            init();
        }
        recycleBitmaps();
    }

    public synchronized void init() {
        // A cleared running flag ends the render loop after its current pass, and cleared
        // animating flags end the preloaders.
        running = false;
        if (animating != null) {
            int size = animating.size();
            for (int i = 0; i < size; i++) {
                animating.set(i, false);
            }
        }
    }

    @Override
    protected void stopPlayback() {
        // The render thread calls this after a failed pass.
        init();
        recycleBitmaps();
    }

    private synchronized void beginAnimation(List<DynamicBgElement> list, boolean isFromResume) {
        if (list == null || list.size() == 0)
            return;

        loadElements(list);

        Log.v("zdxtag", "  startAnim     mSurfaceTextureAvailable->" + surfaceAvailable + "    list.size()-> " + list.size());
        startPlayback(elements, isFromResume);
    }


    @Override
    protected void startPlayback(List<DynamicBgElement> data, boolean isFromResume) {
        if (surfaceAvailable) {
            for (int i = 0, size = elements.size(); i < size; i++) {
                // For a resumed animation, a non-looping layer with frameCount 40 starts at frame
                // 39 and so shows its final image.
                if (isFromResume && !elements.get(i).loop) {
                    //如果是resume后恢复的动画，则从最后一帧开始
                    elements.get(i).currentFrame = elements.get(i).frameCount - 1;
                }
                // Set before submitting; the task sets it again if its index is still in range.
                animating.set(i, true);
                PreloadTask task = new PreloadTask(i);
                executor.execute(task);
            }
            // Only one render loop runs at a time; later calls while running add preloaders only.
            if (!running) {
                this.running = true;
                executor.execute(new RenderThread());
            }
        } else {
            try {
                // The exception is thrown and caught only to print a stack trace; no playback
                // starts.
                throw new Exception("IllegalArgumentException:Are you sure the SurfaceTexture is not destroyed");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected synchronized void loadElements(List<DynamicBgElement> list) {
        // An empty list stops rendering but leaves the existing lists untouched.
        if (list == null || list.size() == 0) {
            this.running = false;
            return;
        }
        // The lists are cleared and then refilled with one null or false entry per element, so
        // they stay index-aligned. References are dropped without recycling, which the render
        // thread's keep-first-frame swap relies on.
        if (elements != null)
            elements.clear();
        if (lastFrames != null)
            lastFrames.clear();
        if (currentFrames != null)
            currentFrames.clear();
        if (animating != null)
            animating.clear();
        
        for (DynamicBgElement element : list) {
            if (lastFrames != null)
                lastFrames.add(null);
            if (currentFrames != null)
                currentFrames.add(null);
            if (animating != null)
                animating.add(false);
            if (elements != null)
                elements.add(element);
        }
    }

    @Override
    public boolean getRunningState() {
        return running;
    }

    /**
     * 回收已经显示过的图片，防止内存中无用的图片越来越多
     */
    public void recycleBitmaps() {
        //回收上一帧的图片
        if (lastFrames != null && lastFrames.size() > 0) {
            // Recycled bitmaps stay in the lists; the render loop checks isRecycled before drawing
            // any of them.
            for (int i = 0; i < lastFrames.size(); i++) {
                if (lastFrames.get(i) != null && !lastFrames.get(i).isRecycled()) {
                    lastFrames.get(i).recycle();
                }
            }
        }
        //回收当前帧的图片
        if (currentFrames != null && currentFrames.size() > 0) {
            for (int j = 0; j < currentFrames.size(); j++) {
                if (currentFrames.get(j) != null && !currentFrames.get(j).isRecycled()) {
                    currentFrames.get(j).recycle();
                }
            }
        }
    }

}
