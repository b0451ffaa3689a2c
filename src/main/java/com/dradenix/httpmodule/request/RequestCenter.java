/*
 * Runs one HTTP call for a RequestParams object and sends the outcome to an HttpCallback. execute
 * first checks the network permissions and connectivity, then enqueues the prepared OkHttp Request
 * on a shared client. The response is read on OkHttp's thread. A 2xx body is turned into the
 * callback's declared type, either with Gson or handed over as the raw string. Every outcome that
 * reaches the network is reported as a statistics event with its timing. The parameter list is
 * then cleared so the same RequestParams can be reused.
 */
package com.dradenix.httpmodule.request;

import android.Manifest;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dradenix.httpmodule.error.MJIOException;
import com.dradenix.httpmodule.error.MJNetworkException;
import com.dradenix.httpmodule.error.MJServerResponseException;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.CommonUtils;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.ServerConfig;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.permission.PermissionUtil;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestCenter {

    private static final String[] REQUIRED_PERMISSIONS = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE};
    /**
     * One static client serves every RequestCenter instance, so all requests share its connection
     * pool and pass through the ServerConfig interceptor.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().addInterceptor(ServerConfig.INTERCEPTOR).build();
    SharedPreferences preferences;
    private RequestParams params;

    public RequestCenter(RequestParams param) {
        this.params = param;
        preferences = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());
    }

    /**
     * The caller builds the Request; params is used only for logging and statistics and is cleared
     * when the call finishes. The callback may be null, in which case results are only logged and
     * reported.
     */
    public <E> void execute(final Request request, final HttpCallback<E> callback) throws MJIOException {
        if (!PermissionUtil.hasPermissions(AppContext.getContext(), REQUIRED_PERMISSIONS)) {
            if (callback != null) {
                // Both pre-flight failures return before any network call, so no statistics event
                // is recorded and params is not cleared.
                callback.sendFailure(1002, new MJNetworkException("No Internet Permission"));
            }
            return;
        }
        if (!DeviceUtil.isOnline()) {
            if (callback != null) {
                callback.sendFailure(1001, new MJNetworkException("net is offline"));
            }
            return;
        }
        // The URL must be read first, because buildJsonString("") on the next line overwrites the
        // stored url with an empty string.
        final String url = params.getUrl();
        final String path = getPathSegment(url);// this is for log use

        // Captured here and not re-sent; this JSON is uploaded with the statistics only when the
        // call fails.
        final String json = params.buildJsonString("");
        final long startTime = System.nanoTime();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException ioException) {
                if (callback != null) {
                    // A transport failure such as a timeout or refused connection arrives here
                    // with code 199 and the IOException as its cause.
                    callback.sendFailure(199, new MJIOException(ioException));
                }
                reportStatistics(1, ioException.getMessage(), url, startTime, json);
                params.clear();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is kept as a string and reused for
                // validation, logging, parsing and error messages.
                String body = response.body().string();
                boolean valid = CommonUtils.isValidJson(body);
                logResponse(path, body, valid);
                int code = response.code();
                // isSuccessful covers HTTP codes 200 through 299; any other status goes to the
                // else branch with that status as the failure code.
                if (response.isSuccessful()) {
                    reportStatistics(0, null, url, startTime, json);
                    // When the data-parse switch is off, a successful response produces no
                    // callback at all.
                    if (callback != null && isDataParseEnabled()) {
                        Class<E> tClass = getGenericType(callback);
                        // Object and String targets skip Gson and receive the raw body; other
                        // targets with invalid JSON fail with the HTTP code.
                        if (valid && tClass != Object.class && tClass != String.class) {
                            try {
                                // Gson maps the body into the callback's type argument, e.g. a
                                // callback declared as HttpCallback<UserBean> gets a UserBean.
                                callback.postSuccess(parseJson(body, tClass));
                            } catch (JsonSyntaxException e) {
                                callback.sendFailure(199, new MJServerResponseException(e));
                                Logger.error("RequestCenter", e);
                            }
                        } else if (tClass == String.class || tClass == Object.class) {
                            // 服务器返回的字符
                            callback.postSuccess((E) body);
                        } else {
                            // A 2xx body that is not valid JSON, for a target other than String or
                            // Object, fails with the HTTP code and the raw body as the message.
                            callback.sendFailure(code, new MJServerResponseException(body));
                        }
                    }
                } else {
                    reportStatistics(1, response.message(), url, startTime, json);
                    if (callback != null) {
                        // The response body becomes the exception message, so server error text
                        // reaches onFailure.
                        callback.sendFailure(code, new MJServerResponseException(body));
                    }
                }
                // Clears only the name-value pairs; the common parameters and stored URL stay for
                // the next request.
                params.clear();
            }

            // 取回调类声明的泛型参数类型
            private Class<E> getGenericType(Object obj) {
                // Reads the type argument from the callback's direct superclass, so the callback
                // must be a subclass such as new HttpCallback<Foo>() {}. The argument must be a
                // plain class: a parameterized one such as List<Foo> is not a Class, and the cast
                // would fail.
                Type type = obj.getClass().getGenericSuperclass();
                ParameterizedType parameterType = (ParameterizedType) type;
                Type[] actualTypeArguments = parameterType.getActualTypeArguments();
                return (Class<E>) actualTypeArguments[0];
            }
        });
    }

    private String getPathSegment(String pUrl) {
        String path = "";
        if (!TextUtils.isEmpty(pUrl) && pUrl.contains("/")) {
            path = pUrl.substring(pUrl.lastIndexOf("/") + 1, pUrl.length());
        }
        return path;
    }

    private void logResponse(String path, String response, boolean isJson) {
        if (isParseDataLogEnabled()) {
            if (isJson) {
                // Valid JSON is pretty-printed under a tag that includes the path; other bodies
                // are logged as plain text.
                Logger.json("request-response-" + path, response);
            } else {
                Logger.debug("request-response", response);
            }
        }
    }

    private <T> T parseJson(String json, Class<T> clazz) throws JsonSyntaxException {
        return new Gson().fromJson(json, clazz);
    }

    /**
     * 根据用户开关决定是否解析返回的数据
     *
     * @return 是否解析
     */
    public boolean isDataParseEnabled() {
        // Developer switch that is on by default; when turned off, successful responses are never
        // delivered to the callback.
        return preferences.getBoolean("setting_develop_console_enable_data_parse", true);
    }

    /**
     * 根据用户开关决定是否显示转换后的数据
     *
     * @return 是否显示
     */
    public boolean isParseDataLogEnabled() {
        return preferences.getBoolean("setting_develop_console_is_show_parse_data", true);
    }

    /**
     * success is 0 for a 2xx response and 1 for any failure. property2 holds the failure reason,
     * property3 the request JSON (failures only), and property4 "0" on Wi-Fi or "1" otherwise.
     */
    private void reportStatistics(int success, String failureReason, String requestUrl, long startTime,
                                  String param) {
        JSONObject prop = null;
        try {
            prop = new JSONObject();
            prop.put("property1", success);
            if (!TextUtils.isEmpty(failureReason))
                prop.put("property2", failureReason);
            if (1 == success) {
                // 失败才上传参数
                if (!TextUtils.isEmpty(param))
                    prop.put("property3", param);
            }
            prop.put("property4", DeviceUtil.isWifi() ? "0" : "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        long time = System.nanoTime() - startTime;
        // Converts nanoseconds to whole milliseconds, e.g. 1,500,000,000 ns becomes 1500 ms.
        long timeConsuming = (long) (time / 1e6);
        Logger.info("RequestCenter", "耗时 " + timeConsuming + " ms");
        Logger.json("RequestCenter", prop.toString());
        Logger.info("RequestCenter", "url is " + requestUrl);
        EventManager.getInstance().logEvent(EVENT_TAG.HTTP_UPDATE, requestUrl, timeConsuming, prop);
    }
}
