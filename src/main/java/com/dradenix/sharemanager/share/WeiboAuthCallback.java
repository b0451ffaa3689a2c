/*
 * Handles a successful Weibo authorization by saving the token off the main thread and then
 * reporting whether the save worked.
 */
package com.dradenix.sharemanager.share;

import android.os.AsyncTask;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

/**
 * 授权回调，保存授权结果并判断是否成功
 */
public abstract class WeiboAuthCallback implements WbAuthListener {

	/**
	 * 在异步线程中保存Token,保存完成后在UI线程中回调onAuthResult
	 */
	@Override
	public void onSuccess(final Oauth2AccessToken token) {
		(new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				// saveToken runs on the AsyncTask worker thread, so subclasses may do blocking
				// storage work there.
				return saveTokenInBackground(params);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				notifyAuthResult(result);
			}

			protected Boolean saveTokenInBackground(Void... params) {
				return saveToken(token);
			}

			protected void notifyAuthResult(Boolean result) {
				// onAuthResult then runs on the UI thread with saveToken's result.
				super.onPostExecute(result);
				onAuthResult(result);
			}
		}).execute();
	}
	/** 保存Token后的结果回调
	 * @param success 保存成功结果
	 */
	public abstract void onAuthResult(Boolean success);

	/** 保存token 返回是否成功
	 */
	public abstract boolean saveToken(Oauth2AccessToken token);
}
