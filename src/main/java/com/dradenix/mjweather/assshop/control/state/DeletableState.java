/*
 * Handles an avatar offered for deletion: the button removes its files and database row and
 * returns it to the not-downloaded status. A click starts a background thread that deletes the
 * avatar folder under AvatarUtils.baseDir and, for non-remote avatars, the voice folder contents;
 * the AvatarDao row is deleted only if the folder deletion reported success. Meanwhile, on the
 * calling thread, handleChange sets the status and, when this avatar is the current one, resets
 * avatar preferences and posts the change events; then a toast confirms.
 */
package com.dradenix.mjweather.assshop.control.state;

import android.view.View;

import com.dradenix.http.xm.data.AvatarInfo;
import com.dradenix.http.xm.data.enumdata.AVATAR_STATUS;
import com.dradenix.mjweather.MJApplication;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.assshop.avatar3.AvatarDownloadTask2;
import com.dradenix.mjweather.assshop.data.holder.ViewHolder;
import com.dradenix.mjweather.assshop.db.AvatarDao;
import com.dradenix.mjweather.assshop.event.AvatarChangedEvent;
import com.dradenix.mjweather.assshop.voice.VoicePathHelper;
import com.dradenix.mjweather.weather.avatar.AvatarUtils;
import com.dradenix.mjweather.weather.state.BooleanFlag;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.FileUtils;
import com.dradenix.tool.ToastUtils;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.DefaultPrefer;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * 独立出形象商店功能：形象商店形象状态总控制类--可删除状态
 */
public class DeletableState extends AvatarState {
	public DeletableState(AvatarInfo avatarInfo) {
		super(avatarInfo);
	}

	@Override
	public void handleChange(boolean result, Object extraData) {
		mAvatarData.status = AVATAR_STATUS.AVATAR_STATE_UNDOWNLOAD;
		// Prefs are reset and events posted only when the deleted avatar is the one stored in
		// DefaultPrefer; deleting any other avatar leaves the current avatar untouched.
		if (mAvatarData.id == new DefaultPrefer().getAvatarId()) {
			AvatarUtils.resetAvatarPrefs();
			EventBus.getDefault().post(new BooleanFlag());
			EventBus.getDefault().post(new AvatarChangedEvent());
		}

	}

	@Override
	public void setViewState(ViewHolder vh) {
		vh.progressContainer.setVisibility(View.GONE);
		vh.statusText.setVisibility(View.VISIBLE);
		vh.statusText.setText(DeviceUtil.getString(R.string.delete));
		vh.statusText.setTextColor(DeviceUtil.getColor(MJApplication.sContext, R.color.setting_primary_color));
	}

	@Override
	public void handleButtonClick(final AvatarDownloadTask2.DownloadListener fileDownloadListener) {
		if (mAvatarData == null) {
			return;
		}
		final AvatarInfo data = mAvatarData;
		Logger.info("sea", "handleButtonClick:" + data.id);
		// 删除形象
		final String path = AvatarUtils.baseDir + "avatar" + data.prefix;
		// File deletion runs off the calling thread; handleChange and the toast below run right
		// away and do not wait for it to finish.
		new Thread() {
			@Override
			public void run() {
				// The voice folder is cleared whatever delFolderRes is, but only a successful
				// avatar folder delete removes the database row.
				boolean delFolderRes = delFolder(path);
				deleteVoiceFile(data.voiceId, data.id);
				// 形象文件删除之后从数据库删除该形象
				if (delFolderRes) {
					AvatarDao dbUtil = new AvatarDao();
					dbUtil.deleteAvatar(data.id);
				}

				super.run();
			}
		}.start();
		handleChange(true, fileDownloadListener);
		ToastUtils.showShortToastRes(R.string.delete_skin_ok);
	}

	private boolean delFolder(String folderPath) {
		// Returns true only when delAllFile returns true and the folder itself is deleted. On an
		// exception the error is logged and res is returned as it stood, which is false if
		// delAllFile threw.
		boolean res = false;
		try {
			res = delAllFile(folderPath);
			File myFilePath = new File(folderPath);
			// A folder that does not exist also makes delete() return false. So for a missing path
			// delAllFile returns true but delFolder reports false.
			if (!myFilePath.delete()) {
				Logger.debug("DeletableState", "File delete failed");
				res = false;
			}
		} catch (Exception e) {
			Logger.error("DeletableState", "delFolder Exception " + e.getMessage());
		}

		return res;
	}

	private boolean deleteVoiceFile(int voiceId, int sceneId) {
		boolean ret = false;
		// Voice files are removed only for avatars that AvatarUtils.isRemoteAvatar rejects; for
		// the others nothing is deleted and false is returned.
		if (!AvatarUtils.isRemoteAvatar(voiceId, sceneId)) {
			// Remove voice files of this avatar
			VoicePathHelper helper = new VoicePathHelper();
			String voiceFilePath = helper.getAvatarDir(voiceId);
			ret = FileUtils.deleteDirContents(voiceFilePath);
		}
		return ret;

	}

	private boolean delAllFile(String path) {
		File file = new File(path);
		// A missing path or a plain file counts as success here, so delFolder then decides the
		// result from its own delete call.
		if (!file.exists() || !file.isDirectory()) {
			return true;
		}

		String[] tempList = file.list();
		File temp;
		for (int i = 0; i < tempList.length; i++) {
			// A separator is appended only when path lacks one. For example, "a/b" with entry "c"
			// gives "a/b/c", and "a/b/" with entry "c" also gives "a/b/c".
			if (path.endsWith(File.separator)) {
				temp = new File(path + tempList[i]);
			} else {
				temp = new File(path + File.separator + tempList[i]);
			}

			if (temp.isFile()) {
				if (!temp.delete()) {
					Logger.debug("DeletableState", "File delete failed");
				}
			}

			// For subfolders, delAllFile first empties them, then delFolder removes the now-empty
			// folder. Child results are only logged or not checked, and this method returns true
			// regardless.
			if (temp.isDirectory()) {
				// 先删除文件夹里面的文件
				delAllFile(path + "/" + tempList[i]);
				// 再删除空文件夹
				delFolder(path + "/" + tempList[i]);
			}
		}
		return true;
	}

}
