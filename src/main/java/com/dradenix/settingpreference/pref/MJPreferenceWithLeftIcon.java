/*
 * Preference row with a title that carries an optional left icon and right arrow, a value line
 * from the summary, a bottom divider and an optional message badge. The icon and the last-in-group
 * flag are read once from XML. showBadge is changed at runtime through setShowBadge, which
 * triggers a re-bind. onBindView fills the texts, attaches the compound drawables, clears the
 * divider margins for the last item, and shows or hides the badge.
 */
package com.dradenix.settingpreference.pref;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.badge.BadgeEvent;
import com.dradenix.badge.BadgeView;
import com.dradenix.widget.R;

/**
 * 类描述:带左侧icon
 */
public class MJPreferenceWithLeftIcon extends MJPreference {

    private static final String classTag = MJPreferenceWithLeftIcon.class.getSimpleName();
    /**
     * Is -1 when absent and 0 when present without a resource; neither is above zero, so no icon
     * is applied.
     */
    private int leftIconRes = -1;
    /**
     * When true, the bottom divider's margins are all set to zero.
     */
    private boolean lastItemInGroup;
    private boolean showBadge;
    /**
     * Reassigned on every bind to the badge view of the row currently being bound.
     */
    private View badgeView;

    public MJPreferenceWithLeftIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    public MJPreferenceWithLeftIcon(Context context) {
        this(context, null);
    }

    public MJPreferenceWithLeftIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MJPreferenceWithLeftIcon);
        for (int i = typedArray.getIndexCount() - 1; i >= 0; --i) {
            int index = typedArray.getIndex(i);
            if (index == R.styleable.MJPreferenceWithLeftIcon_leftIcon) {
                leftIconRes = typedArray.getResourceId(index, 0);
            }

            if (index == R.styleable.MJPreferenceWithLeftIcon_isLastItemInThisGroupWithLeftIcon) {
                lastItemInGroup = typedArray.getBoolean(index, false);
            }
        }
        typedArray.recycle();
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.mj_pref_with_left_icon_layout, parent, false);
        return view;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        TextView mainPrefValue;
        mainPrefValue = (TextView) view.findViewById(R.id.tv_title);
        if (mainPrefValue != null) {
            CharSequence title = getTitle();
            if (!TextUtils.isEmpty(title)) {
                mainPrefValue.setText(title);
                mainPrefValue.setVisibility(View.VISIBLE);
            } else {
                mainPrefValue.setVisibility(View.GONE);
            }

            // The right arrow is added only together with the left icon; without an icon, no
            // compound drawables are set here.
            if (leftIconRes > 0) {
                applyLeftIcon(mainPrefValue, leftIconRes);
            }


        }

        mainPrefValue = (TextView) view.findViewById(R.id.tv_value);
        if (mainPrefValue != null) {
            CharSequence summary = getSummary();
            if (!TextUtils.isEmpty(summary)) {
                mainPrefValue.setText(summary);
                mainPrefValue.setVisibility(View.VISIBLE);
            } else {
                mainPrefValue.setVisibility(View.GONE);
            }
        }

        View viewBottomLine = view.findViewById(R.id.view_bottom_line);
        if (lastItemInGroup) {
            // The cast requires the divider's parent in this layout to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewBottomLine.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            viewBottomLine.setLayoutParams(layoutParams);
        }

        badgeView = view.findViewById(R.id.badge);
        // While showBadge is true, a new BadgeView is created and attached to the badge view on
        // each bind.
        if (showBadge) {
            badgeView.setVisibility(View.VISIBLE);
            BadgeView bv = new BadgeView(getContext());
            bv.setPosition(5)
              .attachTo(badgeView)
              .bindType(BadgeEvent.TYPE.MESSAGE_FEED_BACK);

        } else {
            badgeView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置提示信息
     */
    public void setShowBadge(boolean showBadge) {
        // notifyChanged makes the list re-bind this row, so the badge is shown or hidden.
        this.showBadge = showBadge;
        notifyChanged();
    }

    private void applyLeftIcon(TextView textView, int iconId) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), iconId);
        // setCompoundDrawables draws with the bounds as given, so they must be set first; here the
        // icon is a square of setting_icon_size.
        drawable.setBounds(0, 0, (int) getThemeResources().getDimension(R.dimen.setting_icon_size), (int) getThemeResources().getDimension(R.dimen.setting_icon_size));
        Drawable rightDrawable = ContextCompat.getDrawable(getContext(), R.drawable.setting_arrow);
        // The arrow gets its own width and height dimensions instead of the icon size.
        rightDrawable.setBounds(0, 0, (int) getThemeResources().getDimension(R.dimen.setting_item_arrow_width), (int) getThemeResources().getDimension(R.dimen.setting_item_arrow_height));
        // Slots are left, top, right and bottom, so only the left icon and the right arrow are
        // used.
        textView.setCompoundDrawables(drawable, null, rightDrawable, null);
    }
}
