/*
 * Collects the parameters for one request and renders them as a JSON body, multipart form parts or
 * a query string. A fixed set of device and session fields is stored as a JSONObject. It is filled
 * from DeviceInfo at construction and rebuilt by reset. Request-specific name-value pairs sit in
 * an ordered list that clear empties after each call. Each build method records the URL it was
 * given, and getUrl returns whichever was recorded last.
 */
package com.dradenix.httpmodule.request;

import android.text.TextUtils;

import com.dradenix.httpmodule.error.MJParamJSONException;
import com.dradenix.tool.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * request param 参数管理
 *
 */
public class RequestParams {
    /**
     * Keeps insertion order; addParam keeps names unique, but buildUrl can append common
     * parameters into this list as well.
     */
    private List<NameValuePair> pairs = new ArrayList<NameValuePair>();
    /**
     * Shared device and session fields; clear leaves them in place, and only reset rebuilds them.
     */
    private JSONObject commonParams = new JSONObject();
    private String url;

    public RequestParams() {
        initCommonParams();
    }

    public void addCommonParam(String key, Object value) throws MJParamJSONException {
        try {
            commonParams.put(key, value);
        } catch (JSONException e) {
            // JSONObject.put failures, such as a non-finite number, are rethrown as the module's
            // checked exception with the same message.
            throw new MJParamJSONException(e.getMessage());
        }
    }

    /**
     * 添加post参数
     */
    public void addParam(NameValuePair nameValuePair) {
        // A repeated name replaces the old pair and moves it to the end, e.g. adding page=1,
        // size=10, then page=2 leaves [size=10, page=2].
        if (containsName(nameValuePair)) {
            NameValuePair find = findPairByName(nameValuePair.getName());
            pairs.remove(find);
            Logger.debug("RequestParam",
                    "试图添加一个已存在的 key " + nameValuePair + " 先移除原来的 value pair");
        }
        pairs.add(nameValuePair);
    }

    private boolean containsName(NameValuePair pair) {
        if (pair != null) {
            for (NameValuePair nameValuePair : pairs) {
                if (nameValuePair.getName().equals(pair.getName()))
                    return true;
            }
        }
        return false;
    }

    private NameValuePair findPairByName(String keyName) {
        for (NameValuePair pair : pairs) {
            if (pair.getName().equals(keyName))
                return pair;
        }
        return null;
    }

    /**
     * 使用application/x-json构建参数，适用于post方法
     *
     * @return 构建的json String 用以日后生成 post RequestBody 作为post方法的参数
     */
    public synchronized String buildJsonString(String url) {
        // Produces {"common":{...},"params":{name:value,...}}; it also stores url, so the empty
        // string passed by RequestCenter replaces any earlier URL.
        this.url = url;
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject param = new JSONObject();
            jsonObject.put("common", commonParams);
            jsonObject.put("params", param);
            for (NameValuePair pair : pairs) {
                param.put(pair.getName(), pair.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // The caller receives null instead of a JSON string if any value cannot be put into
            // the object.
            return null;
        }
        return jsonObject.toString();
    }

    /**
     * 为了文件上传准备的参数构建
     */
    public MultipartBody.Builder addMultipartParts(MultipartBody.Builder builder, String url) {
        // Each common parameter, then each pair, becomes its own form-data part named after its
        // key, with the value sent as text.
        this.url = url;
        Iterator<String> keys = commonParams.keys();
        while (keys.hasNext()) {
            String next = keys.next();
            try {
                builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + next + "\""),
                        RequestBody.create(null, commonParams.getString(next)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        for (NameValuePair pair : pairs) {
            // Every pair value must be non-null here, since toString is called on it.
            builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + pair.getName() + "\""),
                    RequestBody.create(null, pair.getValue().toString()));
        }
        Logger.debug("RequestParam", "上传表单文件 构建参数 ");
        return builder;
    }

    /**
     * 添加get 参数(常用于get 请求)
     *
     * @return url加上参数
     */
    public String buildUrl(String url, boolean hasCommonParams) {
        this.url = url;
        // The URL must be an absolute http or https URL, since parse returns null otherwise and
        // newBuilder then fails.
        HttpUrl.Builder newBuilder = HttpUrl.parse(url).newBuilder();

        Iterator<String> keys = commonParams.keys();
        // With the flag set, common parameters are appended into pairs, so they follow the
        // request's own pairs in the query and stay in the list until clear.
        while (keys.hasNext() && hasCommonParams) {
            String next = keys.next();
            try {
                pairs.add(new NameValuePair(next, commonParams.getString(next)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        for (NameValuePair pair : pairs) {
            // Values are converted with toString, and HttpUrl encodes them, e.g. pairs page=2 and
            // q=a b give ?page=2&q=a%20b.
            newBuilder.addQueryParameter(pair.getName(), pair.getValue().toString());
        }
        return newBuilder.build().toString();
    }

    /**
     * Finds the pair named SINGLE_FILE_PARAM, whose value must be a File; if no such pair exists,
     * it throws instead of returning null.
     */
    public File getSingleFile() {
        for (NameValuePair pair : pairs) {
            if (pair.getName().equals("SINGLE_FILE_PARAM")) {
                return (File) pair.getValue();
            }
        }
        throw new RuntimeException("please use addRequestParamForSingleFile method " +
                "used to indicate upload file name in your Custom Api ");
    }

    /**
     * Synchronized with buildJsonString, so clearing cannot interleave with building the JSON body
     * on another thread.
     */
    public synchronized void clear() {
        pairs.clear();
    }

    public void reset() {
        // Rebuilds the common fields from the current DeviceInfo values, picking up a new uid,
        // session or language; pairs are untouched.
        commonParams = new JSONObject();
        initCommonParams();
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (NameValuePair pair : pairs) {
            // Produces the common JSON, a space, then name=value& for each pair, e.g. {...}
            // page=2&size=10&.
            builder.append(pair.getName()).append("=").append(pair.getValue()).append("&");
        }
        return commonParams.toString() + " " + builder.toString();
    }

    private void initCommonParams() {
        try {
            addCommonParam("identifier", DeviceInfo.getIdentifier());
            addCommonParam("app_version", DeviceInfo.getAppVersion());
            addCommonParam("os_version", DeviceInfo.getOsVersion());
            addCommonParam("device", DeviceInfo.getDeviceModel());
            addCommonParam("platform", DeviceInfo.getPlatform());
            addCommonParam("pid", DeviceInfo.getChannel());
            addCommonParam("language", DeviceInfo.getLanguage());
            addCommonParam("uid", DeviceInfo.getUid());
            addCommonParam("width", DeviceInfo.getWidth());
            addCommonParam("height", DeviceInfo.getHeight());

            String sid = DeviceInfo.getSid();
            String snsid = DeviceInfo.getSnsid();
            // Session ids are sent only as a pair: if either one is empty, neither sid nor snsid
            // is added.
            if (!TextUtils.isEmpty(sid) && !TextUtils.isEmpty(snsid)) {
                addCommonParam("sid", sid);
                addCommonParam("snsid", snsid);
            }
        } catch (MJParamJSONException e) {
            // A failure stops the remaining puts, so any fields after the failing key are missing
            // from the common parameters.
            e.printStackTrace();
        }
    }
}
