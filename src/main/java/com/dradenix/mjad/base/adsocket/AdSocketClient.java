/*
 * Keeps one shared socket connection to the ad server and routes requests and responses over it.
 * Each request gets a random session id, and its callback is stored in sessionCallbacks under that
 * id before the request goes to the thread pool as an AdSocketRequest. connect runs when the
 * socket is missing or down, and it also starts a ResponseReader, which matches each incoming
 * response to its callback by session id. disconnect closes the socket and empties the callback
 * map, so the next request reconnects first.
 */
package com.dradenix.mjad.base.adsocket;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.download.AdRequestCallback;
import com.dradenix.mjad.base.download.callback.AdResponseCallback;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.ServerConfig;
import com.dradenix.tool.log.Logger;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdSocketClient {
    private int port = 8080;
    private String testHost = "adserver.example";
    private String devHost = "192.168.1.67";
    private Socket socket = null;
    private ExecutorService threadPool = Executors.newCachedThreadPool();
    public int failCount;
    /**
     * Pending callbacks keyed by session id, synchronized because senders put, the reader thread
     * removes and disconnect clears from different threads. An entry leaves when its response
     * arrives, when connecting for it fails, or when disconnect clears all entries without calling
     * them.
     */
    public Map<String, AdResponseCallback> sessionCallbacks = Collections.synchronizedMap(new HashMap<String, AdResponseCallback>());

    /**
     * Set true only after a successful connect and false by disconnect; every connection check
     * also requires it, so a socket that still looks connected is rebuilt once this is false.
     */
    public boolean connected = false;
    private SharedPreferences preferences;

    private static class SingletonHolder {
        public static AdSocketClient instance = new AdSocketClient();
    }

    public static AdSocketClient getInstance() {
        return AdSocketClient.SingletonHolder.instance;
    }

    private AdSocketClient() {
        preferences = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());
    }

    /**
     * Synchronized so concurrent senders reconnect at most once: a caller that waited here sees
     * the fresh connection and skips the block. A refused connection or the 2000 ms timeout throws
     * to the caller, and no reader is started then.
     */
    public synchronized void connect() throws Exception {
        if (socket == null || socket.isClosed() || !socket.isConnected() || !connected) {
            InetSocketAddress inetSocketAddress = ServerConfig.socketAddress(getHost(), port);
            socket = new Socket();
            socket.connect(inetSocketAddress, 2000);
            if (socket == null || !socket.isConnected() || socket.isClosed()) {
                connected = false;
            } else {
                // connected first: the reader takes the socket's stream only from a connected client
                connected = true;
                threadPool.execute(new ResponseReader());
            }
        }
    }

    public void sendRequest(final Context context, final AdCommonInterface.AdRequest.Builder builder, final AdRequestCallback callback){
        sendRequestInternal(context, false, builder, callback);
    }

    public void sendRequestInternal(final Context context, final boolean isCacheRequest, final AdCommonInterface.AdRequest.Builder builder, final AdRequestCallback callback) {
        String sessionId = UUID.randomUUID().toString();
        // For each non-null position the current time is recorded under the session id: splash
        // positions through recordSplashResult with the cache flag, all others through
        // recordHttpError.
        if (builder.getPositionCount() > 0) {
            for (AdCommonInterface.AdPosition position : builder.getPositionList()) {
                if (position != null) {
                    if (position.equals(AdCommonInterface.AdPosition.POS_SPLASH)) {
                        AdStatistics.getInstance().recordSplashResult(sessionId, position.getNumber(), System.currentTimeMillis(), isCacheRequest);
                    } else {
                        AdStatistics.getInstance().recordHttpError(sessionId, position.getNumber(), System.currentTimeMillis());
                    }
                }
            }
        }
        // The id must be on the builder before the request is built and sent, since ResponseReader
        // looks callbacks up by the session id in each response.
        builder.setSessionId(sessionId);
        Logger.debug("sendMessage", "sessionId:" + sessionId);
        callback.startTimeout(sessionId);
        sessionCallbacks.put(sessionId, callback);
        if(socket == null || socket.isClosed() || !socket.isConnected() || !connected){
            // Connecting runs on a new thread because it can block for up to 2000 ms; on failure
            // the callback gets TIMEOUT and its entry is removed, on success the request is queued
            // on the pool.
            new Thread(){
                @Override
                public void run() {
                    try {
                        connect();
                        AdSocketRequest adSocketRequest = new AdSocketRequest(context, socket, builder, callback);
                        threadPool.execute(adSocketRequest);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError(ERROR_CODE.TIMEOUT);
                        sessionCallbacks.remove(builder.getSessionId());
                    }
                }
            }.start();
        } else {
            AdSocketRequest adSocketRequest = new AdSocketRequest(context, socket, builder, callback);
            threadPool.execute(adSocketRequest);
        }

    }

    /**
     * Synchronized with connect so teardown and reconnect cannot interleave. Each step tolerates a
     * null or closed socket and the finally block always resets the fields, so repeated calls, as
     * ResponseReader makes, do no harm.
     */
    public synchronized void disconnect() {
        try {
            if (socket != null && !socket.isInputShutdown()) {
                socket.shutdownInput();
            }
            if (socket != null && !socket.isOutputShutdown()) {
                socket.shutdownOutput();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            socket = null;
            connected = false;
            sessionCallbacks.clear();
        }
    }

    /**
     * Returns null unless the socket is open and connected and the connected flag is set; any
     * error also yields null, which makes ResponseReader stop and disconnect.
     */
    public InputStream getInputStream() {
        try {
            if (socket != null && !socket.isClosed() && socket.isConnected()) {
                if (connected && socket != null) {
                    return socket.getInputStream();
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } catch (Exception e) {
        }
        return null;
    }

    private boolean isUseTestHost() {
        // A missing key defaults to true, so the test host is used unless the setting is turned
        // off.
        return preferences.getBoolean("setting_develop_console_use_test_host", true);
    }

    private String getHost() {
        return isUseTestHost() ? testHost : devHost;
    }
}
