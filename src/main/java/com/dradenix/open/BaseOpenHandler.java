/*
 * Shared base for the open handlers. It holds a context and, after loadConfig, the JSON object
 * stored under a given key in the package.json asset. Subclasses call loadConfig first and then
 * read config. A matching key can be handed to the Didi SDK initializer instead of launching a
 * page.
 */
package com.dradenix.open;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.InputStream;

import org.json.JSONObject;

public class BaseOpenHandler {
    public static final String TAG = BaseOpenHandler.class.getSimpleName();

    protected Context context;
    /**
     * This stays null until loadConfig finds the key.
     */
    protected JSONObject config;

    public BaseOpenHandler(final Context context) {
        this.context = context;
    }

    /***
     * 读取package.json对应值
     * @param ids
     */
    protected void loadConfig(final String ids) {
        AssetManager am = context.getAssets();
        String str_json;
        try {
            // Any read or parse failure is only printed, and config keeps its previous value.
            InputStream is = am.open("package.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            str_json = new String(buffer, "utf-8");
            is.close();
            JSONObject jso_all = new JSONObject(str_json);
            // If the key is absent, config is left unchanged rather than cleared.
            if (jso_all.has(ids)) {
                this.config = jso_all.getJSONObject(ids);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected boolean initDidiSdkIfMatched(final String ids, final String sdkName) {
        // Both the key and the configured class name must match before the SDK path replaces the
        // normal launch.
        if ("o0".equals(ids) && "DIOpenSDK".equals(sdkName)) {
            DidiSdkInitializer didiSdkInitializer = new DidiSdkInitializer(context);
            didiSdkInitializer.initDidiSdk();
            return true;
        }
        return false;
    }
}
