/*
 * Shows one loading dialog for an activity and hides it no earlier than a requested minimum time
 * after it was shown. show records the start time and the minimum. dismissWithCallback either
 * hides at once or posts message 1 to the handler, whose handleMessage runs hideNow once the
 * remaining time has passed. The held dialog and the callback are shared state, and hideNow clears
 * both.
 */
package com.dradenix.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.dradenix.dialog.content.LoadingDialog;

/**
 * 加载弹框控制器
 *
 */
public class LoadingController {

	private Context context;

	private MJDialog loadingDialog;

	private DismissCallback callback;

	private long minDuration = -1;

	private long startTime = -1;

	/**
	 * Bound to the looper of the thread that builds the controller; message 1 is the delayed hide.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					hideNow();
					break;
			}
		}

	};

	public LoadingController(Context context) {
		this.context = context;
		if (!(this.context instanceof FragmentActivity)) {
			throw new IllegalArgumentException("Please use right param for Context,it accept Activity type not application context");
		}
	}

	public void show(String msg, long minDuration) {
		// Cancels a pending delayed hide, so a new show is not closed by an earlier dismiss. The
		// message is only used when the dialog is first built; a dialog that is still held is
		// shown again unchanged.
		handler.removeMessages(1);
		FragmentActivity activity = (FragmentActivity) context;
		if (activity != null && !activity.isFinishing()) {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog
						.LoadingBuilder(context)
						.setMessage(msg)
						.setCancelable(true)
						.setCanceledOnTouchOutside(false)
						.create();
			}
			loadingDialog.show();
		}
		this.minDuration = minDuration;
		this.startTime = System.currentTimeMillis();
	}

	/**
	 * 隐藏弹框
	 */
	public void dismissLoading() {
		dismissWithCallback(null);
	}

	public void dismissWithCallback(DismissCallback call) {
		this.callback = call;
		if (loadingDialog != null) {
			// A minimum that is not positive skips the wait. With a minimum of 800 ms and 300 ms
			// elapsed, the hide is posted 500 ms later.
			if (minDuration > 0 && startTime > 0) {
				long now = System.currentTimeMillis();
				long sp = now - startTime;
				if (sp < minDuration) {
					handler.sendEmptyMessageDelayed(1, minDuration - sp);
				} else {
					hideNow();
				}
			} else {
				hideNow();
			}
		} else {
			hideNow();
		}
	}


	/**
	 * Both steps are skipped while the activity is finishing, and the callback is dropped in that
	 * case; otherwise the callback runs once and is cleared.
	 */
	private void hideNow() {
		FragmentActivity activity = (FragmentActivity) context;
		if (loadingDialog != null && activity != null && !activity.isFinishing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		//执行不管是否阻塞完时间执行 回调
		if (callback != null && activity != null && !activity.isFinishing()) {
			callback.onDismiss();
			callback = null;
		}
	}

	public interface DismissCallback {
		void onDismiss();
	}

}
