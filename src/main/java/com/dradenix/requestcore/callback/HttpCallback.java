/*
 * Hands a request's outcome to a subclass's onSuccess or onFailure. A callback built on a thread
 * that has a Looper queues each result as a Message, and the inner handler later calls the
 * matching method on that thread. A callback built elsewhere has sendSuccess and notifyFailure
 * call the method directly on the calling thread. On the handler path the what field alone picks
 * the branch, so a failure sent with code 200 would be routed to the success branch.
 */
package com.dradenix.requestcore.callback;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dradenix.requestcore.exception.MJException;
import com.dradenix.tool.log.Logger;

public abstract class HttpCallback<M> {

	/**
	 * Null whenever useHandler is false, and only touched on the handler path.
	 */
	private CallbackHandler handler;
	private boolean useHandler = true;

	/**
	 * If the current thread has a looper, results are posted to a handler on it.
	 */
	public HttpCallback() {
		Looper looper = Looper.myLooper();
		if (looper != null) {
			handler = new CallbackHandler(looper);
			useHandler = true;
		} else {
			useHandler = false;
		}
	}

	public void sendSuccess(M model) {
		if (useHandler) {
			Message msg = handler.obtainMessage();
			msg.obj = model;
			// 200 marks a successful result
			msg.what = 200;
			handler.sendMessage(msg);
		} else {
			onSuccess(model);
		}
	}

	public void notifyFailure(int messageCode, MJException exception) {
		if (useHandler) {
			Message msg = handler.obtainMessage();
			msg.obj = exception;
			msg.what = messageCode;
			handler.sendMessage(msg);
		} else {
			onFailure(messageCode, exception);
		}
	}
	public abstract void onFailure(int messageCode, MJException exception);
	public abstract void onSuccess(M model);

	private class CallbackHandler extends Handler {

		protected CallbackHandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				try {
					M model = (M) msg.obj;
					onSuccess(model);
				} catch (ClassCastException e) {
					Logger.error("HttpCallback", "奇怪的错误 " + e.getMessage() + " - server msg is " + msg.obj, e);
				}
			} else {
				onFailure(msg.what, (MJException) msg.obj);
			}
		}
	}
}
