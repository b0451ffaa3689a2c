/*
 * Forum preference store: a lazily created singleton over a private shared-preferences file that
 * holds two kinds of data. Guide flags record the app version code at which a user guide was last
 * marked read. A guide counts as updated whenever the stored code differs from the running one,
 * including when nothing has been stored. New-topic drafts (title, content, tag, images, mentions)
 * are saved per group by appending the group id to a key name, with lists stored as Gson JSON.
 * Reads of the image and mention lists return null unless ForumUtil.isSnsLogin() is true.
 */
package com.dradenix.forum.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dradenix.forum.util.ForumUtil;
import com.dradenix.http.msg.data.AtInfo;
import com.dradenix.http.msg.data.ImageInfo;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.preferences.core.BasePreferenceStore;
import com.dradenix.tool.preferences.core.PreferenceKey;

import java.util.ArrayList;

public class ForumPrefer extends BasePreferenceStore {
	private static volatile ForumPrefer instance;
	private Gson gson;
	private static long topicShareGuideVersion;
	private static long topicCollectGuideVersion;
	private static long topicSquareGuideVersion;

	/**
	 * Version code of the running app; marking a guide read stores this value.
	 */
	private final long guideVersion = DeviceUtil.getAppVersionCode();
	private SharedPreferences preferences;

	public enum Key implements PreferenceKey {
		ROOT_NEW_TOPIC_USER_GUIDE, TOPIC_SHARE_USER_GUIDE, TOPIC_COLLECT_USER_GUIDE, NEW_TOPIC_TITLE, NEW_TOPIC_CONTENT, NEW_TOPIC_ACTIVE_TITLE, NEW_TOPIC_TAG, NEW_TOPIC_TAG_ID, NEW_TOPIC_IMAGE_LIST, NEW_TOPIC_AT_INFO_LIST, COTERIE_USER_GUIDE,
		TOPIC_SQUARE_USER_GUIDE, TOPIC_SQUARE_SHARE_USER_GUIDE
	}

	public boolean isRootNewTopicGuideShown() {
		return instance.getBoolean(Key.ROOT_NEW_TOPIC_USER_GUIDE, true);
	}

	public void setRootNewTopicGuideShown(boolean flag) {
		instance.put(Key.ROOT_NEW_TOPIC_USER_GUIDE, false);
	}

	private ForumPrefer(Context context) {
		super(context);
		preferences = context.getSharedPreferences(getFileName(), getMode());
		gson = new Gson();
	}

	/**
	 * Cache of the stored coterie guide version. Zero means not yet loaded, so
	 * getCoterieGuideVersion goes back to storage for as long as nothing has been stored.
	 */
	private long coterieGuideVersion;

	public long getCoterieGuideVersion() {
		if (coterieGuideVersion == 0) {
			coterieGuideVersion = getLong(Key.COTERIE_USER_GUIDE, 0);
		}
		return coterieGuideVersion;
	}

	/**
	 * Example: a stored 0 (never read) against a running code of 42 gives true. After
	 * markCoterieGuideRead both values are 42 and the result is false until the app's version code
	 * changes.
	 */
	public boolean isCoterieGuideUpdated() {
		return getCoterieGuideVersion() != guideVersion;
	}

	public void markCoterieGuideRead() {
		// Skips the write when the cache already holds the running version.
		if (coterieGuideVersion == 0 || coterieGuideVersion != guideVersion) {
			put(Key.COTERIE_USER_GUIDE, guideVersion);
			coterieGuideVersion = guideVersion;
		}
	}

	public boolean isTopicSquareGuideUpdated() {
		return getTopicSquareGuideVersion() != guideVersion;
	}

	public void markTopicSquareGuideRead() {
		if (topicSquareGuideVersion == 0 || topicSquareGuideVersion != guideVersion) {
			put(Key.TOPIC_SQUARE_USER_GUIDE, guideVersion);
			topicSquareGuideVersion = guideVersion;
		}
	}

	public long getTopicSquareGuideVersion() {
		if (topicSquareGuideVersion == 0) {
			topicSquareGuideVersion = getLong(Key.TOPIC_SQUARE_USER_GUIDE, 0);
		}
		return topicSquareGuideVersion;
	}

	public void markTopicShareGuideRead() {
		if (topicShareGuideVersion == 0 || topicShareGuideVersion != guideVersion) {
			put(Key.TOPIC_SHARE_USER_GUIDE, guideVersion);
			topicShareGuideVersion = guideVersion;
		}
	}

	public long getTopicShareGuideVersion() {
		if (topicShareGuideVersion == 0) {
			topicShareGuideVersion = getLong(Key.TOPIC_SHARE_USER_GUIDE, 0);
		}
		return topicShareGuideVersion;
	}

	public boolean isTopicShareGuideUpdated() {
		return getTopicShareGuideVersion() != guideVersion;
	}

	public long getTopicCollectGuideVersion() {
		if (topicCollectGuideVersion == 0) {
			topicCollectGuideVersion = getLong(Key.TOPIC_COLLECT_USER_GUIDE, 0);
		}
		return topicCollectGuideVersion;
	}

	public boolean isTopicCollectGuideUpdated() {
		return getTopicCollectGuideVersion() != guideVersion;
	}

