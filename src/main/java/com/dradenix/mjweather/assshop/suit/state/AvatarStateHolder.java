/*
 * Chooses and drives the state object for one avatar entry. prepareState first reconciles the
 * entry's status with the avatar in use, or with the preview avatar in change mode. It then
 * creates the matching AvatarState2 subclass, gives it the avatar and starts a trial voice
 * download if one is needed. bindViews, updateUi and performClick only forward to that state, so
 * prepareState must produce one first. refreshStatus separately recomputes the status from the
 * avatar and voice files on disk and stores ready entries through AvatarDao.
 */
package com.dradenix.mjweather.assshop.suit.state;

import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.dradenix.http.xm.data.AvatarInfo;
import com.dradenix.http.xm.data.enumdata.AVATAR_STATUS;
import com.dradenix.mjweather.assshop.db.AvatarDao;
import com.dradenix.mjweather.assshop.suit.AssistDataManager;
import com.dradenix.mjweather.assshop.suit.adapter.AvatarSuitAdapter;
import com.dradenix.mjweather.assshop.voice.download.TrialMp3DownloadTask;
import com.dradenix.mjweather.assshop.voice.modle.VoiceSettings;
import com.dradenix.mjweather.weather.avatar.AvatarUtils;
import com.dradenix.mjweather.weather.avatar.AvatarView;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.ThreadScheduler;
import com.dradenix.tool.log.Logger;

public class AvatarStateHolder {
    private AvatarState2 state;
    private AvatarInfo avatarInfo;  // 每个状态持有对应的avatar
    private int type;

    public AvatarStateHolder(AvatarInfo avatar, int type) {
        this.avatarInfo = avatar;
        this.type = type;
    }

    /**
     * Rebuilds the state on every call. When the status is deletable or null it returns null and
     * skips the setup.
     */
    public AvatarState2 prepareState() {
        state = createState();
        if (state != null) {
            state.setAvatarInfo(avatarInfo);
            setState(state);
            preloadTrialVoice();
        }
        return state;
    }

    /**
     * 预加载试听语音
     */
    private void preloadTrialVoice() {
        // Runs on each prepareState, so every bind or refresh may start a download until the trial
        // MP3 is cached.
        if (!avatarInfo.getStat().isTrailMP3Cached() && !TextUtils.isEmpty(avatarInfo.trialUrl)) {
            new TrialMp3DownloadTask(avatarInfo).execute(ThreadType.IO_THREAD);
        }
    }

    private AvatarState2 createState() {
        AvatarState2 state = null;
        if (avatarInfo != null) {
            Log.d("AvatarSuit", "avatartate222:" + avatarInfo.status + ":" + avatarInfo.name);
            // In change mode the previewed avatar counts as current, so a preview shows as in use
            // before it is applied.
            int curAvatarId = AvatarUtils.getCurrentAvatarType();
            AvatarInfo avatarClient = AssistDataManager.getInstance().getPreviewAvatar();
            if(AssistDataManager.getInstance().isInChangeMode() && null != avatarClient) {
                curAvatarId = AssistDataManager.getInstance().getPreviewAvatar().id;
            }
            // The status is changed on the shared AvatarInfo, so the list entry itself changes.
            // Example: with current id 3, entry 5 marked using becomes available, and entry 3
            // marked available becomes using.
            if (avatarInfo.status == AVATAR_STATUS.AVATAR_STATE_USING && curAvatarId != avatarInfo.id) {
                avatarInfo.status = AVATAR_STATUS.AVATAR_STATE_AVAILABLE;
            } else if (avatarInfo.status == AVATAR_STATUS.AVATAR_STATE_AVAILABLE && curAvatarId == avatarInfo.id) {
                avatarInfo.status = AVATAR_STATUS.AVATAR_STATE_USING;
            }
            if (avatarInfo.status != null) {
                Log.d("AvatarSuit", "avatartate:" + avatarInfo.status + ":" + avatarInfo.name);
                // Undownload and redownload share one state, deletable gets no state, and unknown
                // values fall back to the undownloaded state.
                switch (avatarInfo.status) {
                    case AVATAR_STATE_UNDOWNLOAD:
                    case AVATAR_STATE_REDOWNLOAD:
                        state = new UndownloadedState(this);
                        break;
                    case AVATAR_STATE_DELETABLE:
                        state = null;
                        break;
                    case AVATAR_STATE_AVAILABLE:
                        state = new UnusedState(this);
                        break;
                    case AVATAR_STATE_DOWNLOADING:
                        state = new DownloadingState2(this);
                        break;
                    case AVATAR_STATE_USING:
                        state = new UsingState2(this);
                        break;
                    default:
                        state = new UndownloadedState(this);
                        break;
                }
            }
        }
        return state;
    }

