/*
 * Tracks one vertical pull gesture: the current position, the previous one and the one at press
 * time, plus thresholds derived from the header height. onDown and onMove take touch points, and
 * onMove turns them into per-move deltas that it passes to the overridable updateOffset. The owner
 * sets positions through setCurrentPos, which records the old value and then calls the
 * onPosChanged hook. The boolean queries compare these positions against offsetY, headerHeight or
 * the keep height.
 */
package com.dradenix.ptr.indicator;

import android.graphics.PointF;

public class PullIndicator {
    /**
     * Threshold that isOverHeader and isCrossingHeader compare against. It is pullRatio times
     * headerHeight, or a value set directly through setOffsetTo.
     */
    protected int offsetY = 0;
    private PointF touchPoint = new PointF();
    private int currentPos = 0;
    private int lastPos = 0;
    private int pressPos = 0;
    private float pullRatio = 1.2f;
    private float maxRatio = 1.7f;
    private boolean touching = false;
    private int headerHeight;
    /**
     * A negative value means unset, and getKeepHeight then falls back to headerHeight.
     */
    private int keepHeight = -1;
    private int markPos = 0;
    private float currentX;
    private float currentY;

    public boolean isTouching() {
        return touching;
    }

    public float getMaxRatio() {
        return maxRatio;
    }

    public void setMaxRatio(float maxRatio) {
        this.maxRatio = maxRatio;
    }

    public void onRelease() {
        touching = false;
    }

    public void markPosition() {
        markPos = currentPos;
    }

    public boolean hasReachedMark() {
        return currentPos >= markPos;
    }

    protected void updateOffset(float touchX, float touchY, float offsetX, float offsetY) {
        // Default damping divides the vertical delta by maxRatio: a 34px finger move with maxRatio
        // 1.7 stores 20 as currentY. The stored values are the last move's deltas, not positions.
        setCurrent(offsetX, offsetY / maxRatio);
    }

    public void setPullRatio(float ratio) {
        this.pullRatio = ratio;
        // Example: headerHeight 100 and ratio 1.2 give an offset of 120; the int cast truncates
        // any fraction.
        offsetY = (int) (headerHeight * ratio);
    }

    public float getPullRatio() {
        return this.pullRatio;
    }

    public int getOffset() {
        return offsetY;
    }

    public void setOffsetTo(int to) {
        // Keeps the ratio consistent with the new offset, e.g. 150 over a 100px header gives 1.5.
        // Before a header height is set, the old ratio stays.
        if (headerHeight > 0) {
            pullRatio = (to * 1.0f) / headerHeight;
        }
        offsetY = to;
    }

    public void onDown(float x, float y) {
        touching = true;
        pressPos = currentPos;
        touchPoint.set(x, y);
    }

    public final void onMove(float x, float y) {
        float offX = x - touchPoint.x;
        float offY = y - touchPoint.y;
        updateOffset(x, y, offX, offY);
        // Updating the reference point after each move makes the next delta relative to this move
        // rather than to the press point.
        touchPoint.set(x, y);
    }

    protected void setCurrent(float x, float y) {
        this.currentX = x;
        this.currentY = y;
    }

    public float getCurrentX() {
        return currentX;
    }

    public float getCurrentY() {
        return currentY;
    }

    public int getLastPos() {
        return lastPos;
    }

    public int getCurrentPos() {
        return currentPos;
    }

    public final void setCurrentPos(int current) {
        lastPos = currentPos;
        currentPos = current;
        onPosChanged(current, lastPos);
    }

    protected void onPosChanged(int current, int last) {
    }

    public void setHeaderHeight(int height) {
        headerHeight = height;
        updateOffsetByHeight();
    }

    protected void updateOffsetByHeight() {
        offsetY = (int) (pullRatio * headerHeight);
    }

    /**
     * Copies only the two positions and the header height; ratios, offset, touch state and keep
     * height stay as they were.
     */
    public void copyFrom(PullIndicator other) {
        currentPos = other.currentPos;
        lastPos = other.lastPos;
        headerHeight = other.headerHeight;
    }

    public boolean hasMoved() {
        return currentPos > 0;
    }

    public boolean isFromStart() {
        return lastPos == 0 && hasMoved();
    }

    public boolean isBackFromRefresh() {
        return lastPos != 0 && isAtStart();
    }

    public boolean isOverHeader() {
        return currentPos >= getOffset();
    }

    public boolean hasChanged() {
        return currentPos != pressPos;
    }

    public boolean isAtStart() {
        return currentPos == 0;
    }

    public boolean isCrossingHeader() {
        return lastPos < getOffset() && currentPos >= getOffset();
    }

    public boolean isCrossingHeaderStrict() {
        return lastPos < headerHeight && currentPos >= headerHeight;
    }

    public boolean isOverKeepHeight() {
        return currentPos > getKeepHeight();
    }

    public void setKeepHeight(int keepHeight) {
        this.keepHeight = keepHeight;
    }

    public int getKeepHeight() {
        return keepHeight >= 0 ? keepHeight : headerHeight;
    }

    public boolean isAtPos(int pos) {
        return currentPos == pos;
    }

    public boolean isNegative(int value) {
        return value < 0;
    }

}
