/*
 * Carries one skin comment as public mutable fields. It is serializable, except for the transient
 * display text. Equality and hashing use only comment, snsId and commentId, and treat nulls
 * safely. Two records that differ only in other fields, such as vote counts, are therefore equal
 * and collapse in sets.
 */
package com.dradenix.skinshop.entiy;

import android.text.SpannableString;

import java.io.Serializable;

/**
 * 皮肤评论信息
 */
public class SkinCommentsInfo implements Serializable {
	private static final long serialVersionUID = 836962664904173200L;
	public String userId;
	/**
	 * 村花头像
	 */
	public String face;
	public String sface;
	/**
	 * 评论人的昵称
	 */
	public String nick;
	/**
	 * 评论的具体内容
	 */
	public String comment;
	/**
	 * 时间戳
	 */
	public String date;
	// "回复中"
	public String recommentStr;
	/**
	 * 票数
	 */
	public String value;

	// 显示的所有信息
	public transient SpannableString wholeCommentStr;
	public String name;
	public int commentcount;
	public String snsId;
	public String commentId;
	public String ispraised;
	public String commentIsLike;
	public int commentLikeNum;
	public String count;
	public String pm;
	public String lv;
	public String voteScore;
	public String timestamp;
	public String totalcount;
	/** 标志是否为广告 */
	public boolean isAd;

	/** 标志该用户是否被封**/
	public boolean isGag = false;
	
	public String hasnameValue;
	public String nonameValue;
	@Override
	public boolean equals(Object o) {
		if (o instanceof SkinCommentsInfo) {
			SkinCommentsInfo mc = (SkinCommentsInfo) o;
			return eq(comment, mc.comment)
					&& eq(snsId, mc.snsId)
					&& eq(commentId, mc.commentId);
		}
		// Falls back to identity for any other type, which is always false here.
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		int h = comment == null ? 0 : comment.hashCode();
		// Combines the same three fields that equals checks, so equal records hash alike.
		h = 31 * h + (snsId == null ? 0 : snsId.hashCode());
		h = 31 * h + (commentId == null ? 0 : commentId.hashCode());
		return h;
	}

	private static boolean eq(String a, String b) {
		// Two nulls count as equal.
		return a == null ? b == null : a.equals(b);
	}

}
