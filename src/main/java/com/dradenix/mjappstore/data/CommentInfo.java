package com.dradenix.mjappstore.data;

import java.io.Serializable;

/**
 * One user comment on an app (CommentsRequest's "data"). time is "yyyy-MM-dd HH:mm", stars a number
 * as text, token the paging cursor of the next page.
 */
public class CommentInfo implements Serializable {
	private String content;
	private String faceurl;
	private String nickname;
	private String stars;
	private String time;
	private String token;

	public String getContent() {
		return content;
	}

	public String getFaceurl() {
		return faceurl;
	}

	public void setFaceurl(String faceurl) {
		this.faceurl = faceurl;
	}

	public String getNickname() {
		return nickname;
	}

	public String getStars() {
		return stars;
	}

	public String getTime() {
		return time;
	}

	public String getToken() {
		return token;
	}
}
