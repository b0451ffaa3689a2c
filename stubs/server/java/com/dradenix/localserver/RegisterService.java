package com.dradenix.localserver;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Local server: device registration (http/weather/RegisterRequest, run by the weather updaters while
 * no user id is stored). GET register.weatherapi.example/weather/RegisterAndroidUser?UserID&Platform
 * &Device&...&IMEI&AndroidID... answers RegisterResp {rc, userId, status, type}: a user id it
 * allocates and remembers per device (AndroidID, else IMEI). A UserID it gave before is kept.
 * status is 1 for a device seen for the first time, else 0; type echoes Device.
 */
public class RegisterService {
    private final Map<String, String> userByDevice = new HashMap<>();
    private final Set<String> issued = new HashSet<>();
    private int lastUserId = 10000000;

    void routes(LocalServer server) {
        server.route("register.weatherapi.example/weather/RegisterAndroidUser", false, this::register);
    }

    private synchronized Object register(LocalServer.Req req) {
        String device = given(req.query("AndroidID")) ? req.query("AndroidID") : req.query("IMEI");
        String userId = req.query("UserID");
        boolean isNew = false;
        if (!issued.contains(userId)) {
            userId = given(device) ? userByDevice.get(device) : null;
            if (userId == null) {
                userId = String.valueOf(++lastUserId);
                issued.add(userId);
                isNew = true;
                if (given(device)) {
                    userByDevice.put(device, userId);
                }
            }
        }
        JsonObject out = LocalServer.ok();
        out.addProperty("userId", userId);
        out.addProperty("status", isNew ? 1 : 0);
        out.addProperty("type", req.query("Device"));
        return out;
    }

    /** The app sends "", "null" or "0" for values it lacks. */
    private static boolean given(String value) {
        return value != null && !value.isEmpty() && !value.equals("null") && !value.equals("0");
    }
}
