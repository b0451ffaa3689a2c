/*
 * Each page is an ImageView created on demand for the bitmap at its position. It is contentWidth
 * wide and as tall as the container, and destroyItem removes it again. The adapter keeps the
 * caller's list itself.
 */
package com.dradenix.appwidget.activity;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradenix.appwidget.core.EWidgetSize;

import java.util.List;

/**
 * The large previews of the configuration screen, one page a skin, as wide as the content.
 */
public class PreviewPagerAdapter extends PagerAdapter {
    private final Context context;
    private final int contentWidth;
    private final List<PreviewItem> items;

    public PreviewPagerAdapter(Context context, int contentWidth, EWidgetSize size, List<PreviewItem> items) {
        this.context = context;
        this.contentWidth = contentWidth;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the view, so comparing identities is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A null bitmap leaves the page blank.
        view.setImageBitmap(items.get(position).bitmap);
        container.addView(view, new ViewGroup.LayoutParams(contentWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the pager rebuild every page on notifyDataSetChanged, so bitmaps set into the list
        // later appear.
        return POSITION_NONE;
    }
}
