package com.dradenix.tool.screenshot.callback;

/**
 * Answers the screenshot prompt of ScreenshotHelper.
 */
public interface ScreenshotCallback {
    /** The prompt's share button was clicked. */
    void clickShareBtn();

    /** Whether a new screenshot may show the prompt now. */
    boolean isShowTakeScreenshotView();
}
