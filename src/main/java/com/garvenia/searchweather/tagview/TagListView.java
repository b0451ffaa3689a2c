/*
 * Rebuilds its children from a tag list each time setTags runs: every tag becomes a TagView with
 * right and bottom margins from dimension resources, and the ImageFlowLayout parent wraps them
 * into lines.
 */
package com.garvenia.searchweather.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.garvenia.searchweather.ImageFlowLayout;
import com.garvenia.searchweather.R;

import java.util.List;

/**
 * A tag cloud: one TagView per tag, laid out in wrapping lines; a click on a tag goes to the listener.
 */
public class TagListView extends ImageFlowLayout {

    public interface TagListViewListener {
        /**
         * Called with the clicked view and the Tag it was built from.
         */
        void onTagClick(TagView view, Tag tag);
    }

    private TagListViewListener listener;

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Can be set before or after setTags, since each click handler reads this field when clicked;
     * null makes clicks do nothing.
     */
    public void setOnTagClickListener(TagListViewListener listener) {
        this.listener = listener;
    }

    /** Replaces the shown tags. */
    public void setTags(List<Tag> tags) {
        // Old views go first, so a repeated call replaces the tags instead of adding; an empty
        // list leaves the view empty, and a null list throws in the loop below.
        removeAllViews();
        int horizontal = getResources().getDimensionPixelSize(R.dimen.tag_horizontal_spacing);
        int vertical = getResources().getDimensionPixelSize(R.dimen.tag_vertical_spacing);
        for (final Tag tag : tags) {
            final TagView view = new TagView(getContext(), tag);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Margins only right and bottom, so space falls between tags and after the last tag of
            // each line, never before the first.
            params.setMargins(0, 0, horizontal, vertical);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTagClick(view, tag);
                    }
                }
            });
            addView(view, params);
        }
    }
}
