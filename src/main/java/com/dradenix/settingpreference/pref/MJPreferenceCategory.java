/*
 * Renders a preference group header from a replaceable layout. Three XML attributes are read once
 * in the constructor: whether to show a gap view, whether to show the bottom divider, and an
 * optional header height in dp. On each bind, onBindView shows or hides the title, the back area,
 * the gap and the divider. When a height is set, it also forces the root to that height and
 * registers a layout listener that keeps the divider on the root's bottom edge. Subclasses can
 * swap the layout through getLayoutRes, but the views are still looked up by the same ids.
 */
package com.dradenix.settingpreference.pref;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.PreferenceCategory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.tool.DeviceUtil;
import com.dradenix.widget.R;

public class MJPreferenceCategory extends PreferenceCategory {

    /**
     * These defaults hold unless the matching attribute appears in XML; readAttributes only
     * overwrites fields for attributes that are present.
     */
    private boolean showBottomLine = true;
    private boolean withGap = true;
    private boolean hideBack = false;
    /**
     * Height in dp. A value of zero (unset) or less leaves the inflated layout height alone.
     */
    private int categoryHeight;

    /**
     * Held in a final field so the same instance can be removed and then re-added on each bind,
     * which keeps at most one copy registered per view.
     */
    private final View.OnLayoutChangeListener bottomLineMover = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            View line = v.findViewById(R.id.category_divider);
            if (line != null) {
                // Moves the divider by the gap between the root height and the divider's bottom.
                // For example, a root 60 px tall with the divider bottom at 45 shifts the divider
                // down by 15.
                line.offsetTopAndBottom(v.getHeight() - line.getBottom());
            }
        }
    };

    public MJPreferenceCategory(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    public MJPreferenceCategory(Context context) {
        this(context, null);
    }

    public MJPreferenceCategory(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MJPreferenceCategory);
        // getIndexCount and getIndex cover only the attributes actually present, so unset
        // attributes keep the field defaults.
        for (int i = typedArray.getIndexCount() - 1; i >= 0; --i) {
            int index = typedArray.getIndex(i);
            if (index == R.styleable.MJPreferenceCategory_withGap) {
                withGap = typedArray.getBoolean(index, true);
            }
            if (index == R.styleable.MJPreferenceCategory_showBottomLine) {
                showBottomLine = typedArray.getBoolean(index, true);
            }
            if (index == R.styleable.MJPreferenceCategory_mj_category_height) {
                categoryHeight = typedArray.getInteger(index, -1);
            }
        }
        typedArray.recycle();
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // The superclass view is discarded. The layout below replaces it, and parent is passed
        // only so layout params resolve, with attachToRoot false.
        super.onCreateView(parent);
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(getLayoutRes(), parent, false);
        return view;
    }

    protected int getLayoutRes() {
        return R.layout.mj_pref_category;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        TextView preferenceTitle = (TextView) view.findViewById(R.id.tv_category);
        if (preferenceTitle != null) {
            CharSequence title = getTitle();
            if (!TextUtils.isEmpty(title)) {
                preferenceTitle.setText(title);
                preferenceTitle.setVisibility(View.VISIBLE);
            } else {
                preferenceTitle.setVisibility(View.GONE);
            }
        }

        View gapView = view.findViewById(R.id.view_group_gap);
        LinearLayout mPrefLayout = (LinearLayout) view.findViewById(R.id.pref_back);
        if (hideBack && mPrefLayout != null) {
            mPrefLayout.setVisibility(View.GONE);
        } else if (mPrefLayout != null) {
            mPrefLayout.setVisibility(View.VISIBLE);
        }

        Log.i("====", "withGap " + withGap);
        gapView.setVisibility(withGap ? View.VISIBLE : View.GONE);

        View bottomLine = view.findViewById(R.id.category_divider);//得到最下面分隔线View
        // A reused row may still carry the listener from an earlier bind, so it is always removed
        // first and re-added only when a height is set.
        view.removeOnLayoutChangeListener(bottomLineMover);

        if (categoryHeight > 0)
        {
            int categoryHeightPx = DeviceUtil.dpToPx(categoryHeight);
            // Replaces the row's params with a full-width LinearLayout params of the converted
            // pixel height.
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, categoryHeightPx);//用代码给category赋高度
            view.setLayoutParams(layoutParams);
            Log.i("====", "categoryHeight  " + categoryHeight + " px " + categoryHeightPx);
            // After each layout the divider moves to the root's bottom edge.
            view.addOnLayoutChangeListener(bottomLineMover);//下移底部分隔线
        }

        // This branch only hides the divider; when showBottomLine is true, the divider keeps the
        // visibility the layout gives it.
        if (!showBottomLine)
            bottomLine.setVisibility(View.GONE);
    }

    /**
     * notifyChanged makes the list re-bind this row, so the back area's visibility is updated.
     */
    public void setHideBack(boolean hideBack) {
        this.hideBack = hideBack;
        notifyChanged();
    }
}
