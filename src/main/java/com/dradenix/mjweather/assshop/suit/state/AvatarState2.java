/*
 * Base for the per-status behaviour of one avatar cell, and the listener that a download reports
 * back to. A state gets its avatar from setAvatarInfo, its adapter and cell from bind, and its
 * avatar view and preview image from performClick. onDownloadFinished uses all of them, so it
 * works only after that sequence. The default success path applies the avatar, restarts its voice
 * and asks the adapter to redraw the selection.
 */
package com.dradenix.mjweather.assshop.suit.state;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.dradenix.http.xm.data.AvatarInfo;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.assshop.suit.AssistDataManager;
import com.dradenix.mjweather.assshop.suit.adapter.AvatarSuitAdapter;
import com.dradenix.mjweather.assshop.suit.listener.DownloadListener;
import com.dradenix.mjweather.weather.avatar.AvatarView;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.ToastUtils;

public abstract class AvatarState2 implements DownloadListener {
    AvatarSuitAdapter adapter;
    public AvatarInfo avatarInfo;
    public AssistDataManager avatarManager;
    public AvatarView avatarView;
    AvatarSuitAdapter.SuitViewHolder holder;
    ImageView previewImage;

    public boolean downloading;
    public boolean trialing;
    public int index;
    /**
     * The holder that created this state; subclasses call refreshStatus on it.
     */
    public AvatarStateHolder listener;
    public int position;

    public AvatarState2(AvatarStateHolder stateHolder) {
        listener = stateHolder;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Subclasses call this first. It records the views that onDownloadFinished uses later and
     * makes this avatar the manager's preview avatar, which createState treats as current while
     * change mode is on.
     */
    public void performClick(AvatarView avatarView, ImageView imageView) {
        this.avatarView = avatarView;
        EventManager.getInstance().logEvent(EVENT_TAG.AVATAR_PREVIEW_CLICK, avatarInfo.id + "");
        previewImage = imageView;
        AssistDataManager.getInstance().setPreviewAvatar(avatarInfo);
        Log.d("AvatarSuit", "performclick:" + avatarInfo.name + ":" + downloading + ":" + trialing);
    }

    /**
     * Hook for subclasses to set the avatar's status after a change; it does nothing here.
     */
    public void onStatusChanged(boolean success, Object arg) {
    }

    public void bind(AvatarSuitAdapter adapter2, AvatarSuitAdapter.SuitViewHolder holder2) {
        adapter = adapter2;
        holder = holder2;
    }

    public void initUi() {
        // The ring runs from 0 to 2000, so a progress of 2000 elsewhere means a full ring.
        holder.progressBar.setMax(2000);
        if (avatarInfo.isNew) {
            holder.newText.setVisibility(View.VISIBLE);
        } else {
            holder.newText.setVisibility(View.GONE);
        }
    }


    @Override
    public void onProgress(float progress) {
        Log.d("AvatarSuit", "onProgresUpdate:" + progress);
    }

    @Override
    public void onChangeFailed() {
        ToastUtils.showShortToastRes(R.string.weather_avatar_change_failed);
    }

    /**
     * status is a View visibility constant applied to both the checked mark and the ring; the ring
     * is filled and the name dimmed in either case.
     */
    public void showProgress(int status) {
        holder.checkedImage.setVisibility(status);
        holder.progressBar.setVisibility(status);
        holder.progressBar.setProgress(2000);
        holder.nameText.setTextColor(DeviceUtil.getColor(R.color.white_50p));
    }

    @Override
    public void onDownloadFinished(boolean success, String path, int avatarId) {
        Log.d("AvatarSuit", "onDownFinished:" + success + ":" + path);
        if (!success) {
            ToastUtils.showShortToastRes(R.string.weather_avatar_change_failed);
        } else {
            avatarManager = AssistDataManager.getInstance();
            // A null or empty path falls back to the id as text, e.g. id 7 gives "7".
            avatarView.setDefaultAvatar(TextUtils.isEmpty(path) ? "" + avatarId : path);
            avatarManager.useAvatar(avatarInfo);
            avatarManager.stopVoice();
            avatarManager.playVoice(avatarInfo.voiceId, previewImage, avatarInfo.name);
            adapter.refreshSelection(avatarInfo.id);
        }
    }


    public AvatarInfo getAvatarInfo() {
        return avatarInfo;
    }

    public void setAvatarInfo(AvatarInfo avatarInfo) {
        this.avatarInfo = avatarInfo;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public boolean isTrialing() {
        return trialing;
    }
}
