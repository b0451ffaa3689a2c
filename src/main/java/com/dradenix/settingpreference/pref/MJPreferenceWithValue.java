/*
 * Shows a settings row with a title, an optional value text, an optional value image, a summary
 * and a bottom divider. XML attributes set it up at construction, and setters change it
 * afterwards. The constructor reads the attributes once, onCreateView inflates the row layout, and
 * onBindView copies the stored fields into the child views each time the row is bound. The setters
 * store a new value and call notifyChanged so that the row is bound again. The title, value image,
 * value text and summary views are skipped when the layout lacks them.
 */
package com.dradenix.settingpreference.pref;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.tool.log.Logger;
import com.dradenix.widget.R;

public class MJPreferenceWithValue extends MJPreference {
    private CharSequence value;
    private int valueResId;
    /**
     * -1 means no icon, and it stays -1 unless the valueIcon attribute is present in XML.
     */
    private int valueIconResId = -1;

    private boolean lastItemInGroup;
    /**
     * Defaults to true, so rows show the arrow unless XML sets valueWithRightArrow to false.
     */
    private boolean valueWithRightArrow = true;

    private Bitmap valueBitmap;
    /**
     * Set only through setValueImageResId and never from XML attributes.
     */
    private int valueImageResId = -1;

    /**
     * These are reassigned on every onBindView call, so they point at the most recently bound row
     * view.
     */
    ImageView valueIconView;
    TextView valueView;

    private static final String TAG = MJPreferenceWithValue.class.getSimpleName();

    public MJPreferenceWithValue(Context context) {
        this(context, null);
    }

    public MJPreferenceWithValue(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MJPreferenceWithValue(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(attrs);
    }

    private void loadAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MJPreferenceWithValue);

        // Walks only the attributes actually present in XML, so fields for absent attributes keep
        // their declared defaults. The reverse order does not matter because each index matches at
        // most one branch.
        for (int i = a.getIndexCount() - 1; i >= 0; i--) {
            int index = a.getIndex(i);
            if (index == R.styleable.MJPreferenceWithValue_valueIcon) {
                // getResourceId returns 0 when the attribute is not a resource reference, so an
                // inline value leaves no usable icon id.
                valueIconResId = a.getResourceId(index, 0);
            }
            if (index == R.styleable.MJPreferenceWithValue_value) {
                // Both the resource id and the resolved string are kept, but getValue returns only
                // the string.
                valueResId = a.getResourceId(index, 0);
                value = a.getString(index);
            }

            if (index
                    == R.styleable.MJPreferenceWithValue_isLastItemInThisGroupWithValue) {
                lastItemInGroup = a.getBoolean(index, false);
            }

            if (index == R.styleable.MJPreferenceWithValue_valueWithRightArrow) {
                valueWithRightArrow = a.getBoolean(index, true);
            }
        }

        // Returns the TypedArray to the shared pool; it must not be read after this call.
        a.recycle();
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // The parent's view is discarded, and the row always uses this class's own layout. It is
        // inflated without attaching, so the framework can add it to the list itself.
        super.onCreateView(parent);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.mj_pref_with_value_layout, parent, false);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        TextView mTitleView = (TextView) view.findViewById(R.id.tv_title);
        if (mTitleView != null) {
            if (valueWithRightArrow) {
                // Replaces every compound drawable on the title with just the right-hand arrow.
                addRightArrow(mTitleView);
            }
            CharSequence title = getTitle();
            if (!TextUtils.isEmpty(title)) {
                mTitleView.setText(title);
                mTitleView.setVisibility(View.VISIBLE);
            } else {
                mTitleView.setVisibility(View.GONE);
            }
        }

        valueIconView = (ImageView) view.findViewById(R.id.iv_value);
        // Priority: bitmap, then valueIcon (set as background), then valueImageResId. Ids of 0 or
        // -1 count as unset. Every branch that shows an image sets VISIBLE; otherwise the view is
        // GONE.
        if (valueIconView != null) {
            if (valueBitmap != null) {
                valueIconView.setImageBitmap(valueBitmap);
                valueIconView.setVisibility(View.VISIBLE);
            } else if (valueIconResId > 0) {
                valueIconView.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), valueIconResId));
                valueIconView.setVisibility(View.VISIBLE);
                Logger.info(TAG, "mValueIconResId > 0");
            } else if (valueImageResId > 0) {
                valueIconView.setImageResource(valueImageResId);
                valueIconView.setVisibility(View.VISIBLE);
            } else {
                valueIconView.setVisibility(View.GONE);
            }


        }

        valueView = (TextView) view.findViewById(R.id.tv_value);
        if (valueView != null) {
            CharSequence value = getValue();
            if (!TextUtils.isEmpty(value)) {
                valueView.setText(value);
                valueView.setVisibility(View.VISIBLE);
            } else {
                valueView.setVisibility(View.GONE);
            }
        }

        final View bottomLineView = view.findViewById(R.id.view_bottom_line);
        if (lastItemInGroup) {
            // Zeroing the margins lets the divider span the full width for the last row of a
            // group. Other rows keep the margins declared in the layout.
            final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bottomLineView.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            bottomLineView.setLayoutParams(layoutParams);
        }

        TextView mSummaryView = (TextView) view.findViewById(R.id.tv_summary);
        if (mSummaryView != null) {
            CharSequence summary = getSummary();
            if (!TextUtils.isEmpty(summary)) {
                mSummaryView.setText(summary);
                mSummaryView.setVisibility(View.VISIBLE);
            } else {
                mSummaryView.setVisibility(View.GONE);
            }
        }
    }

    public CharSequence getValue() {
        return this.value;
    }

    private void addRightArrow(TextView tv) {
        Drawable right = ContextCompat.getDrawable(getContext(), R.drawable.setting_arrow);
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set here. The
        // dimension values are truncated to whole pixels.
        right.setBounds(0, 0, (int) getThemeResources().getDimension(R.dimen.setting_item_arrow_width),
                (int) getThemeResources().getDimension(R.dimen.setting_item_arrow_height));
        tv.setCompoundDrawables(null, null, right, null);
    }

    public void setValue(CharSequence value) {
        // Notifies only on a real change; null to null and equal values do nothing. equals
        // compares the CharSequence objects, so the same text held in a different CharSequence
        // class counts as a change.
        if ((value == null && this.value != null) || (value != null && !value.equals(this.value))) {
            this.value = value;
            notifyChanged();
        }
    }

    public void setValueBitmap(Bitmap valueBitmap) {
        // Notifies even when the same bitmap is passed again. Passing null lets the resource ids
        // show again on the next bind.
        this.valueBitmap = valueBitmap;
        notifyChanged();
    }

    public void setValueImageResId(int imageResId) {
        // Notifies on every call, even when the id is unchanged.
        valueImageResId = imageResId;
        notifyChanged();
    }
}
