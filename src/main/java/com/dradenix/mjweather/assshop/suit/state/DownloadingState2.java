/*
 * State for an avatar whose download is under way: clicks and the finish callback are ignored, and
 * only progress updates change the cell.
 */
package com.dradenix.mjweather.assshop.suit.state;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.dradenix.mjweather.R;
import com.dradenix.mjweather.weather.avatar.AvatarView;
import com.dradenix.tool.DeviceUtil;

public class DownloadingState2 extends AvatarState2 {
    public DownloadingState2(AvatarStateHolder stateHolder) {
        super(stateHolder);
    }

    @Override
    public void performClick(AvatarView avatarView, ImageView previewImage) {
        // There is no super call, so a click neither logs an event nor changes the preview avatar.
        Log.d("AvatarSuit1", "preformClick:WeatherDownloadingState");
    }


    @Override
    public void initUi() {
        super.initUi();
        Log.d("AvatarSuit", "initAvatarUI-Downloading:" + avatarInfo.name);
    }

    @Override
    public void onDownloadFinished(boolean success, String path, int avatarId) {

    }

    @Override
    public void onChangeFailed() {
        super.onChangeFailed();
    }

    @Override
    public void onProgress(float progress) {
        super.onProgress(progress);
        holder.checkedImage.setVisibility(View.VISIBLE);
        holder.progressBar.setVisibility(View.VISIBLE);
        // The float is truncated to int and read against the 2000 maximum; unlike the undownloaded
        // state, this shows the checked mark.
        holder.progressBar.setProgress((int) progress);
        holder.nameText.setTextColor(DeviceUtil.getColor(R.color.white));
    }
}
