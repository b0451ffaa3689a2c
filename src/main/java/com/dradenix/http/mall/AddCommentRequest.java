/*
 * Builds a mall order comment request that combines the caller's fields with the stored sns id and
 * the logged-in user's nickname.
 */
package com.dradenix.http.mall;

import com.dradenix.account.session.AccountProvider;
import com.dradenix.account.session.UserInfo;
import com.dradenix.tool.preferences.ProcessPrefer;

public class AddCommentRequest<E> extends MallBaseRequest {
	public AddCommentRequest(int orderId, String title, String content,
            int score, String imgsUrl) {
		super("toapp/addcomment?appkey=client");
		
		ProcessPrefer preferences = new ProcessPrefer();
		UserInfo userInfo = AccountProvider.getInstance().getUserInfo();
		
		addParam("orderId", orderId);
		addParam("title", title);
		addParam("content", content);
		addParam("score", score);
		addParam("recomment", 0);
		addParam("status", 1 );
		addParam("userId", preferences.getSnsId());
		// With no logged-in user the name is sent as an empty string instead of null.
		addParam("userName", userInfo == null ? "" : userInfo.nickName);
		addParam("imgsUrl", imgsUrl);
	}
}
