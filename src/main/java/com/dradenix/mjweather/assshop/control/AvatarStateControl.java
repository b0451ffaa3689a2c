/*
 * Wraps one AvatarInfo and turns its status into a state object that handles view binding, button
 * clicks and change events, which the three public delegate methods forward to. The constructor
 * first reconciles USING and AVAILABLE against the avatar type that AvatarUtils reports as
 * current, then picks the state class. setAvatarStatus separately recomputes the status from local
 * avatar files and voice data and may save the record through AvatarDao. It does not rebuild
 * mCurrentState, so the delegates only see a changed status once a new controller is built.
 */
package com.dradenix.mjweather.assshop.control;

import android.content.Context;
import android.text.TextUtils;

import com.dradenix.http.xm.data.AvatarInfo;
import com.dradenix.http.xm.data.enumdata.AVATAR_STATUS;
import com.dradenix.mjweather.assshop.control.state.AvailableState;
import com.dradenix.mjweather.assshop.control.state.AvatarState;
import com.dradenix.mjweather.assshop.control.state.DeletableState;
import com.dradenix.mjweather.assshop.control.state.DownloadingState;
import com.dradenix.mjweather.assshop.control.state.ReDownloadState;
import com.dradenix.mjweather.assshop.control.state.UnDownloadState;
import com.dradenix.mjweather.assshop.control.state.UpdateState;
import com.dradenix.mjweather.assshop.control.state.UpdatingState;
import com.dradenix.mjweather.assshop.control.state.UsingState;
import com.dradenix.mjweather.assshop.data.holder.ViewHolder;
import com.dradenix.mjweather.assshop.db.AvatarDao;
import com.dradenix.mjweather.assshop.avatar3.AvatarDownloadTask2.DownloadListener;
import com.dradenix.mjweather.assshop.voice.modle.VoiceSettings;
import com.dradenix.mjweather.weather.avatar.AvatarUtils;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.DefaultPrefer;
import com.dradenix.tool.thread.ThreadScheduler;

import java.io.Serializable;

/**
 * Description: 虚拟形象状态管理控制
 */
public class AvatarStateControl implements Serializable {
    /**
     * The same instance goes to every state object, and both setCurrentState and setAvatarStatus
     * overwrite its status field in place, so anyone holding this AvatarInfo sees those changes.
     */
    private AvatarInfo mAvatarInfo;//虚拟形象model{信息}
    /**
     * Stays null when the AvatarInfo or its status is null, and then every delegate method does
     * nothing.
     */
    public AvatarState mCurrentState;//当前 model 状态值

    /**
     * The state is chosen only here; nothing else in this class reassigns mCurrentState.
     */
    public AvatarStateControl(AvatarInfo avatarInfo, Context ctx) {
        this.mAvatarInfo = avatarInfo;
        setCurrentState(ctx);
    }

    /**
     * Example: status USING with id 5 while the current type is 3 becomes AVAILABLE and yields
     * AvailableState, and status AVAILABLE with id 3 becomes USING. Other statuses, such as
     * DOWNLOADING, are kept even when the id matches the current type.
     */
    private void setCurrentState(Context ctx) {
        if (mAvatarInfo != null) {
            int currentAvatarType = AvatarUtils.getCurrentAvatarType();
            if (mAvatarInfo.status == AVATAR_STATUS.AVATAR_STATE_USING) {
                if (currentAvatarType != mAvatarInfo.id) {
                    mAvatarInfo.status = AVATAR_STATUS.AVATAR_STATE_AVAILABLE;
                }
            } else if (mAvatarInfo.status == AVATAR_STATUS.AVATAR_STATE_AVAILABLE) {
                if (currentAvatarType == mAvatarInfo.id) {
                    mAvatarInfo.status = AVATAR_STATUS.AVATAR_STATE_USING;
                }
            }
            if (mAvatarInfo.status != null) {
                switch (mAvatarInfo.status) {
                    case AVATAR_STATE_UNDOWNLOAD:
                        mCurrentState = new UnDownloadState(mAvatarInfo);
                        break;
                    case AVATAR_STATE_DELETABLE:
                        mCurrentState = new DeletableState(mAvatarInfo);
                        break;
                    case AVATAR_STATE_AVAILABLE:
                        mCurrentState = new AvailableState(mAvatarInfo, ctx);//可用
                        break;
                    case AVATAR_STATE_DOWNLOADING:
                        mCurrentState = new DownloadingState(mAvatarInfo);//下载中
                        break;
                    case AVATAR_STATE_REDOWNLOAD: //可重新下载
                        mCurrentState = new ReDownloadState(mAvatarInfo);
                        break;
                    case AVATAR_STATE_USING: //使用中
                        // The status field stays USING here; only the state object differs, so
                        // with the preference off the item is handled as AvailableState.
                        if (new DefaultPrefer().isAvatarSwitchOn()) {
                            mCurrentState = new UsingState(mAvatarInfo);
                        } else {
                            mCurrentState = new AvailableState(mAvatarInfo, ctx);
                        }
                        break;
                    case AVATAR_STATE_UPDATE: //更新可用   有语音才有更新
                        mCurrentState = new UpdateState(mAvatarInfo);
                        break;
                    case AVATAR_STATE_UPDATING://更新中
                        mCurrentState = new UpdatingState(mAvatarInfo);
                        break;
                    // Any other enum value falls back to UnDownloadState.
                    default:
                        mCurrentState = new UnDownloadState(mAvatarInfo);//未下载
                        break;
                }
            }
        }
    }

