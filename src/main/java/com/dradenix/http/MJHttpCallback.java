/*
 * Parses an OkHttp response into the subclass's type argument M with Gson and delivers the outcome
 * on the Looper thread that built the callback. The constructor captures that Looper and resolves
 * M's Class by reflection. dispatchResponse and dispatchException may then be called from another
 * thread; they post messages to MainHandler. A parsed BaseResponse whose OK() is false is routed
 * as a server error: an optional toast, then onServerError, then onFailed. Parse failures go to
 * onFailed, and every other result goes to onSuccess.
 */
package com.dradenix.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dradenix.requestcore.entity.BaseResponse;
import com.dradenix.requestcore.entity.MJRC;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.log.Logger;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import okhttp3.Response;

/**
 * 回调会被派送到当前线程中(建议是UI线程)
 *
 * 解析结果根据泛型决定。
 */
public abstract class MJHttpCallback<M> {

    private MainHandler mainHandler;
    private Class<M> entityClass;
    private boolean showErrorToast = true;

    public MJHttpCallback() {
        Looper looper = Looper.myLooper();
        if (looper == null) {
            // A Handler needs a Looper, so constructing the callback on a thread without one fails
            // at once instead of losing callbacks later.
            throw new RuntimeException("current Thread have not Looper!");
        }
        mainHandler = new MainHandler(looper);
        // Resolved once here; it stays null when no Class type argument is found, and
        // parseResponse then rejects every response.
        entityClass = resolveEntityClass();
    }

    /**
     * 解析服务端返回数据
     */
    public void dispatchResponse(Response response) {
        M m;
        try {
            m = parseResponse(response);
        } catch (IOException e) {
            // Parse failures skip the dispatch below and reach onFailed on the Looper thread.
            dispatchException(e);
            return;
        }
        // Only BaseResponse results carry a status to check; any other M goes straight to
        // onSuccess.
        if (m instanceof BaseResponse) {
            BaseResponse baseResponse = (BaseResponse) m;
            if (baseResponse.OK()) {
                Message message = mainHandler.obtainMessage();
                message.obj = m;
                message.what = 0;
                mainHandler.sendMessage(message);
            }else {
                Message message = mainHandler.obtainMessage();
                // Only rc is posted, not the parsed object, so case 2 of handleMessage receives
                // the status object.
                message.obj = baseResponse.rc;
                message.what = 2;
                mainHandler.sendMessage(message);
            }
        }else{
            Message message = mainHandler.obtainMessage();
            message.obj = m;
            message.what = 0;
            mainHandler.sendMessage(message);
        }

    }

    public void dispatchException(Exception e) {
        Message message = mainHandler.obtainMessage();
        message.obj = e;
        message.what = 1;
        mainHandler.sendMessage(message);
    }

    /**
     * 解析返回的 Response 为具体的 M 对象
     *
     * @param response 服务端响应
     * @return 解析后的对象
     * @throws IOException 数据不能被解析为 M 对象时抛出异常
     */
    protected M parseResponse(Response response) throws IOException {
        String string = "";
        byte[] bodyBytes = response.body().bytes();
        if (bodyBytes.length != 0) {
            string = new String(bodyBytes, Charset.forName("UTF-8"));
        }
        Logger.debug("httpppppppp",string);
        // An empty body and a null entityClass both become IOException, so dispatchResponse
        // reports them through onFailed.
        if (TextUtils.isEmpty(string))
            throw new IOException("MJBaseRequest Error: string is null.");
        if (entityClass == null)
            throw new IOException("MJBaseRequest Error: class is null.: ");
        try {
            return new Gson().fromJson(string, entityClass);
        } catch (Exception e) {
            throw new IOException("不能解析非 JSON 格式的数据");
        }
    }

    public abstract void onSuccess(M m);

    public abstract void onFailed(Exception e);

    /**
     * Empty by default; for server errors it runs before onFailed, so a subclass can react to the
     * code and message first.
     */
    public void onServerError(int code, String message) {
    }

    private class MainHandler extends Handler {
        protected MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    M m = (M) msg.obj;
                    onSuccess(m);
                    break;
                case 1:
                    Exception e = (Exception) msg.obj;
                    onFailed(e);
                    break;
                case 2:
                    MJRC rc = (MJRC) msg.obj;
                    // The toast uses the context from AppContext and appears only while
                    // showErrorToast is on and the p text is non-empty.
                    if(showErrorToast){
                        if(!TextUtils.isEmpty(rc.p)){
                            Toast.makeText(AppContext.getContext(),rc.p,Toast.LENGTH_SHORT).show();
                        }
                    }
                    onServerError(rc.c,rc.p);
                    onFailed(new Exception("server error : " + rc.p));
                    break;
            }
        }
    }

    /**
     * 通过反射获取 M 的Class 对象
     */
    private Class<M> resolveEntityClass() {
        // Walks up from the runtime class; for example, an anonymous new MJHttpCallback<User>(){}
        // has the generic superclass MJHttpCallback<User>, so User.class is returned. A
        // parameterized argument such as List<User> is not a Class, so the search moves on to the
        // next superclass.
        Class subClass = getClass();
        while (subClass != Object.class) {

            Type type = subClass.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type[] typeArguments = ((ParameterizedType) type).getActualTypeArguments();
                Type typeArgument = typeArguments[0];
                if (typeArgument instanceof Class) {
                    return (Class<M>) typeArgument;
                }
            }
            subClass = subClass.getSuperclass();
        }
        return null;
    }

    /**
     * Affects only the server-error toast; onServerError and onFailed still run.
     */
    public void setShowErrorToast(boolean showErrorToast) {
        this.showErrorToast = showErrorToast;
    }
}
