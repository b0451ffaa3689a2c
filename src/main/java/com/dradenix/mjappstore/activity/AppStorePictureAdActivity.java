/*
 * Supplies the list for the picture-ad screen by requesting apps for the category in requestId,
 * the current city, token and pageSize, then passing the rows or the error to the given
 * AppListCallback.
 */
package com.dradenix.mjappstore.activity;

import com.dradenix.areamanagement.AreaManager;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.appstore.AppsRequest;
import com.dradenix.mjappstore.callback.AppListCallback;
import com.dradenix.mjappstore.data.AppInfoResult;
import com.dradenix.tool.AppContext;

public class AppStorePictureAdActivity extends AppStoreBasePictureAdActivity {
	private static final String TAG = AppStorePictureAdActivity.class.getSimpleName();

	@Override
	protected void loadAppList(final AppListCallback callback) {
		AppsRequest request = new AppsRequest(token, pageSize, requestId,AreaManager.resolveCurrentCityId(AppContext.getContext()));
		request.enqueueWithCallback(new MJHttpCallback<AppInfoResult>() {
			@Override
			public void onSuccess(AppInfoResult result) {
				// Stored before callback.onSuccess, so code run from the callback already sees
				// this response's list type.
				classifyType = result.listtype;
				callback.onSuccess(result.data);
			}

			@Override
			public void onFailed(Exception e) {
				callback.onFailure(e);
			}
		});
	}

	@Override
	protected void setupContent() {

	}
}
