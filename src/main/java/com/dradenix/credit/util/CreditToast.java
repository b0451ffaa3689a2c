/*
 * Shows feedback after a credit task. A signed-in user gets a plain toast with the points; a
 * signed-out user gets a touchable top banner that prompts login. The static currentToast and
 * bannerHolder are shared across calls under the class lock. showLoginBanner reuses the inflated
 * banner while bannerHolder is still in mode 2 and only swaps its text and listener.
 * showRewardToast replaces currentToast and clears bannerHolder, so the next banner is inflated
 * anew. On SDK 18 and below, with a ShowCallback, the banner is shown as a ToastUtils banner view
 * instead of a Toast. showTaskMessage shows fixed success messages without points.
 */
package com.dradenix.credit.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.account.session.AccountProvider;
import com.dradenix.credit.CreditTaskType;
import com.dradenix.credit.R;
import com.dradenix.tool.ToastUtils;

import java.lang.ref.SoftReference;

public class CreditToast {

	/**
	 * Keeps the inflated banner's views so later calls can change text and listener in place; mode
	 * 2, the only value set here, marks a login banner.
	 */
	private static class ToastViews {
		public int mode;
		public TextView actionView;
		public TextView statsView;
		public View.OnClickListener listener;
	}

	/**
	 * The last toast built here, either a banner or a reward toast; the banner button cancels
	 * whichever one is current when clicked.
	 */
	private static Toast currentToast;
	private static ToastViews bannerHolder;

	public static void showTaskReward(Context context, CreditTaskType taskType,
			boolean isLogin) {
		// ERROR never shows anything; each public entry point checks this itself.
		if (taskType == CreditTaskType.ERROR) {
			return;
		}
		showTaskRewardWithAction(context, taskType, isLogin, null);
	}

	/**
	 * 显示一些需要特殊处理内容的toast
	 */
	public static void showTaskMessage(Context context, CreditTaskType taskType,
			String message) {
		if (taskType == CreditTaskType.ERROR) {
			return;
		}
		// Types with no case here, such as SIGN_IN, show nothing, and neither does SHARE_WEATHER
		// with an empty message.
		switch (taskType) {
		case REGISTER_LOGIN:
			Toast.makeText(context, R.string.login_success, Toast.LENGTH_LONG)
					.show();
			break;
		case MAKE_COMMENT:
			Toast.makeText(context, R.string.comment_success, Toast.LENGTH_LONG)
					.show();
			break;
		case UPLOAD_FACE_CHANGE_NICK:
			Toast.makeText(context, R.string.save_success, Toast.LENGTH_SHORT)
					.show();
			break;
		case COMPLETE_PERSONAL_INFO:
			Toast.makeText(context, R.string.save_success, Toast.LENGTH_SHORT)
					.show();
			break;
		case UPLOAD_LIVE_VIEW:
			// A non-empty message from the caller replaces the default string.
			if (!TextUtils.isEmpty(message)) {
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(context, R.string.sns_upload_image_success,
						Toast.LENGTH_LONG).show();
			}
			break;
		case SHARE_WEATHER:
			if (!TextUtils.isEmpty(message)) {
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}
			break;
		case UPLOAD_NEW_MOQUAN_TOPIC:
			Toast.makeText(context, R.string.sns_upload_image_success,
					Toast.LENGTH_SHORT).show();
			break;
		case PARTICIPATE_MOQUAN_TOPIC:
			Toast.makeText(context, R.string.sns_upload_image_success,
					Toast.LENGTH_SHORT).show();
			break;
		default:
		}
	}

	public static void showTaskRewardWithAction(Context context,
			CreditTaskType taskType, boolean isLogin,
			final View.OnClickListener listener) {
		showTaskRewardFull(context, taskType, isLogin, listener, null);
	}

	public static void showTaskRewardFull(Context context,
			CreditTaskType taskType, boolean isLogin,
			final View.OnClickListener listener,
			final ToastUtils.ShowCallback callback) {
		if (taskType == CreditTaskType.ERROR) {
			return;
		}
		// Trusts the caller's isLogin flag rather than asking AccountProvider.
		if (isLogin) {
			showRewardToast(context, taskType);
		} else {
			if (listener != null) {
				showLoginBanner(context, taskType, listener, callback);
			} else {
				// Without a caller listener, the default opens the login screen.
				showLoginBanner(context, taskType, new LoginPromptClickListener(
						context), callback);
			}
		}
	}

