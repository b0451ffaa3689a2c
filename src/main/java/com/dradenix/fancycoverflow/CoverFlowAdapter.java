/*
 * Supplies items to the cover flow. Subclasses build each item in getCoverFlowItem, and the final
 * getView places it inside a FancyCoverFlowItemWrapper, reusing a recycled wrapper and its old
 * child when the gallery offers one.
 */
package com.dradenix.fancycoverflow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class CoverFlowAdapter extends BaseAdapter {

    public abstract View getCoverFlowItem(final int position, final View reuseableView,
                                           final ViewGroup parent);

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {

        View reuseableView = null;
        FancyCoverFlowItemWrapper fancyCoverFlowItemWrapper = null;
        // A recycled wrapper's only child is passed back as reuseableView and detached first, so
        // the wrapper holds one child after the new item is added.
        if (convertView != null && convertView instanceof FancyCoverFlowItemWrapper) {
            fancyCoverFlowItemWrapper = (FancyCoverFlowItemWrapper) convertView;
            reuseableView = fancyCoverFlowItemWrapper.getChildAt(0);

            fancyCoverFlowItemWrapper.removeAllViews();
        } else {
            fancyCoverFlowItemWrapper = new FancyCoverFlowItemWrapper(parent.getContext());
        }

        final View view = getCoverFlowItem(position, reuseableView, parent);
        if (view != null) {
            fancyCoverFlowItemWrapper.addView(view);
        } else {
            throw new NullPointerException(
                    "getCoverFlowItem() was expected to return a view, but null was returned.");
        }

        // The wrapper takes the item's layout params, so the gallery sizes the wrapper as the item
        // asked.
        fancyCoverFlowItemWrapper.setLayoutParams(view.getLayoutParams());

        return fancyCoverFlowItemWrapper;
    }
}
