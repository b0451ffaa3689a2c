/*
 * Builds a label item for a LabelWindow position: LABEL gives a SmallLabel and BIG_LABEL gives a
 * BigLabel. A null type throws NullPointerException at the switch, and an unmatched type throws
 * IllegalArgumentException.
 */
package com.dradenix.mjweather.weather.window;

import android.content.Context;

public class LabelFactory {
    public enum LABEL_TYPE {
        LABEL,
        BIG_LABEL
    }

    public static LabelItem createLabel(Context context, LABEL_TYPE type, LabelWindow.LABEL_POSITION position) {
        switch (type) {
            case LABEL:
                return new SmallLabel(context, position);
            case BIG_LABEL:
                return new BigLabel(context, position);
            default:
                throw new IllegalArgumentException("label type error");
        }
    }
}
