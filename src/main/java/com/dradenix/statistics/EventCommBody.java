/*
 * Builds the shared block of device and app fields that EventEntity puts into its event JSON.
 * Values fixed for the process are read once in the static initializer. The user id, network type,
 * language, area id, ICCID, SNS id and timestamp are read again on each getJsonObject call.
 */
package com.dradenix.statistics;

import android.os.Build;

import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.preferences.ProcessPrefer;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public  class EventCommBody implements Serializable {

    private static final long serialVersionUID = 7708943796880141466L;
    public static String platform = "Android";
    public static String app_version = null;
    public static String pid = null;
    public static String imei = null;
    /**
     * The API level number is converted to text, e.g. 28 becomes "28".
     */
    public static String os_version = String.valueOf(Build.VERSION.SDK_INT);
    public static String net = "";
    public static String type = "1";

    static {
        ProcessPrefer mProcessPrefer = new ProcessPrefer();
        app_version = mProcessPrefer.getString(ProcessPrefer.KeyConstant.VERSION, "");
        // "4999" is used when no channel has been stored.
        pid = mProcessPrefer.getString(ProcessPrefer.KeyConstant.CHANNEL, "4999");
        imei = DeviceUtil.getImei();
        // 版本类型由版本号后缀决定
        if(app_version.endsWith("01")){
            type = "2";
        }else if(app_version.endsWith("02")){
            type = "1";
        }else if(app_version.endsWith("99")){
            type = "3";
        }else{
            type = "4";
        }
    }

    public JSONObject getJsonObject() {
        ProcessPrefer mProcessPrefer = new ProcessPrefer();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", mProcessPrefer.getUserId());
            jsonObject.put("platform", platform);
            jsonObject.put("app_version", app_version);
            jsonObject.put("net", DeviceUtil.getNetType());
            jsonObject.put("pid", pid);
            jsonObject.put("language", mProcessPrefer.getCurrentLanguageOrDefault());
            jsonObject.put("identifier", imei);
            jsonObject.put("os_version", os_version);
            // The area id is concatenated into a String, so cityid is always sent as text.
            jsonObject.put("cityid", "" + mProcessPrefer.getCurrentAreaId());
            jsonObject.put("iccid", DeviceUtil.getIccid());
            jsonObject.put("snsid", mProcessPrefer.getSnsId());
            // Epoch milliseconds at the moment of serialization, as a string.
            jsonObject.put("ts", String.valueOf(System.currentTimeMillis()));
            jsonObject.put("versionType", type);
            } catch (JSONException e) {
            // Keys put before a failure stay in place, so the method returns a partly filled
            // object rather than null.
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        return getJsonObject().toString();
    }
}
