/*
 * Vertical drag panel made of a top view and a drag content view beneath it. A ViewDragHelper
 * moves only the content view, between the collapse offset and the top view's height or beyond.
 * dragOffset holds the content view's top, and onLayout makes the top view end at that same line.
 * Each move updates a normalized slideOffset and the panel state, and both are reported to a
 * PanelSlideListener. The state is saved and restored across instance state. While the panel sits
 * collapsed, move events are forwarded to the content view so that it can scroll.
 */
package com.dradenix.mjweather.assshop.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class DragTopLayout extends FrameLayout {

    private View dragContentView;
    private View topView;

    private boolean interceptEnabled = true;
    /**
     * 0 at the collapse offset and 1 at the top view's height. For example, with a collapse offset
     * of 0, a top view 400 high and dragOffset at 600, it is 1.5.
     */
    private float slideOffset;
    private ViewDragHelper dragHelper;

    private int height;
    /**
     * Top of the content view and bottom of the top view, in pixels; it starts at 150 dp until the
     * first layout.
     */
    private int dragOffset;
    private int collapseOffset;
    private int topViewHeight;
    /**
     * When slideOffset goes above this value, onPanelAnchored fires once, and it fires again only
     * after setRefreshing(false) clears refreshing.
     */
    private float expandThreshold = 1.5f;

    private boolean refreshing;

    /**
     * Set to true by the constructor. true clamps only the lower bound, so the content view can be
     * dragged below the top view's height.
     */
    private boolean dragLimited;

    private PanelSlideListener panelListener;
    private boolean autoRefresh;
    /**
     * -1 means no id was set; onFinishInflate then falls back to the first two children.
     */
    private int topViewId = -1;
    private int dragContentViewId = -1;
    private boolean topDraggable = true;
    /**
     * The three fields below track forwarding of move events to the content view while the panel
     * is collapsed; resetForwarding returns them to their starting values.
     */
    private boolean downDispatched = false;
    private boolean forwardingTouches = false;
    private float forwardStartY = Float.MAX_VALUE;

    public DragTopLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragLimited = true;
        init(context);
    }

    public DragTopLayout(Context context) {
        this(context, null);
    }

    public DragTopLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        dragOffset = (int) (150 * getDensity(context));
        // A matching Build.MODEL and Build.HOST pair gets a sensitivity of 5.0. ViewDragHelper
        // divides its touch slop by the sensitivity, so drags start after a fifth of the usual
        // distance.
        if (Build.MODEL.equals("LG-H818") && Build.HOST.equals("LGEACI1R11")) {
            dragHelper = ViewDragHelper.create(this, 5.0f, dragCallback);
        } else {
            dragHelper = ViewDragHelper.create(this, 1.0f, dragCallback);
        }
        // dragContentView is still null at this point, so updateContentHeight returns early and
        // only the offset is stored.
        setCollapseOffset(collapseOffset);
        setPanelExpanded(true);
    }

    /**
     * asInt is the value written into SavedState. fromInt maps any unknown value to EXPANDED.
     */
    public enum PanelState {
        COLLAPSED(0), EXPANDED(1), SLIDING(2);

        PanelState(int intValue) {
            this.asInt = intValue;
        }

        private int asInt;

        static PanelState fromInt(int i) {
            switch (i) {
                case 0:
                    return COLLAPSED;
                case 2:
                    return SLIDING;
                default:
                case 1:
                    return EXPANDED;
            }
        }

        public int toInt() {
            return this.asInt;
        }
    }

    private ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // dragging the top view moves the content view instead
            if (child == topView && topDraggable) {
                dragHelper.captureChildView(dragContentView, pointerId);
                return false;
            }
            return child == dragContentView;
        }

        @Override
        public void onViewPositionChanged(View changedView, int dx, int dy, int dxPrev, int dyPrev) {
            super.onViewPositionChanged(changedView, dx, dy, dxPrev, dyPrev);
            // ViewDragHelper passes the view's new top as the parameter named dy here, so
            // dragOffset follows the content view's top. requestLayout then re-places the top view
            // to match.
            dragOffset = dy;
            requestLayout();
            updateSlideOffset(dragOffset);
            updatePanelState();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A range greater than zero is what lets ViewDragHelper treat vertical movement as a
            // drag.
            return height;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            int newTop;
            // Example with a padding of 0, a collapse offset of 0 and a top view 400 high: a
            // requested top of 600 stays 600 when limited, and is capped to 400 otherwise.
            // Negative tops become 0 in both cases.
            if (dragLimited) {
                newTop = Math.max(top, getPaddingTop() + collapseOffset);
            } else {
                newTop = Math.min(topViewHeight, Math.max(top, getPaddingTop() + collapseOffset));
            }
            return newTop;
        }

        @Override
        public void onViewReleased(View releasedChild, float velocityX, float velocityY) {
            super.onViewReleased(releasedChild, velocityX, velocityY);
            // autoRefresh sends the panel back to collapsed on every release. Otherwise a downward
            // fling expands it. With no fling, for example a top view 400 high, a dragOffset of
            // 300 collapses and a dragOffset of 500 settles back at 400.
            if (autoRefresh) {
                dragHelper.settleCapturedViewAt(releasedChild.getLeft(), getPaddingTop() + collapseOffset);
            } else {
                int top;
                if (velocityY > 0) {
                    top = topViewHeight + getPaddingTop();
                } else {
                    if (dragOffset <= topViewHeight) {
                        top = getPaddingTop() + collapseOffset;
                    } else {
                        top = topViewHeight + getPaddingTop();
                    }
                }
                dragHelper.settleCapturedViewAt(releasedChild.getLeft(), top);
            }
            // Starts the frames that let computeScroll continue the settle animation.
            postInvalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
        }
    };

    private void setPanelExpanded(boolean expanded) {
        if (expanded) {
            this.panelState = PanelState.EXPANDED;
        } else {
            this.panelState = PanelState.COLLAPSED;
        }
    }

    private PanelState panelState = PanelState.EXPANDED;

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Needs at least two children, and the two ids must be given both together or not at all.
        if (getChildCount() < 2) {
            throw new RuntimeException("Content view must contains two child views at least.");
        }
        if (topViewId != -1 && dragContentViewId == -1) {
            throw new IllegalArgumentException("You have set \"dtlTopView\" but not \"dtlDragContentView\". Both are required!");
        }
        if (dragContentViewId != -1 && topViewId == -1) {
            throw new IllegalArgumentException("You have set \"dtlDragContentView\" but not \"dtlTopView\". Both are required!");
        }
        if (dragContentViewId != -1 && topViewId != -1) {
            findViews(this);
        } else {
            topView = getChildAt(0);
            dragContentView = getChildAt(1);
        }
    }

    private void findViews(View parent) {
        topView = parent.findViewById(topViewId);
        dragContentView = parent.findViewById(dragContentViewId);
        if (topView == null) {
            throw new IllegalArgumentException("\"dtlTopView\" with id = \"@id/"+ getResources().getResourceEntryName(topViewId)+"\" has NOT been found. Is a child with that id in this " + this.getClass().getSimpleName() + "?");
        }
        if (dragContentView == null) {
            throw new IllegalArgumentException("\"dtlDragContentView\" with id = \"@id/"+ getResources().getResourceEntryName(dragContentViewId)+"\" has NOT been found. Is a child with that id in this " + this.getClass().getSimpleName() + "?");
        }
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The drag range returned by the callback follows the height measured here.
        height = getHeight();
        // The content view is placed at the offset from before updateLayoutState, while the top
        // view uses the value after it. A changed top view height therefore moves the content view
        // only through the slide that updateLayoutState starts.
        int dti = dragOffset;
        updateLayoutState();
        updateContentHeight();
        // The top view ends at dragOffset. With a top view 400 high and dragOffset at 250, it
        // spans -150 to 250, partly off-screen; at 600 its top is capped by its top padding, so it
        // is stretched down to 600.
        topView.layout(l, Math.min(topView.getPaddingTop(), dragOffset - topViewHeight), r, dragOffset);
        dragContentView.layout(l, dti, r, dti + dragContentView.getHeight());
    }

    private void updateLayoutState() {
        // Runs only when the top view's height changes. An expanded panel retargets to the new
        // height and slides there, and a collapsed panel snaps to the collapse offset. A sliding
        // panel keeps its offset.
        int h = topView.getHeight();
        if (topViewHeight != h) {
            if (panelState == PanelState.EXPANDED) {
                dragOffset = h;
                smoothSlideTo(h);
            } else if (panelState == PanelState.COLLAPSED) {
                dragOffset = collapseOffset;
            }
            topViewHeight = h;
        }
    }

    private void updateContentHeight() {
        if (dragContentView == null) {
            return;
        }
        // Skipped until the content view has been measured, so no height is forced before the
        // first layout.
        if (dragContentView.getHeight() == 0) {
            return;
        }
        ViewGroup.LayoutParams params = dragContentView.getLayoutParams();
        // The content view fills the layout less the collapse offset, so when collapsed it reaches
        // exactly to the bottom.
        params.height = getHeight() - collapseOffset;
        dragContentView.setLayoutParams(params);
    }

    private void smoothSlideTo(final int topOffset) {
        // Posting delays the slide until after the layout pass that called updateLayoutState,
        // rather than starting it in the middle of that pass.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                dragHelper.smoothSlideViewTo(dragContentView, getPaddingLeft(), topOffset);
                postInvalidate();
            }
        });
    }

    /**
     * The smooth path animates through the helper and computeScroll. The instant path only
     * requests a layout, and onLayout then places the views at the new dragOffset.
     */
    private void slideTo(boolean smooth, int top) {
        dragOffset = top;
        if (smooth) {
            dragHelper.smoothSlideViewTo(dragContentView, getPaddingLeft(), dragOffset);
            postInvalidate();
        } else {
            requestLayout();
        }
    }

    private void updateSlideOffset(float top) {
        // Any movement ends touch forwarding, so a collapsed panel that starts to move goes back
        // to being dragged by the helper.
        slideOffset = (top - collapseOffset) / (topViewHeight - collapseOffset);
        if (forwardingTouches) {
            resetForwarding();
        }
        if (this.panelListener != null) {
            panelListener.onPanelSlide(slideOffset);
            if (slideOffset > expandThreshold && !refreshing) {
                refreshing = true;
                panelListener.onPanelAnchored();
            }
        }
    }

    private void updatePanelState() {
        // States are derived from dragOffset: at or above the collapse line is COLLAPSED, at or
        // past the top view's height is EXPANDED, and anything between is SLIDING. The listener
        // hears about it on every position change, even when the state has not changed.
        if (dragOffset <= getPaddingTop() + collapseOffset) {
            this.panelState = PanelState.COLLAPSED;
        } else if (dragOffset >= topView.getHeight()) {
            this.panelState = PanelState.EXPANDED;
        } else {
            this.panelState = PanelState.SLIDING;
        }
        if (panelListener != null) {
            panelListener.onPanelStateChanged(panelState);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Only the panel state is saved; offsets are rebuilt from it when restored.
        SavedState savedState = new SavedState(super.onSaveInstanceState());
        savedState.panelState = panelState.toInt();
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A state that did not come from this class is replaced with an empty one so the
        // superclass still gets a valid value.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);
            return;
        }
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        panelState =  PanelState.fromInt(savedState.panelState);
        // Restores without animation. SLIDING is treated as expanded.
        if (this.panelState == PanelState.COLLAPSED) {
            collapse(false);
        } else {
            expand(false);
        }
    }

    @SuppressLint("ParcelCreator")
    private static class SavedState extends BaseSavedState {
        int panelState;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in) {
            super(in);
            panelState = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(panelState);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    public void setAutoRefresh(boolean auto) {
        autoRefresh = auto;
    }

    @Override
    public void computeScroll() {
        // Keeps asking for frames until the helper finishes settling toward a target set by a
        // release or a slide.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = false;
        // Exceptions from the helper are printed and swallowed, and the event is then not
        // intercepted.
        try {
            if (interceptEnabled && dragHelper.shouldInterceptTouchEvent(ev)) {
                intercepted = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While forwarding, the helper gets no events, so the content view handles the gesture
        // alone.
        int action = MotionEventCompat.getActionMasked(ev);
        if (!forwardingTouches) {
            try {
                dragHelper.processTouchEvent(ev);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // once collapsed, moves are forwarded to the content view, starting with a synthetic down
        if (action == 2 && slideOffset == 0) {
            forwardingTouches = true;
            if (!downDispatched) {
                forwardStartY = ev.getY();
                ev.setAction(MotionEvent.ACTION_DOWN);
                downDispatched = true;
            }
            dragContentView.dispatchTouchEvent(ev);
        }
        // Once the finger moves below where forwarding started, forwarding stops, so a downward
        // pull can drag the panel open again.
        if (forwardingTouches && forwardStartY < ev.getY()) {
            resetForwarding();
        }
        // Lift and cancel events end forwarding and are also passed to the content view so that it
        // ends its gesture.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            resetForwarding();
            dragContentView.dispatchTouchEvent(ev);
        }
        // Always consumes the event, so this layout keeps getting the rest of the gesture.
        return true;
    }

    private void resetForwarding() {
        downDispatched = false;
        forwardingTouches = false;
        forwardStartY = Float.MAX_VALUE;
    }

    public PanelState getState() {
        return panelState;
    }

    /**
     * Expands the panel.
     *
     * @param animate whether to animate
     */
    public void expand(boolean animate) {
        // Before the content view is measured, only the state changes and the listener is told 1.
        // Layout then places the panel from that state through updateLayoutState.
        if (dragContentView.getHeight() == 0) {
            panelState = PanelState.EXPANDED;
            if (panelListener != null) {
                panelListener.onPanelSlide(1);
            }
        } else {
            slideTo(animate, topViewHeight);
        }
    }

    /**
     * Collapses the panel.
     *
     * @param animate whether to animate
     */
    public void collapse(boolean animate) {
        // Same as expand: an unmeasured content view gets only the state change and a slide value
        // of 0.
        if (dragContentView.getHeight() == 0) {
            panelState = PanelState.COLLAPSED;
            if (panelListener != null) {
                panelListener.onPanelSlide(0);
            }
        } else {
            slideTo(animate, getPaddingTop() + collapseOffset);
        }
    }

    /**
     * If you want to intercept all touch events, e.g. specifically, when user
     * drag the DragTopLayout, you don't want to scroll the list inside the dragContentView.
     *
     * @param interceptEnabled true to enable, default is true.
     * @return This DragTopLayout for chaining.
     */
    public DragTopLayout setInterceptEnabled(boolean interceptEnabled) {
        this.interceptEnabled = interceptEnabled;
        return this;
    }

    /**
     * Set the listener to watch for interactions with dtl.
     * @param panelListener the listener
     */
    public DragTopLayout setPanelListener(PanelSlideListener panelListener) {
        this.panelListener = panelListener;
        return this;
    }

    /**
     * When true, the content view may be dragged below the top view's height.
     *
     * @param flag true or false.
     * @return This DragTopLayout for chaining.
     */
    public DragTopLayout setDragLimited(boolean flag) {
        dragLimited = flag;
        return this;
    }

    /**
     * Reset refreshing state manually
     *
     * @param flag boolean value used to reset the refreshing state.
     */
    public void setRefreshing(boolean flag) {
        refreshing = flag;
    }

    /**
     * Set the height the dragContentView is shown above the bottom of the view.
     *
     * @param offset the collapse offset
     * @return This DragTopLayout for chaining.
     */
    public DragTopLayout setCollapseOffset(int offset) {
        // Also resizes the content view, as long as it already exists and has been measured.
        this.collapseOffset = offset;
        updateContentHeight();
        return this;
    }

    /**
     * Return the height the dragContentView is shown above the bottom of the view.
     *
     * @return the collapse offset of dtl.
     */
    public int getCollapseOffset() {
        return collapseOffset;
    }

    private float getDensity(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.density;
    }

    /**
     * Listener for monitoring events about sliding panels.
     */
    public interface PanelSlideListener {
        /**
         * Called when the panel position changes.
         *
         * @param slideOffset normalized position.
         */
        void onPanelSlide(float slideOffset);


        /**
         * Called once when the panel is dragged past the refresh threshold.
         */
        void onPanelAnchored();


        /**
         * Called when a dtl's state changed
         *
         * @param state
         */
        void onPanelStateChanged(PanelState state);
    }
}
