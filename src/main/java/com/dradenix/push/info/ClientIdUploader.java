package com.dradenix.push.info;

import com.dradenix.areamanagement.entity.AreaInfo;
import com.dradenix.http.push.SyncTerminalRequest;
import com.dradenix.tool.preferences.SettingNotificationPrefer;

/**
 * Syncs this terminal (the push client id) with the push server: the alert city and the push settings.
 */
public class ClientIdUploader {

    public void upload(AreaInfo areaInfo) {
        upload(areaInfo == null ? -1 : areaInfo.cityId);
    }

    /**
     * The client id with the city and every push setting.
     */
    public void upload(int cityId) {
        SettingNotificationPrefer prefer = SettingNotificationPrefer.getInstance();
        new SyncTerminalRequest().setAlertCityIds(cityId)
                .setAlertEnabled(toText(prefer.isDisasterRemind()))
                .setSocialEnabled(toText(prefer.isCommentNotify()))
                .setNightHarassEnabled(toText(prefer.isNotDisturb()))
                .setOpeEnabled(toText(prefer.isInformationNotify()))
                .executeAsync();
    }

    /**
     * One changed setting ("1" or "0"); a setting the server does not keep sends the city alone.
     */
    public void uploadSetting(SettingNotificationPrefer.KeyConstant key, String value, int cityId) {
        SyncTerminalRequest request = new SyncTerminalRequest().setAlertCityIds(cityId);
        switch (key) {
            case PREF_KEY_MN_DISASTER_REMIND:
                request.setAlertEnabled(value);
                break;
            case PREF_KEY_MN_COMMENT:
                request.setSocialEnabled(value);
                break;
            case PREF_KEY_MN_NOT_DISTURB:
                request.setNightHarassEnabled(value);
                break;
            case PREF_KEY_MN_INFORMATION:
                request.setOpeEnabled(value);
                break;
            default:
                break;
        }
        request.executeAsync();
    }

    private static String toText(boolean on) {
        return on ? "1" : "0";
    }
}
