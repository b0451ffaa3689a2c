package com.dradenix.localserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Local server: the app update check (http/upgrade, UpgradeRequest; appupdate UpdateChecker) from the
 * newest version of data/upgrade.json.
 * <ul>
 * <li>upt.api.weather.example/json/upgrade {upgrade_param:{package_name, version_code}}: for the app's
 * package at an older version, {"upgrade_result":{"upgrade":{the entry, isNeedUpdate true, url of the
 * package, file_sign: its MD5 in lowercase hex}, "sign": Signature.sign(upgrade.toString())}}, the text
 * the app digests again after parsing; otherwise {"upgrade_result":{}} (no update).</li>
 * <li>upt.api.weather.example/apk/{file}: the package file, which the build makes (pom.xml, sign-update-package).</li>
 * </ul>
 */
public class UpgradeService {
    private static final String HOST = "upt.api.weather.example";

    private final JsonObject data = LocalServer.data("upgrade.json");
    private final byte[] apk = read(data.get("package").getAsString());

    void routes(LocalServer server) {
        server.route(HOST + "/json/upgrade", false, this::upgrade);
        server.route(HOST + "/apk/" + data.get("package").getAsString(), false, req -> apk);
    }

    private Object upgrade(LocalServer.Req req) throws Exception {
        JsonObject asked = JsonParser.parseString(req.bodyText()).getAsJsonObject()
                .getAsJsonObject("params").getAsJsonObject("upgrade_param");
        JsonObject result = new JsonObject();
        JsonObject upgrade = data.getAsJsonObject("upgrade").deepCopy();
        if (asked.get("package_name").getAsString().equals(data.get("package_name").getAsString())
                && asked.get("version_code").getAsLong() < upgrade.get("code").getAsLong()) {
            upgrade.addProperty("isNeedUpdate", true);
            upgrade.addProperty("url", "http://" + HOST + "/apk/" + data.get("package").getAsString());
            upgrade.addProperty("file_sign", String.format("%032x",
                    new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk))));
            result.add("upgrade", upgrade);
            result.addProperty("sign", Signature.sign(upgrade.toString()));
        }
        JsonObject out = LocalServer.ok();
        out.add("upgrade_result", result);
        return out;
    }

    private static byte[] read(String name) {
        try (InputStream in = UpgradeService.class.getResourceAsStream("/localserver/" + name)) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new IllegalStateException(name, e);
        }
    }
}
