/*
 * Shows the preference title as a single centered action text in its own inflated layout. When the
 * title is empty, the text view is hidden.
 */
package com.dradenix.settingpreference.pref;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradenix.widget.R;

/**
 * 类描述: 居中文字提示
 */
public class MJPreferenceWithCenterText extends MJPreference {

    public MJPreferenceWithCenterText(Context context) {
        this(context, null);
    }

    public MJPreferenceWithCenterText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MJPreferenceWithCenterText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        getContext().obtainStyledAttributes(attrs, R.styleable.MJPreferenceWithCenterText).recycle();
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // The superclass view is discarded in favour of the inflated layout. attachToRoot is false
        // because the list adds the row itself.
        super.onCreateView(parent);
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.mj_pref_with_center_action, parent, false);
        return view;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // The lookup is null-checked, so a layout without tv_action binds without error and shows
        // no text.
        TextView actionView = (TextView) view.findViewById(R.id.tv_action);
        if (actionView != null) {
            CharSequence title = getTitle();
            // A null or empty title sets the text view to GONE, so no blank label takes up space
            // in the row.
            if (!TextUtils.isEmpty(title)) {
                actionView.setText(title);
                actionView.setVisibility(View.VISIBLE);
            } else {
                actionView.setVisibility(View.GONE);
            }
        }
    }
}
