/*
 * Asks the upgrade server whether a newer build exists and passes the answer to a
 * BaseUpdateHandler. It also builds the local folder and file path for the downloaded APK.
 * checkUpdate needs mounted external storage and a network that is not 2G. The response is parsed
 * off the UI thread, and its upgrade block is accepted only if a digest of it matches the sign
 * sent with it. The result leads to onUpdate, onCancel or onError, each followed by or preceded by
 * clear.
 */
package com.dradenix.appupdate;

import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dradenix.appupdate.handler.BaseUpdateHandler;
import com.dradenix.http.MJHttpCallback2;
import com.dradenix.http.upgrade.UpdateInfoResp;
import com.dradenix.http.upgrade.UpgradeRequest;
import com.dradenix.mjweather.library.Digest;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.IOException;

import okhttp3.Response;

public class UpdateChecker {

	public static UpdateChecker newInstance() {
		return new UpdateChecker();
	}

	public void checkUpdate(final BaseUpdateHandler handler) {
		File downloadFile = getSdCardRoot();
		if (downloadFile == null) {
			// Without mounted external storage only a toast is shown, and the handler is never
			// called.
			Toast.makeText(AppContext.getContext(), "没有外置的SD卡!",
					Toast.LENGTH_SHORT).show();
		} else {
			// With no network or a 2G connection the method returns without calling the handler at
			// all, so neither onCancel nor clear runs.
			if (DeviceUtil.isNetworkAvailable() && !"2G".equals(DeviceUtil.getNetworkType())) {
				UpgradeRequest request = new UpgradeRequest();
				request.setToastEnabled(false);
				request.enqueueWithCallback2(new MJHttpCallback2<UpdateInfoResp>() {
					@Override
					public UpdateInfoResp onConvertNotUI(Response response) throws IOException {
						return parseUpdateInfo(response);
					}

					@Override
					public void onSuccess(UpdateInfoResp updateInfo) {
						handleUpdateResult(updateInfo);
					}

					@Override
					public void onFailed(Exception e) {
						handler.clear();
						handler.onError(0, e.getMessage());
					}

					public UpdateInfoResp parseUpdateInfo(Response response) throws IOException {
						// Reads the whole body as a string; an OkHttp body can be read only once.
						String rawData = response.body().string();
						Logger.info("AppUpdateBuilder", rawData);

						UpdateInfoResp update = null;
						if (!TextUtils.isEmpty(rawData)) {
							try {
								Gson gson = new Gson();
								JsonParser jsonParser = new JsonParser();
								// Expects {"upgrade_result":{"upgrade":{...},"sign":"..."}}. Any
								// other shape throws and is caught below, leaving null.
								JsonObject jsonObject = jsonParser.parse(rawData).getAsJsonObject()
										.getAsJsonObject("upgrade_result");
								if (jsonObject != null) {
									JsonObject upgradeObject = jsonObject.getAsJsonObject("upgrade");
									JsonElement signElement = jsonObject.get("sign");
									if (upgradeObject != null && signElement != null) {
										String sign = signElement.getAsString();
										// The digest covers upgradeObject.toString(), Gson's
										// re-serialised form, and is compared ignoring case. A
										// mismatch leaves null, which handleUpdateResult treats as
										// no update.
										String calculatedMD5 = Digest.nativeEncodeParams(AppContext.getContext(), upgradeObject.toString());
										if (!TextUtils.isEmpty(calculatedMD5) && calculatedMD5.equalsIgnoreCase(sign)) {
											update = gson.fromJson(upgradeObject.toString(), UpdateInfoResp.class);
										}
									}
								}
							} catch (Exception e) {
								Logger.error("AppUpdateBuilder", e);
							} catch (Throwable throwable) {
								Logger.error("md5", throwable);
								CrashReport.postCatchedException(throwable);
							}
						}
						return update;
					}

					public void handleUpdateResult(UpdateInfoResp update) {
						if (update != null) {
							// If the version code can't be read it stays 0, so any update with a
							// positive code is offered.
							long currentVersionCode = 0;
							try {
								currentVersionCode = DeviceUtil.getVersionCode();
							} catch (Exception e) {
							}

							// Only a higher version code counts as an update.
							if (update != null && update.code > currentVersionCode) {
								handler.onUpdate(update);
							} else {
								handler.onCancel();
							}
						} else {
							handler.onCancel();
						}
						// clear runs after every outcome here; in onFailed it runs before onError
						// instead.
						handler.clear();
					}
				});
			}
		}
	}

	/**
	 * Creates the update folder under external storage on first use. Returns null if storage isn't
	 * mounted or mkdirs fails.
	 */
	public File getDownloadDir() {
		File sdCardRoot = getSdCardRoot();
		if (sdCardRoot != null) {
			File file = new File(sdCardRoot, "moji/update");
			if (file.exists() || file.mkdirs()) {
				return file;
			}
		}
		return null;
	}

	public String getApkPath(String name) {
		// When getDownloadDir returns null, the File constructor uses the name alone, so the
		// result is name.apk resolved against the process working directory.
		File file = new File(getDownloadDir(), name + ".apk");
		return file.getAbsolutePath();
	}

	private File getSdCardRoot() {
		String sdStatus = Environment.getExternalStorageState();
		if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory();
		}
		return null;
	}

}
