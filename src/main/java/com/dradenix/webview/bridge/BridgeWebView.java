package com.dradenix.webview.bridge;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The X5 web view with a JS bridge (the JsBridge protocol): the page queues its messages and signals
 * "yy://"; the host's WebViewClient then calls {@link #fetchQueuedMessages()}, the page answers
 * "yy://return/_fetchQueue/[messages]", which goes to {@link #handleReturnUrl(String)}. A message
 * names a handler registered with {@link #registerHandler} (one without a name goes to the default
 * handler); the handler's answer goes back to the page as a message with its callback id. Messages to
 * the page wait in {@link #pendingMessages} until the host dispatches them when the first page has
 * loaded.
 */
public class BridgeWebView extends WebView {
    private static final String RETURN_SCHEME = "yy://return/";
    private static final String FETCH_QUEUE = "_fetchQueue";
    private static final String JS_FETCH_QUEUE = "javascript:WebViewJavascriptBridge._fetchQueue();";
    private static final String JS_HANDLE_MESSAGE = "javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');";

    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    private BridgeHandler defaultHandler = new DefaultBridgeHandler();
    public List<Message> pendingMessages = new ArrayList<>();

    public BridgeWebView(Context context) {
        this(context, null);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }

    /**
     * Made once at the app's start: X5 loads its web core here. The stand-in X5 runs on Android's own
     * web view, which needs nothing.
     */
    public static void init(Context context) {
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    /** A "yy://return/FUNCTION/DATA" url of the page: DATA goes to the callback waiting for FUNCTION. */
    public void handleReturnUrl(String url) {
        String rest = url.replace(RETURN_SCHEME, "");
        int slash = rest.indexOf('/');
        String function = slash < 0 ? rest : rest.substring(0, slash);
        CallBackFunction f = responseCallbacks.remove(function);
        if (f != null) {
            f.onCallBack(slash < 0 ? null : rest.substring(slash + 1));
        }
    }

    /** Asks the page for its queued messages and handles them: answers and calls of the app's handlers. */
    public void fetchQueuedMessages() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        responseCallbacks.put(FETCH_QUEUE, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                for (Message m : Message.toList(data)) {
                    if (!TextUtils.isEmpty(m.responseId)) {
                        CallBackFunction function = responseCallbacks.remove(m.responseId);
                        if (function != null) {
                            function.onCallBack(m.responseData);
                        }
                        continue;
                    }
                    final String callbackId = m.callbackId;
                    CallBackFunction answer = new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {
                            if (!TextUtils.isEmpty(callbackId)) {
                                Message response = new Message();
                                response.responseId = callbackId;
                                response.responseData = data;
                                queue(response);
                            }
                        }
                    };
                    BridgeHandler handler = m.handlerName == null ? defaultHandler : messageHandlers.get(m.handlerName);
                    if (handler != null) {
                        handler.handle(m.data, answer);
                    }
                }
            }
        });
        loadUrl(JS_FETCH_QUEUE);
    }

    private void queue(Message m) {
        if (pendingMessages != null) {
            pendingMessages.add(m);
        } else {
            dispatch(m);
        }
    }

    /** Hands a message to the page's bridge, on the main thread (posted there from another thread). */
    public void dispatch(final Message m) {
        String json = m.toJson().replace("\\", "\\\\").replace("'", "\\'");
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadUrl(String.format(JS_HANDLE_MESSAGE, json));
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    dispatch(m);
                }
            });
        }
    }
}
