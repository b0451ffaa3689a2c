/*
 * Shows toasts through the application context and manages a single top banner that removes itself
 * after three seconds. showBannerView removes the previous banner, stores the new one in
 * currentView, increments showCount and starts a DismissTask, while the caller's ShowCallback
 * attaches the view. removeBannerView detaches a view and clears currentView once the count falls
 * to zero.
 */
package com.dradenix.tool;

import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.dradenix.tool.log.Logger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Toast Utils
 *
 */
public class ToastUtils {
    private static View currentView = null;
    private static AtomicInteger showCount = new AtomicInteger(0);

    public static synchronized void showToast(final String msg,
                                              final int duration) {
        Toast.makeText(AppContext.getContext(), msg, duration).show();
    }

    public static synchronized void showToastRes(final int msgId,
                                              final int duration) {
        Toast.makeText(AppContext.getContext(), msgId, duration).show();
    }
    public static void showShortToast(final String string) {
        Toast.makeText(AppContext.getContext(), string, Toast.LENGTH_SHORT).show();
    }
    public static void showShortToastRes(final int resId) {
        Toast.makeText(AppContext.getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reaches the private window parameters held by the toast's internal mTN object and sets or
     * clears FLAG_NOT_TOUCHABLE. Any reflection failure is logged, and the toast is left
     * unchanged.
     */
    public static void setToastTouchable(Toast toast, boolean touchable) {
        if (toast == null) {
            return;
        }
        try {
            Field field = toast.getClass().getDeclaredField("mTN");
            field.setAccessible(true);
            Field paramsField = field.get(toast).getClass()
                    .getDeclaredField("mParams");
            paramsField.setAccessible(true);
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) paramsField
                    .get(field.get(toast));
            if (touchable) {
                params.flags = params.flags
                        & ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            } else {
                params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            }
            paramsField.set(field.get(toast), params);
        } catch (Exception e) {
            Logger.e("ToastUtils", e);
        }
    }

    /**
     * 显示横幅View，3秒后自动移除
     */
    public synchronized static void showBannerView(View view,
                                                   final ShowCallback callback) {
        // Without a callback nothing would attach the banner, so the method returns before
        // changing the shared state.
        if (callback == null) {
            return;
        }
        try {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.gravity = Gravity.TOP | Gravity.FILL_HORIZONTAL;
            // A value of -1 sets every flag bit.
            params.flags = -1;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.x = 0;
            params.y = 0;
            removeBannerView(currentView);
            currentView = null;
            currentView = view;
            showCount.incrementAndGet();
            // Each banner gets its own timer, and that timer removes that particular view, not
            // whichever banner is current.
            new DismissTask(view).execute(ThreadType.NORMAL_THREAD);
            callback.onShow(view, params);
        } catch (Exception e) {
            Logger.e("ToastUtils", e);
        }
    }

    public interface ShowCallback {
        void onShow(View view, WindowManager.LayoutParams params);
    }

    private static class DismissTask extends MJAsyncTask<Void, Void, Void> {
        private View bannerView;

        public DismissTask(View view) {
            super(ThreadPriority.NORMAL);
            bannerView = view;
        }

        @Override
        protected Void doInBackground(Void... v) {
            // Waits three seconds in the background before onPostExecute removes the banner.
            SystemClock.sleep(3000);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            removeBannerView(bannerView);
            super.onPostExecute(result);
        }
    }

    public synchronized static void removeBannerView(View bannerView) {
        if (bannerView == null) {
            return;
        }
        // If the view has no parent, removeView is called on null and throws, so the failure is
        // only logged and showCount is not decremented. For example: banner A is shown (count 1).
        // When B is shown, A is removed (count 0) and B is counted (count 1). A's timer fires
        // later, finds no parent, and leaves the count at 1 for B.
        try {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            if (showCount.decrementAndGet() == 0) {
                currentView = null;
            }
        } catch (Exception e) {
            Logger.i("ToastUtils", "bannerDialog dismiss");
        }
    }

}
