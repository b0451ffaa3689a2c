/*
 * Square draft stored under the prefix type_key_square that also tracks a punch-card flag and its
 * text.
 */
package com.dradenix.forum.draft;

import android.text.TextUtils;

/**
 * 广场草稿
 *
 */
public class SquareDraft extends ForumDraft {

	@Override
	String getTypePrefix() {
		return "type_key_square";
	}

	/**
	 * 保存广场草稿是否为打卡
	 * 
	 * @param punchCard
	 */
	public void setPunchCard(boolean punchCard) {
		draftStore.putBoolean("key_is_punch_card", punchCard);
	}

	/**
	 * 判断是否是打卡
	 * 
	 * @return @
	 */
	public boolean isPunchCard() {
		return draftStore.getBoolean("key_is_punch_card", false);
	}

	/**
	 * 保存打卡的文字
	 * 
	 * @param punchCardText
	 */
	public void setPunchCardText(String punchCardText) {
		draftStore.putString("key_punch_card", punchCardText);
	}

	/**
	 * 获取打卡的文字
	 * 
	 * @return
	 */
	public String getPunchCardText() {
		return draftStore.getStringOrDefault("key_punch_card", "");
	}

	@Override
	public void clear() {
		super.clear();
		clearPunchCard();
	}

	/**
	 * 清理打卡的数据
	 * 
	 */
	public void clearPunchCard() {
		// Removes every occurrence of the punch-card text from the saved content before blanking
		// the text. For example, content "Day 3 ran 5km" with text "Day 3 " becomes "ran 5km". If
		// either one is empty, the content is written back unchanged.
		setPunchCard(false);
		String content = getContent();
		String punchCardText = getPunchCardText();
		if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(punchCardText)) {
			content = content.replace(punchCardText, "");
		}
		setContent(content);
		setPunchCardText("");
	}

}
