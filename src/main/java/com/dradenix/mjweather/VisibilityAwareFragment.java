/*
 * Turns show and hide changes into onVisible and onInvisible callbacks for subclasses, and counts
 * the first creation of the view as becoming visible.
 */
package com.dradenix.mjweather;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.base.BaseFragment;

public abstract class VisibilityAwareFragment extends BaseFragment {
    protected abstract void onInvisible();

    protected abstract void onVisible();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // FragmentManager calls onHiddenChanged only on show or hide, not on first add. This call
        // makes onVisible run at creation, before super builds the view.
        onHiddenChanged(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onInvisible();
        } else {
            onVisible();
        }
    }
}
