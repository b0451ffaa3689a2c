/*
 * Routes configured entry-point clicks to one of three actions: an in-app or system browser, a
 * page described by a JSON string, or the Didi ride-hailing page. handleJump picks the branch from
 * linkType, and subType then picks the variant inside openLink or dispatchDidi. The Didi path
 * reads its credentials from the app manifest's meta-data, registers the SDK and passes the last
 * stored location, and a phone number when one is found, as the trip's starting point.
 */
package com.dradenix.mjweather.event;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.LocationHistoryHelper;
import com.dradenix.mjweather.R;
import com.dradenix.open.JsonSchemeHandler;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.PhoneUtil;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.AccountPrefer;
import com.dradenix.webview.BrowserActivity;
import com.sdu.didi.openapi.DIOpenSDK;

import java.util.HashMap;

/*
 * 运营配置入口跳转逻辑
 */

public class EventJumpTool {
    public static void handleJump(int linkType, int subType, String url) {

        // Any linkType other than 1, 2 or 3 is ignored silently, and so is an unknown subType
        // inside the chosen branch.
        switch(linkType) {
            case 1: //打开网页 subType 1内置浏览器,2调用系统浏览器
                openLink(subType,url);
                break;
            case 2: //打开其他应用页面
                openThirdParty(url);
                break;
            case 3: //打车
                dispatchDidi(subType, url);
                break;
            default:
                break;
        }

    }

    /**
     * The first parameter receives handleJump's subType, not its linkType. Value 1 opens
     * BrowserActivity with the address in the "target_url" extra, and value 2 hands the address to
     * whichever app handles a VIEW intent.
     */
    private static void openLink(int linkType, String url) {
        Intent intent;
        switch(linkType) {
            case 1: // 内置浏览器
                intent = new Intent(AppContext.getContext(), BrowserActivity.class);
                intent.putExtra("target_url", url); // 网页地址
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK, so both branches set it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getContext().startActivity(intent);
                break;
            case 2: // 系统浏览器
                intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getContext().startActivity(intent);
                break;
            default:
                break;

        }
    }

    /**
     * The url argument is not treated as a web address here; the whole string goes to
     * JsonSchemeHandler, which decides the page to open.
     */
    private static void openThirdParty( String url) {
        JsonSchemeHandler jsonHandler = new JsonSchemeHandler(AppContext.getContext());
        jsonHandler.openPageFromJson(url);
    }

    /**
     * Only subType 3 opens the Didi page and subType 1 only logs. The param argument is not read
     * on any path.
     */
    private static void dispatchDidi(int subType, String param) {
        switch(subType) {
            case 1: //jd
                Logger.i("EventJumpTool","not support JD skip");
                break;
            case 3: //didi
                initDidiSdk();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化滴滴sdk
     */
    private static void initDidiSdk() {
        // Catching Throwable keeps any failure here from reaching the caller: missing meta-data,
        // which makes metaData null, and errors from the SDK are only logged, and no toast is
        // shown.
        try {
            PackageManager pm = AppContext.getContext().getPackageManager();
            String pkgName = AppContext.getContext().getPackageName();
            String appId = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA).metaData
                    .getString("DIDI_APPID");
            String appSecret = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA).metaData
                    .getString("DIDI_SECRET");
            // Both credentials must be non-empty, otherwise a toast reports the failure and the
            // Didi page is not opened.
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appSecret)) {
                DIOpenSDK.registerApp(AppContext.getContext(), appId, appSecret);
                DIOpenSDK.setMapSdkType(DIOpenSDK.MapLocationType.GAODE);
                HashMap<String, String> extrasInfo = new HashMap<>();
                //起点信息
                MJLocation location = LocationHistoryHelper.getHistoryLocation(AppContext.getContext(), MJLocationSource.MOJI_LOCATION);
                // With no stored location the page opens with an empty extras map; the phone
                // number is also skipped then, because it is added only inside this block.
                if (location != null) {
                    double lat = location.getLatitude();
                    double lon = location.getLongitude();
                    String address = location.getAddress();
                    extrasInfo.put("fromlat", String.valueOf(lat));
                    extrasInfo.put("fromlng", String.valueOf(lon));
                    extrasInfo.put("fromaddr", address);
                    extrasInfo.put("maptype", "soso");
                    //起始电话如果有就传入
                    String phone = AccountPrefer.getInstance().getHistoryLoginName();
                    // The stored login name is sent only when it is non-empty and
                    // PhoneUtil.isPhoneNumber accepts it.
                    if (!TextUtils.isEmpty(phone) && PhoneUtil.isPhoneNumber(phone)) {
                        extrasInfo.put("phone", phone);

                    }
                }
                DIOpenSDK.showDDPage(AppContext.getContext(), extrasInfo);
            } else {
                Toast.makeText(AppContext.getContext(), R.string.didi_init_failed, Toast.LENGTH_SHORT).show();
            }
        } catch (Throwable e) {
            Logger.e("EventJumpTool", "init didi sdk error " + e.getMessage());
        }
    }
}
