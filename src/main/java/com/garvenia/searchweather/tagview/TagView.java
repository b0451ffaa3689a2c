/*
 * Shows one tag as single-line, centered white text on the tag background, and keeps the Tag so a
 * click can be traced back to its data.
 */
package com.garvenia.searchweather.tagview;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.garvenia.searchweather.R;

/**
 * The view of one tag in a TagListView: its title on the tag background.
 */
public class TagView extends TextView {
    private final Tag tag;

    public TagView(Context context, Tag tag) {
        super(context);
        this.tag = tag;
        setText(tag.getTitle());
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setBackgroundResource(R.drawable.tag_bg_selector);
        setTextColor(getResources().getColor(R.color.white));
        int padding = getResources().getDimensionPixelSize(R.dimen.tag_horizontal_spacing);
        // Reuses the horizontal spacing dimension: the full value left and right, half of it top
        // and bottom, e.g. 12px gives 12, 6, 12, 6.
        setPadding(padding, padding / 2, padding, padding / 2);
    }

    public Tag getTagData() {
        return tag;
    }
}
