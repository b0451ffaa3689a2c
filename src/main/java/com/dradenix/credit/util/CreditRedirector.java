/*
 * Builds a credit-mall redirect: takes the target that follows "dbredirect=" in a given URL, adds
 * the signed-in user's id and cached credit, and enqueues a DuibaUrlRequest. On success the
 * returned url_red can open CreditWebActivity and is passed to an optional UrlCallback. Both
 * request methods cast the context to RequestCallback, so callers must pass a context that
 * implements it. redirectToUrl skips the extraction and sends its URL unchanged.
 */
package com.dradenix.credit.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dradenix.account.session.AccountProvider;
import com.dradenix.base.callback.RequestCallback;
import com.dradenix.base.callback.RequestCallbackAdapter;
import com.dradenix.credit.CreditWebActivity;
import com.dradenix.http.credit.DuibaUrlRequest;
import com.dradenix.http.cs.entity.DuibaURLResp;
import com.dradenix.requestcore.entity.BaseResponse;

public class CreditRedirector {

	public void redirect(final String url,
			final Context context) {
		redirectWithCallback(url, context, true, null);
	}

	public void redirectWithCallback(final String url, final Context context,
			final boolean showCreditWebPage, final UrlCallback callback) {
		// A null or empty url returns at once, with no request and no callback.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		CreditSharedPref sharedPref = new CreditSharedPref(context);
		String redirectUrl = "";
		// Wap form: the target lies between "dbredirect=" and the last "&wapType", so
		// "a?dbredirect=X&wapType=1" gives "X". If the markers are missing or out of order, the
		// request is still sent with an empty target.
		if (isWapUrl(url)) {
			int start = url.indexOf("dbredirect=");
			int end = url.lastIndexOf("&wapType");
			if (start >= 0 && start < end) {
				redirectUrl = url.substring(start + "dbredirect=".length(), end);
			}
		} else {
			// split takes a regex and only the second piece is kept, so "a?dbredirect=X&y=1" gives
			// "X&y=1".
			String[] firstSplit = url.split("dbredirect=");
			if (firstSplit.length >= 2) {
				redirectUrl = firstSplit[1];
			}
		}
		// Signed-out users send "not_login" and -1; -1 is also the default when no credit is
		// cached.
		String userId = "not_login";
		int credit = -1;
		if (AccountProvider.getInstance().isLogin()) {
			userId = AccountProvider.getInstance().getCurrentSnsId();
			credit = sharedPref.getInt(
					CreditSharedPref.KeyConstant.USER_CREDIT, -1);
		}
		DuibaUrlRequest request = new DuibaUrlRequest(userId, credit,
				redirectUrl);
		// The cast throws ClassCastException if the context does not implement RequestCallback.
		request.enqueue(new RequestCallbackAdapter(
				(RequestCallback) context) {
			@Override
			protected void notifySuccess(BaseResponse baseResp) {
				onResponse((DuibaURLResp) baseResp);
			}

			protected void onResponse(final DuibaURLResp resp) {
				// The resolved url_red and the untouched input url both go to the activity as
				// extras.
				if (showCreditWebPage) {
					Intent intent = new Intent(context,
							CreditWebActivity.class);
					intent.putExtra("url", resp.url_red);
					intent.putExtra("orignal_url", url);
					context.startActivity(intent);
				}
				// The callback runs whether or not the page was opened.
				if (callback != null) {
					callback.onUrlReady(resp.url_red);
				}
			}
		});
	}

	public void redirectToUrl(final Context context, String realUrl,
			final UrlCallback callback) {
		CreditSharedPref sharedPref = new CreditSharedPref(context);
		String userId = "not_login";
		int credit = -1;
		if (AccountProvider.getInstance().isLogin()) {
			userId = AccountProvider.getInstance().getCurrentSnsId();
			credit = sharedPref.getInt(
					CreditSharedPref.KeyConstant.USER_CREDIT, -1);
		}
		DuibaUrlRequest request = new DuibaUrlRequest(userId, credit, realUrl);
		request.enqueue(new RequestCallbackAdapter(
				(RequestCallback) context) {
			@Override
			protected void notifySuccess(BaseResponse baseResp) {
				onResponse((DuibaURLResp) baseResp);
			}

			protected void onResponse(final DuibaURLResp resp) {
				if (callback != null) {
					callback.onUrlReady(resp.url_red);
				}
			}
		});
	}

	/**
	 * Only "&wapType" matches, so a URL whose first parameter is wapType ("?wapType") takes the
	 * split path.
	 */
	private boolean isWapUrl(String originUrl) {
		// 判断url中是否包含&wapType字段
		return originUrl.contains("&wapType");
	}

}
