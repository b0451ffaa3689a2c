/*
 * State for the avatar in use. A click reapplies it through onDownloadFinished and then restarts
 * its voice, keeping the status as using and redrawing the list.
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

public class UsingState2 extends AvatarState2 {

    private AssistDataManager manager;

    public UsingState2(AvatarStateHolder stateHolder) {
        super(stateHolder);
    }

    @Override
    public void performClick(AvatarView avatarView, ImageView previewImage) {
        super.performClick(avatarView, previewImage);
        manager = AssistDataManager.getInstance();
        // Runs with success true and the prefix as the path before the voice restarts; UnusedState
        // restarts the voice first.
        onDownloadFinished(true, avatarInfo.prefix, avatarInfo.id);
        manager.stopVoice();
        manager.playVoice(avatarInfo.voiceId,previewImage,avatarInfo.name);
        Log.d("AvatarSuit1", "preformClick:WeatherUsingState");
    }

    @Override
    public void onStatusChanged(boolean success, Object arg) {
        super.onStatusChanged(success, arg);
        avatarInfo.status = AVATAR_STATUS.AVATAR_STATE_USING;
    }

    @Override
    public void onDownloadFinished(boolean success, String path, int avatarId) {
        long start = System.currentTimeMillis();
        // Skips reloading the view when the manager reports this avatar as already shown. An empty
        // path falls back to the id as text.
        if (avatarId != AssistDataManager.getInstance().getShownAvatarId()) {
            avatarView.setDefaultAvatar(TextUtils.isEmpty(path) ? "" + avatarId : path);
        }
        // The three logs record the milliseconds elapsed since start after each step.
        Log.d("AvatarSuit", "onDownloadFinish1:" + (System.currentTimeMillis() - start));
        // Keeps the status as using whatever the value of success.
        onStatusChanged(success, null);
        Log.d("AvatarSuit", "onDownloadFinish2:" + (System.currentTimeMillis() - start));
        adapter.refreshSelection(avatarInfo.id);
        Log.d("AvatarSuit", "onDownloadFinish3:" + (System.currentTimeMillis() - start));
        EventManager.getInstance().logEvent(EVENT_TAG.AVATAR_PREVIEW_SUCCESS);
    }

    @Override
    public void initUi() {
        super.initUi();
        Log.d("AvatarSuit", "initAvatarUI-Using:" + avatarInfo.name);
        // The checked mark and a full ring with white text give the selected look.
        holder.checkedImage.setVisibility(View.VISIBLE);
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.progressBar.setProgress(2000);
        holder.nameText.setTextColor(DeviceUtil.getColor(R.color.white));
    }
}
