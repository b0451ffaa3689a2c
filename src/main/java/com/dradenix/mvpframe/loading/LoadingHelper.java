/*
 * Controls one loading view for an activity, keeping it on screen for a minimum time and running a
 * dismiss callback afterwards. A timed showLoading records the start time and the minimum.
 * hideLoading then either dismisses now or posts message 1 to a handler for the remaining time,
 * and showing again removes that pending message. dismissLoading, run directly or from the
 * handler, dismisses the view and fires the stored listener once, skipping both while the activity
 * is finishing.
 */
package com.dradenix.mvpframe.loading;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;

import com.dradenix.domain.entity.BaseResultEntity;
import com.dradenix.httpmodule.error.MJException;
import com.dradenix.mvpframe.R;
import com.dradenix.tool.log.Logger;

public abstract class LoadingHelper<S extends LoadingView> implements LoadingLifecycleView {
    /**
     * Set by hideLoading(listener), which replaces any earlier one, and cleared after it runs.
     */
    private LoadingDismissListener dismissListener;
    private static final String logTag = LoadingHelper.class.getSimpleName();
    private S view;
    private Context context;
    /**
     * A value of -1 means no minimum. Both values keep their last setting until the next timed
     * showLoading.
     */
    private long minShowTime = -1;
    private long showStartTime = -1;


    // Message 1 dismisses the loading view after the delay.
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    dismissLoading();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * @param context only accept Activity type
     */
    public LoadingHelper(Context context) {
        if (context instanceof FragmentActivity) {
            new IllegalArgumentException("Please use right param for Context,it accept Activity type not application context");
        }
        this.context = context;
        // Called from the constructor, before subclass fields are set.
        view = createLoadingView();
    }

    protected abstract S createLoadingView();

    public void setView(S view) {
        this.view = view;
    }

    private void dismissLoading() {
        // The cast requires context to be a FragmentActivity. While the activity is finishing,
        // neither the dismiss nor the callback runs, and the listener stays stored.
        FragmentActivity activity = (FragmentActivity) context;
        if (view != null && activity != null && !activity.isFinishing()) {
            view.dismiss();
        }
        if (dismissListener != null && activity != null && !activity.isFinishing()) {
            dismissListener.onDismiss();
            dismissListener = null;
        }
    }

    @Override
    public void hideLoading() {
        if (view != null) {
            // Keep the loading view visible for at least minShowTime.
            if (minShowTime > 0 && showStartTime > 0) {
                long timeConsuming = System.currentTimeMillis() - showStartTime;
                if (timeConsuming < minShowTime) {
                    handler.sendEmptyMessageDelayed(1, minShowTime - timeConsuming);
                    Logger.info(logTag, "Loading time is short,Just delay it! --> " + hashCode());
                    return;
                }
            }
            dismissLoading();
        } else {
            // With no view, the listener still fires through dismissLoading.
            dismissLoading();
        }
    }

    @Override
    public void hideLoading(LoadingDismissListener listener) {
        dismissListener = listener;
        hideLoading();
    }

    @Override
    public void showLoading(String message) {
        // Cancels a delayed dismiss so a new show is not hidden by an earlier hide.
        handler.removeMessages(1);
        if (view != null) {
            view.showLoadingMessage(message);
        }
    }

    @Override
    public void showLoading(String message, long delayTime) {
        showLoading(message);
        minShowTime = delayTime;
        // The start time is taken after the view is asked to show.
        showStartTime = System.currentTimeMillis();
    }

    public void showLoadingRes(int id, long delay) {
        showLoading(getMJContext().getString(id), delay);
    }

    @Override
    public void showLoading(long delayTime) {
        showLoading(getMJContext().getString(R.string.loading), delayTime);
    }

    @Override
    public void showLoading() {
        // A plain show keeps the previous minShowTime and showStartTime, so a later hide still
        // measures against the last timed show.
        showLoading(getMJContext().getString(R.string.loading));
    }

    public void showEmptyMessage(String message) {
        if (view != null) {
            view.showEmptyMessage(message);
        }
    }

    public void showErrorMessage(String message) {
        if (view != null) {
            view.showErrorMessage(message);
        }
    }

    @Override
    public void showEmptyView(@StringRes int resID) {
        if (view != null) {
            view.showEmptyView(resID);
        }
    }

    @Override
    public void showErrorView(@StringRes int resID) {
        if (view != null) {
            view.showErrorView(resID);
        }
    }

    @Override
    public void onDestroy() {
        // A null token removes every pending message and callback, so no delayed dismiss or
        // listener runs afterwards.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void dealResponseResult(BaseResultEntity.ResultCode rc, boolean mIsInterruptToast) {

    }

    @Override
    public void dealRequestError(int error, MJException e) {
        if (view != null) {
            view.showRequestError(error, e);
        }
    }

    public void hideLoadingIfVisible() {
        // Skips the hide when nothing is showing, so no delayed dismiss message is posted.
        if (null != view && view.isLoadingVisible()) {
            hideLoading();
        }
    }

    @Override
    public Context getMJContext() {
        return context;
    }
}
