/*
 * Builds the upgrade-check request: a JSON object with the app's package name and version code is
 * sent as upgrade_param, with is_upgrade set to 1 and is_hotfix to 0.
 */
package com.dradenix.http.upgrade;

import android.content.Context;

import com.dradenix.tool.AppContext;
import com.dradenix.tool.DeviceUtil;

import org.json.JSONObject;

public class UpgradeRequest extends UpgradeBaseRequest {

    public UpgradeRequest() {
        super("json/upgrade");
        JSONObject jsBody = new JSONObject();
        Context context = AppContext.getContext();
        try {
            jsBody.put("package_name", context.getPackageName());
            jsBody.put("version_code", DeviceUtil.getVersionCode());
        }catch (Exception e){
            // A failing put is only logged, so upgrade_param may go out missing one or both
            // fields.
            e.printStackTrace();
        }
        addParam("is_upgrade", 1);
        addParam("is_hotfix", 0);
        addParam("upgrade_param", jsBody);
    }

}
