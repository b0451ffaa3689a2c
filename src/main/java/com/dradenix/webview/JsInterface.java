/*
 * Holds share content and a validity flag that page JavaScript sets through methods marked
 * @JavascriptInterface, and also answers a version query. setShareContent stores all five share
 * fields and fires the public back callback, while setDefaultShareContent fills fallbacks without
 * firing any callback. The activity reads the public fields directly when sharing.
 * selectArgsFunction records whether all five arguments arrived and fires the callback set through
 * setCallBack.
 */
package com.dradenix.webview;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.webview.callback.ActionCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class JsInterface {
	private ActionCallback jsBack;
	public Boolean isOk = false;
	public String mTitle;
	public String mDes;
	public String mLink;
	public String mImgUrl;
	public String mBigImgUrl;
	public ActionCallback back;


	@JavascriptInterface
	public void setShareContent(String title, String content, String shareUrl,String imageUrl,String bigImageUrl) {
		mTitle = title;
		mDes = content;
		mLink = shareUrl;
		mImgUrl = imageUrl;
		mBigImgUrl = bigImageUrl;

		if (back != null) {
			back.onComplete();
		}
	}

	@JavascriptInterface
	public void selectArgsFunction(String one, String two, String three, String four, String five) {
		if (one != null && two != null && three != null && four != null && five != null) {
			isOk = true;
		}else {
			isOk = false;
		}
		if (jsBack != null) {
			jsBack.onComplete();
		}
	}

	@JavascriptInterface
	public void setDefaultShareContent(String title, String content) {
		// All fields are reset first, so fields from earlier page content never survive; both
		// image fields always end as the fixed logo.
		mTitle = "";
		mDes = "";
		mLink = "";
		mImgUrl = "";
		mBigImgUrl = "";
		if (!TextUtils.isEmpty(title)) {
			mTitle = title;
		} else {
			mTitle = "示例助手-4亿人首选的天气软件";
		}

		if (!TextUtils.isEmpty(content)) {
			// 多行内容时取第二行
			if (content.split("\n").length>=2) {
				mDes = content.split("\n")[1];
			} else {
				mDes = content;
			}
			if (mDes.length()>30) {
				mDes = mDes.substring(0,30);
			}
		} else {
			mDes = "阴晴雨雪，四季变化，示例助手陪您知冷暖。";
		}

		mImgUrl = "http://cdn.sample.example/html5/js/images/share_logo.png";
		mBigImgUrl = "http://cdn.sample.example/html5/js/images/share_logo.png";
	}
	@JavascriptInterface
	public String androidEdition(){
		// Returns JSON such as {"code":1,"msg":version}, with msg empty when no version is stored.
		JSONObject jsonObject = new JSONObject();
		String edition = new ProcessPrefer().getString(ProcessPrefer.KeyConstant.VERSION, "");
		try {
			jsonObject.put("code",1);
			jsonObject.put("msg",edition);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	public void setCallBack(ActionCallback back) {
		jsBack = back;
	}
}
