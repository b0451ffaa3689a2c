/*
 * Delivers a request result back to the thread that created the callback. The worker thread calls
 * postSuccess or sendFailure, which wrap the payload in a Message on a Handler bound to the
 * creating thread's Looper. handleMessage later runs on that thread and dispatches to onSuccess or
 * onFailure. Code 200 means success; RequestCenter uses 199, 1001, 1002 or the HTTP status for
 * failures.
 */
package com.dradenix.httpmodule.request;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dradenix.httpmodule.error.MJException;
import com.dradenix.tool.log.Logger;

/**
 * 用于接受 request 回调的抽象类 .<br/>
 * 通过 {@link #postSuccess(Object)} 或 {@link #sendFailure(int, MJException)} 发送结果,
 * 回调在创建该对象的线程的 Looper 中执行
 *
 */
public abstract class HttpCallback<E> {

    private CallbackHandler handler;

    public HttpCallback() {
        // The creating thread must have a Looper, such as the main thread; creating the callback
        // from a plain worker thread throws immediately.
        Looper looper = Looper.myLooper();
        if (looper == null) {
            throw new RuntimeException("current Thread have not Looper!");
        }
        handler = new CallbackHandler(looper);
    }

    public void postSuccess(E obj) {
        Message msg = handler.obtainMessage();
        msg.obj = obj;
        // 200 is the only value handleMessage routes to onSuccess, so failures must never be sent
        // with this code.
        msg.what = 200;
        handler.sendMessage(msg);
    }

    public void sendFailure(int code, MJException t) {
        Message msg = handler.obtainMessage();
        msg.obj = t;
        msg.what = code;
        handler.sendMessage(msg);
    }

    // MUST override the below method
    /**
     * @param data 服务器解析生成的bean
     */
    protected abstract void onSuccess(E data);

    /**
     * @param NumberCode int 状态码
     * @param t          异常信息
     */
    protected abstract void onFailure(int NumberCode, MJException t);

    /**
     * 确保回调方法在创建回调的线程中执行
     *
     */
    private class CallbackHandler extends Handler {

        protected CallbackHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // A success payload is cast unchecked to E; a failure reaches onFailure only if its
            // payload is an MJException, and anything else is just logged.
            if (msg.what == 200) {
                try {
                    HttpCallback.this.onSuccess((E) msg.obj);
                } catch (ClassCastException e) {
                    Logger.error("HttpCallback", "奇怪的错误 " + e.getMessage() + " - server msg is " + msg.obj, e);
                }
            } else if (msg.obj instanceof MJException) {
                HttpCallback.this.onFailure(msg.what, (MJException) msg.obj);
            } else {
                Logger.error("HttpCallback", "I can't watch anything,because I am Ozz ~ " + msg.what);
            }
        }
    }

}
