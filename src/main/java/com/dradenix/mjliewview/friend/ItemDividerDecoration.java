/*
 * Draws a drawable divider beneath RecyclerView items: getItemOffsets reserves the divider's
 * intrinsic height below every item, and onDraw paints the divider into that gap across the list's
 * width inside its padding.
 */
package com.dradenix.mjliewview.friend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import android.support.v7.widget.RecyclerView;

public class ItemDividerDecoration extends RecyclerView.ItemDecoration{

    private Drawable divider;

    public ItemDividerDecoration(Context context, int resId) {
        divider = context.getResources().getDrawable(resId);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // Stops one short of childCount, so the last attached child gets no drawn divider, though
        // its gap is still reserved.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();

            // Example: a child bottom of 200 with a bottom margin of 8 and a divider height of 2
            // draws from y 208 to 210.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.set(0, 0, 0, divider.getIntrinsicHeight());
    }

}
