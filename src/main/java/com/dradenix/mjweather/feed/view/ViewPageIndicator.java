/*
 * A horizontal tab strip bound to a RecyclerViewPager. setViewPager registers this view as the
 * page-change listener and adds a scroll listener, then refreshTabs builds one TabTextView per
 * adapter page. A ScrollerControl below the tabs draws an underline. onPageSelected snaps the
 * underline under the selected tab, and the scroll listener slides it by the fraction the selected
 * page has moved. setCurrentItem marks the selected tab, enlarges its text and posts a scroll that
 * centres it. onMeasure sets maxTabWidth before the tabs are measured, and TabTextView reads it to
 * cap its width.
 */
package com.dradenix.mjweather.feed.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.mjweather.feed.recyclerviewpager.PagerAdapter;
import com.dradenix.mjweather.feed.recyclerviewpager.RecyclerViewPager;
import com.dradenix.mjweather.feed.recyclerviewpager.RecyclerViewPagerHelper;
import android.support.v7.widget.RecyclerView;
import com.dradenix.scrollview.ScrollerControl;
import com.dradenix.tool.DeviceUtil;

public class ViewPageIndicator extends HorizontalScrollView implements RecyclerViewPager.OnPageChangedListener {

    /**
     * Used in place of a null page title.
     */
    private static final CharSequence EMPTY_TITLE = "";

    /**
     * Holds only TabTextView children in page order. setCurrentItem and the click listener both
     * rely on that cast.
     */
    private final DividerLinearLayout tabContainer;

    private ScrollerControl underlineView;

    private RecyclerViewPager viewPager;

    private RecyclerView.OnScrollListener pageScrollListener;

    /**
     * The last index passed to setCurrentItem. refreshTabs clamps it when the page count shrinks.
     */
    private int selectedIndex;

    /**
     * Pending centre-scroll. It stays non-null until it runs, so onAttachedToWindow can post it
     * again.
     */
    private Runnable scrollToSelectedRunnable;

    /**
     * Width cap applied by TabTextView; -1 disables it.
     */
    private int maxTabWidth;

    /**
     * Page view at currentPosition. Its left edge drives the underline while the pager scrolls.
     */
    private View selectedPageView;

    private int currentPosition;

    public ViewPageIndicator(Context context) {
        this(context, null);
    }

