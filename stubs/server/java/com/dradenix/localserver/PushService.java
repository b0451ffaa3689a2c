package com.dradenix.localserver;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Local server: push terminals (http/push/SyncTerminalRequest through push.info.ClientIdUploader; the code
 * leaves the host blank, so ServerConfig sends it to the segment "blankhost").
 * <ul>
 * <li>blankhost/push/json/push/sync_terminal {terminal (the push client id), terminal_type, timezone,
 * alert_cityids, alert_citytype, alert_enabled, social_enabled, night_harass_enabled, ope_enabled}: keeps the
 * terminal's settings, each sync adding to or changing what the earlier ones sent; without a terminal
 * rc.c 1.</li>
 * </ul>
 */
public class PushService {
    private static final String[] SETTINGS = {"terminal_type", "timezone", "alert_cityids", "alert_citytype",
            "alert_enabled", "social_enabled", "night_harass_enabled", "ope_enabled"};

    /** terminal -> its settings */
    final Map<String, JsonObject> terminals = new HashMap<>();

    void routes(LocalServer server) {
        server.route("blankhost/push/json/push/sync_terminal", false, this::syncTerminal);
    }

    private synchronized Object syncTerminal(LocalServer.Req req) {
        String terminal = req.param("terminal");
        if (terminal == null || terminal.isEmpty()) {
            return LocalServer.fail(1, "no terminal");
        }
        JsonObject settings = terminals.computeIfAbsent(terminal, k -> new JsonObject());
        for (String name : SETTINGS) {
            if (req.param(name) != null) {
                settings.addProperty(name, req.param(name));
            }
        }
        return LocalServer.ok();
    }
}
