/*
 * Base for HTTP requests that collects parameters at construction, turns them into an OkHttp
 * request on dispatch, and records each outcome as a statistics event. A subclass constructor
 * passes its full URL up and then calls addParam or addCommonParams. createParams and createMethod
 * are the hooks that pick the starting parameter set and the body format, which is JSON unless a
 * subclass overrides it. Every dispatch path first checks network permissions, builds the request
 * through buildRequest and stores the Call so cancel can stop it. The result comes back as a
 * returned Response, goes to a callback or is dropped, and reportStatistics logs success or
 * failure with the time since construction.
 */
package com.dradenix.http;

import android.Manifest;
import android.text.TextUtils;
import android.widget.Toast;

import com.dradenix.requestcore.AppInfo2;
import com.dradenix.requestcore.RequestParams;
import com.dradenix.requestcore.encrypt.Encryptor;
import com.dradenix.requestcore.entity.EncryptInfo;
import com.dradenix.requestcore.request.JsonRequestBuilder;
import com.dradenix.requestcore.request.RequestBuilder;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.ServerConfig;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.permission.PermissionUtil;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP请求基类
 */
public abstract class BaseRequest<M> {

    /**
     * Checked before every dispatch; if any one is missing, nothing is sent.
     */
    private static final String[] requiredPermissions = new String[]{
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE
    };

    /**
     * One client is shared by all instances, so the 10-second connect timeout and the ServerConfig
     * interceptor apply to every request built here.
     */
    protected static final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .addInterceptor(ServerConfig.INTERCEPTOR)
            .build();
    /**
     * Holds only the most recent Call; each dispatch overwrites it, so cancel reaches only the
     * last one started.
     */
    private Call call;


    protected String url;
    private RequestParams requestParams;

    private Encryptor encryptHelper;
    private boolean toastEnabled = false;
    /**
     * Set in the constructor, not at dispatch, so the reported cost also counts any delay between
     * creating the request and sending it.
     */
    private long startTime = 0;

    /**
     * 构造函数
     *
     * @param url 请求地址
     */
    protected BaseRequest(String url) {
        this.startTime = System.currentTimeMillis();
        this.url = url;
        // 创建请求参数实体对象
        requestParams = createParams();
        Logger.info("request-url", this.url);
    }

    /**
     * 同步执行请求
     *
     * @return 服务器的原始响应
     * @throws Exception
     */
    public Response execute() throws Exception {
        Response response = null;
        // Check permissions
        if (!PermissionUtil.hasPermissions(AppContext.getContext(), requiredPermissions)) {
            if (toastEnabled) {
                Toast.makeText(AppContext.getContext(), R.string.network_permission, Toast.LENGTH_SHORT).show();
            }
            return null;
        }

        call = httpClient.newCall(buildRequest());
        response = call.execute();
        // Only 2xx counts as success here; any other status logs failure, closes the body and
        // throws, so a non-2xx Response is never returned.
        if (response.isSuccessful()) {
            reportStatistics(0, null);
        } else {
            Logger.error("MJBaseRequest", url);
            reportStatistics(1, response.message());
            response.body().close();
            throw new Exception("Http Failed: " + response.message());
        }
        // The body is still open; the caller owns it and must close it.
        return response;
    }