    public ViewPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        LinearLayout current = new LinearLayout(context);
        current.setOrientation(LinearLayout.VERTICAL);
        tabContainer = new DividerLinearLayout(context);
        tabContainer.setGravity(Gravity.CENTER_VERTICAL);
        // The content is a vertical LinearLayout: tabs 45dp tall above a 3dp underline that spans
        // the full width.
        current.addView(tabContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DeviceUtil.dpToPx(45)));
        underlineView = new ScrollerControl(context, GradientDrawable.RECTANGLE, Color.WHITE);
        current.addView(underlineView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.dpToPx(3)));
        addView(current, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
        // An exact width stretches the content to fill the view.
        setFillViewport(lockedExpanded);
        final int childCount = tabContainer.getChildCount();
        // Two tabs may each take half the width, and three or more 40% each. Example: 1080 px with
        // 4 tabs caps each at 432 px, and with 2 tabs at 540 px. One tab, or an unspecified width,
        // means no cap.
        if (childCount > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {

            if (childCount > 2) {
                maxTabWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
            } else {
                maxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        } else {
            maxTabWidth = -1;
        }
        final int oldWidth = getMeasuredWidth();
        // The cap must be set before this call, because the tabs are measured inside it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();
    }

    // Centers the given tab in the visible area.
    private void scrollToTab(int tabIndex) {
        final View tabView = tabContainer.getChildAt(tabIndex);
        // Dropping the pending runnable means only the latest selection scrolls.
        if (scrollToSelectedRunnable != null) {
            removeCallbacks(scrollToSelectedRunnable);
        }
        scrollToSelectedRunnable = new Runnable() {
            @Override
            public void run() {
                // Positions are read when the runnable runs, not when it is posted. Example: tab
                // left 600, tab width 200 and strip width 1000 give scroll 200, which puts the tab
                // in the middle.
                final int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                // Cleared after running so a later attach does not repeat it.
                scrollToSelectedRunnable = null;
            }
        };
        post(scrollToSelectedRunnable);

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scrollToSelectedRunnable != null) {
            post(scrollToSelectedRunnable);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The field is not cleared here, so re-attaching posts the scroll again.
        if (scrollToSelectedRunnable != null) {
            removeCallbacks(scrollToSelectedRunnable);
        }
    }

    private void addTab(final int index, CharSequence text) {
        TabTextView tabView = new TabTextView(getContext());
        // The click listener reads this index to choose the page to show.
        tabView.position = index;
        tabView.setFocusable(true);
        tabView.setOnClickListener(tabClickListener);
        tabView.setText(text);
        tabView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // White when selected and translucent white otherwise.
        tabView.setTextColor(createTabTextColor(Color.WHITE, 0xaaffffff));
        tabView.setGravity(Gravity.CENTER);
        tabView.setSingleLine();
        tabView.setPadding(DeviceUtil.dpToPx(10), DeviceUtil.dpToPx(5), DeviceUtil.dpToPx(10), 0);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tabContainer.addView(tabView, lp);
    }

    private ColorStateList createTabTextColor(int selectedColor, int normalColor) {
        final int[] colors = new int[] {
                selectedColor,
                normalColor
        };
        // ColorStateList uses the first state set that matches, so the selected entry must come
        // before the enabled one.
        final int[][] states = new int[][] {
                {
                    android.R.attr.state_selected
                },
                {
                    android.R.attr.state_enabled
                }
        };
        return new ColorStateList(states, colors);
    }

    @Override
    public void onPageSelected(int oldPosition, int position) {
        // The page view is looked up before setCurrentItem so the scroll listener measures
        // progress against the new page.
        currentPosition = position;
        selectedPageView = RecyclerViewPagerHelper.getPageView(viewPager, position);
        setCurrentItem(position);

        if (tabContainer != null) {
            View itemLayout = tabContainer.getChildAt(currentPosition);
            // A position without a tab leaves the underline where it is.
            if (itemLayout != null) {
                int startPosition = itemLayout.getLeft();
                int itemWidth = itemLayout.getWidth();
                underlineView.setThumbPosition(startPosition, itemWidth);
            }
        }
    }

    public void setViewPager(RecyclerViewPager viewPager) {
        // Re-binding the same pager does nothing. Switching pagers removes both listeners from the
        // old pager first.
        if (this.viewPager != viewPager) {
            if (this.viewPager != null) {
                this.viewPager.removeOnPageChangedListener(this);
                if (pageScrollListener != null) {
                    this.viewPager.removeOnScrollListener(pageScrollListener);
                }
            }
            // refreshTabs reads the adapter's page count, so a pager without an adapter is
            // rejected.
            if (viewPager.getAdapter() == null) {
                throw new IllegalStateException("ViewPager does not have adapter instance.");
            }
            this.viewPager = viewPager;
            viewPager.addOnPageChangedListener(this);

            // Moves the underline along with the page while it is being scrolled.
            pageScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (tabContainer != null && selectedPageView != null) {
                        final float recyclerViewWidth = recyclerView.getWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight();
                        // Example: a page width of 1000 with the selected page's left at -300
                        // gives 0.3. For a tab at left 200 with width 150, the underline moves to
                        // 245. A positive left gives a negative fraction and moves the underline
                        // left.
                        float percent = (float) -selectedPageView.getLeft() / recyclerViewWidth;
                        View itemLayout = tabContainer.getChildAt(currentPosition);
                        if (itemLayout != null) {
                            int width = itemLayout.getWidth();
                            int preWidth = itemLayout.getLeft();
                            underlineView.setThumbPosition(preWidth + (int) (width * percent), width);
                        }
                    }
                }
            };
            viewPager.addOnScrollListener(pageScrollListener);

            refreshTabs();
        }
    }

    public void refreshTabs() {
        // The tabs are rebuilt from scratch on each call.
        tabContainer.removeAllViews();
        final PagerAdapter adapter = viewPager.getAdapter();
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            if (title == null) {
                title = EMPTY_TITLE;
            }
            addTab(i, title);
        }
        // Example: index 5 with 3 pages becomes 2. With 0 pages it becomes -1, and no tab is
        // selected.
        if (selectedIndex >= count) {
            selectedIndex = count - 1;
        }
        setCurrentItem(selectedIndex);
        requestLayout();
    }

    public void setCurrentItem(int item) {
        // A pager must be bound first, which setViewPager ensures before it calls refreshTabs.
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        selectedIndex = item;
        final int tabCount = tabContainer.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            final TextView tv = (TextView) tabContainer.getChildAt(i);
            final boolean isSelected = (i == item);
            tv.setSelected(isSelected);
            if (isSelected) {
                // The selected tab uses 17dp text and the others 16dp. Only the selected tab
                // triggers the centre-scroll.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                scrollToTab(item);
            } else {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            }
        }
    }

    private final OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            TabTextView cv = (TabTextView) v;

            int position = cv.getPosition();
            // Only the pager is moved here; tab selection is updated in onPageSelected.
            viewPager.smoothScrollToPosition(position);
        }
    };

    /**
     * A LinearLayout that reserves divider space through child margins during measuring and draws
     * the dividers itself in onDraw, before the children.
     */
    private class DividerLinearLayout extends LinearLayout {

        private int dividerHeight;

        private int dividerWidth;

        private int dividerPadding;

        /**
         * Flag bits; only SHOW_DIVIDER_MIDDLE is tested in shouldDrawDividerAt.
         */
        private int showDividers;

        private Drawable divider;

        private final int[] dividerAttrs = {
                android.R.attr.divider, android.R.attr.showDividers, android.R.attr.dividerPadding
        };

        public DividerLinearLayout(Context context) {
            super(context);
        }

        @Override
        public void setDividerDrawable(Drawable drawable) {
            // Passing the same drawable again returns early. A null drawable turns off this view's
            // own drawing, and layout is requested because the margins change.
            if (drawable == divider) {
                return;
            }
            divider = drawable;
            if (drawable != null) {
                dividerWidth = drawable.getIntrinsicWidth();
                dividerHeight = drawable.getIntrinsicHeight();
            } else {
                dividerWidth = 0;
                dividerHeight = 0;
            }
            setWillNotDraw(drawable == null);
            requestLayout();
        }

        @Override
        protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
            final int index = indexOfChild(child);
            final int orientation = getOrientation();
            final LayoutParams params = (LayoutParams) child.getLayoutParams();
            // A child that gets a divider has its leading margin set to the divider size along the
            // orientation. The margin is not reset if the child later loses its divider.
            if ((shouldDrawDividerAt(index))) {
                if (orientation == VERTICAL) {
                    params.topMargin = dividerHeight;
                } else {
                    params.leftMargin = dividerWidth;
                }
            }

            final int count = getChildCount();
            if (index == count - 1) {
                if ((shouldDrawDividerAt(count))) {
                    if (orientation == VERTICAL) {
                        params.bottomMargin = dividerHeight;
                    } else {
                        params.rightMargin = dividerWidth;
                    }
                }
            }

            // The margins must be written before the superclass measures with them.
            super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (divider != null) {
                if (getOrientation() == VERTICAL) {
                    drawVerticalDividers(canvas);
                } else {
                    drawHorizontalDividers(canvas);
                }
            }
            super.onDraw(canvas);
        }

        private void drawVerticalDividers(Canvas canvas) {
            final int count = getChildCount();
            for (int i = 0; i < count; i++) {
                final View child = getChildAt(i);
                if (child != null && child.getVisibility() != View.GONE) {
                    if (shouldDrawDividerAt(i)) {
                        final LayoutParams params = (LayoutParams) child.getLayoutParams();
                        // The divider fills the gap that topMargin reserved above the child.
                        drawHorizontalDivider(canvas, child.getTop() - params.topMargin);
                    }
                }
            }

            if (shouldDrawDividerAt(count)) {
                final View child = getChildAt(count - 1);
                int bottom;
                if (child == null) {
                    bottom = getHeight() - getPaddingBottom() - dividerHeight;
                } else {
                    bottom = child.getBottom();
                }
                drawHorizontalDivider(canvas, bottom);
            }
        }

        private void drawHorizontalDividers(Canvas canvas) {
            final int count = getChildCount();
            for (int i = 0; i < count; i++) {
                final View child = getChildAt(i);

                if (child != null && child.getVisibility() != GONE) {
                    if (shouldDrawDividerAt(i)) {
                        final LayoutParams params = (LayoutParams) child.getLayoutParams();
                        drawVerticalDivider(canvas, child.getLeft() - params.leftMargin);
                    }
                }
            }

            if (shouldDrawDividerAt(count)) {
                final View child = getChildAt(count - 1);
                int right;
                if (child == null) {
                    right = getWidth() - getPaddingRight() - dividerWidth;
                } else {
                    right = child.getRight();
                }
                drawVerticalDivider(canvas, right);
            }
        }

        private void drawHorizontalDivider(Canvas canvas, int top) {
            // The divider spans the width inside the padding and dividerPadding, and is
            // dividerHeight tall.
            divider.setBounds(getPaddingLeft() + dividerPadding, top, getWidth() - getPaddingRight() - dividerPadding, top + dividerHeight);
            divider.draw(canvas);
        }

        private void drawVerticalDivider(Canvas canvas, int left) {
            divider.setBounds(left, getPaddingTop() + dividerPadding, left + dividerWidth, getHeight() - getPaddingBottom() - dividerPadding);
            divider.draw(canvas);
        }

        private boolean shouldDrawDividerAt(int index) {
            // Index 0 never gets a divider. A middle index gets one only if some earlier child is
            // not GONE. Example: children A (GONE), B and C give B no divider and C one.
            if (index == 0 || index == getChildCount() || (showDividers & SHOW_DIVIDER_MIDDLE) == 0) {
                return false;
            }

            for (int i = index - 1; i >= 0; i--) {
                if (getChildAt(i).getVisibility() != GONE) {
                    return true;
                }
            }

            return false;
        }
    }

    private class TabTextView extends TextView {

        private int position;

        public TabTextView(Context context) {
            super(context);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // A tab wider than the cap is measured again at exactly the cap. Example: a cap of 432
            // px and text measuring 500 px give a tab 432 px wide.
            if (maxTabWidth > 0 && getMeasuredWidth() > maxTabWidth) {
                super.onMeasure(MeasureSpec.makeMeasureSpec(maxTabWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        }

        public int getPosition() {
            return position;
        }
    }
}
