/*
 * Downloads a URL into a file through its own OkHttpClient, either blocking through execute or
 * asynchronously through enqueueWithCallback2. Both paths first check the internet and
 * network-state permissions, build a plain GET from downloadUrl and keep the Call in downloadCall
 * so that cancel can stop it. On a usable response they stream the body into the file through
 * writeToFile. The constructors that take a DownloadProgressListener add an interceptor that wraps
 * each response body in ProgressResponseBody, so progress is reported while writeToFile reads.
 */
package com.dradenix.http.download;

import com.dradenix.http.BaseRequest;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.MJHttpCallback2;
import com.dradenix.requestcore.request.RequestBuilder;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.permission.PermissionUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloadRequest extends BaseRequest {

    private File file;
    private String downloadUrl;
    /**
     * Set on each execute or enqueue and read by cancel; before either runs, cancel does nothing.
     */
    private Call downloadCall;
    /**
     * Built per instance from the inherited httpClient, so it starts from that client's settings.
     */
    private OkHttpClient client;
    /**
     * Both permissions must be granted before execute or enqueueWithCallback2 makes a call.
     */
    private static final String[] permissions = {
            android.Manifest.permission.INTERNET,
            android.Manifest.permission.ACCESS_NETWORK_STATE
    };

    public FileDownloadRequest(String savePath, String urlPath) {
        this(new File(savePath), urlPath);
    }

    public FileDownloadRequest(File file, String urlPath) {
        super(urlPath);
        this.file = file;
        this.downloadUrl = urlPath;
        // builds on the shared client inherited from BaseRequest
        client = httpClient.newBuilder().build();
    }

    public FileDownloadRequest(String savePath, String urlPath, final DownloadProgressListener listener) {
        this(new File(savePath), urlPath, listener);
    }

    public FileDownloadRequest(File file, String urlPath, final DownloadProgressListener listener) {
        super(urlPath);
        this.file = file;
        this.downloadUrl = urlPath;
        // Adds an application interceptor that swaps the body for a ProgressResponseBody, so the
        // listener is called from inside body reads on whatever thread performs them.
        client = httpClient.newBuilder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), listener))
                        .build();
            }
        }).build();
    }

    @Override
    protected RequestBuilder createMethod() {
        return null;
    }

    @Override
    public Response execute() throws Exception {
        // Without permission this returns null rather than throwing, so callers must handle a null
        // response.
        if (!PermissionUtil.hasPermissions(AppContext.getContext(), permissions)) {
            return null;
        }
        downloadCall = client.newCall(buildRequest());
        Response response = downloadCall.execute();
        // Any code outside 200 to 299 closes the response and throws with the status message, and
        // the file is left untouched.
        if (!response.isSuccessful()) {
            response.close();
            throw new Exception("Http Unsuccess: " + response.message());
        }
        // The body is read to its end here, so the returned Response's body has already been
        // consumed.
        writeToFile(response);
        return response;
    }

    @Override
    public void executeAsync() {
        enqueueWithCallback2(new MJHttpCallback2<Response>() {
            @Override
            public Response onConvertNotUI(Response response) throws IOException {
                return response;
            }

            @Override
            public void onSuccess(Response data) {

            }

            @Override
            public void onFailed(Exception e) {

            }
        });

    }

    @Override
    public void enqueueWithCallback(final MJHttpCallback callback) {
        // Only the MJHttpCallback2 path is supported, and this method always throws.
        throw new RuntimeException("please use MJHttpCallback2");
    }

    @Override
    public void enqueueWithCallback2(final MJHttpCallback2 callback) {
        // A missing permission is reported through onFailed rather than onRequestFailed, and no
        // call is made.
        if (!PermissionUtil.hasPermissions(AppContext.getContext(), permissions)) {
            final RuntimeException exception = new RuntimeException("no network permission");
            callback.onFailed(exception);
            return;
        }
        downloadCall = client.newCall(buildRequest());
        // OkHttp runs these callbacks on its own worker thread, so writeToFile and the callback
        // calls happen off the caller's thread.
        downloadCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onRequestFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Only 4xx and 5xx count as failures: integer division maps 404 to 4 and 503
                    // to 5, while 200 or 304 give 2 or 3 and go on to writeToFile.
                    if (response == null || response.code() / 100 == 4 || response.code() / 100 == 5) {
                        RuntimeException runtimeException = new RuntimeException(response == null ? "Server response null" : "Server response code:" + response.code());
                        if (response != null) {
                            response.close();
                        }
                        callback.onRequestFailed(runtimeException);
                    } else {
                        // If writeToFile or onRequestSuccess throws, the catch reports that
                        // exception through onRequestFailed.
                        writeToFile(response);
                        callback.onRequestSuccess(response);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    callback.onRequestFailed(ex);
                }
            }
        });

    }

    /**
     * Plain GET for downloadUrl with no headers; Request.Builder throws if the URL does not parse.
     */
    private Request buildRequest() {
        return new Request.Builder()
                .url(downloadUrl)
                .build();

    }

    @Override
    public void cancel() {

        if (downloadCall != null) {
            // Cancelling an enqueued call makes OkHttp report onFailure, which reaches
            // callback.onRequestFailed.
            downloadCall.cancel();
        }

    }

    /**
     * Copies the body into file in 1024-byte chunks and overwrites any earlier content, since
     * FileOutputStream is opened without append.
     */
    private void writeToFile(Response response) throws IOException {
        InputStream in =null;
        FileOutputStream fos = null;
        try{
             in = response.body().byteStream();
             // createNewFile throws IOException when the parent directory is missing, and that
             // exception propagates to the caller.
             if(!file.exists()){
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int count = 0;
            // read returns -1 at end of stream; a blocking InputStream read into a non-empty
            // buffer does not return 0, so the loop ends only at end of stream or on an exception.
            while ((count = in.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }
        } finally {
            // A failure to close the output is rethrown as is.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ie) {
                    throw ie;
                }
            }
        }

    }

}
