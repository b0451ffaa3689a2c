/*
 * Turns an update-check result into an install or market dialog, and turns a cancel into a prompt
 * asking the user to rate the app in a market. The dialog is chosen by the same signature check as
 * the other handlers, with 2 passed to the dialog handlers. A cancel or error reaches the user
 * only while the held activity still exists and is not finishing; otherwise nothing is shown.
 * clear() stays abstract here, so subclasses must supply it.
 */
package com.dradenix.appupdate.handler;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import com.dradenix.appupdate.InstallUpdateHandler;
import com.dradenix.appupdate.MarketUpdateHandler;
import com.dradenix.appupdate.R;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.content.ConfirmDialogBuilder;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.upgrade.UpdateInfoResp;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppContext;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MarketScoreHandler extends BaseUpdateHandler {

	public MarketScoreHandler(Activity activity) {
		super(activity);
	}

	@Override
	public void onUpdate(UpdateInfoResp info) {
		if (info != null) {
			// A matching apk already on disk leads to the install dialog; a mismatching one is
			// deleted inside isApkValid before the market dialog is used.
			boolean valid = isApkValid(info.file_sign, info.id + info.code);
			if (valid) {
				InstallUpdateHandler handler = new InstallUpdateHandler(2);
				handler.showUpdateDialog(info, activityRef.get());
			} else {
				MarketUpdateHandler handler = new MarketUpdateHandler(2);
				handler.showUpdateDialog(info, activityRef.get());
			}
		}
	}

	@Override
	public void onCancel() {
		// The soft reference may already be cleared, so the activity can be null; a finishing
		// activity is skipped so no dialog is attached to a window that is closing.
		Activity activity = activityRef.get();
		if (activity != null && !activity.isFinishing()) {
			showScoreDialog(activity);
		}
	}

	@Override
	public void onError(int code, String msg) {
		Activity activity = activityRef.get();
		if (activity != null && !activity.isFinishing()) {
		    // The failure toast ignores code and msg and always shows the same request_failure
		    // text.
		    Toast.makeText(activityRef.get(), R.string.request_failure, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 提示用户评论应用
	 */
	private void showScoreDialog(Activity activity) {
		// A view intent for this app's own market page, built once and reused by the positive
		// button below.
		final Intent marketIntent = new Intent(Intent.ACTION_VIEW);
		marketIntent.setData(Uri.parse("market://details?id=" + AppContext.getContext().getPackageName()));
		// Asks the package manager which activities can open the market link; with none, the rate
		// button is left out and a plain acknowledge dialog is shown instead.
		List<ResolveInfo> lsters = AppContext.getContext().getPackageManager().queryIntentActivities(marketIntent, 0);
		if (lsters != null && !lsters.isEmpty()) {
			new ConfirmDialogBuilder.BasicBuilder(activity).setTitle(R.string.alert_info).setContent(R.string.is_now).setPositiveText(R.string.give_score)
			    .setNegativeText(R.string.close)
			    .setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {
				    @Override
				    public void onClick(MJDialog dialog, ETypeAction which) {
					    // The chooser lets the user pick among several market apps;
					    // FLAG_ACTIVITY_NEW_TASK is needed because the app context, not an
					    // activity, starts it.
					    Intent intent = Intent.createChooser(marketIntent, "");
					    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					    AppContext.getContext().startActivity(intent);
					    JSONObject jobj = new JSONObject();
					    try {
						    // Click events carry "3" in property1 on the rate path and "4" on the
						    // no-market path, matching the show events logged after each dialog.
						    jobj.put("property1", "3");
					    } catch (JSONException e) {
						    e.printStackTrace();
					    }
					    EventManager.getInstance().logEvent(EVENT_TAG.SET_CHECKBOX_CLICK, "2", jobj);
				    }
			    }).setNegativeListener(new ConfirmDialogBuilder.OnButtonClickListener() {
				@Override
				public void onClick(MJDialog dialog, ETypeAction which) {
					EventManager.getInstance().logEvent(EVENT_TAG.SET_CHECKBOX_CLICK, "1");
				}
			}).show();
			// Logged as soon as the dialog is shown, not when the user answers it.
			EventManager.getInstance().logEvent(EVENT_TAG.SET_CHECKBOX_SHOW, "3");
		} else {
			new ConfirmDialogBuilder.BasicBuilder(activity).setTitle(R.string.alert_info).setContent(R.string.is_now).setPositiveText(R.string.ok)
			    .setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {
				    @Override
				    public void onClick(MJDialog dialog, ETypeAction which) {
					    JSONObject jobj = new JSONObject();
					    try {
						    jobj.put("property1", "4");
					    } catch (JSONException e) {
						    e.printStackTrace();
					    }
					    EventManager.getInstance().logEvent(EVENT_TAG.SET_CHECKBOX_CLICK, "2", jobj);
				    }
			    }).show();
			EventManager.getInstance().logEvent(EVENT_TAG.SET_CHECKBOX_SHOW, "4");
		}

	}

}
