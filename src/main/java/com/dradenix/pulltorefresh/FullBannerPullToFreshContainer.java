/*
 * Pull-to-refresh container that keeps a header view at a fixed top and slides its content child
 * down by pullOffset as the user drags. onInterceptTouchEvent claims a drag only when the content
 * is scrolled to its top, and onTouchEvent then maps finger movement to pullOffset and state. On
 * release, a state-2 pull enters state 3, snaps to the header height and calls the listener's
 * onRefresh; other releases animate pullOffset back to zero. AutoScroller drives those animations
 * frame by frame. Every change goes through updateHeaderPosition, which sets the header's text,
 * visibility and alpha and moves the content.
 */
package com.dradenix.pulltorefresh;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.dradenix.tool.DeviceUtil;
import com.dradenix.widget.R;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.Random;

/**
 * 松开刷新组件,使用Scroller动画滚动
 *
 */
public class FullBannerPullToFreshContainer extends RelativeLayout implements PullRefreshView {

    /**
     * Static, so the last-update text is shared by every instance; state 1 shows it in the updated
     * label.
     */
    public static String updateTime;
    public int marginTop;
    public int headerTravel;
    public int headerTravelSmall;
    private SunLoadImageView sunView;
    private CloudLoadImageView cloudView;
    /**
     * Upper bound for pullOffset during onTouchEvent moves. It comes from the margin-top
     * dimension, plus the status bar height in immersive mode.
     */
    private int maxPullDistance = 0;
    /**
     * Distance in pixels that the content is shifted down. onLayout, updateHeaderPosition and
     * AutoScroller all read or change it.
     */
    private int pullOffset;
    // 0 idle, 1 pulling, 2 release to refresh, 3 refreshing
    private int state = 0;
    private View headerView;
    private View progressView;
    private PullRefreshView.OnRefreshListener refreshListener;
    private OnFlingListener flingListener;
    private OnScrollListener scrollListener;
    private AutoScroller autoScroller;
    private TextView statusText;
    /**
     * Fixed top of the header; onLayout places the header here whatever pullOffset is.
     */
    private int refreshViewTop = 0;
    private Date lastUpdate;
    private boolean firstLayout = true;
    /**
     * Y of the previous recorded event, used by both touch methods for move deltas.
     */
    private float touchY;
    long pendingTime = 0;
    /**
     * Once true, onInterceptTouchEvent claims every event until onTouchEvent clears it on up or
     * cancel.
     */
    boolean touching = false;
    private int refreshTextId = R.string.loading;
    private int touchSlop = 0;
    private float headerAlpha = 0f;
    private boolean showHeaderText = true;
    /**
     * Header height measured in initViews. In onTouchEvent, a pullOffset below it means state 1
     * and one at or above it means state 2.
     */
    private int headHeight = 0;

    public FullBannerPullToFreshContainer(Context context) {
        super(context);
        initViews(context);
    }

    public FullBannerPullToFreshContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FullBannerPullToFreshContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void setRefreshTextID(int id) {
        this.refreshTextId = id;
    }

    public int getHeadViewHeight() {
        return headHeight;
    }

    public void setHeadViewHeight(int headHeight) {
        this.headHeight = headHeight;
    }