    /**
     * 根据本地形象与语音数据设置虚拟形象Avatar状态
     */
    public void setAvatarStatus() {
        if(mAvatarInfo == null){
            return;
        }
        boolean isAvatarFine = !AvatarUtils.isAvatarMissing(mAvatarInfo.id, mAvatarInfo.prefix);
        boolean isVoiceFine = !TextUtils.isEmpty(mAvatarInfo.voiceUrl) && AvatarUtils.isVoiceReady(mAvatarInfo.voiceId);
        // A voiceId of 0 means there is no voice, so only the image files decide readiness.
        // isFullReady and isAvatarReady are never both true, because one needs hasVoice and the
        // other its negation. Example: voiceId 7, files present and voiceUrl empty give
        // isVoiceFine false, so both ready flags are false.
        boolean hasVoice = mAvatarInfo.voiceId != 0;
        boolean isFullReady = hasVoice && isAvatarFine && isVoiceFine; //即将使用的数据 是否完整齐全？
        boolean isAvatarReady = !hasVoice && isAvatarFine;

        if (mAvatarInfo.id == AvatarUtils.getCurrentAvatarType()) {//当前使用的虚拟形象
            if (isAvatarFine) {
                mAvatarInfo.status = AVATAR_STATUS.AVATAR_STATE_USING;
            } else {
                // The reset runs on a background thread, so the status assignments below happen
                // before it finishes.
                resetAvatarAndSplite();
                // For id 2 the status stays USING even with missing files, and the voice setting
                // is saved as (1, 0).
                if (mAvatarInfo.id != 2) {
                    mAvatarInfo.status = AVATAR_STATUS.AVATAR_STATE_UNDOWNLOAD;//未下载
                } else {
                    mAvatarInfo.status = AVATAR_STATUS.AVATAR_STATE_USING;
                    VoiceSettings mVoiceSettings = new VoiceSettings();
                    mVoiceSettings.saveVoiceSetting(1, 0);
                }
            }
            // When files are missing both ready flags are false, so on that path only id 2 is
            // saved. A record whose strartDate is "ad_suit_avatar" is never written by this
            // method.
            if ((isFullReady || isAvatarReady || mAvatarInfo.id == 2) && !"ad_suit_avatar".equals(mAvatarInfo.strartDate)) {//可使用状态
                AvatarDao mAvatarDao = new AvatarDao();
                mAvatarDao.saveAvatar(mAvatarInfo);
            }//修改当前正在使用的形象
        } else {//当前并不使用的形象
            // Example: voiceId 7 with files present but the voice not ready gives UPDATE, and
            // missing files give UNDOWNLOAD for any id except 2. UPDATE and UNDOWNLOAD are set on
            // the object only and never saved.
            if (!isFullReady && !isAvatarReady) {
                if (mAvatarInfo.id == 2) {// id为2的形象做为兜底数据
                    mAvatarInfo.status = AVATAR_STATUS.AVATAR_STATE_AVAILABLE;
                    if (!"ad_suit_avatar".equals(mAvatarInfo.strartDate)) {
                        AvatarDao mAvatarDao = new AvatarDao();
                        mAvatarDao.saveAvatar(mAvatarInfo);
                    }
                } else if (isAvatarFine && hasVoice && !isVoiceFine) {
                    mAvatarInfo.status = AVATAR_STATUS.AVATAR_STATE_UPDATE;//更新可用
                } else {
                    mAvatarInfo.status = AVATAR_STATUS.AVATAR_STATE_UNDOWNLOAD;//去下载
                }
            } else {
                mAvatarInfo.status = AVATAR_STATUS.AVATAR_STATE_AVAILABLE;//可用
                if (!"ad_suit_avatar".equals(mAvatarInfo.strartDate)) {
                    AvatarDao mAvatarDao = new AvatarDao();
                    mAvatarDao.saveAvatar(mAvatarInfo);
                }
            }
        }
    }


    /**
     * A null state makes this method and the two below no-ops.
     */
    public void handleStateChange(boolean save, Object object) {
        if (mCurrentState != null) {
            mCurrentState.handleChange(save, object);
        }
    }

    public void setViewState(ViewHolder viewHolder) {
        if (mCurrentState != null) {
            mCurrentState.setViewState(viewHolder);
        }
    }

    public void handleButtonClick(DownloadListener downloadListener) {
        if (mCurrentState != null) {
            mCurrentState.handleButtonClick(downloadListener);
        }
    }

    /**
     * On a ThreadScheduler thread, clears the avatar preferences. If the current avatar is still
     * missing after that, it prepares it from the current config path while holding
     * AvatarUtils.lock, so this does not overlap other code that synchronizes on that lock.
     */
    private void resetAvatarAndSplite() {
        ThreadScheduler.execute(new Runnable() {
            @Override
            public void run() {
                Logger.debug("--avatar", "AvatarCheckThread start");
                AvatarUtils.resetAvatarPrefs();
                if (AvatarUtils.isCurrentAvatarMissing()) {
                    synchronized (AvatarUtils.lock) {
                        AvatarUtils.prepareAvatar(AvatarUtils.getCurrentConfigPath());
                    }
                }
                Logger.debug("--avatar", "AvatarCheckThread done");
            }
        });
    }
}
