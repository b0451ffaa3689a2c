/*
 * Builds the JSON replies that web pages receive for user, device and system info requests. Each
 * method collects values, puts them in a "data" object, and adds "code" 1 for success or 0 with a
 * user-facing "msg". It then returns the serialized string. When isJavaRequest is true, every
 * value is first passed through JsStringUtil.encode, and numbers are sent as encoded strings;
 * otherwise raw values are used. If a JSON call throws, the first two methods return an empty
 * string.
 */
package com.dradenix.webview.helper;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dradenix.account.session.AccountProvider;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.webview.util.JsStringUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoProvider {
  private Context context;

  public DeviceInfoProvider(Context context) {
    this.context = context;
    }


  /**
   * code is 0 only when both the user id and the sns id are empty; either one alone counts as
   * success. For example, userId "" and snsId "abc" give data {"user_id":"","sns_id":"abc"} with
   * code 1.
   */
  public String getUserInfoJson(boolean isJavaRequest) {
    JSONObject jsonObject = new JSONObject();
    JSONObject data = new JSONObject();
    String userId = new ProcessPrefer().getUserId();
    String snsId = AccountProvider.getInstance().getCurrentSnsId();
    String jsonStr = "";
    try {
      if (isJavaRequest) {
        data.put("user_id", JsStringUtil.encode(userId));
        data.put("sns_id", JsStringUtil.encode(snsId));
        } else {
        data.put("user_id", userId);
        data.put("sns_id", snsId);
        }
      jsonObject.put("data", data);
      if (TextUtils.isEmpty(userId) && TextUtils.isEmpty(snsId)) {
        jsonObject.put("code", 0);
        jsonObject.put("msg", "无法获取您想要的信息");
        } else {
        jsonObject.put("code", 1);
        }
      jsonStr = jsonObject.toString();
      } catch (Exception e) {
      e.printStackTrace();
      }
    return jsonStr;
    }

  /**
   * Here the variable names are reversed compared with getUserInfoJson: jsonObject holds the
   * fields and data is the outer reply. The result has the same shape, {data:{mac,identify},
   * code}.
   */
  public String getDeviceInfoJson(boolean isJavaRequest) {
    JSONObject jsonObject = new JSONObject();
    JSONObject data = new JSONObject();
    String mac = DeviceUtil.getMacAddress(context);
    String deviceId = DeviceUtil.getDeviceId();
    String jsonStr = "";
    try {
      if (isJavaRequest) {
        jsonObject.put("mac", JsStringUtil.encode(mac));
        jsonObject.put("identify", JsStringUtil.encode(deviceId));
        } else {
        jsonObject.put("mac", mac);
        jsonObject.put("identify", deviceId);
        }
      data.put("data", jsonObject);
      if (TextUtils.isEmpty(mac) && TextUtils.isEmpty(deviceId)) {
        data.put("code", 0);
        data.put("msg", "无法获取您想要的信息");
        } else {
        data.put("code", 1);
        }
      jsonStr = data.toString();
      } catch (Exception e) {
      e.printStackTrace();
      }
    return jsonStr;
    }

  /**
   * code is 1 unless a put throws; in that case code 0 and msg are added to whatever jsonObject
   * already holds. Because isJavaRequest is a boxed Boolean, passing null throws inside the try
   * and produces that code 0 reply. unix is milliseconds since the epoch, taken from Date.getTime.
   */
  public String getSystemInfoJson(Boolean isJavaRequest) {
    JSONObject jsonObject = new JSONObject();
    JSONObject data = new JSONObject();
    String network = DeviceUtil.getNetworkType();
    int deviceW = DeviceUtil.getScreenWidth();
    int deviceH = DeviceUtil.getScreenHeight();
    String type = Build.MODEL;
    long unix = new Date().getTime();
    String jsonStr = "";
    try {
      if (isJavaRequest) {
        data.put("platform", JsStringUtil.encode("android"));
        data.put("net", JsStringUtil.encode(network));
        data.put("device_width", JsStringUtil.encode(deviceW + ""));
        data.put("device_height", JsStringUtil.encode(deviceH + ""));
        data.put("device_type", JsStringUtil.encode(type));
        data.put("unix", JsStringUtil.encode(unix + ""));
        } else {
        data.put("platform", "android");
        data.put("net", network);
        data.put("device_width", deviceW);
        data.put("device_height", deviceH);
        data.put("device_type", type);
        data.put("unix", unix);
        }
      jsonObject.put("data", data);
      jsonObject.put("code", 1);
      jsonStr = jsonObject.toString();
      } catch (Exception e) {
      e.printStackTrace();
      try {
        jsonObject.put("code", 0);
        jsonObject.putOpt("msg", "无法获取你想要的信息");
        } catch (JSONException e1) {
        e1.printStackTrace();
        }
      jsonStr = jsonObject.toString();
      }
    return jsonStr;
    }
  }
