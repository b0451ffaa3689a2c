/*
 * Category header that uses an alternate layout with three level icons and highlights one of them
 * according to safeLevel. The parent class binds the shared header views first. Then the chosen
 * icon gets the enabled image level and the other two get the disabled level, both read from
 * integer resources.
 */
package com.dradenix.settingpreference.pref;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dradenix.widget.R;

public class MJPreferenceCategoryWithSafeLevel extends MJPreferenceCategory {
    /**
     * Starts at -1 until setSafeLevel is called. Any value outside 1 to 3 matches no case, so the
     * icons keep the levels they already had.
     */
    private int safeLevel = -1;

    public MJPreferenceCategoryWithSafeLevel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MJPreferenceCategoryWithSafeLevel(Context context) {
        this(context, null);
    }

    public MJPreferenceCategoryWithSafeLevel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.mj_pref_category_with_safe_level;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        ImageView one = (ImageView) view.findViewById(R.id.view_one);
        ImageView two = (ImageView) view.findViewById(R.id.view_two);
        ImageView three = (ImageView) view.findViewById(R.id.view_three);
        // Levels are read from resources on each bind and passed to setImageLevel, so the icon
        // drawables must react to these level values.
        final int onLevel = getContext().getResources().getInteger(R.integer.safe_value_enable);       //设置enable程度
        final int offLevel = getContext().getResources().getInteger(R.integer.safe_value_unable);      //设置unable程度

        switch (safeLevel) {
            case 1:
                one.setImageLevel(onLevel);
                two.setImageLevel(offLevel);
                three.setImageLevel(offLevel);
                break;
            case 2:
                one.setImageLevel(offLevel);
                two.setImageLevel(onLevel);
                three.setImageLevel(offLevel);
                break;
            case 3:
                one.setImageLevel(offLevel);
                two.setImageLevel(offLevel);
                three.setImageLevel(onLevel);
                break;
        }
    }

    /**
     * Triggers a re-bind so the new level appears. For example, 2 enables only the second icon.
     */
    public void setSafeLevel(int safeLevel) {
        this.safeLevel = safeLevel;
        notifyChanged();
    }
}
