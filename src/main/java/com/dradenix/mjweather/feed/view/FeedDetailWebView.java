/*
 * Reports how far its content is scrolled, for FeedDetailRecyclerView to decide which view handles
 * a gesture. getStatus and getType both compare the content height, multiplied by the current
 * scale, with the view height, with DeviceUtil's edge tolerance as slack. scrollToBottom and
 * scrollToTop move the first child view rather than calling the web view's own scroll methods. The
 * public loading flag is read by the list, which stops loading on a drag while it is true.
 */
package com.dradenix.mjweather.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.dradenix.tool.DeviceUtil;
import com.tencent.smtt.sdk.WebView;

public class FeedDetailWebView extends WebView {

    public boolean loading;

    public FeedDetailWebView(Context context) {
        super(context);
        init();
    }

    public FeedDetailWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FeedDetailWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
    }

    @Override
    public int getWebScrollY() {
        int y = 0;
        try {
            y = super.getWebScrollY();
        } catch (Exception e) {
            Log.e("hgd", "---" + e);
        }
        return y;
    }

    // 0: at top, 2: at bottom, 1: in between
    public int getStatus() {
        int height = this.getHeight();
        // Example: content height 1000 at scale 2 with view height 800 counts as at the end once y
        // reaches 1200 minus the tolerance.
        float contentHeight = getContentHeight() * getScale();
        int y = getWebScrollY();
        // The zero offset is checked first, so a page that has not been scrolled reports 0 even
        // when it also fits the view.
        if (y == 0) {
            return 0;
        } else if (y >= contentHeight - height - DeviceUtil.getEdgeTolerance()) {
            return 2;
        } else {
            return 1;
        }
    }

    // 3: content fits in the view, 4: content is taller
    public int getType() {
        int height = this.getHeight();
        float contentHeight = getContentHeight() * getScale();
        // Example: content 790 px in an 800 px view is type 3, even with zero tolerance.
        return contentHeight <= height + DeviceUtil.getEdgeTolerance() ? 3 : 4;
    }

    public void scrollToBottom() {
        // Without a child view both scroll helpers do nothing.
        if (getChildCount() > 0) {
            View webViewContent = getChildAt(0);
            // The step is the scaled content height minus the current offset.
            webViewContent.scrollBy(0, (int) (getContentHeight() * getScale() - getWebScrollY()));
        }
    }

    public void scrollToTop() {
        int y = getWebScrollY();
        if (getChildCount() > 0 && y > 0) {
            View webViewContent = getChildAt(0);
            webViewContent.scrollTo(0, 0);
        }
    }
}
