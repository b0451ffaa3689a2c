package com.dradenix.mjad.background.data;

import android.graphics.RectF;

/**
 * One layer of an animated background: the folder of its frames (0000.png, 0001.png ...), where on
 * the screen it is drawn (null: the whole screen) and how far it has played.
 */
public class DynamicBgElement {
    public String frameDir;
    public int frameCount;
    public RectF drawRect;
    /**
     * The weather animations loop; the ad's own animation plays once.
     */
    public boolean loop;
    public int currentFrame;
    public long lastFrameTime;
}
