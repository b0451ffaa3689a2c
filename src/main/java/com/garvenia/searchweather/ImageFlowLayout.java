/*
 * Places visible children left to right and starts a new row when the next child would pass the
 * inner width. onMeasure walks the children to find the widest row and the sum of row heights.
 * onLayout repeats the row split, storing each row's views, height and left offset in three
 * parallel lists, then places the children row by row. The layout's gravity sets each row's
 * horizontal offset and shifts the whole block vertically; a child's own LayoutParams gravity
 * moves it within its row.
 */
package com.garvenia.searchweather;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout which positions children from left to right and wraps content as necessary.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ImageFlowLayout extends ViewGroup {
    /**
     * The default is top plus START, or LEFT where START is unsupported; setGravity keeps both a
     * vertical and a horizontal part present.
     */
    private int gravity = Gravity.TOP | (supportsRtlGravity() ? Gravity.START : Gravity.LEFT);


    /**
     * Rebuilt on every onLayout; index i in each of the three lists refers to the same row.
     */
    final private List<List<View>> lines = new ArrayList<List<View>>();
    final private List<Integer> lineHeights = new ArrayList<Integer>();
    final private List<Integer> lineOffsets = new ArrayList<Integer>();

    /**
     * Per-child layout information for layouts that support margins.
     */
    public static class LayoutParams extends MarginLayoutParams {

        /**
         * The gravity to apply with the View to which these layout parameters
         * are associated.
         *
         * @see android.view.Gravity
         */
        public int gravity = -1;

        /**
         * Margin-aware params with an extra per-child gravity that defaults to -1.
         */
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);

            TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.FlowLayout_Layout);
            try {
                // When layout_gravity is absent the value stays -1, which leaves the child at the
                // top of its row.
                gravity = a.getInt(R.styleable.FlowLayout_Layout_android_layout_gravity, -1);
            } finally {
                a.recycle();
            }
        }

        public LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }

    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return newDefaultLayoutParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return newLayoutParams(attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return wrapLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // addView replaces params that fail this check through generateLayoutParams, so the casts
        // to LayoutParams in onMeasure and onLayout hold.
        return p instanceof LayoutParams;
    }

    /**
     * Used internally to export new {@link android.view.ViewGroup.LayoutParams} based on the passed in set of
     * {@link android.util.AttributeSet} attributes.
     *
     * @param attrs
     *            the AttributeSet to derive LayoutParams from
     */
    public LayoutParams newLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Generate default layout parameters.
     *
     * This is called by {@link #generateDefaultLayoutParams()} when no
     * LayoutParams instance is provided.
     *
     * @return An instance of ViewGroup.LayoutParams
     */
    protected LayoutParams newDefaultLayoutParams() {
        // A child with these defaults gets the whole inner width, so it fills its row, and in
        // onLayout it is stretched to that row's height.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Returns a set of {@link ImageFlowLayout.LayoutParams} based on the ones provided in argument.
     *
     * @param params
     *            the source set of layout parameters
     *
     * @see #generateLayoutParams(android.view.ViewGroup.LayoutParams)
     */
    protected LayoutParams wrapLayoutParams(ViewGroup.LayoutParams params) {
        // Takes width and height from the given params; gravity starts at -1.
        return new LayoutParams(params);
    }

    public ImageFlowLayout(Context context){
        this(context, null);
    }

    public ImageFlowLayout(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public ImageFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.ImageFlowLayout,defStyle,0);
        try{
            int index = a.getInt(R.styleable.ImageFlowLayout_android_gravity,-1);
            // Only positive values apply; an absent attribute (-1) or 0 keeps the default gravity.
            if(index > 0){
                setGravity(index);
            }
        }
        finally {
            a.recycle();
        }
    }

    /**
     * Reports the content size unless a dimension is EXACTLY. Example: inner width 300 and
     * children 120, 120 and 100 wide, 40 tall, no margins, give rows [120, 120] and [100], so
     * width 240 and height 80, each plus padding.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Inner width: rows wrap against the space between the horizontal paddings.
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int width = 0;
        // Starts with the vertical padding; each closed row's height is added to it.
        int height = getPaddingTop() + getPaddingBottom();
        int lineWidth = 0;
        int lineHeight = 0;

        int childWidthMeasureSpec;
        int childHeightMeasureSpec;
        final int count = getChildCount();
        for (int i = 0; i < count; i++){
            View child = getChildAt(i);
            final boolean lastItem = (i == count -1);
            if (child.getVisibility() == GONE){
                // A GONE last child still has to close the open row, or that row's width and
                // height would be lost.
                if (lastItem){
                    width = Math.max(width,lineWidth);
                    height += lineHeight;
                }
                continue;
            }
            // Measure the child
            measureChildWithMargins(child,widthMeasureSpec,lineWidth,
                    heightMeasureSpec,height);
            // The measureChildWithMargins call above is superseded by child.measure below, which
            // uses specs built here from the inner width and the parent's height.
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            //width
            if (lp.width == android.view.ViewGroup.LayoutParams.MATCH_PARENT){
                // match_parent takes the whole inner width minus margins; a fixed width is exact;
                // wrap_content may use up to the inner width.
                childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(sizeWidth - ( lp.leftMargin + lp.rightMargin ), MeasureSpec.EXACTLY);
            } else if (lp.width >= 0){
                childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
            }   else {
                childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(sizeWidth, MeasureSpec.AT_MOST);
            }
            // A fixed height is exact. Otherwise an unspecified parent height stays unspecified,
            // and any other mode caps the child at the full parent height, without subtracting
            // rows already used.
            if (lp.height >= 0){
                childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            } else if (modeHeight == MeasureSpec.UNSPECIFIED) {
                childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            } else {
                childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(sizeHeight, MeasureSpec.AT_MOST);
            }
            child.measure(childWidthMeasureSpec,childHeightMeasureSpec);
            final int newLineWidth = lineWidth + child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            // Example: inner width 300, a row at 250 and a child 80 wide give 330 > 300, so the
            // row closes and the child opens the next one at 80.
            if (newLineWidth > sizeWidth){
                // next line
                width = Math.max(width,lineWidth);
                height += lineHeight;
                lineHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                lineWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }   else {
                lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
                lineWidth += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            // Reach the end
            if (lastItem) {
                // The final visible child closes its row here.
                width = Math.max(width, lineWidth);
                height += lineHeight;
            }
        }

        width += getPaddingLeft() + getPaddingRight();

        // sizeWidth had the padding removed, so EXACTLY adds it back; an EXACTLY height is the
        // spec size as given.
        setMeasuredDimension(modeWidth == MeasureSpec.EXACTLY ? sizeWidth + getPaddingLeft() + getPaddingRight()
                : width, modeHeight == MeasureSpec.EXACTLY ? sizeHeight
                : height);
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Cleared first because the rows are rebuilt from the current measured sizes on every
        // pass.
        lines.clear();
        lineHeights.clear();
        lineOffsets.clear();

        // Rows wrap against the width inside the horizontal padding, as in onMeasure.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // The full height, padding included, is compared against the content height for vertical
        // gravity.
        int height = getHeight();

        int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        // The mask drops the relative bit, so START reads as LEFT and END as RIGHT.
        int horizontalGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;

        int paddingTop = getPaddingTop();

        List<View> lineViews = new ArrayList<View>();

        // share of the free line width placed before the children
        float childSpace;
        // Example: inner width 300 and a row of 200 leave 100 free. Center puts 50 before the row,
        // right puts 100 and anything else 0, each plus the left padding.
        switch(horizontalGravity){
            case Gravity.CENTER_HORIZONTAL:
                childSpace = 0.5f;
                break;
            case Gravity.RIGHT:
                childSpace = 1.0f;
                break;
            default:
                childSpace = 0.0f;
                break;
        }

        int lineHeight = 0;
        int lineWidth = 0;

        final int count = getChildCount();
        for (int i =0; i < count; i++){
            View child = getChildAt(i);
            if (child.getVisibility()==GONE){
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.bottomMargin + lp.topMargin;
            // A child wider than the inner width that arrives at an empty row first closes that
            // empty row with height 0, then sits alone on the next.
            if (lineWidth + childWidth > width){
                lineHeights.add(lineHeight);
                lines.add(lineViews);
                lineOffsets.add((int)((width - lineWidth) * childSpace) + getPaddingLeft());
                //height
                paddingTop += lineHeight;
                lineHeight =0;
                lineWidth =0;
                lineViews = new ArrayList<View>();
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
            lineViews.add(child);
        }
        // Add the last line anyway if it's left
        lineHeights.add(lineHeight);
        // With no visible children this still records one empty row of height 0.
        lines.add(lineViews);
        lineOffsets.add((int)(childSpace * (width - lineWidth)) + getPaddingLeft());

        // Content height with bottom padding; it feeds the vertical gravity offset.
        int cHeight = paddingTop + lineHeight + getPaddingBottom();
        // Example: height 500 and content 300 give an offset of 100 for center and 200 for bottom.
        // Content taller than the view gives a negative offset, which shifts the rows up.
        int verticalOffset;

        switch (verticalGravity) {
            case Gravity.CENTER_VERTICAL:
                verticalOffset = (height - cHeight) / 2;
                break;
            case Gravity.BOTTOM:
                verticalOffset = height - cHeight;
                break;
            default:
                verticalOffset = 0;
                break;
        }

        int lineCount = lines.size();
        // Row tops restart at the top padding; verticalOffset is added per child as it is placed.
        int childTop = getPaddingTop();

        for (int i = 0; i < lineCount; i++) {
            lineHeight = lineHeights.get(i);
            lineViews = lines.get(i);
            int childLeft = lineOffsets.get(i);
            int viewSize = lineViews.size();
            for (int j = 0; j < viewSize; j++) {
                final View child = lineViews.get(j);

                if (child.getVisibility() != View.GONE) {
                    LayoutParams lp = (ImageFlowLayout.LayoutParams) child.getLayoutParams();

                    // stretch a match_parent child to the line height
                    if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                        // A match_parent-height child is measured again at exactly the row height
                        // minus its vertical margins, with its width spec built as in onMeasure.
                        int aboveAndBelowSpace =
                                lineHeight - lp.topMargin - lp.bottomMargin;
                        int childWidth;
                        int childWidthMode;

                        if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                            childWidth = width - (lp.leftMargin + lp.rightMargin);
                            childWidthMode = MeasureSpec.EXACTLY;
                        } else if(lp.width >= 0) {
                            childWidth = lp.width;
                            childWidthMode = MeasureSpec.EXACTLY;
                        } else {
                            childWidth = width;
                            childWidthMode = MeasureSpec.AT_MOST;
                        }

                        child.measure(
                                MeasureSpec.makeMeasureSpec(childWidth, childWidthMode),
                                MeasureSpec.makeMeasureSpec(aboveAndBelowSpace, MeasureSpec.EXACTLY)
                        );
                    }

                    int childWidth = child.getMeasuredWidth();
                    int childHeight = child.getMeasuredHeight();

                    int verticalSpace = 0;

                    // handle gravity of the view
                    if (Gravity.isVertical(lp.gravity)) {
                        // Gravity.isVertical also accepts the -1 default, but the switch compares
                        // the whole value. Only exactly CENTER_VERTICAL, CENTER or BOTTOM move a
                        // child; a value combined with a horizontal part falls to the default and
                        // stays at the row top.
                        switch (lp.gravity) {
                            case Gravity.CENTER_VERTICAL:
                            case Gravity.CENTER:
                                verticalSpace = lineHeight
                                        - childHeight
                                        - lp.topMargin
                                        - lp.bottomMargin;
                                // Example: row height 60, child 40, no margins: 20 free, halved to
                                // 10.
                                verticalSpace /= 2;
                                break;

                            case Gravity.BOTTOM:
                                verticalSpace = lineHeight
                                        - childHeight
                                        - lp.topMargin
                                        - lp.bottomMargin;
                                break;

                            default:
                                break;
                        }
                    }

                    // Margins push the box right and down; the right edge leaves out rightMargin,
                    // which is added only when childLeft advances.
                    child.layout(lp.leftMargin + childLeft, lp.topMargin + childTop + verticalSpace + verticalOffset,
                            childLeft + childWidth + lp.leftMargin,
                            verticalSpace + (childHeight + childTop + lp.topMargin) + verticalOffset);
                    childLeft += lp.leftMargin + childWidth + lp.rightMargin;
                }
            }
            // Each row advances by its tallest child, margins included.
            childTop += lineHeight;
        }
    }

    /**
     * Sets the gravity value for this layout.
     *
     * @param gravity the gravity value for the children.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void setGravity(int gravity){
        // An equal value returns early and skips requestLayout.
        if (this.gravity != gravity){
            // Example: setGravity(Gravity.BOTTOM) has no horizontal part, so START, or LEFT, is
            // added, giving BOTTOM | START.
            if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0){
                // Fix horizontal gravity
                gravity |= supportsRtlGravity() ? Gravity.START : Gravity.LEFT;
            }
            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0){
                // Fix vertical gravity
                gravity |= Gravity.TOP;
            }
            this.gravity = gravity;
            requestLayout();
        }
    }

    /**
     * Returns the default gravity value
     * @return the gravity value (by default, Gravity.START or Gravity.LEFT | Gravity.TOP)
     */
    public int getGravity() {
        return gravity;
    }

    /**
     * Checks if the device supports RTL layouts.
     *
     * @return True if the device supports RTL layouts, false otherwise.
     */
    private static boolean supportsRtlGravity() {
        // Gravity.START and Gravity.END exist from API 14.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
