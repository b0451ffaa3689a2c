/*
 * Base for the location providers. startLocating stores the caller's callback and options, builds
 * the subclass's option and result parsers, arms a timeout, and only then calls doLocate with an
 * adapter that parses the raw result and reports success or failure. Timeouts run on a Handler
 * bound to the looper of the thread that built the worker; without such a looper no timeout is
 * ever scheduled. When the timeout fires first, it reports failure, flags the request so a late
 * result is dropped, and lets the subclass clean up through onTimeout.
 */
package com.dradenix.location.worker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dradenix.location.LocationCallback;
import com.dradenix.location.entity.LocationParser;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.options.MJLocationOptions;
import com.dradenix.location.options.OptionsParser;
import com.dradenix.tool.log.Logger;

import java.lang.ref.SoftReference;

/**
 * 抽象Worker实现，处理超时和结果的回调
 *
 * @param <T> 定位参数的类型
 * @param <R> 定位结果的类型
 */
public abstract class AbsLocationWorker<T, R> {
    /**
     * The single message code that scheduleTimeout posts and that TimeoutHandler and the removal
     * calls act on.
     */
    private static final int MSG_LOCATE_TIMEOUT = 0x0b;

    private static final String TAG = "AbsLocationWorker";
    private Handler timeoutHandler = null;
    /**
     * Set from options.locationTimeout each time a timeout is armed, so subclasses can report the
     * delay that expired.
     */
    protected long timeoutMillis;
    private LocationCallback callback;
    private MJLocationOptions options;
    private LocationParser<R> locationParser;
    /**
     * Written on the timeout handler's thread and read in the result adapter, which may run on
     * another thread.
     */
    private volatile boolean timedOut;

    public AbsLocationWorker() {
        // With no looper on the constructing thread, timeoutHandler stays null and every timeout
        // method below does nothing.
        if (Looper.myLooper() != null) {
            this.timeoutHandler = new TimeoutHandler(this);
        }
    }

    /**
     * 发起定位请求，处理超时等逻辑
     */
    public void startLocating(Context context, LocationCallback callback, MJLocationOptions options) {
        this.callback = callback;
        this.options = options;
        locationParser = createLocationParser();
        OptionsParser<T> optionParser = createOptionParser();
        if (optionParser == null) {
            throw new IllegalStateException("getOptionParser() should not return null");
        }
        if (locationParser == null) {
            throw new IllegalStateException("getLocationParser() should not return null");
        }
        // Reset before arming so that a timeout left over from an earlier request on this worker
        // cannot suppress this request's result.
        timedOut = false;
        // A false return means the failure was already reported to the callback, so doLocate is
        // skipped.
        if (scheduleTimeout(this.callback, this.options)) {
            T optionsParsed = optionParser.parse(options);
            doLocate(context, new ResultCallback<R>() {
                @Override
                public void onResult(R result) {
                    // The timeout has already reported a failure for this request.
                    if (timedOut) {
                        return;
                    }
                    if (timeoutHandler != null) {
                        timeoutHandler.removeMessages(MSG_LOCATE_TIMEOUT);
                    }
                    MJLocation location = locationParser.parse(result);
                    if (AbsLocationWorker.this.callback != null) {
                        // Success needs a parsed location with error code 0; a null parse result
                        // is passed to onLocateFailed as null.
                        if (location != null && location.getErrorCode() == 0) {
                            AbsLocationWorker.this.callback.onLocateSuccess(location);
                        } else {
                            AbsLocationWorker.this.callback.onLocateFailed(location);
                        }
                    }
                    if (timeoutHandler != null) {
                        // Clears anything still queued on the handler after the callbacks ran,
                        // such as a timeout armed again during them.
                        timeoutHandler.removeCallbacksAndMessages(null);
                    }
                }
            }, optionsParsed);
        }
    }

    /**
     * 发起定位请求
     */
    public abstract void doLocate(Context context, ResultCallback<R> callback, T options);

    protected abstract OptionsParser<T> createOptionParser();

    protected abstract LocationParser<R> createLocationParser();


    /**
     * 处理超时事件，子类中移除超时或者重试处理
     */
    public abstract void onTimeout();

    /**
     * Replaces the pending timeout with a new full-length one using the stored callback and
     * options; does nothing without a handler or before options have been set.
     */
    protected void retryLocation() {
        if (timeoutHandler != null) {
            if (options != null) {
                timeoutHandler.removeMessages(MSG_LOCATE_TIMEOUT);
                scheduleTimeout(callback, options);
            }
        }
    }


    protected void cancelTimeout() {
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(MSG_LOCATE_TIMEOUT);
        }
    }

    protected boolean scheduleTimeout(LocationCallback callback, MJLocationOptions options) {
        // Timeouts of 5000 ms or less, or null options, arm nothing and still return true, so
        // locating proceeds with no time limit; for example, 8000 arms an 8000 ms timeout.
        if (timeoutHandler != null && options != null && options.locationTimeout > 5000) {
            Message message = timeoutHandler.obtainMessage();
            message.what = MSG_LOCATE_TIMEOUT;
            // The callback travels inside the message, so the timeout reports to the callback that
            // was current when it was armed.
            message.obj = callback;
            timeoutMillis = options.locationTimeout;
            if (!timeoutHandler.sendMessageDelayed(message, options.locationTimeout)) {
                Logger.e(TAG, "Looper has quit, can not call back through handler");
                if (callback != null) {
                    MJLocation location = new MJLocation(TAG);
                    location.setErrorCode(9);
                    callback.onLocateFailed(location);
                }
                // sendMessageDelayed returns false when the handler's looper has quit, so the
                // failure is reported directly instead.
                return false;
            }
        }
        return true;
    }

    private static class TimeoutHandler extends Handler {
        /**
         * A soft reference, so a pending timeout does not hold the worker strongly; if the
         * reference has been cleared, the failure is still reported but onTimeout is skipped.
         */
        private SoftReference<AbsLocationWorker> workerRef;

        public TimeoutHandler(AbsLocationWorker thiz) {
            workerRef = new SoftReference<>(thiz);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOCATE_TIMEOUT:
                    LocationCallback callback = (LocationCallback) msg.obj;
                    AbsLocationWorker timedOutWorker = workerRef.get();
                    if (timedOutWorker != null) {
                        // Set before any callback runs, so a result that arrives during them is
                        // ignored by the adapter.
                        timedOutWorker.timedOut = true;
                    }
                    if (callback != null) {
                        MJLocation location = new MJLocation("MJLocation");
                        location.setErrorCode(99);
                        callback.onLocateFailed(location);
                    }
                    AbsLocationWorker worker = workerRef.get();
                    if (worker != null) {
                        worker.onTimeout();
                    }
                    // Drops any other message still queued on this handler, such as a second
                    // timeout.
                    removeCallbacksAndMessages(null);
                    break;
            }

        }
    }

    public interface ResultCallback<R> {
        /**
         * 定位完成的原始数据回调接口。不同定位提供商返回的数据格式不同，因此这里使用
         * 泛型。
         *
         * @param result 不同定位提供商返回的数据
         */
        void onResult(R result);
    }

}
