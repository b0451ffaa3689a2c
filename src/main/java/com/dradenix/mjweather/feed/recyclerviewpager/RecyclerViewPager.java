/*
 * Snaps a RecyclerView to whole pages with a PagerSnapHelper and keeps the current page number.
 * When scrolling stops, the first fully visible page becomes current; scrollToPage sets it
 * directly. Each change of page, and only a change, is reported to the listeners with the old and
 * new positions.
 */
package com.dradenix.mjweather.feed.recyclerviewpager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that shows one page at a time: a fling or drag settles on a whole page, and the
 * listeners hear when another page becomes the current one.
 */
public class RecyclerViewPager extends RecyclerView {

    public interface OnPageChangedListener {
        void onPageSelected(int oldPosition, int newPosition);
    }

    private final List<OnPageChangedListener> pageListeners = new ArrayList<>();
    /**
     * Starts at 0, so showing page 0 first reports nothing.
     */
    private int currentPosition;

    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        new PagerSnapHelper().attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Read only once the scroll is idle and the snap has settled, and only with a
                // LinearLayoutManager; NO_POSITION, when no page is fully shown, leaves the
                // current page as it is.
                if (newState == SCROLL_STATE_IDLE && getLayoutManager() instanceof LinearLayoutManager) {
                    int shown = ((LinearLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    if (shown != NO_POSITION) {
                        selectPage(shown);
                    }
                }
            }
        });
    }

    @Override
    public PagerAdapter getAdapter() {
        // The adapter must be a PagerAdapter, or this cast throws.
        return (PagerAdapter) super.getAdapter();
    }

    public void addOnPageChangedListener(OnPageChangedListener listener) {
        pageListeners.add(listener);
    }

    public void removeOnPageChangedListener(OnPageChangedListener listener) {
        pageListeners.remove(listener);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /** Shows the page at once, without scrolling through the ones between. */
    public void scrollToPage(int position) {
        scrollToPosition(position);
        selectPage(position);
    }

    private void selectPage(int position) {
        if (position == currentPosition) {
            return;
        }
        int old = currentPosition;
        currentPosition = position;
        // A copy is walked, so a listener may add or remove listeners during its call; a jump from
        // page 2 to 5 calls onPageSelected(2, 5).
        for (OnPageChangedListener listener : new ArrayList<>(pageListeners)) {
            listener.onPageSelected(old, position);
        }
    }
}
