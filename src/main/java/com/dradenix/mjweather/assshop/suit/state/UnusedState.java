/*
 * State for a downloaded avatar that is not in use. A click restarts its voice and applies the
 * avatar at once through onDownloadFinished, with the avatar prefix as the path.
 */
package com.dradenix.mjweather.assshop.suit.state;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.dradenix.http.xm.data.enumdata.AVATAR_STATUS;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.assshop.suit.AssistDataManager;
import com.dradenix.mjweather.weather.avatar.AvatarView;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;

public class UnusedState extends AvatarState2 {

    private AssistDataManager manager;

    public UnusedState(AvatarStateHolder stateHolder) {
        super(stateHolder);
    }

    @Override
    public void performClick(AvatarView avatarView, ImageView previewImage) {
        super.performClick(avatarView, previewImage);
        manager = AssistDataManager.getInstance();
        manager.stopVoice();
        manager.playVoice(avatarInfo.voiceId,previewImage,avatarInfo.name);
        // onDownloadFinished reads manager, which is set only above, so it must not run before
        // performClick.
        onDownloadFinished(true, avatarInfo.prefix, avatarInfo.id);
        Log.d("AvatarSuit1", "preformClick:UnUseSate");
    }


    /**
     * success is ignored here: the status always becomes using.
     */
    public void onStatusChanged(boolean success, Object arg) {
        super.onStatusChanged(success, arg);
        avatarInfo.status = AVATAR_STATUS.AVATAR_STATE_USING;
    }

    @Override
    public void onDownloadFinished(boolean success, String path, int avatarId) {
        Log.d("AvatarSuit", "onDownFinished:,UnUsed" + path + ";" + avatarId);
        avatarView.setDefaultAvatar(TextUtils.isEmpty(path) ? "" + avatarId : path);
        manager.useAvatar(avatarInfo);
        // The redraw runs before the status is set to using. In change mode this avatar is already
        // the preview, so createState still marks it as using.
        adapter.refreshSelection(avatarInfo.id);
        onStatusChanged(success, null);
        EventManager.getInstance().logEvent(EVENT_TAG.AVATAR_PREVIEW_SUCCESS);
    }

    @Override
    public void onChangeFailed() {
        super.onChangeFailed();
        avatarInfo.status = AVATAR_STATUS.AVATAR_STATE_AVAILABLE;
    }

    @Override
    public void onProgress(float progress) {
        super.onProgress(progress);
    }

    @Override
    public void initUi() {
        super.initUi();
        Log.d("AvatarSuit", "initAvatarUI-UnUse:" + avatarInfo.name);
        // A hidden mark and ring with dimmed text give the unselected look.
        holder.checkedImage.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        holder.progressBar.setProgress(2000);
        holder.nameText.setTextColor(DeviceUtil.getColor(R.color.white_50p));
    }

}