	public static synchronized void showLoginBanner(Context context,
			CreditTaskType taskType, final View.OnClickListener listener,
			final ToastUtils.ShowCallback callback) {
		if (taskType == CreditTaskType.ERROR) {
			return;
		}
		// The legacy path needs a callback; an old device with no callback falls through to the
		// Toast path.
		if (Build.VERSION.SDK_INT <= 18 && callback != null) {
			showLegacyBanner(context, taskType, listener, callback);
			return;
		} else if (bannerHolder == null || currentToast == null
				|| bannerHolder.mode != 2) {
			// The static toast and views are built from the application context, so the static
			// fields do not keep the caller's context.
			context = context.getApplicationContext();
			currentToast = new Toast(context);
			View view = LayoutInflater.from(context).inflate(
					R.layout.layout_credit_banner_toast, null);
			// The click handler reads holder.listener at click time, so a reused banner calls the
			// latest listener set in the else branch.
			final ToastViews holder = new ToastViews();
			bannerHolder = holder;
			bannerHolder.mode = 2;
			bannerHolder.listener = listener;
			bannerHolder.actionView = (TextView) view
					.findViewById(R.id.toast_action);
			bannerHolder.statsView = (TextView) view
					.findViewById(R.id.toast_credit_stats);
			bannerHolder.actionView.setText(taskType.taskNameRes);
			bannerHolder.statsView.setText(String.format(context.getResources()
					.getString(R.string.credit_task_done_need_login),
					taskType.taskPoint));
			Button button = (Button) view.findViewById(R.id.toast_btn);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (holder.listener != null) {
						holder.listener.onClick(view);
					}
					// Cancels whatever currentToast is when clicked, which may be a toast shown
					// later.
					if (currentToast != null) {
						currentToast.cancel();
					}
				}
			});
			currentToast.setView(view);
			currentToast.setDuration(Toast.LENGTH_LONG);
			currentToast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
		} else {
			// Reuse: the same Toast and views get new text and listener and are shown again.
			bannerHolder.listener = listener;
			bannerHolder.actionView.setText(taskType.taskNameRes);
			bannerHolder.statsView.setText(String.format(context.getResources()
					.getString(R.string.credit_task_done_need_login),
					taskType.taskPoint));
		}
		// Touchable so the banner's button can receive clicks; reward toasts turn this off.
		ToastUtils.setToastTouchable(currentToast, true);
		currentToast.show();
	}

	public static synchronized void showLegacyBanner(Context context,
			CreditTaskType taskType, final View.OnClickListener listener,
			final ToastUtils.ShowCallback callback) {
		// Without a callback the legacy banner cannot be shown, so nothing appears.
		if (taskType == CreditTaskType.ERROR || callback == null) {
			return;
		}
		final View banner = LayoutInflater.from(context).inflate(
				R.layout.layout_credit_banner_toast, null);
		TextView taskNameTextView = (TextView) banner
				.findViewById(R.id.toast_action);
		TextView taskPointsTextView = (TextView) banner
				.findViewById(R.id.toast_credit_stats);
		taskNameTextView.setText(taskType.taskNameRes);
		taskPointsTextView.setText(String.format(context.getResources()
				.getString(R.string.credit_task_done_need_login),
				taskType.taskPoint));
		Button button = (Button) banner.findViewById(R.id.toast_btn);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The listener is skipped if the user signed in while the banner was up; the
				// banner is removed either way.
				if (listener != null && !AccountProvider.getInstance().isLogin()) {
					listener.onClick(view);
				}
				ToastUtils.removeBannerView(banner);
			}
		});
		ToastUtils.showBannerView(banner, callback);
	}

	private static class LoginPromptClickListener implements
			View.OnClickListener {
		/**
		 * A SoftReference lets the context be reclaimed while the banner lives.
		 */
		private SoftReference<Context> contextRef;

		public LoginPromptClickListener(Context context) {
			contextRef = new SoftReference<Context>(context);
		}

		@Override
		public void onClick(View view) {
			Context context = contextRef.get();
			if (context != null) {
				AccountProvider.getInstance().startLoginActivity(context);
				// Cleared after the first click, so later clicks on the same listener do nothing.
				contextRef.clear();
			}
		}
	}

	public static synchronized void showRewardToast(Context context,
			CreditTaskType taskType) {
		// Null context or type, and ERROR, show nothing and leave the shared fields alone.
		if (context == null || taskType == null
				|| taskType == CreditTaskType.ERROR) {
			return;
		}
		context = context.getApplicationContext();
		switch (taskType) {
		case REGISTER_LOGIN:
			currentToast = Toast.makeText(context, String.format(context
					.getResources().getString(R.string.credit_login_task_done_toast), taskType.taskPoint),
					Toast.LENGTH_LONG);
			break;
		case UPLOAD_FACE_CHANGE_NICK:
			currentToast = Toast
					.makeText(
							context,
							String.format(
									context.getResources().getString(R.string.credit_face_nick_task_done_toast),
									taskType.taskPoint),
							Toast.LENGTH_LONG);
			break;
		case COMPLETE_PERSONAL_INFO:
			currentToast = Toast
					.makeText(
							context,
							String.format(
									context.getResources().getString(R.string.credit_all_info_task_done_toast),
									taskType.taskPoint),
							Toast.LENGTH_LONG);
			break;
		case UPLOAD_NEW_MOQUAN_TOPIC:
			currentToast = Toast
					.makeText(
							context,
							String.format(
									context.getResources().getString(R.string.credit_new_topic_task_done_toast),
									taskType.taskPoint),
							Toast.LENGTH_LONG);
			break;
		case PARTICIPATE_MOQUAN_TOPIC:
			currentToast = Toast
					.makeText(
							context,
							String.format(
									context.getResources().getString(R.string.credit_join_topic_task_done_toast),
									taskType.taskPoint),
							Toast.LENGTH_LONG);
			break;
		// TOPIC_SET_ESSENCE returns before touching currentToast or bannerHolder, so no toast is
		// shown.
		case TOPIC_SET_ESSENCE:
			return;
		case MAKE_COMMENT:
			currentToast = Toast
					.makeText(
							context,
							String.format(
									context.getResources().getString(R.string.credit_comment_task_done_toast),
									taskType.taskPoint), Toast.LENGTH_LONG);
			break;
		case UPLOAD_LIVE_VIEW:
			currentToast = Toast
					.makeText(
							context,
							String.format(
									context.getResources().getString(R.string.credit_live_view_task_done_toast),
									taskType.taskPoint), Toast.LENGTH_LONG);
			break;
		case SHARE_WEATHER:
			currentToast = Toast.makeText(context, String.format(context
					.getResources().getString(R.string.credit_share_weather_task_done_toast),
					taskType.taskPoint), Toast.LENGTH_LONG);
			break;
		case WATCH_ALL_FEEDS:
			currentToast = Toast.makeText(context, String.format(context
					.getResources().getString(R.string.credit_watch_feeds_task_done_toast),
					taskType.taskPoint), Toast.LENGTH_LONG);
			break;
		case SIGN_IN:
			currentToast = Toast.makeText(context, String.format(context
					.getResources().getString(R.string.credit_sign_task_done_toast),
					taskType.taskPoint), Toast.LENGTH_LONG);
			break;
		case DAY_ALL_DONE:
			currentToast = Toast.makeText(context, String.format(context
					.getResources().getString(R.string.credit_task_day_all_done_toast),
					taskType.taskPoint), Toast.LENGTH_LONG);
			break;
		default:
			// Types with no case of their own show the task name followed by the generic points
			// text.
			currentToast = Toast.makeText(context, context.getResources().getString(taskType.taskNameRes) +
					String.format(context.getResources().getString(R.string.credit_task_done_toast),
					taskType.taskPoint), Toast.LENGTH_LONG);
			break;
		}
		// Clearing the holder makes the next showLoginBanner inflate a fresh banner instead of
		// reusing this plain toast.
		bannerHolder = null;
		ToastUtils.setToastTouchable(currentToast, false);
		currentToast.show();
	}

}
