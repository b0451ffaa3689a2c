/*
 * Gathers, on a worker thread, the text shown for the current avatar: its name, the time left
 * until the next enabled alarm and the selected voice language. These are handed to a callback in
 * onPostExecute. The name comes from the avatar stored in AvatarDao under the preferred id, falls
 * back to a default string resource, and is replaced by an ad suit's avatar name when the ad cache
 * holds one and a saved avatar id exists. The callback is held weakly, so the task does not keep
 * its caller alive.
 */
package com.dradenix.mjweather.assshop.avatar3;

import com.dradenix.alarm.clock.AlarmClockData;
import com.dradenix.alarm.clock.AlarmClockManager;
import com.dradenix.http.xm.data.AvatarInfo;
import com.dradenix.mjad.avatar.data.AvatarSuitAdInfo;
import com.dradenix.mjad.common.database.AvatarAdCache;
import com.dradenix.mjweather.MJApplication;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.assshop.db.AvatarDao;
import com.dradenix.mjweather.weather.avatar.AvatarUtils;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.preferences.DefaultPrefer;
import com.dradenix.tool.preferences.units.UnitPreferences;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.lang.ref.WeakReference;

public class AvatarInfoLoadTask extends MJAsyncTask<Void, Void, AvatarInfoLoadTask.AvatarDisplayInfo> {

    /**
     * If the callback has been garbage collected by the time loading ends, the result is discarded
     * without notice.
     */
    private WeakReference<InfoLoadCallback> listenerRef;

    public AvatarInfoLoadTask(InfoLoadCallback listenerCallback) {
        super(ThreadPriority.NORMAL);
        listenerRef = new WeakReference<>(listenerCallback);
    }

    @Override
    protected AvatarDisplayInfo doInBackground(Void... params) {
        long avatarId = new DefaultPrefer().getAvatarId();
        AvatarDao avatarDao = new AvatarDao();
        // The preferred id is a long but AvatarDao looks avatars up by int, so it is narrowed
        // here; a null result selects the default name.
        AvatarInfo avatarInfo = avatarDao.getAvatar((int) avatarId);
        String avatarName = null == avatarInfo ? MJApplication.sContext.getString(R.string.avatar_default_name) : avatarInfo.name;
        AvatarAdCache avatarAdCache = new AvatarAdCache(AppContext.getContext());
        AvatarSuitAdInfo avatarSuitAdInfo = avatarAdCache.getSuitAdInfo();
        if (avatarSuitAdInfo != null && avatarSuitAdInfo.avatarInfo != null && AvatarUtils.getSavedAvatarId() != -1) {
            avatarName = avatarSuitAdInfo.avatarInfo.avatarName;
        }
        // Stays empty when there is no next alarm or it is disabled, so callers can treat an empty
        // string as nothing to show.
        String nextAlarmTime = "";
        AlarmClockData nextAlarm = AlarmClockManager.getNextAlarm(MJApplication.sContext);
        if (null != nextAlarm) {
            long triggerTime = AlarmClockManager.computeTriggerTime(nextAlarm);
            if (nextAlarm.enabled) {
                nextAlarmTime = AlarmClockManager.getRemainingTimeText(MJApplication.sContext, triggerTime);
            }
        }

        // The enum constant's name is the fallback; if resolving the localized description string
        // throws, this name is what the display info carries.
        String unitName = UnitPreferences.getInstance().loadVoiceLanguage(true).name();
        try {
            unitName = DeviceUtil.getString(UnitPreferences.getInstance().loadVoiceLanguage(true).getDescId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        AvatarDisplayInfo displayInfo = new AvatarDisplayInfo(avatarName, nextAlarmTime, unitName);
        return displayInfo;
    }

    @Override
    protected void onPostExecute(AvatarDisplayInfo avatarDisplayInfo) {
        super.onPostExecute(avatarDisplayInfo);
        InfoLoadCallback listener = listenerRef.get();
        if (null != listener) {
            listener.onLoaded(avatarDisplayInfo);
        }
    }

    /**
     * Plain holder carrying the three strings from the background work to the callback on the
     * calling thread.
     */
    public static class AvatarDisplayInfo {
        public String name;
        public String alarmText;
        public String unitText;

        public AvatarDisplayInfo(String name, String alarmText, String unitText) {
            this.name = name;
            this.alarmText = alarmText;
            this.unitText = unitText;
        }
    }

    public interface InfoLoadCallback {
        void onLoaded(AvatarDisplayInfo displayInfo);
    }
}
