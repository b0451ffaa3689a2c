/*
 * Launches an activity described by a JSON string. The input's ids selects a package.json entry,
 * that entry's ids names the target class, and the input's propertys become typed intent extras.
 * Keys in the entry's must array have to appear in propertys. Parse and type errors show a failure
 * toast, while a missing ids or config returns silently.
 */
package com.dradenix.open;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/*
Json拉起方式处理器
 */
public class JsonSchemeHandler extends BaseOpenHandler {

    public JsonSchemeHandler(final Context context) {
        super(context);
    }

    public void openPageFromJson(final String json) {
        // The intent is built outside the try so that extras added inside it survive until the
        // launch below.
        Intent intent = new Intent();
        try {
            JSONObject jso_input = new JSONObject(json);
            if (!jso_input.has("ids")) {
                // 传递的json中没有指定ids，不启动
                return;
            }

            String ids = jso_input.getString("ids");
            if (TextUtils.isEmpty(ids)) {
                // 指定的ids为空,不启动
                return;
            }

            loadConfig(ids);
            if (this.config == null) {
                // 根据ids在package.json无法查询到config
                return;
            }

            String clsName = config.getString("ids");
            intent.setClassName(context, clsName);
            // When the Didi path takes the request, no activity is started here.
            if (initDidiSdkIfMatched(ids, clsName)) {
                return;
            }

            // This passes when there is no must list or when propertys exists. A must list without
            // propertys fails with a toast, and with neither, the class launches with no extras.
            if (!config.has("must") || jso_input.has("propertys")) {
                if (jso_input.has("propertys")) {
                    JSONObject jso_propertys = jso_input.getJSONObject("propertys");
                    if (config.has("must")) { /*判断必填字段*/
                        JSONArray jarr_must = config.getJSONArray("must");
                        boolean isLose = false;
                        String temp;
                        // Every required key is checked, and a single absence is enough to fail.
                        for (int i = 0; i < jarr_must.length(); i++) {
                            temp = jarr_must.getString(i);
                            if (!jso_propertys.has(temp)) {
                                isLose = true;
                            }
                        }
                        if (isLose) {
                            Toast.makeText(context, R.string.open_page_fail, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    // For example, config {"ids":"a.B","a":{"name":"x","type":"int"}} with
                    // propertys {"a":5} starts a.B with int extra x = 5.
                    Iterator<String> keys = jso_propertys.keys();
                    JSONObject config_field = null;
                    String field = null;
                    String key;
                    while (keys.hasNext()) {
                        key = keys.next();
                        // Input keys without a config entry are skipped, not rejected.
                        if (config.has(key)) {
                            config_field = config.getJSONObject(key);
                            field = config_field.getString("name");
                        } else {
                            config_field = null;
                            field = null;
                        }
                        // Empty-string values and entries without a type add no extra, and neither
                        // do unknown types. A value that cannot convert to its declared type
                        // throws into the catch.
                        if (config_field != null && config_field.has("type") && !jso_propertys.get(key).equals("")) {
                            if (config_field.getString("type").equals("boolean")) {
                                intent.putExtra(field, jso_propertys.getBoolean(key));
                            } else if (config_field.getString("type").equals("string")) {
                                intent.putExtra(field, jso_propertys.getString(key));
                            } else if (config_field.getString("type").equals("int")) {
                                intent.putExtra(field, jso_propertys.getInt(key));
                            } else if (config_field.getString("type").equals("long")) {
                                intent.putExtra(field, jso_propertys.getLong(key));
                            }
                        }
                    }
                }
            } else {
                Toast.makeText(context, R.string.open_page_fail, Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception e) {
            Log.w("JsonSchemeHandler", "openPageFromJson failed", e);
            Toast.makeText(context, R.string.open_page_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        // Starting an activity from a non-activity context requires this flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
