/*
 * Receives the results of login-authorization and share requests that the SDK delivers through the
 * launching intent, turns them into bus posts or analytics events, and then closes itself.
 * onCreate builds an IWXAPI with the app key from ShareKeys and passes the intent to handleIntent,
 * which calls back onReq or onResp on this activity. On success, a non-empty auth code is posted
 * as a TextHolder; a share success is posted as BoolHolder(true) only for two recorded share
 * origins. A cancelled share logs an event. Every onResp path ends in finish().
 */
package com.dradenix.mjweather.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dradenix.bus.BusManager;
import com.dradenix.sharemanager.ShareFromType;
import com.dradenix.sharemanager.ShareManager;
import com.dradenix.sharemanager.ShareUtils.ShareImageUtils;
import com.dradenix.sharemanager.ShareUtils.ShareRecordStore;
import com.dradenix.sharemanager.model.BoolHolder;
import com.dradenix.sharemanager.model.TextHolder;
import com.dradenix.sharemanager.sharedata.ShareKeys;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.Logger;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信授权登录和分享　接受　
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("weixin", "onCreate");
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, ShareKeys.getWeixinKey(), false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		Log.i("weixin", "onReq");
	}

	@Override
	public void onResp(BaseResp resp) {
		try {
			Log.i("weixin", "onResp");
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				if (resp instanceof SendAuth.Resp) {
					// 微信授权登录
					// resp 授权登录返回的信息
					Log.d("weixin",
							"weixin_login_state:"
									+ ((SendAuth.Resp) resp).state);
					// A null or empty code is dropped silently, so subscribers waiting for a
					// TextHolder get nothing on that path.
					String code = ((SendAuth.Resp) resp).code;
					if (!TextUtils.isEmpty(code)) {
						// 微信登录的code信息
						Log.d("chao", "onAuthorizeSuccee3d");
						BusManager.getInstance().post(new TextHolder(code));
					}
				} else if (resp instanceof SendMessageToWX.Resp) {
					// 微信分享成功
					int from = new ShareRecordStore(this).getShareFrom();
					if (from == ShareFromType.WeatherMainAct.ordinal() || from == ShareFromType.WeatherScreen.ordinal()) {
						BusManager.getInstance().post(new BoolHolder(true));
					}
				}
				this.finish();
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				if (resp instanceof SendMessageToWX.Resp) {
					// 微信 分享取消
					int from = new ShareRecordStore(this).getShareFrom();
					// Any stored share type other than the WX_FRIEND ordinal is logged as the
					// timeline event.
					EVENT_TAG event_tag = new ShareRecordStore(this).getShareType() == ShareManager.ShareType.WX_FRIEND.ordinal() ? EVENT_TAG.SHARE_WX : EVENT_TAG.SHARE_WX_TIMELINE;
					try {
						JSONObject ext = new JSONObject().put("property1", "3");
						EventManager.getInstance().logEvent(event_tag, ShareImageUtils.getShareSuffix(from), ext);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				this.finish();
				break;
			// Any other error code closes the activity without a bus post or an event.
			default:
				this.finish();
				break;
			}

		} catch (Exception e) {
			// Any exception thrown while handling the response is logged, and the activity still
			// finishes rather than staying open.
			Logger.e("chao", e.getMessage());
			WXEntryActivity.this.finish();
		}
	}
}
