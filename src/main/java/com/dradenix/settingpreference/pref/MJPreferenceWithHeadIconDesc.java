/*
 * Preference row with an optional leading image, a title and a description line. The head icon
 * resource id is read once from XML. onBindView applies the icon as the image's background and
 * fills the title and summary text views, hiding each view whose data is missing.
 */
package com.dradenix.settingpreference.pref;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.widget.R;

/**
 * 类描述:头像图标+文字描述+描述
 */
public class MJPreferenceWithHeadIconDesc extends MJPreference {

    /**
     * Is -1 when the attribute is absent and 0 when it is present but resolves to no resource;
     * onBindView treats both as no icon.
     */
    private int headIconRes = -1;

    public MJPreferenceWithHeadIconDesc(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    public MJPreferenceWithHeadIconDesc(Context context) {
        this(context, null);
    }

    public MJPreferenceWithHeadIconDesc(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MJPreferenceWithHeadIconDesc);
        for (int i = typedArray.getIndexCount() - 1; i >= 0; --i) {
            int index = typedArray.getIndex(i);
            if (index == R.styleable.MJPreferenceWithHeadIconDesc_headIcon) {
                headIconRes = typedArray.getResourceId(index, 0);
            }
        }
        typedArray.recycle();
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // The superclass view is discarded; the inflated layout is the row, and attachToRoot is
        // false so the list can add it.
        super.onCreateView(parent);
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.mj_pref_with_head_icon_desc, parent, false);
        return view;
    }


    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        ImageView functionIcon = (ImageView) view.findViewById(R.id.iv_function);
        if (functionIcon != null) {
            if (headIconRes > 0) {
                // The icon is set as the background rather than the image source, so it is
                // stretched to the view's bounds.
                functionIcon.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), headIconRes));
                functionIcon.setVisibility(View.VISIBLE);
            } else {
                functionIcon.setVisibility(View.GONE);
            }
        }

        // The same variable holds the title view first and then the description view.
        TextView mainPrefValue;
        mainPrefValue = (TextView) view.findViewById(R.id.tv_function);
        if (mainPrefValue != null) {
            CharSequence title = getTitle();
            if (!TextUtils.isEmpty(title)) {
                mainPrefValue.setText(title);
                mainPrefValue.setVisibility(View.VISIBLE);
            } else {
                mainPrefValue.setVisibility(View.GONE);
            }
        }

        mainPrefValue = (TextView) view.findViewById(R.id.tv_function_desc);
        if (mainPrefValue != null) {
            // Uses the standard Preference summary, so calling setSummary leads to a re-bind that
            // refreshes this line.
            CharSequence summary = getSummary();
            if (!TextUtils.isEmpty(summary)) {
                mainPrefValue.setText(summary);
                mainPrefValue.setVisibility(View.VISIBLE);
            } else {
                mainPrefValue.setVisibility(View.GONE);
            }
        }
    }
}
