/*
 * Collects the app's screen launches as static helpers, each building an Intent and starting it
 * from the given Context or Activity. Most helpers target one activity class and attach fixed
 * extra keys. Several reach SettingActivity and choose a section by a fixed data Uri string.
 * startActivityByJson instead reads the target class and its extras from a JSON string, choosing a
 * number type for each extra value through the private parse helpers. None of the helpers returns
 * a result, and only openAppDetailsSettings and startActivityByJson catch a failed launch.
 */
package com.dradenix.mjweather;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dradenix.areamanagement.entity.AreaInfo;
import com.dradenix.base.component.SkinSelectorActivityProvider;
import com.dradenix.base.component.SkinSettingActivityProvider;
import com.dradenix.mjweather.alert.WeatherAlertActivity;
import com.dradenix.mjweather.aqi.AQIActivity;
import com.dradenix.mjweather.aqi.AqiRankActivity;
import com.dradenix.mjweather.me.activity.ActivityCenterActivity;
import com.dradenix.mjweather.me.activity.BindEmailActivity;
import com.dradenix.mjweather.me.activity.BindMobileActivity;
import com.dradenix.mjweather.me.activity.BindMobileDetailActivity;
import com.dradenix.mjweather.me.activity.FindPassUseEmailActivity;
import com.dradenix.mjweather.me.activity.FindPassUsePhoneActivity;
import com.dradenix.mjweather.me.activity.InputSnsCodeActivity;
import com.dradenix.mjweather.me.activity.LoginBySnsCodeActivity;
import com.dradenix.mjweather.me.activity.LoginByUsernameActivity;
import com.dradenix.mjweather.me.activity.ModifyPassActivity;
import com.dradenix.mjweather.me.activity.ResetPassActivity;
import com.dradenix.mjweather.me.activity.ResultForBindPhoneActivity;
import com.dradenix.mjweather.me.activity.UpdateEmailActivity;
import com.dradenix.mjweather.message.activity.MsgCenterActivity;
import com.dradenix.mjweather.message.activity.MsgDetailActivity;
import com.dradenix.mjweather.setting.activity.SettingActivity;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;
import com.dradenix.webview.BrowserActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NavigationManager {
    /**
     * Puts the phone number under "mobile" and passes actionType through unchanged under
     * "pending_action_type". openLoginBySnsCode uses the same action key.
     */
    public static void openInputSnsCode(Context context, String mobileNumber, int actionType) {
        Intent intent = new Intent(context, InputSnsCodeActivity.class);
        intent.putExtra("mobile", mobileNumber);
        intent.putExtra("pending_action_type", actionType);
        context.startActivity(intent);
    }

    public static void openLoginBySnsCode(Context context, int actionType) {
        Intent intent = new Intent(context, LoginBySnsCodeActivity.class);
        intent.putExtra("pending_action_type", actionType);
        context.startActivity(intent);
    }

    public static void openLoginByUsername(Context context) {
        context.startActivity(new Intent(context, LoginByUsernameActivity.class));
    }

    public static void openFindPassUsePhone(Context context) {
        context.startActivity(new Intent(context, FindPassUsePhoneActivity.class));
    }

    public static void openFindPassUseEmail(Context context) {
        context.startActivity(new Intent(context, FindPassUseEmailActivity.class));
    }

    /**
     * Uses the same "mobile" and "sns_code" keys as openResetPass; the two methods differ only in
     * the target activity.
     */
    public static void openModifyPass(Context context, String mobileNumber, String snsCode) {
        Intent intent = new Intent(context, ModifyPassActivity.class);
        intent.putExtra("mobile", mobileNumber);
        intent.putExtra("sns_code", snsCode);
        context.startActivity(intent);
    }

    public static void openResetPass(Context context, String mobileNumber, String snsCode) {
        Intent intent = new Intent(context, ResetPassActivity.class);
        intent.putExtra("mobile", mobileNumber);
        intent.putExtra("sns_code", snsCode);
        context.startActivity(intent);
    }

    public static void openUpdateEmail(Context context, String email) {
        Intent intent = new Intent(context, UpdateEmailActivity.class);
        intent.putExtra("email", email);
        context.startActivity(intent);
    }

    public static void openBindMobileDetail(Context context, String mobile) {
        Intent intent = new Intent(context, BindMobileDetailActivity.class);
        intent.putExtra("mobile", mobile);
        context.startActivity(intent);
    }

    public static void openActivityCenter(Context context) {
        context.startActivity(new Intent(context, ActivityCenterActivity.class));
    }

    public static void openSetting(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    /**
     * The string becomes the Intent's data Uri. openPersonInfoSupplement, openPersonInfoDetail,
     * openDevelopConsole and openWeatherAlertSetting build the same kind of Intent with fixed
     * strings.
     */
    public static void openSetting(Context context, String settingUri) {
        Intent intent = new Intent(context, SettingActivity.class);
        intent.setData(Uri.parse(settingUri));
        context.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity Context such as the application
     * context. Most helpers here do not add it, so they expect an Activity context.
     */
    public static void openAqi(Context context, int cityId) {
        Intent aqiDetailIntent = new Intent(context, AQIActivity.class);
        aqiDetailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        aqiDetailIntent.putExtra("CITY_ID", cityId);
        context.startActivity(aqiDetailIntent);
    }

    public static void openWeatherAlert(Context context) {
        Intent intent = new Intent(context, WeatherAlertActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Sends the enum position, not its name. For example, MAIN sends 0 if it is declared
        // first, so reordering CALLER changes the number the alert screen receives.
        intent.putExtra("caller", WeatherAlertActivity.CALLER.MAIN.ordinal());
        context.startActivity(intent);
    }

    public static void openAqiRank(Context context, AreaInfo areaInfo, long publishTime) {
        Intent aqiRankIntent = new Intent(context, AqiRankActivity.class);
        // AreaInfo goes in as a Parcelable or Serializable extra, and publishTime as a long. The
        // receiver must read it as a long, because getIntExtra would return its default.
        aqiRankIntent.putExtra("AREA", areaInfo);
        aqiRankIntent.putExtra("PUBLISH_TIME", publishTime);
        context.startActivity(aqiRankIntent);
    }

    public static void openPersonInfoSupplement(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        intent.setData(Uri.parse("setting_person_info_supplement"));
        context.startActivity(intent);
    }

    public static void openPersonInfoDetail(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        intent.setData(Uri.parse("setting_person_info_detail"));
        context.startActivity(intent);
    }

    /**
     * Reuses openSetting's Uri path instead of building its own Intent.
     */
    public static void openAssistShop(Context context) {
        openSetting(context, "setting_assist_shop");
    }

    public static void openSkinSelector(Context context) {
        Intent intent = new Intent();
        // The target comes from the provider's ComponentName, not a class literal, so this class
        // does not name the skin screen directly.
        intent.setComponent(new SkinSelectorActivityProvider(context).getComponent());
        context.startActivity(intent);
    }

    public static void openSkinTutorial(Context context) {
        // Opens the in-app browser with a title and a page address under "title" and "target_url";
        // openWidgetHelp uses the same keys.
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("title", DeviceUtil.getString(R.string.skin_tutorial));
        intent.putExtra("target_url", "http://cdn.app.example/webpush/h5/app/skinintro/skinshops.html");
        context.startActivity(intent);
    }

    public static void openSkinSetting(Context context, String title) {
        Intent intent = new Intent();
        intent.setComponent(new SkinSettingActivityProvider(context).getComponent());
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    public static void openWidgetHelp(Context context) {
        Intent intent = new Intent(context, BrowserActivity.class);
        // setFlags replaces all flags rather than adding them. NO_USER_ACTION keeps the current
        // activity's onUserLeaveHint from being called for this launch.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("target_url", "http://share.app.example/clockhelp/index.html");
        intent.putExtra("title", DeviceUtil.getString(R.string.skin_widget_help));
        context.startActivity(intent);
    }

    public static void openBindEmail(Context context) {
        context.startActivity(new Intent(context, BindEmailActivity.class));
    }

    public static void openBindMobile(Context context) {
        context.startActivity(new Intent(context, BindMobileActivity.class));
    }

    public static void openAccountManage(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        intent.setData(Uri.parse("setting_item_account_manage"));
        // CLEAR_TOP makes an existing SettingActivity in the task come forward and finishes the
        // activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void openResultForBindPhone(Context context, String mobile) {
        Intent intent = new Intent(context, ResultForBindPhoneActivity.class);
        // The number goes under "intent_mobile", not the "mobile" key the other account screens
        // use.
        intent.putExtra("intent_mobile", mobile);
        context.startActivity(intent);
    }

    public static void openDevelopConsole(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        intent.setData(Uri.parse("setting_develop_console"));
        context.startActivity(intent);
    }

    public static void openWeatherAlertSetting(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        intent.setData(Uri.parse("setting_weather_alert"));
        context.startActivity(intent);
    }

    public static void openMsgCenter(Context context) {
        Intent msgCenterIntent = new Intent();
        msgCenterIntent.setClass(context, MsgCenterActivity.class);
        context.startActivity(msgCenterIntent);
    }

    /**
     * Opens the system app-info page for this package. The outcome returns to the caller's
     * onActivityResult with requestCode. If no activity handles the action, the error is logged
     * and nothing opens.
     */
    public static void openAppDetailsSettings(Activity activity, int requestCode) {
        try {
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Logger.e("NavigationManager", e);
        }
    }

    public static void openMsgDetail(Context context) {
        // Uses message type 1 when the caller gives none.
        openMsgDetail(context, 1);
    }

    public static void openMsgDetail(Context context, int type) {
        Intent messsageDetailIntent = new Intent(context, MsgDetailActivity.class);
        messsageDetailIntent.putExtra("OwnerMessageTypes", type);
        context.startActivity(messsageDetailIntent);
    }

    // Starts the activity named by "activityName"; each "extra" entry is put with the first numeric type its value parses as.
    public static void startActivityByJson(Context context, String ncdStr) {
        try {
            // Expected shape: {"activityName": "<class>", "extra": [{"key": "value"}, ...]}. A
            // missing activityName or extra throws JSONException, which is caught below, so no
            // activity starts.
            JSONObject ncd = new JSONObject(ncdStr);
            String className = ncd.getString("activityName");
            // Any class name containing MainActivity, in any package, ends the call without
            // starting anything.
            if (className.contains("MainActivity")) {
                return;
            }
            // The Context supplies the package name, so the class name must be fully qualified and
            // refer to a component of this app.
            ComponentName comp = new ComponentName(context, className);
            Intent intent = new Intent();
            JSONArray values = ncd.getJSONArray("extra");
            for (int i = 0; i < values.length(); i++) {
                JSONObject o = values.getJSONObject(i);
                // Only the first key of each object is used; any further keys in the same object
                // are ignored.
                String key = o.keys().next();
                // getString turns a JSON number into text, so {"id": 5} yields "5", which then
                // parses as an Integer.
                String value = o.getString(key);
                // Order decides the type. "42" becomes Integer 42. "3000000000" is out of int
                // range, passes isDouble and is stored as Double 3.0E9. "1.5" becomes Double. " 7"
                // fails parseInt because of the space, but parseDouble trims it, giving Double
                // 7.0. "abc" stays a String.
                if (isInteger(value)) {
                    intent.putExtra(key, Integer.parseInt(value));
                } else if (isDouble(value)) {
                    intent.putExtra(key, Double.parseDouble(value));
                } else if (isLong(value)) {
                    intent.putExtra(key, Long.parseLong(value));
                } else if (isFloat(value)) {
                    intent.putExtra(key, Float.parseFloat(value));
                } else {
                    intent.putExtra(key, value);
                }
            }
            intent.setComponent(comp);
            context.startActivity(intent);
        } catch (JSONException | ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each of these helpers returns true exactly when the parse throws no NumberFormatException;
     * the parsed value is discarded and parsed again by the caller.
     */
    private static boolean isInteger(String s) {
        boolean z = false;
        try {
            Integer.parseInt(s);
            z = true;
        } catch (NumberFormatException e) {
        }
        return z;
    }

    /**
     * Accepts anything Float.parseFloat does, including a trailing f or d suffix.
     */
    private static boolean isFloat(String s) {
        boolean z = false;
        try {
            Float.parseFloat(s);
            z = true;
        } catch (NumberFormatException e) {
        }
        return z;
    }

    /**
     * Rejects decimal points and exponents; only whole numbers within the long range pass.
     */
    private static boolean isLong(String s) {
        boolean z = false;
        try {
            Long.parseLong(s);
            z = true;
        } catch (NumberFormatException e) {
        }
        return z;
    }

    /**
     * Also accepts "NaN", "Infinity" and text with surrounding whitespace, so these values are
     * stored as Double.
     */
    private static boolean isDouble(String s) {
        boolean z = false;
        try {
            Double.parseDouble(s);
            z = true;
        } catch (NumberFormatException e) {
        }
        return z;
    }
}
