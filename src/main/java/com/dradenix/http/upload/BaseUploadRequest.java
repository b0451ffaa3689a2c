/*
 * Uploads a file through its own OkHttp client, either blocking or queued, and leaves the request
 * body format to subclasses through createMethod. The constructor stores the file in the request
 * params and derives the client. Each execute or enqueue builds a fresh Request from the url and
 * params and keeps the resulting Call so that cancel can stop it. Every path first checks the
 * network permissions, and each path handles a missing permission differently: execute returns
 * null, enqueueWithCallback2 reports onFailed, and executeAsync does nothing.
 */
package com.dradenix.http.upload;

import android.Manifest;

import com.dradenix.http.BaseRequest;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.MJHttpCallback2;
import com.dradenix.http.download.DownloadProgressListener;
import com.dradenix.requestcore.request.RequestBuilder;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.permission.PermissionUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseUploadRequest extends BaseRequest {
    private File file;

    private OkHttpClient client;
    private Call uploadCall;

    private String uploadUrl;

    private static final String[] permissions = {
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
    };


    protected BaseUploadRequest(File file, String url, final DownloadProgressListener listener) {
        super(url);
        this.file = file;
        getRequestParams().setFile(this.file);
        uploadUrl = url;
        if (listener == null) {
            // Derived with newBuilder, so this upload gets its own client while the inherited
            // httpClient stays unchanged.
            client = httpClient.newBuilder().build();
        } else {
            // With a listener, an interceptor swaps the outgoing body for a ProgressRequestBody
            // that wraps the original one and sends the request as a POST with it, so written
            // bytes are reported while the request goes out.
            client = httpClient.newBuilder().addInterceptor(
                    new Interceptor() {
                        @Override
                        public Response intercept(Interceptor.Chain chain) throws IOException {
                            ProgressRequestBody body = new ProgressRequestBody(chain.request().body(), listener);
                            return chain.proceed(chain.request().newBuilder().post(body).build());
                        }
                    })
                    .build();
        }

    }

    @Override
    public Response execute() throws Exception {
        Response response = null;
        // Without the permissions no call is made and null is returned, so callers must check for
        // null.
        if (PermissionUtil.hasPermissions(AppContext.getContext(), permissions)) {
            uploadCall = client.newCall(buildRequest());
            response = uploadCall.execute();
            // Any non-2xx code closes the response before throwing, so the caller only receives a
            // successful, open response.
            if (!response.isSuccessful()) {
                response.close();
                throw new Exception("Http Unsuccess: " + response.message());
            }
        }
        return response;
    }

    @Override
    public void executeAsync() {
        if (PermissionUtil.hasPermissions(AppContext.getContext(), permissions)) {
            // Fires the upload with callbacks that do nothing, so its results and failures are
            // dropped.
            enqueueWithCallback2(new MJHttpCallback2<Response>() {
                @Override
                public Response onConvertNotUI(Response response) throws IOException {
                    return response;
                }

                @Override
                public void onSuccess(Response response) {

                }

                @Override
                public void onFailed(Exception ex) {

                }
            });
        }
    }

    @Override
    public void enqueueWithCallback(MJHttpCallback callback) {
        // Always throws: uploads are only delivered through MJHttpCallback2.
        throw new RuntimeException("please use MJHttpCallback2");
    }

    @Override
    public void enqueueWithCallback2(final MJHttpCallback2 callback) {
        if (PermissionUtil.hasPermissions(AppContext.getContext(), permissions)) {
            uploadCall = client.newCall(buildRequest());
            uploadCall.enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    callback.onRequestFailed(e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // Only 4xx and 5xx count as failures, found by integer division. For
                        // example, 404 / 100 is 4 and fails with "Server response code:404", while
                        // 302 / 100 is 3 and goes to onRequestSuccess.
                        if (response == null || response.code() / 100 == 4 || response.code() / 100 == 5) {
                            String errorMessage;
                            if (response == null) {
                                errorMessage = "Server response null";
                            } else {
                                errorMessage = "Server response code:" + response.code();
                                response.close();
                            }
                            callback.onRequestFailed(new RuntimeException(errorMessage));
                            return;
                        } else {
                            // The response is not closed here; it is handed to the callback open.
                            callback.onRequestSuccess(response);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // An exception thrown from a callback is also routed to onRequestFailed.
                        callback.onRequestFailed(e);
                    }
                }
            });
        } else {
            // A missing permission is reported through onFailed, not through onRequestFailed as on
            // the network paths.
            callback.onFailed(new RuntimeException("no network permission"));
        }
    }

    private Request buildRequest() {
        // createMethod is supplied by the subclass and decides how the url and params, including
        // the file, become an OkHttp Request; a null builder throws.
        RequestBuilder method = createMethod();
        if (method != null) {
            return method.buildRequest(uploadUrl, getRequestParams());
        }
        throw new RuntimeException("MJMethod is null");
    }

    @Override
    public void cancel() {
        // Only the most recent Call is held, so this cancels the latest execute or enqueue and
        // does nothing before the first one.
        if (uploadCall != null) {
            uploadCall.cancel();
        }
    }

}
