/*
 * Reads the app ID and secret from manifest metadata, registers them with DIOpenSDK, and opens its
 * page. The last stored location is passed as passenger parameters, along with the account's
 * mobile number when it is valid. If either credential is missing, a toast is shown and the method
 * stops. Any throwable, including one from a missing metadata bundle, is only logged.
 */
package com.dradenix.open;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.dradenix.account.session.AccountProvider;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.LocationHistoryHelper;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.PhoneUtil;
import com.dradenix.tool.log.Logger;
import com.sdu.didi.openapi.DIOpenSDK;

import java.util.HashMap;

/**
 * 初始化滴滴SDK并传入用户位置
 */
public class DidiSdkInitializer extends BaseOpenHandler {

    public DidiSdkInitializer(final Context context) {
        super(context);
    }

    public void initDidiSdk() {
        try {
            PackageManager pkm = context.getPackageManager();
            String packageName = context.getPackageName();
            // ApplicationInfo.metaData is null when the manifest declares no meta-data, so this
            // line then throws into the catch.
            String AppID = pkm.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData.getString("DIDI_APPID");
            String AppSecret = pkm.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData.getString("DIDI_SECRET");
            if (TextUtils.isEmpty(AppID) || TextUtils.isEmpty(AppSecret)) {
                Toast.makeText(context, R.string.didi_init_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            DIOpenSDK.registerApp(AppContext.getContext(), AppID, AppSecret);
            DIOpenSDK.setMapSdkType(DIOpenSDK.MapLocationType.GAODE); // Setting GAODE as the Map provide.
            HashMap<String, String> passengerParams = new HashMap<>();
            double lat, lng;
            String addr;
            //拉起滴滴之前，获取用户的地址
            MJLocation mj_location = LocationHistoryHelper.getHistoryLocation(context, MJLocationSource.MOJI_LOCATION);
            // Without a stored location the page is still shown, just with an empty parameter map.
            if (mj_location != null) {
                lat = mj_location.getLatitude();
                lng = mj_location.getLongitude();
                addr = mj_location.getAddress();
                passengerParams.put("fromlat", String.valueOf(lat));
                passengerParams.put("fromlng", String.valueOf(lng));
                passengerParams.put("fromaddr", addr);
                // The map type sent with the coordinates is fixed, independent of the type set by
                // setMapSdkType above.
                passengerParams.put("maptype", "soso");
                String mobile = AccountProvider.getInstance().getMobile();
                // A number that fails PhoneUtil.isPhoneNumber is left out, and the page opens
                // without a phone key.
                if (!TextUtils.isEmpty(mobile) && PhoneUtil.isPhoneNumber(mobile)) {
                    passengerParams.put("phone", mobile);
                }
            }
            // This uses AppContext's context, not the handler's, for both registration and
            // display.
            DIOpenSDK.showDDPage(AppContext.getContext(), passengerParams);
        } catch (Throwable e) {
            Logger.e(TAG, "init didi sdk error " + e.getMessage());
        }
    }
}