    /**
     * Recomputes the status from files. The avatar must be present, and when voiceId is nonzero
     * the voice URL must be set and the voice ready too. Example: voiceId 0 with the avatar files
     * present counts as ready without a voice.
     */
    public void refreshStatus() {
        if (null == avatarInfo) {
            return;
        }
        boolean avatarReady;
        boolean soundReady;
        avatarReady = !AvatarUtils.isAvatarMissing(avatarInfo.id, avatarInfo.prefix);
        soundReady = !TextUtils.isEmpty(avatarInfo.voiceUrl)
                && AvatarUtils.isVoiceReady(avatarInfo.voiceId);
        boolean hasSound = avatarInfo.voiceId != 0;

        // 有语音时需形象和语音都就绪,无语音时只需形象就绪
        boolean allReady = hasSound && avatarReady && soundReady;
        boolean silentReady = !hasSound && avatarReady;

        // For the current avatar, present files mean using. Missing files start a background
        // repair and mark it undownloaded, except id 2, which stays in use and has its voice
        // setting reset.
        if (avatarInfo.id == AvatarUtils.getCurrentAvatarType()) { // 使用中的用户
            if (avatarReady) {
                avatarInfo.status = AVATAR_STATUS.AVATAR_STATE_USING;
            } else {
                // The repair runs asynchronously: the status below is set without waiting for it.
                this.checkAvatarFiles();
                if (avatarInfo.id != 2) {
                    avatarInfo.status = AVATAR_STATUS.AVATAR_STATE_UNDOWNLOAD;
                } else {
                    avatarInfo.status = AVATAR_STATUS.AVATAR_STATE_USING;
                    VoiceSettings voiceSettings = new VoiceSettings();
                    voiceSettings.saveVoiceSetting(1, 0);
                }
            }
            // Entries whose strartDate equals ad_suit_avatar are never saved. When the current
            // avatar's files are missing, only id 2 reaches the save, since both ready flags need
            // the avatar present.
            if (allReady || silentReady || avatarInfo.id == 2) {
                // 更新形像数据库,广告形像不保存
                if (!"ad_suit_avatar".equals(avatarInfo.strartDate)) {
                    new AvatarDao().saveAvatar(avatarInfo);
                }
            }
        } else {
            // For other avatars, not ready means undownloaded, except id 2, which becomes
            // available and is saved; ready means available and saved.
            if (!allReady && !silentReady) {
                // 默认形像
                if (avatarInfo.id == 2) {
                    avatarInfo.status = AVATAR_STATUS.AVATAR_STATE_AVAILABLE;
                    if (!"ad_suit_avatar".equals(avatarInfo.strartDate)) {
                        new AvatarDao().saveAvatar(avatarInfo);
                    }
                } else {
                    avatarInfo.status = AVATAR_STATUS.AVATAR_STATE_UNDOWNLOAD;
                }
            } else {
                avatarInfo.status = AVATAR_STATUS.AVATAR_STATE_AVAILABLE;
                // 更新形像数据库
                if (!"ad_suit_avatar".equals(avatarInfo.strartDate)) {
                    new AvatarDao().saveAvatar(avatarInfo);
                }
            }
        }
        Log.d("AvatarSuit", "avatartate454:" + avatarInfo.status + ":" + avatarInfo.name + ":" + avatarReady + ":" + soundReady);
    }

    /**
     * Rechecks on a worker thread and prepares the current avatar from the config path while
     * holding AvatarUtils.lock, so it never runs alongside other code holding that lock.
     */
    private void checkAvatarFiles() {
        ThreadScheduler.execute(new Runnable() {
            @Override
            public void run() {
                Logger.debug("--avatar", "AvatarCheckThread start");
                if (AvatarUtils.isCurrentAvatarMissing()) {
                    synchronized (AvatarUtils.lock) {
                        AvatarUtils.prepareAvatar(AvatarUtils.getCurrentConfigPath());
                    }
                }
                Logger.debug("--avatar", "AvatarCheckThread done");
            }
        });
    }

    /**
     * Passes the adapter's action type as index and the avatar id current at this moment as
     * position.
     */
    public void setState(AvatarState2 state2) {
        state = state2;
        state.setIndex(type);
        state.setPosition(AvatarUtils.getCurrentAvatarType());
    }

    /**
     * This and the forwarding methods below need a non-null state from prepareState.
     */
    public void performClick(AvatarView avatarView, ImageView previewImage) {
        state.performClick(avatarView, previewImage);
    }

    public void bindViews(AvatarSuitAdapter adapter, AvatarSuitAdapter.SuitViewHolder holder) {
        state.bind(adapter, holder);
    }

    public void updateUi() {
        state.initUi();
    }

}
