/*
 * Holds the shared state of an avatar-suit change and plays voice samples for the suit dialog.
 * Callers share one instance from getInstance. It keeps the previewed avatar, the selected id, and
 * one MediaPlayer whose prepared and completion callbacks switch an ImageView's background between
 * a frame animation and an idle drawable. useAvatar writes a chosen avatar to preferences and
 * voice settings. applySuitChange runs when the dialog is dismissed: if the selection differs from
 * the stored current avatar, it forces a weather refresh for every saved area and reports the
 * suit's use count. captureView draws a view into a bitmap for the dialog's preview.
 */
package com.dradenix.mjweather.assshop.suit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dradenix.areamanagement.AreaManager;
import com.dradenix.areamanagement.entity.AreaInfo;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.xm.SuitUpdateUseCountRequest;
import com.dradenix.http.xm.data.AvatarInfo;
import com.dradenix.http.xm.data.AvatarSuitResp;
import com.dradenix.mjweather.MJApplication;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.assshop.voice.VoicePathHelper;
import com.dradenix.mjweather.assshop.voice.modle.VoiceSettings;
import com.dradenix.mjweather.weather.avatar.AvatarUtils;
import com.dradenix.mjweather.weather.state.BooleanFlag;
import com.dradenix.mjweather.weather.window.AvatarWindowManager;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.ToastUtils;
import com.dradenix.tool.preferences.DefaultPrefer;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.weatherprovider.provider.WeatherCache;
import com.dradenix.weatherprovider.update.WeatherUpdater;

import java.io.IOException;
import java.util.List;

/**
 * Serves as its own prepared and completion listener, so playback and the animation it drives are
 * tracked by the same object.
 */
