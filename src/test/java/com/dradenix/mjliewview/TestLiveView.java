package com.dradenix.mjliewview;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.dradenix.account.session.UserInfo;
import com.dradenix.account.session.UserInfoManager;
import com.dradenix.areamanagement.AreaManager;
import com.dradenix.localserver.LocalServer;
import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.requestcore.AppInfo2;
import com.dradenix.tool.ServerConfig;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The live view's tests: the local server, the user's city, and a user logged in on the server. */
public final class TestLiveView {

    /**
     * Starts a new local server (the photos and users of its data, nothing posted yet), points the app at it,
     * grants the network and gives the user city 101 (Beijing).
     */
    public static void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        LocalServer.stop();
        System.setProperty(ServerConfig.PROPERTY, LocalServer.start(0));
        AreaManager.addCity(app, 101, "Beijing");
        // a tap at the end of the test before doesn't hold back this test's first tap (CommonUtils.isClickAllowed)
        Field throttle = CommonUtils.class.getDeclaredField("lastThrottleTime");
        throttle.setAccessible(true);
        throttle.set(null, 0L);
    }

    /** Logs nick in through the server's account login (made on first use) as the app keeps a session; returns the sns id. */
    public static String logIn(String nick) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(LocalServer.baseUrl() + "/ugc.service.example/sns/json/account/login").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"common\":{},\"params\":{\"login_name\":\"" + nick + "@example.com\",\"login_pwd\":\"pw\",\"nick\":\"" + nick + "\"}}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        JsonObject session = JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        UserInfo user = new UserInfo();
        user.snsId = session.get("sns_id").getAsString();
        user.nickName = nick;
        ProcessPrefer prefer = new ProcessPrefer();
        prefer.setSessionId(session.get("session_id").getAsString());
        prefer.setSnsId(user.snsId);
        UserInfoManager.getInstance(RuntimeEnvironment.getApplication()).insertUserInfo(user);
        // requestcore.AppInfo2 keeps the ProcessPrefer of the process's first application
        Field appPrefer = AppInfo2.class.getDeclaredField("prefer");
        appPrefer.setAccessible(true);
        appPrefer.set(null, prefer);
        return user.snsId;
    }
}