    private void initViews(Context context) {
        if (DeviceUtil.isImmersiveStatusBar()) {
            marginTop = (int) getResources().getDimension(R.dimen.full_banner_margintop) + DeviceUtil.getStatusBarHeight();
        } else {
            marginTop = (int) (getResources().getDimension(R.dimen.full_banner_margintop));
        }

        headerTravel = (int) (getResources().getDimension(R.dimen.city_liveview_pic_height)
                - getResources().getDimension(R.dimen.title_bar_height) - Math.abs(marginTop));
        // Same as headerTravel, except that marginTop is scaled by the constant factor before it
        // is subtracted.
        headerTravelSmall = (int) (getResources().getDimension(R.dimen.city_liveview_pic_height)
                - getResources().getDimension(R.dimen.title_bar_height) - Math.abs(marginTop) * 0.19999999F);

        headerView = LayoutInflater.from(getContext()).inflate(R.layout.top_refresh_header, null);
        headerView.setPadding(0, (int) (DeviceUtil.getDensity() * 5), 0, (int) (DeviceUtil.getDensity() * 5));
        statusText = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
        statusText.setTextColor(getResources().getColor(android.R.color.white));

        sunView = (SunLoadImageView) headerView.findViewById(R.id.pull_to_refresh_sun1);
        sunView.switchBitmapTheme();

        cloudView = (CloudLoadImageView) headerView.findViewById(R.id.pull_to_refresh_cloud1);
        // Makes the cloud view use its drawables without the _blue suffix.
        cloudView.recycle();

        // firstLayout is still true during construction, so this block runs once per instance.
        // Measuring here gives headHeight before any layout pass.
        if (firstLayout) {
            measureHeader(headerView);
            headHeight = headerView.getMeasuredHeight();
            if (DeviceUtil.isImmersiveStatusBar()) {
                int statusBarHeight = DeviceUtil.getStatusBarHeight();

                if (statusBarHeight == 0) {
                    // fall back to the system status bar dimension
                    try {
                        Class<?> c = Class.forName("com.android.internal.R$dimen");
                        Object obj = c.newInstance();
                        Field field = c.getField("status_bar_height");
                        int x = Integer.parseInt(field.get(obj).toString());
                        statusBarHeight = getResources().getDimensionPixelSize(x);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                maxPullDistance = Math.abs((int) getResources().getDimension(R.dimen.full_banner_margintop)
                        + DeviceUtil.getStatusBarHeight());
                // Places the header below the pull range plus the title bar. Example: a range of
                // 100, a 48px title bar and a 24px status bar put it at 172.
                refreshViewTop = (int) (maxPullDistance + getResources().getDimension(R.dimen.title_bar_height))
                        + statusBarHeight;
            } else {
                maxPullDistance = Math.abs((int) getResources().getDimension(R.dimen.full_banner_margintop));
                refreshViewTop = (int) (maxPullDistance + getResources().getDimension(R.dimen.title_bar_height));
            }

            firstLayout = false;
        }
        addView(headerView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // onLayout, updateHeaderPosition and both touch methods use this tag to tell the header
        // from the content; any other child counts as content.
        headerView.setTag("mRefreshView");
        autoScroller = new AutoScroller();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRefreshViewTop(int top) {
        refreshViewTop = top;
    }

    @Override
    public void addView(View child) {
        super.addView(child);
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
    }

    private void measureHeader(View v) {
        ViewGroup.LayoutParams p = v.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        // Width is measured against an unspecified zero-size parent spec. Height is exact only for
        // a positive layout height and unspecified otherwise, so wrap_content yields the header's
        // natural height.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        v.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int headerViewIndex = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != null && "mRefreshView".equals(getChildAt(i).getTag())) {
                getChildAt(i).layout(0, refreshViewTop, getMeasuredWidth(), refreshViewTop
                        + getChildAt(i).getMeasuredHeight());
                headerViewIndex = i;
            } else {
                // Non-header children fill the container but are shifted down by pullOffset; e.g.
                // 80 puts their top at 80 and their bottom 80px below the container.
                getChildAt(i).layout(0, pullOffset, getMeasuredWidth(), getMeasuredHeight() + pullOffset);
            }
        }
        // The header was added at index 0, so the first layout moves it to the end of the child
        // list, where it draws over the content. After that its index is no longer 0 and this step
        // is skipped.
        if (headerViewIndex == 0) {
            bringChildToFront(getChildAt(headerViewIndex));
        }
    }

    public void updateHeaderPosition() {
        if (scrollListener != null) {
            scrollListener.onScroll(pullOffset);

        }
        View headerView = null;
        View contentView = null;
        // When several children lack the tag, the last one is treated as the content.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != null && "mRefreshView".equals(getChildAt(i).getTag())) {
                headerView = getChildAt(i);
            } else {
                contentView = getChildAt(i);
            }
        }
        if (headerView == null) {
            return;
        }

        switch (state) {
        case 0:
            // In idle state the header is hidden only once the content is fully back at 0, so it
            // stays visible during the scroll-back animation.
            if (pullOffset == 0 && headerView.getVisibility() == View.VISIBLE) {
                headerView.setVisibility(View.GONE);
                setAlphaProgress(0.f, true);
            }
            break;
        case 1:
        case 2:
            headerView.setVisibility(View.VISIBLE);

            if (showHeaderText) {
                if (state == 1) {
                    if (updateTime != null) {
                        statusText.setText(getResources().getString(R.string.updated) + updateTime);
                    } else {
                        statusText.setText(R.string.refresh_pull_down);
                    }
                } else {
                    statusText.setText(R.string.life_release_refresh);
                }
            }
            if (!showHeaderText) {
                sunView.setVisibility(View.GONE);
                cloudView.setVisibility(View.GONE);
            }
            // Fades the header in with the pull, e.g. pullOffset 60 over a 120px header gives 0.5.
            // setAlphaProgress clamps anything past the header height to 1.
            setAlphaProgress((float) pullOffset / headHeight, true);
            break;
        case 3:
            headerView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.VISIBLE);
            statusText.setText(refreshTextId);
            setAlphaProgress(1.f, false);
            break;
        }

