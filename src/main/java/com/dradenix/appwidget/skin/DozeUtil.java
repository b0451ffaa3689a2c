/*
 * Helps the app get exempted from Android battery optimization (Doze). shouldRequestIgnoreBattery
 * decides whether asking makes sense. showDozeDialog then shows a prompt that cannot be cancelled.
 * Its positive button calls requestIgnoreBatteryOptimization, which opens the system's per-app
 * exemption request or, failing that, the general exemption list. An optional callback runs when
 * the dialog is dismissed by either button.
 */
package com.dradenix.appwidget.skin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dradenix.appwidget.R;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.content.ConfirmDialogBuilder;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.ProcessPrefer;

/**
 * 关闭doze模式相关功能
 */
public class DozeUtil {

	/**
	 * 显示关闭doze模式的提示对话框，确认后跳转到白名单设置
	 */
	public static void showDozeDialog(final Activity context, final DismissCallback dismissCallback) {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_permission_setting, null);
		TextView tvTitle = (TextView) view.findViewById(R.id.rational_text_title);
		TextView tvContent = (TextView) view.findViewById(R.id.rational_text_content);
		final TextView tvIgnore = (TextView) view.findViewById(R.id.rational_positive);
		TextView tvNoIgnore = (TextView) view.findViewById(R.id.rational_negative);
		tvTitle.setText(R.string.disable_doze_mode_title);
		tvContent.setText(R.string.disable_doze_mode_content);
		tvIgnore.setText(R.string.go_doze_setting);
		tvNoIgnore.setText(R.string.ignore_doze_setting);

		final MJDialog dialog = new ConfirmDialogBuilder.BasicBuilder(context).create();
		dialog.setContentView(view);
		// With cancelling disabled, the dialog closes only through one of its two buttons, so the
		// dismiss callback always follows a button press.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		tvIgnore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Blocks the click-handling thread for 100 ms after dismissing, before the
				// settings screen is launched.
				SystemClock.sleep(100);
				DozeUtil.requestIgnoreBatteryOptimization(context);
			}
		});
		tvNoIgnore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Both buttons call dismiss, so the callback fires whichever choice the user makes.
		if (dismissCallback != null) {
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					dismissCallback.onDismiss();
				}
			});
		}
		// Blocks the calling thread for 100 ms before the dialog appears.
		SystemClock.sleep(100);
		dialog.show();
	}

	/**
	 * 打开白名单设置
	 */
	public static void requestIgnoreBatteryOptimization(Context context) {
		try {
			Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
			// The "package:" URI names this app, so the system asks about this package
			// specifically.
			intent.setData(Uri.parse("package:" + context.getPackageName()));
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// Only when no activity handles the per-app request does it fall back to the general
			// list; a failure there is just logged.
			try {
				context.startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
			} catch (Exception e1) {
				Logger.error("DozeUtil", e1);
			}
		} catch (Exception e) {
			// Any other exception from the first launch is logged without trying the fallback.
			Logger.error("DozeUtil", e);
		}

	}

	/**
	 * 判断是否需要申请忽略电池优化（加入白名单）
	 */
	public static boolean shouldRequestIgnoreBattery(Context context, String channel) {
		//低于23版本、渠道“ORG”、渠道号为“5029”的不需要申请
		boolean shouldRequest = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !"ORG".equalsIgnoreCase(channel) && !new ProcessPrefer().getString(
				ProcessPrefer.KeyConstant.CHANNEL, "4999").equals("5029");
		// Asking needs API 23 or higher, a channel other than "ORG" (ignoring case), and a stored
		// channel value other than "5029" (which defaults to "4999" when unset). On API 22, for
		// example, this returns false without touching PowerManager.
		if (shouldRequest) {
			String packageName = context.getPackageName();
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			//是否已经是白名单
			boolean ignoring = pm.isIgnoringBatteryOptimizations(packageName);
			Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
			//判断ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS是否有效
			intent.setData(Uri.parse("package:" + context.getPackageName()));

			Intent settingsIntent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);

			// Both intents must resolve, so the dialog is only offered when
			// requestIgnoreBatteryOptimization and its fallback each have a target; an app that is
			// already exempt also gets false.
			boolean supportIgnore = intent.resolveActivity(context.getPackageManager()) != null
					&& settingsIntent.resolveActivity(context.getPackageManager()) != null;
			return !ignoring && supportIgnore;
		} else {
			return false;
		}
	}

	/**
	 * Notified once the doze dialog closes, whichever button closed it.
	 */
	public interface DismissCallback {
		public void onDismiss();
	}
}
