/*
 * Builds an HTTP call from request params and a RequestBuilder, sends it through one shared OkHttp
 * client, and turns the reply into a typed result delivered through HttpCallback. Construction
 * fixes params and parser through overridable factories. enqueue, execute and executeSync then
 * check connectivity, build the Request via createMethod, and either return the raw Response or
 * pass it to parseResponse. Failures reach the callback as 1001 for no network, 1002 for missing
 * permission, 199 for I/O errors, or otherwise the HTTP status.
 */
package com.dradenix.requestcore;

import android.content.Context;
import android.text.TextUtils;

import com.dradenix.requestcore.callback.HttpCallback;
import com.dradenix.requestcore.exception.MJIOException;
import com.dradenix.requestcore.exception.MJNetworkException;
import com.dradenix.requestcore.exception.MJServerResponseException;
import com.dradenix.requestcore.parser.JsonResponseParser;
import com.dradenix.requestcore.parser.ResponseParser;
import com.dradenix.requestcore.request.JsonRequestBuilder;
import com.dradenix.requestcore.request.RequestBuilder;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.ServerConfig;
import com.dradenix.tool.permission.PermissionUtil;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpRequest<M> {

    /**
     * Shared by every request instance, so OkHttp's connection pool is reused across requests;
     * only a 10-second connect timeout is set, and every call passes through
     * ServerConfig.INTERCEPTOR.
     */
    protected static final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10L, TimeUnit.SECONDS).addInterceptor(ServerConfig.INTERCEPTOR).build();
    private RequestParams params;
    private ResponseParser parser;
    protected  String url;

    private Context context;

    private  static  final String[] permissions = {"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE"};

    // 请求开始时间
    private long startTime = 0;

    protected HttpRequest(String url) {
        startTime = System.currentTimeMillis();

        this.url = url;
        // These call overridable factories from the constructor, so overrides of createParams and
        // createParser run before subclass fields are initialized and before context is assigned;
        // they must not rely on either.
        initParams();
        initParser(url);
    }

    protected HttpRequest(String url, Context context) {
        this(url);
        this.context = context;
    }


    public void enqueue(final HttpCallback<M> callback) {
        if (checkNetwork(callback)) {
            // createRequest can throw here on the caller's thread; network and permission failures
            // instead arrive through the callback and nothing is sent.
            Call mCall = client.newCall(createRequest());
            mCall.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    final MJIOException ioException = new MJIOException(e);
                    callback.notifyFailure(199,ioException);
                    reportStatistics(1,e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // 收到响应后解析
                    HttpRequest.this.parseResponse(response, callback, false);
                }

            });
        }
    }

    /**
     * Blocks and returns the raw Response unparsed, leaving the caller to read and close it; null
     * comes back when the network check fails or the call throws, after the callback got 1001,
     * 1002 or 199.
     */
    public Response executeSync(HttpCallback<M> callback) {
        if (callback == null) {
            throw new NullPointerException("when use executeSync method the callback can not be null you can use a default impl MJHttpCallbackDefault(mContext)");
        }
        Response response = null;
        if (checkNetwork(callback)) {
            Call mCall = client.newCall(createRequest());
            try {
                response = mCall.execute();
            } catch (IOException e) {
                e.printStackTrace();
                final MJIOException ioException = new MJIOException(e);
                if (callback != null) {
                    callback.notifyFailure(199,ioException);
                }
            }
        }
        return response;
    }

    /**
     * Blocks and parses on the calling thread; with isSync true the entity type comes only from
     * this request's generic superclass, and null is returned after any reported failure.
     */
    public M execute(HttpCallback<M> callback) {
        if (callback == null) {
            throw new IllegalArgumentException("callback can not be null");
        }
        M response = null;
        if (checkNetwork(callback)) {
            Call mCall = client.newCall(createRequest());
            try {
                        response = parseResponse(mCall.execute(), callback, true);
            } catch (IOException e) {
                e.printStackTrace();
                MJIOException ioException = new MJIOException(e);
                callback.notifyFailure(199,ioException);
            }
        }
        return response;
    }

    @SuppressWarnings("unchecked")
    private <M> Class<M> getEntityClass(Object request) {
        Type type = request.getClass().getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        ParameterizedType parameterizedType = (ParameterizedType) type;
        Type[] fieldArgTypes = parameterizedType.getActualTypeArguments();
        return (Class<M>) fieldArgTypes[0];
    }

    /**
     * 检查网络请求和网络环境
     */
    private boolean checkNetwork(HttpCallback<M> callback) {
        // With a null callback both checks are skipped and true is returned.
        if (callback != null) {
            if (!DeviceUtil.isNetworkConnected()) {
                MJNetworkException networkException = new MJNetworkException("no network conn");
                callback.notifyFailure(1001,networkException);
                return false;
            } else if (!PermissionUtil.hasPermissions(AppContext.getContext(), permissions)) {
                MJNetworkException ne = new MJNetworkException("no network permission");
                callback.notifyFailure(1002,ne);
                return false;
            }
        }
        return true;
    }

    private <M> M parseResponse(Response response, HttpCallback<M> callback, boolean isSync) {
        M result = null;
        try {
            /**
             * 服务器返回状态码
             */
            int code = response.code();
            // isSuccessful covers HTTP 200 to 299; any other status, for example 404, is closed
            // without parsing and passed to the callback as its code.
            if (response.isSuccessful()) {

                Class<M> clazz = resolveClass(isSync, callback);
                result = (M) parser.parse(response, clazz);
                // A null parse result goes to notifyFailure with the success status itself, e.g.
                // 200, and success statistics are still recorded below.
                if (result != null) {
                    callback.sendSuccess(result);

                } else {
                    MJServerResponseException exception = new MJServerResponseException("");
                    callback.notifyFailure(code,exception);
                }
                // 成功时的统计
                reportStatistics(0, null);
            } else {
                response.close();
                MJServerResponseException exception = new MJServerResponseException("Server response exception");
                callback.notifyFailure(code,exception);
                reportStatistics(1, response.message() + "-" + code);
            }
        } catch (IOException e) {
            // 解析失败
            e.printStackTrace();
            final MJIOException ioException = new MJIOException(e);
            // Read or parse errors share code 199 with transport failures and record no
            // statistics.
            callback.notifyFailure(199,ioException);

        }
        return result;
    }

    private Request createRequest() {
        RequestBuilder method = createMethod();
        if (method == null) {
            throw new RuntimeException("MJMethod is null");
        }
        return method.buildRequest(url, params);
    }

    /**
     * 调用该方法的前提是HttpCallback是不可能为null的
     */
    private Class resolveClass(boolean isSync, HttpCallback mCallback) {
        Class clazz;
        if (isSync) {
            clazz = getEntityClass(this);
        } else {
            clazz = getEntityClass(mCallback);
            if (clazz == null) {
                clazz = getEntityClass(this);
                if (clazz == null) {
                    throw new IllegalStateException("please indicate your return type for this request by MJ HttpCallback");
                }
            }
        }
        return clazz;
    }

    protected RequestBuilder createMethod() {
        return new JsonRequestBuilder();
    }

    private void initParams() {
        params = createParams();
        // A custom createParams result is used as is, so addDeviceInfo runs only on the default
        // path.
        if (params == null) {
            params = createDefaultParams();
        }
    }

    private void initParser(String url) {
        // 请求的解析器
        parser = createParser(url);
        if (parser == null) {
            parser = createDefaultParser(url);
        }
    }

    private RequestParams createDefaultParams() {
        RequestParams requestParams = new RequestParams();
        requestParams.addDeviceInfo();
        return requestParams;
    }

    private ResponseParser createDefaultParser(String url) {
        return new JsonResponseParser(url);
    }

    protected RequestParams createParams() {
        return null;
    }

    protected ResponseParser createParser(final String url) {
        return null;
    }

    protected void addParam(String name, Object value) {
        params.addParam(name, value);
    }

    private void reportStatistics(int success, String msg) {
        if (!TextUtils.isEmpty(url)
                && !url.startsWith("http://skinstore.example")
                && !url.startsWith("")
                && !url.startsWith("http://api.t.sina.com.cn")
                && !url.startsWith("http://payload.example")) {
            JSONObject propertyObj = null;
            try {
                propertyObj = new JSONObject();
                // property1 carries the flag from the callers, 0 from the success branch and 1
                // from failures; request parameters are attached only when it is 1.
                propertyObj.put("property1", success);
                if (!TextUtils.isEmpty(msg)) {
                    propertyObj.put("property2", msg);
                }
                // 失败状态的时候
                if (1 == success && params != null) {
                    propertyObj.put("property3", params.toJsonString());
                }
                propertyObj.put("property4", DeviceUtil.isWifi() ? "0" : "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            EventManager.getInstance().logEvent(EVENT_TAG.HTTP_UPDATE,
                    url,
                    System.currentTimeMillis() - startTime,
                    propertyObj);
        }
    }

    protected Context getContext() {
        return context;
    }
}