public class AssistDataManager implements MediaPlayer.OnCompletionListener, MediaPlayer
        .OnPreparedListener {

    /**
     * The instance is created when InstanceHolder is first loaded, which happens on the first call
     * here.
     */
    public static AssistDataManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Id of the last voice passed to playVoice; a second call with the same id while playing acts
     * as a stop toggle.
     */
    private int currentVoiceId;
    /**
     * View that onPrepared animates and resetAnimation restores; replaced only after a new source
     * has been queued.
     */
    private ImageView animView;
    /**
     * Becomes null after releaseMediaPlayer; playVoice recreates it and registers the listeners
     * again.
     */
    private MediaPlayer mediaPlayer;
    private boolean changeMode = false;
    /**
     * Must name an animation-list drawable, because onPrepared casts the resulting background to
     * AnimationDrawable.
     */
    private int playingDrawable = R.drawable.broadcasting_anim;
    private int idleDrawable = R.drawable.main_voice_selector;

    private VoiceSettings voiceModel;
    private AvatarInfo currentAvatar;
    private boolean suitChanged;
    private int selectedAvatarId;
    /** True while the suit dialog is open: its preview counts as the current avatar. */
    public boolean isInChangeMode() {
        return changeMode;
    }

    public void setInChangeMode(boolean changeMode) {
        this.changeMode = changeMode;
    }

    /**
     * Registers this object for both callbacks at once; playVoice repeats this when it rebuilds
     * the player after a release.
     */
    public AssistDataManager() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
    }

    /**
     * 播放声音的工具类
     */
    private final VoicePathHelper voiceSource = new VoicePathHelper();

    /**
     * The avatar set here is the one submitAvatarSuit reports, and its name is logged by
     * useAvatar.
     */
    public void setPreviewAvatar(AvatarInfo avatar) {
        currentAvatar = avatar;
    }

    public AvatarInfo getPreviewAvatar() {
        return currentAvatar;
    }

    /**
     * VoiceSettings is created on first use and reused for every later save.
     */
    public void setVoiceParams(int voiceId, int voiceSex) {
        if (voiceModel == null) {
            voiceModel = new VoiceSettings();
        }
        voiceModel.saveVoiceSetting(voiceId, voiceSex);
    }

    /**
     * A null argument does nothing. Voice settings are saved even when the avatar switch is off,
     * because saveAvatarPrefs then only shows a toast.
     */
    public void useAvatar(AvatarInfo checked) {
        if (checked != null) {
            saveAvatarPrefs(checked);
        }

        if (checked != null) {
            setVoiceParams(checked.voiceId, checked.sex);
            Log.d("avatar_debug", "useChoicedAvatarSuit" + checked.avatarName + ":" + currentAvatar.avatarName);
        }

    }

    public void setCurrentAvatarId(int selectedAvatarId) {
        this.selectedAvatarId = selectedAvatarId;
    }

    /**
     * Example: selected 5 while the stored current type is 3 gives true, and applySuitChange then
     * does its refresh.
     */
    public boolean hasSelectionChanged() {
        return selectedAvatarId != AvatarUtils.getCurrentAvatarType();
    }

    public void markSuitChanged() {
        suitChanged = true;
    }

    public int getSelectedAvatarId() {
        return selectedAvatarId;
    }

    /** The avatar the weather page shows: the one stored as current. */
    public int getShownAvatarId() {
        return AvatarUtils.getCurrentAvatarType();
    }

    /**
     * Called from the dialog's dismiss listener. Each area is marked stale first, so the city
     * updated at once and any city loaded later refetch with the new avatar. After that the banner
     * is cleared and the use count is sent.
     */
    void applySuitChange() {
        if (hasSelectionChanged()) {
            EventManager.getInstance().logEvent(EVENT_TAG.AVATAR_CHANGE_SUCCESS);//用户成功完成一次换装
            List<AreaInfo> allAreas = AreaManager.getAllAreas(MJApplication.sContext);
            for (AreaInfo area : allAreas) {
                //多城市虚形象刷新，先标记失效
                WeatherCache.getInstance().markForceUpdate(area.cityId);
            }
            new WeatherUpdater().updateCity(new ProcessPrefer().getCurrentAreaId(), null);
            AvatarWindowManager.getInstance().clearBanner();
            submitAvatarSuit();
        }
    }

    /**
     * Writes only while the avatar switch is on; otherwise the user gets a toast and nothing is
     * stored. An avatar whose strartDate holds the ad marker is also saved as the forced id; any
     * other avatar stores -1. The ad show time is saved as "start/end", e.g. "a" and "b" give
     * "a/b". Finally, a visible BooleanFlag is posted on the EventBus.
     */
    private void saveAvatarPrefs(AvatarInfo checked) {

        DefaultPrefer dp = new DefaultPrefer();
        boolean isOn = new DefaultPrefer().isAvatarSwitchOn();
        if (checked != null && isOn) {
            dp.setAvatarId(checked.id, false);
            dp.setReplaceAvatarLast(true);
            if ("ad_suit_avatar".equals(checked.strartDate)) {
                dp.setForceAvatarId(checked.id);
            } else {
                dp.setForceAvatarId(-1);
            }
            dp.setPreferValue(DefaultPrefer.KeyConstant.AVATAR_TYPE, checked.type);
            dp.setPreferValue(DefaultPrefer.KeyConstant.AVATAR_NAME, checked.prefix);
            dp.setPreferValue(DefaultPrefer.KeyConstant.AVATAR_AD_SHOW_TIME,
                    checked.strartDate + "/" + checked.endDate);

            BooleanFlag show = new BooleanFlag();
            show.setVisible(true);
            org.greenrobot.eventbus.EventBus.getDefault().post(show);
        } else if (!isOn) {
            ToastUtils.showShortToastRes(R.string.avatar_open_avatar);
        }
    }

    public void setPlayingDrawable(int playingDrawable) {
        this.playingDrawable = playingDrawable;
    }

    /**
     * The dialog's voice button calls this before playVoice, so drawables set by earlier callers
     * do not carry over.
     */
    public void resetState() {
        this.playingDrawable = R.drawable.broadcasting_anim;
        this.idleDrawable = R.drawable.main_voice_selector;
    }

    public void setIdleDrawable(int idleDrawable) {
        this.idleDrawable = idleDrawable;
    }

    /**
     * Same id while playing: stop and show the idle drawable. Otherwise the player is reset, the
     * previous view is set back to idle, the new file is queued, and only then is animView
     * replaced. This order means resetAnimation acts on the old view and onPrepared animates the
     * new one. If setDataSource throws, currentVoiceId is already updated but animView is not.
     */
    public void playVoice(int voiceId, ImageView voiceIv,String avatarName) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
        }

        if (voiceId == currentVoiceId && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            resetAnimation();
        } else {
            currentVoiceId = voiceId;
            try {
                // reset returns the player to the idle state that MediaPlayer requires before
                // setDataSource can be called again.
                mediaPlayer.reset();
                resetAnimation();
                mediaPlayer.setDataSource(voiceSource.getFilePath(voiceId,avatarName));
                mediaPlayer.prepareAsync();
                animView = voiceIv;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Playback starts even when no view is attached. A music-stream volume of 0 only adds a toast;
     * it does not stop playback.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        if (animView != null) {
            animView.setBackgroundResource(playingDrawable);//设置帧动画
            AnimationDrawable drawable = (AnimationDrawable) animView.getBackground();
            drawable.start();
            AudioManager audioManager = (AudioManager) animView.getContext().getSystemService(Context
                    .AUDIO_SERVICE);
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (volume == 0) {
                Toast.makeText(animView.getContext(), R.string.volume_is_close, Toast.LENGTH_SHORT).show();
            }
        }
        mp.start();
    }

    /**
     * Resetting here leaves the player ready for the next setDataSource, and the icon goes back to
     * idle.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.reset();
        resetAnimation();
    }

    /**
     * 释放内存
     */
    public void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void stopVoice() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            resetAnimation();
        }
    }

    /**
     * Only an AnimationDrawable background is stopped, because the idle drawable may be another
     * type, such as a selector.
     */
    private void resetAnimation() {
        if (animView != null && animView.getBackground() != null) {

            if (animView.getBackground() instanceof AnimationDrawable) {
                AnimationDrawable drawable = (AnimationDrawable) animView.getBackground();
                drawable.stop();
            }
            animView.setBackgroundResource(idleDrawable);
        }
    }

    /**
     * Sends nothing when no preview avatar is set. Both callbacks are empty, so the response and
     * any failure are ignored.
     */
    private void submitAvatarSuit() {
        if (currentAvatar != null) {
            new SuitUpdateUseCountRequest(currentAvatar.voiceId, currentAvatar.id)
                    .enqueueWithCallback(new MJHttpCallback<AvatarSuitResp>() {
                        @Override
                        public void onSuccess(AvatarSuitResp value) {
                        }

                        @Override
                        public void onFailed(Exception e) {
                        }
                    });
        }
    }

    public static class InstanceHolder {
        public static final AssistDataManager INSTANCE = new AssistDataManager();
    }

    /**
     * @param v 要截取的view
     * @return bitmap
     */
    Bitmap captureView(View v) {
        // Returns null for a view with zero width or height, such as one not yet laid out, and for
        // any exception. Example: a 1080×600 view needs 1080·600·4 = 2,592,000 bytes in ARGB_8888.
        // The view is laid out at (0,0) with its own size so it draws into the canvas's top-left
        // corner.
        try{
            Bitmap cacheBitmap = null;
            int w = v.getWidth();
            int h = v.getHeight();

            if (w == 0 || h == 0) {
                return null;
            }
            cacheBitmap = Bitmap.createBitmap(w, h,
                    Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(cacheBitmap);
            v.layout(0, 0, w, h);

            v.draw(c);
            return cacheBitmap;
        } catch (Exception e) {
            e.getStackTrace();
        }
        return null;
    }
}
