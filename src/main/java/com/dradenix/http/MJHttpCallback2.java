/*
 * Converts a response with the subclass's onConvertNotUI on the calling thread, then posts the
 * result, or a passed-in exception, to the Looper thread that constructed the callback, where
 * onSuccess or onFailed runs.
 */
package com.dradenix.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;

import okhttp3.Response;

public abstract class MJHttpCallback2<E> {
    private static final int SUCCESS = 0;
    private static final int FAILED = 1;

    private MainHandler mHandler;

    public MJHttpCallback2() {
        Looper looper = Looper.myLooper();
        if (looper == null) {
            throw new RuntimeException("current Thread have not Looper!");
        }

        mHandler = new MainHandler(looper);
    }

    /**
     * Conversion runs on the caller's thread before posting; an IOException from onConvertNotUI
     * propagates to the caller and nothing is posted.
     */
    public void onRequestSuccess(Response response) throws IOException {
        E e = onConvertNotUI(response);
        Message message = mHandler.obtainMessage();
        message.obj = e;
        message.what = SUCCESS;
        mHandler.sendMessage(message);
    }

    public void onRequestFailed(Exception e) {
        Message message = mHandler.obtainMessage();
        message.obj = e;
        message.what = FAILED;
        mHandler.sendMessage(message);
    }

    /**
     * Called on whatever thread calls onRequestSuccess, not on the Looper thread, so slow parsing
     * belongs here rather than in onSuccess.
     */
    public abstract E onConvertNotUI(Response response) throws IOException;

    public abstract void onSuccess(E e);
    public abstract void onFailed(Exception e);


    //---- Handler ----//
    private class MainHandler extends Handler {
        protected MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            E e;
            Exception exception;
            // Only SUCCESS and FAILED are handled; any other what value is ignored.
            switch (msg.what) {
                case SUCCESS:
                    e = (E) msg.obj;
                    onSuccess(e);
                    break;
                case FAILED:
                    exception = (Exception) msg.obj;
                    onFailed(exception);
                    break;
            }
        }
    }
}