	public void markTopicCollectGuideRead() {
		if (topicCollectGuideVersion == 0 || topicCollectGuideVersion != guideVersion) {
			put(Key.TOPIC_COLLECT_USER_GUIDE, guideVersion);
			topicCollectGuideVersion = guideVersion;
		}
	}

	/**
	 * 用户新帖子编辑框写的标题
	 * 
	 * @param title
	 * @param groupId
	 */
	public void saveNewTopicTitle(String title, String groupId) {
		// Keys are the enum name followed by the group id, so each group keeps its own draft. A
		// null groupId gives a key ending in "null".
		putRawString(Key.NEW_TOPIC_TITLE.name() + groupId, title);
	}

	public String getNewTopicTitle(String groupId) {
		return getRawString(Key.NEW_TOPIC_TITLE.name() + groupId, "");
	}

	/**
	 * 用户新帖子编辑框写的内容
	 * 
	 * @param content
	 * @param groupId
	 */
	public void saveNewTopicContent(String content, String groupId) {
		putRawString(Key.NEW_TOPIC_CONTENT.name() + groupId, content);
	}

	public String getNewTopicContent(String groupId) {
		return getRawString(Key.NEW_TOPIC_CONTENT.name() + groupId, "");
	}

	public void saveNewTopicActiveTitle(String activeTitle, String groupId) {
		putRawString(Key.NEW_TOPIC_ACTIVE_TITLE.name() + groupId, activeTitle);
	}

	public String getNewTopicActiveTitle(String groupId) {
		return getRawString(Key.NEW_TOPIC_ACTIVE_TITLE.name() + groupId, "");
	}

	public void saveNewTopicTag(String tag, String groupId) {
		putRawString(Key.NEW_TOPIC_TAG.name() + groupId, tag);
	}

	public String getNewTopicTag(String groupId) {
		return getRawString(Key.NEW_TOPIC_TAG.name() + groupId, "");
	}

	public void saveNewTopicTagId(long tagId, String groupId) {
		putLong(Key.NEW_TOPIC_TAG_ID.name() + groupId, tagId);
	}

	public long getNewTopicTagId(String groupId) {
		// -1 means no tag id has been saved for this group.
		return getLong(Key.NEW_TOPIC_TAG_ID.name() + groupId, -1);
	}

	public void saveNewTopicImageList(ArrayList<ImageInfo> imageInfoList, String groupId) {
		// A null or empty list is stored as the empty string, which getNewTopicImageList reads
		// back as null.
		String imageListStr = "";
		if (imageInfoList != null && imageInfoList.size() != 0) {
			imageListStr = gson.toJson(imageInfoList);
		}
		putRawString(Key.NEW_TOPIC_IMAGE_LIST.name() + groupId, imageListStr);
	}

	public void saveNewTopicAtInfoList(ArrayList<AtInfo> atInfoList, String groupId) {
		String atInfoStr = "";
		if (atInfoList != null && atInfoList.size() != 0) {
			atInfoStr = gson.toJson(atInfoList);
		}
		putRawString(Key.NEW_TOPIC_AT_INFO_LIST.name() + groupId, atInfoStr);
	}

	@SuppressWarnings("unchecked")
	public ArrayList<AtInfo> getNewTopicAtInfoList(String groupId) {
		ArrayList<AtInfo> atInfoList = null;
		if (!ForumUtil.isSnsLogin()) {
			return atInfoList;
		}
		String atListStr = getRawString(Key.NEW_TOPIC_AT_INFO_LIST.name() + groupId, "");
		// The empty string marks that no list was saved, so null is returned without parsing.
		if (atListStr.equals("")) {
			return atInfoList;
		}
		try {
			// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
			// AtInfo objects rather than maps.
			atInfoList = gson.fromJson(atListStr, new TypeToken<ArrayList<AtInfo>>() {
			}.getType());
		} catch (ClassCastException e) {

		}
		return atInfoList;
	}

	@SuppressWarnings("unchecked")
	public ArrayList<ImageInfo> getNewTopicImageList(String groupId) {
		if (!ForumUtil.isSnsLogin()) {
			return null;
		}
		// Concatenating the enum constant uses its name, so this key matches the one written by
		// saveNewTopicImageList.
		String imgListStr = getRawString(Key.NEW_TOPIC_IMAGE_LIST + groupId, "");
		if (imgListStr.equals("")) {
			return null;
		}
		ArrayList<ImageInfo> lst = null;
		try {
			lst = gson.fromJson(imgListStr, new TypeToken<ArrayList<ImageInfo>>() {
			}.getType());
		} catch (ClassCastException e) {

		}
		return lst;
	}

	/**
	 * Writes go through the base store's editor and are applied asynchronously. Reads use the
	 * preferences opened with getFileName and getMode.
	 */
	private void putLong(String key, long value) {
		editor.putLong(key, value);
		editor.apply();
	}

	private long getLong(String key, long defVal) {
		return preferences.getLong(key, defVal);
	}

	/**
	 * Double-checked locking on the volatile instance creates the store once, from
	 * ForumUtil.appContext, which must be set before the first call.
	 */
	public static ForumPrefer getInstance() {
		if (instance == null) {
			synchronized (ForumPrefer.class) {
				if (instance == null) {
					instance = new ForumPrefer(ForumUtil.appContext);
				}
			}
		}
		return instance;
	}

	@Override
	public String getFileName() {
		return "forum_perfer";
	}

	@Override
	public int getMode() {
		return Context.MODE_PRIVATE;
	}
}
