/*
 * State for an avatar not yet on the device. A click marks it as downloading and starts an
 * AvatarLoader with this state as the listener. The finish callback acts only in change mode,
 * where it applies the avatar, resets the status and redraws the list.
 */
package com.dradenix.mjweather.assshop.suit.state;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.dradenix.http.xm.data.enumdata.AVATAR_STATUS;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.assshop.suit.AssistDataManager;
import com.dradenix.mjweather.assshop.avatar.task.AvatarLoader;
import com.dradenix.mjweather.weather.avatar.AvatarView;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.ToastUtils;

public class UndownloadedState extends AvatarState2 {
    /**
     * This guard is per instance. The adapter makes a new state on each click, so repeated clicks
     * are mainly stopped by the downloading status, which makes createState pick
     * DownloadingState2.
     */
    private boolean downloadStarted;
    private AvatarLoader downloader;

    public UndownloadedState(AvatarStateHolder stateHolder) {
        super(stateHolder);
    }

    @Override
    public void performClick(AvatarView avatarView, ImageView previewImage) {
        super.performClick(avatarView, previewImage);
        downloader = new AvatarLoader(this, isDownloading(), isTrialing(), getAvatarInfo(), previewImage);
        if (!downloadStarted) {
            // Set before loading so that any rebind during the download shows the downloading
            // state.
            avatarInfo.status = AVATAR_STATUS.AVATAR_STATE_DOWNLOADING;
            downloadStarted = true;
            downloader.load();
            Log.d("AvatarSuit1", "preformClick:WeatherUnDownloadState");
        }
    }


    @Override
    public void onDownloadFinished(boolean success, String path, int avatarId) {
        // Outside change mode the result is dropped: the status stays downloading and the list is
        // not redrawn.
        if (AssistDataManager.getInstance().isInChangeMode()) {
            if (!success) {
                ToastUtils.showShortToastRes(R.string.weather_avatar_change_failed);

            } else {
                avatarManager = AssistDataManager.getInstance();
                avatarView.setDefaultAvatar(TextUtils.isEmpty(path) ? "" + avatarId : path);
                avatarManager.useAvatar(avatarInfo);
                avatarManager.stopVoice();
                avatarManager.setPreviewAvatar(avatarInfo);
                avatarManager.playVoice(avatarInfo.voiceId,previewImage,avatarInfo.name);
                EventManager.getInstance().logEvent(EVENT_TAG.AVATAR_PREVIEW_SUCCESS);
            }
            // The order matters. refreshStatus recomputes the status from files, onStatusChanged
            // then overrides it with the download result, and only then does refreshSelection
            // rebuild the states from that status.
            listener.refreshStatus();
            onStatusChanged(success, null);
            adapter.refreshSelection(avatarInfo.id);
            downloadStarted = false;
            Log.d("AvatarSuit", "onDownFinished,UnDownload:" + path + ";" + avatarId);
        }
    }

    @Override
    public void onChangeFailed() {
        super.onChangeFailed();
        // Clearing the guard and the status lets the next click retry.
        downloadStarted = false;
        avatarInfo.status = AVATAR_STATUS.AVATAR_STATE_UNDOWNLOAD;
    }

    @Override
    public void onProgress(float progress) {
        super.onProgress(progress);
        // The checked mark stays hidden while the progress shows.
        holder.checkedImage.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.progressBar.setProgress((int) progress);
        holder.nameText.setTextColor(DeviceUtil.getColor(R.color.white));
    }

    @Override
    public void onStatusChanged(boolean success, Object arg) {
        super.onStatusChanged(success, arg);
        if (success) {
            avatarInfo.status = AVATAR_STATUS.AVATAR_STATE_USING;
        } else {
            avatarInfo.status = AVATAR_STATUS.AVATAR_STATE_UNDOWNLOAD;
        }
    }

    @Override
    public void initUi() {
        super.initUi();
        Log.d("AvatarSuit", "initAvatarUI-UnDownload:" + avatarInfo.name);
        showProgress(View.GONE);
    }
}
