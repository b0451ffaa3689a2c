/*
 * Extends the support FragmentTabHost so that after each tab switch a registered listener gets
 * both the tab id and the fragment now shown. setup must run before any tab change while a
 * listener is set, because onTabChanged uses the FragmentManager saved there.
 */
package com.dradenix.forum.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/**
 * The support FragmentTabHost that also tells a listener which fragment the new tab shows
 * (the app shell's main tabs and the forum's topic tabs).
 */
public class MojiFragmentTabHost extends FragmentTabHost {
    private FragmentManager fragmentManager;
    private OnMJTabChangedListener mjTabChangedListener;

    public MojiFragmentTabHost(Context context) {
        super(context);
    }

    public MojiFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setup(Context context, FragmentManager manager, int containerId) {
        super.setup(context, manager, containerId);
        fragmentManager = manager;
    }

    public void setOnMJTabChangedListener(OnMJTabChangedListener listener) {
        mjTabChangedListener = listener;
    }

    @Override
    public void onTabChanged(String tabId) {
        super.onTabChanged(tabId);
        // With no listener, the pending transactions are left to run at their usual time.
        if (mjTabChangedListener != null) {
            // super.onTabChanged only commits the switch. Running the pending transactions now
            // lets findFragmentByTag find a fragment just added under the tab id instead of
            // returning null.
            fragmentManager.executePendingTransactions();
            mjTabChangedListener.onTabChanged(tabId, fragmentManager.findFragmentByTag(tabId));
        }
    }

    public interface OnMJTabChangedListener {
        void onTabChanged(String tabId, Fragment fragment);
    }
}
