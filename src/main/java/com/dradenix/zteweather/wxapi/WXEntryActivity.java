/*
 * Receives WeChat SDK callbacks after a login or a share. onCreate builds the API handle with the
 * share key and passes the launch intent to handleIntent, which calls back onReq or onResp on this
 * activity. onResp posts a successful login's auth code on the bus, posts a true flag for a
 * successful share from the weather screens, and logs a statistics event for a cancelled share.
 * Every branch, including a thrown exception, finishes the activity.
 */
package com.dradenix.zteweather.wxapi;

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

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("weixin", "onCreate");
		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(this, ShareKeys.getWeixinKey(), false);
		// This activity is passed as the handler, so the SDK's result arrives in onResp below.
		api.handleIntent(getIntent(), this);
	}

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {
		Log.i("weixin", "onReq");
	}

	// 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	@Override
	public void onResp(BaseResp resp) {
		try {
			Log.i("weixin", "onResp");
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				if (resp instanceof SendAuth.Resp) {
					// 微信登录的返回
					Log.d("weixin", "weixin_login_state:"
							+ ((SendAuth.Resp) resp).state);
					String code = ((SendAuth.Resp) resp).code;
					if (!TextUtils.isEmpty(code)) {
						Logger.i("weixin", "auth code received");
						Log.d("chao", "onAuthorizeSuccee3d");

						// Only a non-empty code is posted; an empty login result finishes without
						// notifying listeners.
						BusManager.getInstance().post(new TextHolder(code));
					}
				} else if (resp instanceof SendMessageToWX.Resp) {
					int shareFrom = new ShareRecordStore(WXEntryActivity.this).getShareFrom();
                    // The stored share origin is an int compared against enum ordinals, so
                    // reordering ShareFromType changes which shares post the flag.
                    if (shareFrom == ShareFromType.WeatherMainAct.ordinal() || shareFrom == ShareFromType.WeatherScreen.ordinal()) {
                        BusManager.getInstance().post(new BoolHolder(true));

                    }
				}
				finish();
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				if (resp instanceof SendMessageToWX.Resp) {

					int shareFrom = new ShareRecordStore(WXEntryActivity.this).getShareFrom();
					// A WX_FRIEND share logs as SHARE_WX; any other stored share type is counted
					// as a timeline share.
					EVENT_TAG tag = new ShareRecordStore(WXEntryActivity.this).getShareType() == ShareManager.ShareType.WX_FRIEND.ordinal() ? EVENT_TAG.SHARE_WX
							: EVENT_TAG.SHARE_WX_TIMELINE;

                    try {
                        JSONObject object = new JSONObject().put("property1", "3");
                        EventManager.getInstance().logEvent(tag, ShareImageUtils.getShareSuffix(shareFrom), object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

				}
				finish();
				break;

			default:
				finish();
				break;
			}
		} catch (Exception e) {
			Logger.e("chao", e.getMessage());
			finish();
		}

	}
}
