/*
 * Abstract draft whose fields live in DraftPrefs under keys made from a subclass prefix plus a
 * field name, so each draft type keeps its own id, content, mention list and image list. Lists are
 * stored as Gson JSON. The list getters return an empty list or null when ForumUtil.isSnsLogin()
 * is false.
 */
package com.dradenix.forum.draft;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dradenix.forum.util.DraftPrefs;
import com.dradenix.forum.util.ForumUtil;
import com.dradenix.http.msg.data.AtInfo;
import com.dradenix.http.msg.data.ImageInfo;

import java.util.ArrayList;

/**
 * 草稿基类
 * 大概把一些相同的属性放在这个基类中了
 *
 */
public abstract class ForumDraft {

	protected DraftPrefs draftStore = DraftPrefs.getInstance();
	protected Gson gson = new Gson();

	public void setId(String id) {
		draftStore.putString(getTypePrefix() + "id", id);
	}

	public String getId() {
		return draftStore.getString(getTypePrefix() + "id");
	}

	public void setContent(String content) {
		draftStore.putString(getTypePrefix() + "content", content);
	}

	public String getContent() {
		return draftStore.getString(getTypePrefix() + "content");
	}

	/**
	 * 保存草稿"@{好友列表}"信息
	 * 
	 * @param atInfoList
	 */
	public void setAtInfoList(ArrayList<AtInfo> atInfoList) {
		// A null or empty list leaves the stored value unchanged, which is why clear writes the
		// empty string directly.
		if (atInfoList == null || atInfoList.size() == 0) {
			return;
		}
		String atInfoListStr = gson.toJson(atInfoList);
		draftStore.putString(getTypePrefix() + "atinfo_list", atInfoListStr);
	}

	/**
	 * 获取草稿"@{好友列表}"信息
	 * 
	 * @return ArrayList<AtInfo> @
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<AtInfo> getAtInfoList() {
		// Starts as an empty list, so callers get an empty list rather than null when logged out
		// or when nothing is saved.
		ArrayList<AtInfo> atInfoList = new ArrayList<>();
		if (!ForumUtil.isSnsLogin())
			return atInfoList;
		String atInfoListStr = draftStore.getString(getTypePrefix() + "atinfo_list");
		if (!TextUtils.isEmpty(atInfoListStr)) {
			try {
				atInfoList = gson.fromJson(atInfoListStr, new TypeToken<ArrayList<AtInfo>>() {
				}.getType());
			} catch (ClassCastException e) {

			}
		}
		return atInfoList;
	}

	/**
	 * 保存草稿"图片"信息
	 * 
	 * @param imageInfoList
	 */
	public void setImageList(ArrayList<ImageInfo> imageInfoList) {
		String imageListStr = "";
		if (imageInfoList != null && imageInfoList.size() != 0) {
			imageListStr = gson.toJson(imageInfoList);
		}
		draftStore.putString(getTypePrefix() + "image_list", imageListStr);
	}

	/**
	 * 获取草稿图片list信息
	 * 
	 * @return ArrayList<ImageInfo> @
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<ImageInfo> getImageList() {
		if (!ForumUtil.isSnsLogin())
			return null;
		String imageListStr = draftStore.getString(getTypePrefix() + "image_list");
		// Unlike getAtInfoList, this returns null when logged out or when no images are saved.
		ArrayList<ImageInfo> imageInfoList = null;
		if (!TextUtils.isEmpty(imageListStr)) {
			try {
				imageInfoList = gson.fromJson(imageListStr, new TypeToken<ArrayList<ImageInfo>>() {
				}.getType());
			} catch (ClassCastException e) {

			}
		}
		return imageInfoList;
	}

	/**
	 * Empties every field of this draft type; setImageList(null) stores the empty string.
	 */
	public void clear() {
		setId("");
		setContent("");
		draftStore.putString(getTypePrefix() + "atinfo_list", "");
		setImageList(null);
	}

	/**
	 * 草稿sp文件 key 的前缀
	 * 
	 * @return
	 */
	abstract String getTypePrefix();
}
