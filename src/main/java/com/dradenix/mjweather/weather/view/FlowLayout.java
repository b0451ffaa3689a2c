/*
 * Places children left to right in rows and starts a new row whenever the next child, margins
 * included, would overflow the width inside the padding. onMeasure adds up row widths and heights
 * to size the container. onLayout groups the visible children into rows again, filling the rows,
 * rowHeights and rowOffsets lists, before placing them. The container gravity decides where each
 * row starts horizontally and where the block of rows sits vertically, while a child's own
 * LayoutParams gravity aligns it inside its row. Children use FlowLayout.LayoutParams, which add
 * that gravity to margins.
 */
package com.dradenix.mjweather.weather.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.mjweather.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式布局，子视图按行排列，放不下时换行
 * 
 */
@TargetApi(14)
public class FlowLayout extends ViewGroup {

    // 样式
    private int gravity 				= Gravity.LEFT | Gravity.TOP;

    // 数据到记录
    private final List<List<View>> rows = new ArrayList<List<View>>();
    /**
     * Filled in step with rows on every onLayout: the tallest child per row, and the x where the
     * row starts.
     */
    private final List<Integer> rowHeights = new ArrayList<Integer>();
    private final List<Integer> rowOffsets = new ArrayList<Integer>();

    @Override
	protected LayoutParams generateDefaultLayoutParams() {
        return createDefaultLayoutParams();
    }

