package com.dradenix.mjweather.feed;

import com.dradenix.base.BaseFragment;
import com.dradenix.dialog.LoadingController;

/**
 * Base of the feed's fragments: a loading dialog shown while a retry starts, as the feed's
 * activities show theirs.
 */
public abstract class BaseLoadingFragment extends BaseFragment {
    private LoadingController loadingController;

    /** Shows the dialog; it stays for at least minDuration ms once onRetry hides it. */
    public void showLoading(String message, long minDuration) {
        if (getActivity() == null) {
            return;
        }
        if (loadingController == null) {
            loadingController = new LoadingController(getActivity());
        }
        loadingController.show(message, minDuration);
    }

    /** The retry has been started: the loading dialog goes once its minimum time is up. */
    protected void onRetry() {
        if (loadingController != null) {
            loadingController.dismissLoading();
        }
    }
}
