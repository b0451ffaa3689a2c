/*
 * Launches an activity described by a query string such as ids=k&a=5. The ids value selects a
 * package.json entry, that entry's ids names the target class, and every other pair must be a key
 * in the entry, converted by its declared type. Keys in the entry's must array have to appear in
 * the query. An unknown key aborts silently, while exceptions show a failure toast.
 */
package com.dradenix.open;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.dradenix.tool.log.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 处理QueryScheme方式拉起墨迹
 */
public class QuerySchemeHandler extends BaseOpenHandler {

    /**
     * As a field, this keeps the last ids value across calls on the same handler, and config is
     * kept in the same way.
     */
    String currentIds = "";

    public QuerySchemeHandler(final Context context) {
        super(context);
    }

    public void openPageFromQuery(final String query) {
        // This is a substring test, so "ids" anywhere in the query, even inside another key or
        // value, lets processing start; otherwise nothing happens.
        if (query.contains("ids")) {
            Intent intent = new Intent();
            String[] pairs = query.split("&");
            Boolean isLose = false;
            try {
                int i;
                for (i = 0; i < pairs.length; i++) {
                    String param = pairs[i];
                    // The split happens at every '=', so for "a=b=c" the value is only b.
                    String[] item = param.split("=");
                    if (item.length >= 2) {
                        if (item[0].equals("ids") && !TextUtils.isEmpty(item[1])) {
                            currentIds = item[1];
                            // When ids appears more than once, the last non-empty one becomes
                            // currentIds, while config holds the last one found in package.json.
                            loadConfig(currentIds);
                        }
                    }
                }
                // A config loaded by an earlier call on this handler also passes this check.
                if (config == null) {
                    // 根据ids在package.json无法查询到config
                    return;
                }

                if (initDidiSdkIfMatched(currentIds, config.getString("ids"))) {
                    return;
                }

                if (config.has("must")) { /*判断必填字段*/
                    JSONArray jarr_must = config.getJSONArray("must");
                    for (i = 0; i < jarr_must.length(); i++) {
                        String temp = jarr_must.getString(i);
                        // Prefixing '&' makes the first pair match like the others. Must key a is
                        // found as "&a=" in "&ids=k&a=5", but not in "&ba=1".
                        if (!("&" + query).contains("&" + temp + "=")) {
                            isLose = true;
                        }
                    }
                }
                if (isLose) {
                    Toast.makeText(context, R.string.open_page_fail, Toast.LENGTH_SHORT).show();
                    return;
                }
                for (i = 0; i < pairs.length; i++) {
                    String param = pairs[i];
                    String[] item = param.split("=");
                    if (item.length < 2) {
                        continue;
                    }
                    // Any non-empty ids pair sets the class from the loaded config, whatever value
                    // it carries.
                    if (config.has("ids") && item[0].equals("ids") && !TextUtils.isEmpty(item[1])) {
                        String clsName = config.getString("ids");
                        intent.setClassName(context, clsName);
                    } else if (config.has(item[0])) {
                        JSONObject field = config.getJSONObject(item[0]);
                        String value = field.getString("name");
                        // Only the exact text true or false adds a boolean extra; any other text
                        // adds nothing.
                        if (field.getString("type").equals("boolean")) {
                            if (item[1].equals("true")) {
                                Logger.d("kai", "true");
                                intent.putExtra(value, true);
                            } else if (item[1].equals("false")) {
                                Logger.d("kai", "false");
                                intent.putExtra(value, false);
                            }
                        } else if (isNumeric(item[1])) {
                            if (field.getString("type").equals("int")) {
                                intent.putExtra(value, Integer.valueOf(item[1]));
                            } else if (field.getString("type").equals("long")) {
                                intent.putExtra(value, Long.valueOf(item[1]));
                            } else {
                                intent.putExtra(value, item[1]);
                            }
                        } else {
                            // For example, "123" with quotes splits into "" and 123, so 123 is
                            // stored without quotes; a quoted non-numeric value keeps its quotes.
                            if (item[1].startsWith("\"")) {
                                //判断是否为String类型 有些String 值为 "123"
                                String[] str = item[1].split("\"");
                                if (str.length > 1 && !TextUtils.isEmpty(str[1]) && isNumeric(str[1])) {
                                    intent.putExtra(value, str[1]);
                                } else {
                                    intent.putExtra(value, item[1]);
                                }
                            } else {
                                intent.putExtra(value, item[1]);
                            }
                        }
                    } else {
                        // A key missing from the config ends the method with no launch and no
                        // toast.
                        return;
                    }
                }
            } catch (Exception e) {
                Toast.makeText(context, R.string.open_page_fail, Toast.LENGTH_SHORT).show();
                return;
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * @param maybeNumber
     * @return 是否为数字
     * @description 判断字符串中字符是否为数字
     */
    private boolean isNumeric(String maybeNumber) {
        // An empty string has no characters to reject, so it returns true.
        char[] chr = (maybeNumber).toCharArray();
        for (int i = 0; i < chr.length; i++) {
            if (!Character.isDigit(chr[i])) {
                return false;
            }
        }
        return true;
    }
}