    @Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParams(attrs);
    }

    /**
     * Converted params keep only width and height; margins start at zero and gravity at -1.
     */
    @Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return toFlowLayoutParams(p);
    }

    @Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Any other params type is turned into FlowLayout.LayoutParams through
        // generateLayoutParams when a child is added.
        return p instanceof LayoutParams;
    }

	public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

        // 默认三个位置
        int defaultGravity = isIcsOrLater() ? Gravity.START : Gravity.LEFT;
        // Starts at START (LEFT before API 14) plus TOP; an XML value at index 1 of the styleable
        // replaces it through setGravity, and only values above zero are applied, so the -1
        // fallback keeps the default.
        gravity = defaultGravity | Gravity.TOP;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout_Layout, defStyleAttr, 0);	
		try {
			int value = a.getInt(1, -1);
			if (value > 0) {
				setGravity(value);
			}
        } finally {
            a.recycle();
        }
		
	}
	
    public FlowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
    
    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super gives a provisional size; the loop below measures each child itself and the final
        // setMeasuredDimension replaces that size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Usable row width excludes horizontal padding; the height spec is used whole.
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int width = 0;
        int height = getPaddingTop() + getPaddingBottom();
        int rowWidth = 0;
        int rowHeight = 0;
        boolean newline;
        boolean isLastView;

        int count = getChildCount();
        for (int index = 0; index < count; index++) {
            View child = getChildAt(index);
            isLastView = index == (count - 1);

            // A GONE child takes no space, but when it is the last child the open row still has to
            // reach the totals.
            if (child.getVisibility() == GONE) {
                if (isLastView) {
                    width = Math.max(width, rowWidth);
                    height += rowHeight;
                }
                continue;
            }

            // This margin-aware measure is replaced by the explicit child.measure call below.
            measureChildWithMargins(child, widthMeasureSpec, rowWidth, heightMeasureSpec, height);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();

            // 测量
            int childWidthMode;
            int childWidthSize;
            int childHeightMode;
            int childHeightSize;

            // MATCH_PARENT fills the row width minus margins; WRAP_CONTENT may use up to the full
            // width, so a wide child can take a row alone.
            if (lp.width == LayoutParams.MATCH_PARENT) {
                childWidthMode = MeasureSpec.EXACTLY;
                childWidthSize = sizeWidth - (lp.leftMargin + lp.rightMargin);
            } else if (lp.width >= 0) {
                childWidthMode = MeasureSpec.EXACTLY;
                childWidthSize = lp.width;
            } else {
                childWidthMode = MeasureSpec.AT_MOST;
                childWidthSize = sizeWidth;
            }

            if (lp.height >= 0) {
                childHeightMode = MeasureSpec.EXACTLY;
                childHeightSize = lp.height;
            } else if (modeHeight == MeasureSpec.UNSPECIFIED) {
                childHeightMode = MeasureSpec.UNSPECIFIED;
                childHeightSize = 0;
            } else {
                childHeightMode = MeasureSpec.AT_MOST;
                childHeightSize = sizeHeight;
            }

            child.measure(MeasureSpec.makeMeasureSpec(childWidthSize, childWidthMode), MeasureSpec.makeMeasureSpec(childHeightSize, childHeightMode));
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // 是否分行
            newline = rowWidth + childWidth > sizeWidth;
            if (newline) {
                width = Math.max(width, rowWidth);
                height += rowHeight;
                rowWidth = childWidth;
                rowHeight = childHeight;
            } else {
                rowWidth += childWidth;
                rowHeight = Math.max(rowHeight, childHeight);
            }

            // The last child closes the open row so its width and height count.
            if (isLastView) {
                width = Math.max(width, rowWidth);
                height += rowHeight;
            }
        }

        width += getPaddingLeft() + getPaddingRight();
        // EXACTLY keeps the given size; otherwise the widest row plus padding and the summed row
        // heights are used, even under AT_MOST.
        setMeasuredDimension((modeWidth == MeasureSpec.EXACTLY) ? sizeWidth + getPaddingLeft() + getPaddingRight() : width,
                (modeHeight == MeasureSpec.EXACTLY) ? sizeHeight : height);
    }

    @Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows are rebuilt on every pass from the sizes measured in onMeasure.
        rows.clear();
        rowHeights.clear();
        rowOffsets.clear();

        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight();

        int offsetX = 0;
        int offsetY = getPaddingTop();

        List<View> row = new ArrayList<View>();
        float widthRatio = 0.0f;
        // Only the horizontal bits are kept, so START and END resolve as LEFT and RIGHT;
        // widthRatio is the share of each row's spare width placed before the row.
        int mGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        switch (mGravity) {
        case Gravity.CENTER_HORIZONTAL:
            widthRatio = .5f;
            break;
        case Gravity.RIGHT:
            widthRatio = 1f;
            break;
        case Gravity.LEFT:
        default:
            break;
        }

        int rowWidth = 0;
        int rowHeight = 0;
        boolean newLine;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            if (child.getVisibility() == GONE) {
                continue;
            }

            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.bottomMargin + lp.topMargin;

            // Same break rule as onMeasure; if the first visible child is wider than the width, an
            // empty row of height 0 is recorded before it.
            newLine = rowWidth + childWidth > width;
            if (newLine) {
                rowHeights.add(rowHeight);
                rows.add(row);
                // Row start is spare width times widthRatio plus left padding; e.g. width 300, row
                // 200, centred gives 50 plus padding.
                rowOffsets.add((int) (widthRatio * (width - rowWidth)) + getPaddingLeft());
                offsetY += rowHeight;
                rowWidth = 0;
                rowHeight = 0;
                row = new ArrayList<View>();
            }

            rowWidth += childWidth;
            rowHeight = Math.max(rowHeight, childHeight);
            row.add(child);
         }

        // The open row is always added, so rows holds at least one list, which is empty when no
        // child is visible.
        rowHeights.add(rowHeight);
        rows.add(row);
        rowOffsets.add((int) (widthRatio * (width - rowWidth)) + getPaddingLeft());
        // Bottom padding is added so the vertical gravity below compares the full content height
        // with the view height.
        offsetY += rowHeight + getPaddingBottom();

        // 垂直
        int verticalOffset;
        int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        switch (verticalGravity) {
            case Gravity.CENTER_VERTICAL:
                // offsetY now holds the vertical padding plus all row heights. With no padding, height
                // 500 and 300 used, centring shifts every row down 100.
                verticalOffset = (height - offsetY) / 2;
                break;

            case Gravity.BOTTOM:
                // Pushes all rows down by the unused height; if the content is taller, the value
                // is negative and the rows move up.
                verticalOffset = height - offsetY;
                break;

            case Gravity.TOP:
            default:
                verticalOffset = 0;
                break;
        }
        
        // 布局
        int halfVerticalMargin;
        offsetX = 0;

        // Second pass: each row starts at its saved x offset, and rows stack from the top padding.
        offsetY = getPaddingTop();
        int rowCount = rows.size();
        for (int i = 0; i < rowCount; i++) {
            int rowHeightValue = rowHeights.get(i);
            row = rows.get(i);
            offsetX = rowOffsets.get(i);
            
            int columnCount = row.size();
            for (int j = 0; j < columnCount; j++) {
                View child = row.get(j);

                if (child.getVisibility() == GONE) {
                    continue;
                }

                LayoutParams lp = (LayoutParams) child.getLayoutParams();

                // 匹配
                if (lp.height == LayoutParams.MATCH_PARENT) {

                    // A MATCH_PARENT height is resolved only here, to the row height minus
                    // vertical margins, because a row's height is known only once the row is
                    // complete.
                    int childWidthMode;
                    int childWidthSize;

                    if (lp.width == LayoutParams.MATCH_PARENT) {
                        childWidthMode = MeasureSpec.EXACTLY;
                        childWidthSize = width - (lp.leftMargin + lp.rightMargin);
                    } else if (lp.width >= 0) {
                        childWidthMode = MeasureSpec.EXACTLY;
                        childWidthSize = lp.width;
                    } else {
                        childWidthMode = MeasureSpec.AT_MOST;
                        childWidthSize = width;
                    }

                    // 高度
                    int childHeightMode = MeasureSpec.EXACTLY;
                    int childHeightSize = rowHeightValue - (lp.topMargin + lp.bottomMargin);

                    child.measure(MeasureSpec.makeMeasureSpec(childWidthSize, childWidthMode),
                            MeasureSpec.makeMeasureSpec(childHeightSize, childHeightMode));
                }

                // 布局
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();

                // 垂直方向
                halfVerticalMargin = 0;
                // isVertical is false for the default -1, and the switch compares exact values, so
                // a combined value such as BOTTOM | RIGHT leaves the child at the row top;
                // CENTER_VERTICAL with row 60, child 40 and no margins gives 10.
                if (Gravity.isVertical(lp.gravity)) {
                    switch (lp.gravity) {
                    case Gravity.TOP:
                        halfVerticalMargin = 0;
                        break;

                    case Gravity.CENTER_VERTICAL:
                    case Gravity.CENTER:
                        halfVerticalMargin = (rowHeightValue - childHeight - lp.topMargin - lp.bottomMargin) / 2;
                        break;

                    case Gravity.BOTTOM:
                        halfVerticalMargin = rowHeightValue - childHeight - lp.topMargin - lp.bottomMargin;
                        break;

                    default:
                        halfVerticalMargin = 0;
                    }
                }
 
                // 布局
                child.layout(offsetX + lp.leftMargin, offsetY + lp.topMargin + halfVerticalMargin + verticalOffset,
                        offsetX + lp.leftMargin + childWidth, offsetY + lp.topMargin + halfVerticalMargin + childHeight + verticalOffset);
                // Advances by the child width plus both margins, the same width used when the row
                // was formed.
                offsetX += childWidth + (lp.leftMargin + lp.rightMargin);
            }

            offsetY += rowHeightValue;
        }
    }

    protected LayoutParams toFlowLayoutParams(ViewGroup.LayoutParams layoutParams) {
        return new LayoutParams(layoutParams);
    }

    public LayoutParams createLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    protected LayoutParams createDefaultLayoutParams() {
        // Children added without params fill the width, so each takes a full row.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @TargetApi(14)
    public void setGravity(int gravity) {
        // The comparison uses the value as passed, before missing axes are filled in, so passing
        // the same partial value again still fills it and calls requestLayout.
        if (this.gravity != gravity) {
            // 默认三个位置
            if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
                final int defaultGravity = isIcsOrLater() ? Gravity.START : Gravity.LEFT;
                gravity |= defaultGravity;
            }
            // 上面，中间，下面
            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
                gravity |= Gravity.TOP;
            }
            this.gravity = gravity;
            requestLayout();
        }
    }

    public int getGravity() {
        return this.gravity;
    }

    private static boolean isIcsOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static class LayoutParams extends MarginLayoutParams {

        /**
         * -1 means no per-child vertical alignment; the XML value at index 1 of the styleable sets
         * it otherwise.
         */
        public int gravity = -1;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);

            TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.FlowLayout_Layout);
            try {
                gravity = a.getInt(1, -1);
            } finally {
                a.recycle();
            }
        }

        public LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }
    }
}