    /**
     * 异步执行请求
     */
    public void executeAsync() {
        // The toast is only a warning; the request still goes ahead when the device reports no
        // network.
        if (toastEnabled && !DeviceUtil.isNetworkAvailable()) {
            Toast.makeText(AppContext.getContext(), R.string.network_exception, Toast.LENGTH_SHORT).show();
        }
        // Check permissions
        if (!PermissionUtil.hasPermissions(AppContext.getContext(), requiredPermissions)) {
            if (toastEnabled) {
                Toast.makeText(AppContext.getContext(), R.string.network_permission, Toast.LENGTH_SHORT).show();
            }
            return;
        }

        call = httpClient.newCall(buildRequest());
        // The outcome goes only to statistics, and the body is closed without being read.
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Logger.error("MJBaseRequest", url, e);
                reportStatistics(1, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                reportStatistics(response.isSuccessful() ? 0 : 1, response.isSuccessful() ? null : response.message());
                response.body().close();
            }
        });
    }

    /**
     * 异步执行请求
     *
     * @param callback 执行后的回调
     */
    public void enqueueWithCallback(final MJHttpCallback callback) {
        if (toastEnabled && !DeviceUtil.isNetworkAvailable()) {
            Toast.makeText(AppContext.getContext(), R.string.network_exception, Toast.LENGTH_SHORT).show();
        }
        // Check permissions
        if (!PermissionUtil.hasPermissions(AppContext.getContext(), requiredPermissions)) {
            if (toastEnabled) {
                Toast.makeText(AppContext.getContext(), R.string.network_permission, Toast.LENGTH_SHORT).show();
            }
            // The failure is reported on the calling thread, before any network work.
            if (callback != null) {
                callback.onFailed(new RuntimeException("no network permission"));
            }
            return;
        }
        if (callback == null) {
            // executeAsync runs its own network and permission checks again before sending.
            executeAsync();
            return;
        }
        // Lets the callback decide whether to show its own error toasts, using this request's
        // setting.
        callback.setShowErrorToast(toastEnabled);
        call = httpClient.newCall(buildRequest());
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Logger.error("MJBaseRequest", url, e);
                callback.dispatchException(e);
                reportStatistics(1, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Status is classed by hundreds: 404 / 100 = 4 and 503 / 100 = 5 fail, while
                    // 304 / 100 = 3 falls through to dispatchResponse, unlike execute, which fails
                    // anything outside 2xx.
                    if (response == null || response.code() / 100 == 4 || response.code() / 100 == 5) {
                        callback.dispatchException(new RuntimeException(response == null ? "Server response null" : "Server response code:" + response.code()));
                        reportStatistics(1, response == null ? "Server response null" : "Server response code:" + response.code());
                        if (response != null) {
                            response.body().close();
                        }
                    } else {
                        // The body is left open here so the callback can read it.
                        callback.dispatchResponse(response);
                        reportStatistics(0, null);
                    }
                } catch (Exception e) {
                    // Also catches exceptions thrown from dispatchResponse, which are then sent
                    // back through dispatchException.
                    e.printStackTrace();
                    callback.dispatchException(e);
                }

            }
        });
    }

    /**
     * 异步执行请求
     *
     * @param callback 执行后回调
     */
    public void enqueueWithCallback2(final MJHttpCallback2 callback) {
        if (toastEnabled && !DeviceUtil.isNetworkAvailable()) {
            Toast.makeText(AppContext.getContext(), R.string.network_exception, Toast.LENGTH_SHORT).show();
        }
        // Check permissions
        if (!PermissionUtil.hasPermissions(AppContext.getContext(), requiredPermissions)) {
            if (toastEnabled) {
                Toast.makeText(AppContext.getContext(), R.string.network_permission, Toast.LENGTH_SHORT).show();
            }
            if (callback != null) {
                callback.onFailed(new RuntimeException("no network permission"));
            }
            return;
        }
        if (callback == null) {
            executeAsync();
            return;
        }
        // Same flow as enqueueWithCallback, except that this callback type never receives the
        // toast setting.
        call = httpClient.newCall(buildRequest());
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Logger.error("MJBaseRequest", url, e);
                callback.onRequestFailed(e);
                reportStatistics(1, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Same status rule as enqueueWithCallback: a 4xx or 5xx code fails, and any
                    // other code goes to onRequestSuccess.
                    if (response == null || response.code() / 100 == 4 || response.code() / 100 == 5) {
                        callback.onRequestFailed(new RuntimeException(response == null ? "Server response null" : "Server response code:" + response.code()));
                        reportStatistics(1, response == null ? "Server response null" : "Server response code:" + response.code());
                        if (response != null) {
                            response.body().close();
                        }
                    } else {
                        callback.onRequestSuccess(response);
                        reportStatistics(0, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onRequestFailed(e);
                }
            }
        });
    }

    /**
     * 构建请求
     *
     * @return okhttp3.Request对象
     */
    private Request buildRequest() {
        if (encryptHelper != null) {
            EncryptInfo encryptInfo = encryptHelper.encrypt(requestParams);
            requestParams.setEncryptInfo(encryptInfo);
        }
        // The subclass picks the body format; a null builder stops the dispatch with a
        // RuntimeException.
        RequestBuilder requestBuilder = createMethod();
        if (requestBuilder == null) {
            throw new RuntimeException("MJMethod is null");
        }
        return requestBuilder.buildRequest(url, requestParams);
    }

    /**
     * The default starts every request with device info; subclasses may override this to start
     * from a different set.
     */
    protected RequestParams createParams() {
        RequestParams requestParams = new RequestParams();
        requestParams.addDeviceInfo();
        return requestParams;
    }

    /**
     * 添加参数集合
     */
    protected void addParams(Map<String, Object> params) {
        // A null map throws NullPointerException; each entry goes through addParam in the map's
        // iteration order.
        Set<String> keys = params.keySet();
        for (String key : keys) {
            addParam(key, params.get(key));
        }
    }

    /**
     * 添加请求参数项
     *
     * @param key   参数名
     * @param value 参数值
     */
    protected void addParam(String key, Object value) {
        requestParams.addParam(key, value);
    }

    /**
     * 添加JSON格式的参数集合
     */
    protected void addJsonParams(JSONObject json) {
        // A null JSONObject is ignored; each key's value is read with opt, so it is passed through
        // unchanged.
        if (json != null) {
            Iterator<String> ite = json.keys();
            String key;
            while (ite.hasNext()) {
                key = ite.next();
                addParam(key, json.opt(key));
            }
        }
    }

    /**
     * Goes into the common-parameter set of RequestParams instead of the regular parameters that
     * addParam fills.
     */
    protected void addRawParam(String key, Object value) {
        requestParams.addCommonParam(key, value);
    }

    /**
     * 添加公共请求参数项
     */
    protected void addCommonParams() {
        // Adds eight fixed fields taken from app and device info, with Device and Platform given
        // as fixed strings; subclasses call this after their own parameters.
        addParam("UserId", AppInfo2.getUid());
        addParam("Mversion", AppInfo2.getVersion());
        addParam("PartnerID", AppInfo2.getChannel());
        addParam("IMEI", DeviceUtil.getIMEI());
        addParam("Model", AppInfo2.getDeviceModel());
        addParam("OsVersion", AppInfo2.getOsVersion());
        addParam("Device", "phone");
        addParam("Platform", "1000");
    }

    /**
     * 取消当前请求
     */
    public void cancel() {
        // A no-op when nothing has been dispatched yet.
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * 是否需要显示异常Toast默认false
     */
    public void setToastEnabled(boolean enabled) {
        this.toastEnabled = enabled;
    }

    /**
     * JSON by default; the admin and app-store bases override this with a form builder.
     */
    protected RequestBuilder createMethod() {
        return new JsonRequestBuilder();
    }

    private void reportStatistics(int state, String t) {
        // Skips statistics when the URL is empty or starts with any of the five listed host
        // prefixes.
        if (!TextUtils.isEmpty(url) && !url.startsWith("http://skinstore.vendor-one.example")
                && !url.startsWith("http://cdn.vendor-two.example") && !url.startsWith("http://api.t.sina.com.cn")
                && !url.startsWith("http://payload.vendor-two.example") && !url.startsWith("http://ad.api.vendor.example")) {
            long costTime = System.currentTimeMillis() - startTime;
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                // property1 is the state: 0 for success, 1 for failure.
                jsonObject.put("property1", state);
                if (!TextUtils.isEmpty(t)) {
                    jsonObject.put("property2", t);
                }
                // 失败
                if (1 == state && requestParams != null) {
                    // On failure only, the full serialized parameters are attached.
                    jsonObject.put("property3", requestParams.toJsonString());
                }
                // property4 is "0" on Wi-Fi and "1" otherwise.
                jsonObject.put("property4", DeviceUtil.isWifi() ? "0" : "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Still logged if building the JSON threw, carrying whatever fields were set before
            // the exception.
            EventManager.getInstance().logEvent(EVENT_TAG.HTTP_UPDATE, url, costTime, jsonObject);
        }
    }

    /**
     * Returns the live parameter object, not a copy, so changes made through it affect the next
     * build.
     */
    protected RequestParams getRequestParams() {
        return requestParams;
    }
}
