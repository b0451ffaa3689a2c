package com.dradenix.tool;

import android.app.Activity;
import android.view.View;

/**
 * findViewById with the cast to the caller's view type.
 */
public class ViewFinder {

    @SuppressWarnings("unchecked")
    public static <T> T findView(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T> T find(View view, int id) {
        return (T) view.findViewById(id);
    }
}
