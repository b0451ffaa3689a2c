package com.dradenix.http.mall;

import com.dradenix.tool.preferences.ProcessPrefer;

public class AddCommentRequest<E> extends MallBaseRequest {
	public AddCommentRequest(int orderId, String title, String content,
            int score, String imgsUrl) {
		super("toapp/addcomment?appkey=client");
		
		ProcessPrefer preferences = new ProcessPrefer();
		
		addParam("orderId", orderId);
		addParam("title", title);
		addParam("content", content);
		addParam("score", score);
		addParam("recomment", 0);
		addParam("status", 1 );
		addParam("userId", preferences.getSnsId());
		addParam("userName", "nickname");
		addParam("imgsUrl", imgsUrl);
	}
}