        // In active states the content is moved directly so that its top equals pullOffset. In
        // state 0 a layout is requested and onLayout places it instead. Callers of scrollBackToTop
        // set state 0 right after starting the scroll, so the return animation takes the layout
        // path.
        if (state != 0) {
            if (null != contentView) {
                contentView.offsetTopAndBottom(pullOffset - contentView.getTop());
            }
        } else {
            if (null != contentView) {
                contentView.requestLayout();
            }
        }

        invalidate();
    }

    public void setAlphaProgress(float alpha, boolean invalidate) {
        // Skips all work when alpha equals the stored value. Otherwise, e.g., progress 0.5 gives
        // alpha 127 to the text, its background and both indicators.
        if (this.headerAlpha != alpha) {
            float progress = Math.min(alpha, 1.0F);
            this.headerAlpha = progress;
            int alphaValue = (int) (255.0F * this.headerAlpha);

            if (statusText.getBackground() != null) {
                statusText.getBackground().setAlpha(alphaValue);
            }
            ColorStateList textColors = statusText.getTextColors();
            statusText.setTextColor(textColors.withAlpha(alphaValue));

            if (null != this.sunView) {
                this.sunView.setAlphaProgress(progress, invalidate);
            }
            if (null != this.cloudView) {
                this.cloudView.setAlphaProgress(progress, invalidate);
            }
            // Zero alpha hides the header in any state; a nonzero alpha shows it only outside idle
            // state.
            if (progress == 0.f) {
                this.headerView.setVisibility(View.GONE);
            } else if (this.state != 0) {
                this.headerView.setVisibility(View.VISIBLE);
            }
        }
    }

    private View getProgressView() {
        // Refreshes the update label before each pull: time only for today, and month and day as
        // well for other days.
        if (lastUpdate != null) {
            if (TimeUtils.isSameDay(lastUpdate)) {
                updateTime = TimeUtils.formatDate(lastUpdate, "HH:mm");
            } else {
                updateTime = TimeUtils.formatDate(lastUpdate, "MM-dd HH:mm");
            }

        }
        // Hides both indicators, then picks one of them with equal chance as the view to show and
        // animate.
        sunView.setVisibility(View.GONE);
        cloudView.setVisibility(View.GONE);

        ImageView progressImageView;
        switch (new Random().nextInt(2)) {
        case 0:
            progressImageView = sunView;
            break;
        case 1:
            progressImageView = cloudView;
            break;
        default:
            progressImageView = sunView;
        }
        return progressImageView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // The content is the last child without the header tag; when there is none, the event is
        // not consumed.
        View contentView = null;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) == null || !"mRefreshView".equals(getChildAt(i).getTag())) {
                contentView = getChildAt(i);
            }
        }
        float y = event.getY();
        if (contentView != null) {
            switch (action) {
            case MotionEvent.ACTION_DOWN:

                // During a refresh the current indicator is kept, so the one already animating
                // stays.
                if (state != 3) {
                    progressView = getProgressView();
                }

                progressView.setVisibility(View.VISIBLE);

                touching = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Damps the drag: the offset is the content top plus the finger delta over 2.5, so
                // a 50px move from top 40 gives 60, capped at maxPullDistance.
                pullOffset = (int) (contentView.getTop() + (y - touchY) / 2.5F);
                pullOffset = Math.min(pullOffset, maxPullDistance);
                // Outside a refresh the offset picks the state. Between 0 and headHeight gives 1,
                // and at or past headHeight gives 2. Zero or negative resets both offset and state
                // to 0. While refreshing, the offset is only kept from going negative.
                if (state != 3) {
                    if (pullOffset > 0 && pullOffset < headHeight) {
                        state = 1;
                    } else if (pullOffset >= headHeight) {
                        state = 2;
                    } else if (pullOffset != headHeight) {
                        pullOffset = 0;
                        state = 0;
                    }
                } else if (state == 3) {
                    if (pullOffset < 0) {
                        pullOffset = 0;
                    }
                }

                updateHeaderPosition();

                break;
            case MotionEvent.ACTION_UP:
                // Releasing past the header height starts a refresh: state 3, a snap back to
                // headHeight, then startLoadingAnimation calls onRefresh. Any other release
                // outside a refresh scrolls back to 0. A release during a refresh leaves the
                // content where it is.
                if (contentView.getTop() > 0 && state == 2) {
                    state = 3;
                    snapToHeader();
                    startLoadingAnimation();
                } else if (state != 3) {
                    scrollBackToTop();
                    state = 0;
                }
                touching = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancelling during a refresh snaps to the header height instead of leaving the
                // content in place.
                if (state == 3) {
                    snapToHeader();
                } else {
                    scrollBackToTop();
                    state = 0;
                }
                touching = false;
                break;
            }
            touchY = y;
            return true;
        }
        return false;
    }

    /**
     * A group counts as at top only if every descendant has zero scrollY, and every AdapterView
     * among them shows its first item with that item's top at 0. The group's own scrollY is
     * checked only for non-group views, so callers check it separately.
     */
    private boolean isAtTop(View view) {
        if (view instanceof ViewGroup) {
            int count = ((ViewGroup) view).getChildCount();
            for (int i = 0; i < count; i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (child.getScrollY() != 0) {
                    return false;
                }
                if (child instanceof AdapterView<?>) {
                    AdapterView<?> adapter = (AdapterView<?>) child;
                    if (adapter.getFirstVisiblePosition() != 0) {
                        return false;
                    }
                    if (adapter.getChildCount() > 0 && adapter.getChildAt(0).getTop() != 0) {
                        return false;
                    }
                }
                if (!isAtTop(child)) {
                    return false;
                }
            }
            return true;
        }
        return view.getScrollY() == 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (touching) {
            return true;
        }
        View contentView = null;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) == null || !"mRefreshView".equals(getChildAt(i).getTag())) {
                contentView = getChildAt(i);
            }
        }
        if (contentView == null) {
            return false;
        }

        float y = event.getY();
        int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN && state != 3) {
            progressView = getProgressView();
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Moves within touch slop are ignored. Returning before touchY is updated makes the
            // distance accumulate from the last recorded position until it exceeds the slop.
            if ((int) Math.abs(y - touchY) < touchSlop) {
                return false;
            }

            float top = contentView.getTop();
            float deltaY = y - touchY;

            // Nothing is intercepted during a refresh, so the content keeps its own touches. In
            // idle state a drag is taken only when the content and all its descendants are at
            // their top.
            if (state == 3) {
                return false;
            } else if (state == 0) {
                if (contentView.getScrollY() != 0) {
                    return false;
                }
                if (contentView instanceof AdapterView<?>) {
                    AdapterView<?> adapter = (AdapterView<?>) contentView;
                    if (adapter.getFirstVisiblePosition() != 0) {
                        return false;
                    }
                    if (adapter.getChildCount() > 0 && adapter.getChildAt(0).getTop() != 0) {
                        return false;
                    }
                }
                if (!isAtTop(contentView)) {
                    return false;
                }
            }
            // Damps the drag by 1.7, e.g. an 85px move from top 0 gives newTop 50. A newTop of
            // exactly headHeight, zero or below claims nothing.
            deltaY = deltaY / 1.7F;
            float newTop = top + deltaY;
            if (newTop > 0 && newTop < headHeight) {
                progressView.setVisibility(View.VISIBLE);
                state = 1;
                touching = true;
                pullOffset = (int) newTop;
                updateHeaderPosition();
            } else if (newTop > headHeight) {
                progressView.setVisibility(View.VISIBLE);
                state = 2;
                touching = true;
                pullOffset = (int) newTop;
                updateHeaderPosition();
            }
        }
        touchY = y;
        return touching;
    }

    private void finishRefresh(String lastUpdateTime) {
        if (refreshListener != null) {
            refreshListener.onPullReset();
        }
        setUpdateDate(lastUpdateTime);
        scrollBackToTop();
        state = 0;
    }

    /**
     * Animates pullOffset by a fixed amount with a Scroller, reposting itself each frame until the
     * scroll ends.
     */
    private class AutoScroller implements Runnable {

        private final Scroller scroller;
        private int lastX;

        public AutoScroller() {
            scroller = new Scroller(getContext());
        }

        private void stopScroll() {
            removeCallbacks(this);
        }

        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                // The scroller runs x from 0 down to -startX, so each frame subtracts the step
                // just covered; over the whole run, pullOffset falls by startX.
                pullOffset -= lastX - scroller.getCurrX();
                lastX = scroller.getCurrX();
                post(this);
            }
            // The fling listener and the header update also run once on the final frame, after the
            // scroller has finished.
            if (flingListener != null) {
                flingListener.onFling();
            }
            updateHeaderPosition();
        }

        public void startScroll(int startX, int duration) {
            // Removes a queued frame of any previous scroll, so two runs do not both change
            // pullOffset.
            stopScroll();
            lastX = 0;
            scroller.startScroll(0, 0, -startX, 0, duration);
            post(this);
        }
    }

    private void setUpdateDate(String lastUpdateTime) {
        if (lastUpdateTime != null) {
            updateTime = lastUpdateTime;
        }
    }

    private void snapToHeader() {
        // Example: pullOffset 180 and headHeight 120 scroll 60px and end at 120. From below the
        // header height, the negative distance scrolls down to it.
        autoScroller.startScroll(pullOffset - headHeight, 600);
    }

    private void scrollBackToTop() {
        // Scrolls the full offset so it ends at 0, and stops the indicator's animation right away.
        autoScroller.startScroll(pullOffset, 600);
        if (progressView != null) {
            progressView.clearAnimation();
        }
    }

    @Override
    public void onRefreshComplete() {
        lastUpdate = new Date();
        // Here the label is always formatted with month and day, unlike the same-day short form in
        // getProgressView.
        String lastUpdateTime = TimeUtils.formatDate(lastUpdate, "MM-dd HH:mm");
        finishRefresh(lastUpdateTime);
    }

    public void startRefresh() {
        // Starts a refresh without a gesture. The header is first updated by AutoScroller's first
        // posted frame, not here.
        progressView = getProgressView();
        state = 3;
        snapToHeader();
        startLoadingAnimation();
    }

    @Override
    public void setOnRefreshListener(PullRefreshView.OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setOnFlingListener(OnFlingListener flingListener) {
        this.flingListener = flingListener;
    }

    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void startLoadingAnimation() {
        // CloudLoadImageView's override ignores this argument and only sets its animating flag.
        progressView.startAnimation(null);
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public void setShowHeaderText(boolean show) {
        this.showHeaderText = show;
    }

    public interface OnFlingListener {
        void onFling();
    }

    public interface OnScrollListener {
        void onScroll(int scrollValue);
    }
}
