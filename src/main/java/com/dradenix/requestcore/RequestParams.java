/*
 * Holds the parts of a request body: named parameters, a common block of device and user values
 * and an extra block, plus an optional file and encryption info. toJsonString merges the
 * parameters and both blocks into one JSON text under common, added and params.
 */
package com.dradenix.requestcore;

import android.text.TextUtils;

import com.dradenix.requestcore.entity.EncryptInfo;
import com.dradenix.tool.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestParams {
    private List<NameValuePair> params = new ArrayList<>();
    private JSONObject commonParams = new JSONObject();
    /**
     * No method here writes to it; toJsonString includes it under added only when it is non-empty.
     */
    private JSONObject extraParams = new JSONObject();
    private File file;
    private EncryptInfo encryptInfo;

    public RequestParams() {

    }

    public void addParam(String key, Object value) {
        // Duplicates stay in the list, but toJsonString writes them into one JSON object where the
        // later value wins: adding page=1 then page=2 sends page 2.
        params.add(new NameValuePair(key, value));
    }

    public void addCommonParam(String key, Object value) {
        try {
            commonParams.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<NameValuePair> getParams() {
        // Read-only view backed by the live list, so later addParam calls show through it.
        return Collections.unmodifiableList(params);
    }

    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject paramObject = new JSONObject();
            jsonObject.put("common", commonParams);
            if (extraParams.length() != 0) {
                jsonObject.put("added", extraParams);
            }
            // paramObject is attached before it is filled; the parent holds that same object, so
            // entries put in the loop still appear in the output.
            jsonObject.put("params", paramObject);
            for (NameValuePair item : params) {
                String key = item.getName();
                Object value = item.getValue();
                paramObject.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSONException, for example from a NaN or infinite Double value, yields null rather
            // than partial JSON.
            return null;
        }
        String requestParam = jsonObject.toString();
        Logger.log("request-param", requestParam);
        return requestParam;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public void setEncryptInfo(EncryptInfo encryptInfo) {
        this.encryptInfo = encryptInfo;
    }

    /**
     * 追加设备信息
     */
    public void addDeviceInfo() {
        final String deviceKey = "snsid";
        final String snsuserid = "";

        try {
            // Each put reads AppInfo2 at call time, so language, uid and session values reflect
            // the preferences when these params are built.
            commonParams.put("identifier", AppInfo2.getIdentifier());
            commonParams.put("app_version", AppInfo2.getVersion());
            commonParams.put("os_version", AppInfo2.getOsVersion());
            commonParams.put("device", AppInfo2.getDeviceModel());
            commonParams.put("platform", AppInfo2.getPlatform());
            commonParams.put("pid", AppInfo2.getChannel());
            commonParams.put("language", AppInfo2.getLanguage());
            commonParams.put("uid", AppInfo2.getUid());
            commonParams.put("width", AppInfo2.getScreenWidth());
            commonParams.put("height", AppInfo2.getScreenHeight());
            String sessionId = AppInfo2.getSessionId();
            String snsId = AppInfo2.getSnsId();
            // The session and sns entries are written only when both values are non-empty.
            if (!TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(snsId)) {
                commonParams.put(snsuserid, AppInfo2.getSessionId());
                commonParams.put(deviceKey, AppInfo2.getSnsId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
