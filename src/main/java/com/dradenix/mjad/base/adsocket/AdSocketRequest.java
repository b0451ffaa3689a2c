/*
 * Gathers location, day or night, user, device, carrier and network details into a caller-supplied
 * message builder, serializes it and writes it as one framed message to an already-open socket; it
 * is a Runnable, so the caller picks the thread. run calls fillRequest, which adds the common
 * block from buildRequestCommon and its helpers, then writeToSocket wraps the bytes with
 * buildFrame. A null context, an unusable socket or any exception while filling or writing
 * disconnects the shared AdSocketClient instance and reports ERROR_CODE.TIMEOUT to the callback. A
 * successful write reports nothing here, so any reply reaches the callback through other code.
 * Helpers that need a phone-state or network-state permission return default values when it is
 * missing.
 */
package com.dradenix.mjad.base.adsocket;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dradenix.account.session.AccountProvider;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.LocationHistoryHelper;
import com.dradenix.mjad.base.download.callback.AdResponseCallback;
import com.dradenix.mjad.cache.AdDisplayRecord;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.permission.PermissionUtil;
import com.dradenix.tool.preferences.DefaultPrefer;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;

import java.io.IOException;
import java.net.Socket;

public class AdSocketRequest implements Runnable {
    /**
     * Supplied by the caller and filled in place; fillRequest hands back the same builder it
     * received, so fields the caller set beforehand are kept unless overwritten.
     */
    private AdCommonInterface.AdRequest.Builder requestBuilder;
    private AdResponseCallback callback;
    private Context context;
    /**
     * Neither opened nor closed here; on failure the connection is dropped through AdSocketClient
     * rather than through this reference.
     */
    private Socket socket;

    public AdSocketRequest(Context context, Socket socket, AdCommonInterface.AdRequest.Builder adRequest, AdResponseCallback adResponseCallback) {
        this.requestBuilder = adRequest;
        this.callback = adResponseCallback;
        this.socket = socket;
        this.context = context;
    }

    @Override
    public void run() {
        // The context is needed for system services and the secure settings lookup, so without it
        // nothing is built and the failure is reported at once.
        if (context != null) {
            try {
                requestBuilder = fillRequest(context, requestBuilder);
                writeToSocket(requestBuilder.build().toByteArray());
            } catch (Exception e) {
                e.printStackTrace();
                AdSocketClient.getInstance().disconnect();
                callback.onError(ERROR_CODE.TIMEOUT);
            }
        } else {
            AdSocketClient.getInstance().disconnect();
            callback.onError(ERROR_CODE.TIMEOUT);
        }

    }

    private void writeToSocket(byte[] msg) throws IOException {
        // Reports the error and returns normally instead of throwing, so run's catch block does
        // not report a second error for this case.
        if (socket == null || socket.isClosed() || socket.getOutputStream() == null) {
            AdSocketClient.getInstance().disconnect();
            callback.onError(ERROR_CODE.TIMEOUT);
            return;
        }
        // Five constant bytes are appended after the payload; they do not depend on msg.
        byte[] crc32 = new byte[]{(byte) 0x80, (byte) 0x80, (byte) 0x80, (byte) 0x80, (byte) 0x80};
        // Type byte 0x00 leads the frame; buildFrame writes no length field, only type, payload
        // and trailer.
        byte[] connectFrameMsg = buildFrame((byte) 0x00, msg, crc32);
        socket.getOutputStream().write(connectFrameMsg, 0, connectFrameMsg.length);
        socket.getOutputStream().flush();
    }

    /**
     * Builds type byte, then msg, then crc. Example: a 10-byte msg with the 5-byte trailer gives a
     * 15-byte body and a 16-byte frame whose first byte is type.
     */
    private byte[] buildFrame(byte type, byte[] msg, byte[] crc) {
        byte[] byteMessage = new byte[msg.length + crc.length];

        System.arraycopy(msg, 0, byteMessage, 0, msg.length);
        System.arraycopy(crc, 0, byteMessage, msg.length, crc.length);

        // The loop copies the body shifted by one place, so frame[i] holds byteMessage[i - 1] and
        // index 0 keeps the type.
        byte[] frame = new byte[1 + 1 * byteMessage.length];
        frame[0] = type;
        for (int i = 1; i < frame.length; i++)
            frame[i] = byteMessage[i - 1];
        return frame;
    }

    private AdCommonInterface.AdRequest.Builder fillRequest(Context context, AdCommonInterface.AdRequest.Builder requestBuilder) {
        ProcessPrefer processPrefer = new ProcessPrefer();
        int cityId = 0;
        // Reads the stored history location with WeatherCache's context, not the context argument;
        // when none exists, latitude and longitude stay unset and cityId stays 0 for
        // buildRequestCommon.
        MJLocation location = LocationHistoryHelper.getHistoryLocation(WeatherCache
                .getContext(), MJLocationSource.MOJI_LOCATION);
        if (location != null) {
            requestBuilder.setLatitude((float) location.getLatitude());//纬度
            requestBuilder.setLongitude((float) location.getLongitude()); //经度
            cityId = location.getMJCityID();
        }
        Weather weather = WeatherCache.getInstance().getWeather(processPrefer.getCurrentAreaId());
        // Only a loaded weather whose detail says it is not day gives NIGHT; a missing weather or
        // detail falls back to DAY.
        if (weather != null && weather.mDetail != null && !weather.mDetail.isDay()) {
            requestBuilder.setDayOrNight(AdCommonInterface.DayOrNight.NIGHT);
        } else {
            requestBuilder.setDayOrNight(AdCommonInterface.DayOrNight.DAY);
        }
        // Runs after the location lookup so the history city id is available as a fallback city
        // id.
        requestBuilder.setRequestCommon(buildRequestCommon(context, processPrefer, cityId));
        requestBuilder.setIsShortPrediction(AdCommonInterface.IsShortPrediction.NO);
        requestBuilder.setVersion(1);
        return requestBuilder;
    }

    private AdCommonInterface.AdRequestCommon.Builder buildRequestCommon(Context context, ProcessPrefer processPrefer, int mjCityId) {
        DefaultPrefer mDefaultPrefer = new DefaultPrefer();
        AdCommonInterface.AdRequestCommon.Builder builder =
                AdCommonInterface.AdRequestCommon.newBuilder();
        long uid;
        // An empty or non-numeric stored user id leaves uid at 0; the parse error is only printed.
        String puid = new ProcessPrefer().getUserId();
        if (!TextUtils.isEmpty(puid)) {
            uid = 0;
            try {
                uid = Long.parseLong(puid);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            uid = 0;
        }
        builder.setUid(uid); //用户ID
        int cityId = processPrefer.getCurrentAreaId();
        // When the current area id is -99, the city id comes from the location history (0 if
        // none), and the same test sets the location flag further down.
        if (cityId == -99) {
            builder.setCityId(mjCityId); //城市ID
        } else {
            builder.setCityId(cityId); //城市ID
        }
        builder.setAvatarId(mDefaultPrefer.getAvatarId());
        //App版本号
        int appVersion = 0;
        // The stored version must be a plain integer string; a value such as "7.0" throws
        // NumberFormatException and the field stays 0.
        if (!TextUtils.isEmpty(AdDisplayRecord.getAppVersion())) {
            try {
                appVersion = Integer.parseInt(AdDisplayRecord.getAppVersion());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        builder.setAppVersion(appVersion);
        builder.setScreenWidth(DeviceUtil.getScreenWidth());//屏幕宽度
        builder.setScreenHeight(DeviceUtil.getScreenHeight());//屏幕高度
        builder.setLang(getLanguage(processPrefer));//语言
        String snsId = AccountProvider.getInstance().getCurrentSnsId();
        // The SNS id is set only when present, so an absent id leaves the field at its default.
        if (!TextUtils.isEmpty(snsId)) {
            builder.setSnsId(snsId);
        }
        int mChannel = 0;
        // Parsed like the app version: empty or non-numeric channel text gives 0.
        if (!TextUtils.isEmpty(AdDisplayRecord.getChannel())) {
            try {
                mChannel = Integer.parseInt(AdDisplayRecord.getChannel());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        builder.setChannelId(mChannel);
        builder.setOsType(AdCommonInterface.Platform.ANDROID);
        builder.setOsVersion(String.valueOf(Build.VERSION.SDK_INT));
        String phonetype = Build.MODEL;
        // Null or empty values become "", so a null never reaches the setter; the same pattern is
        // used for the identifier and wireless address below.
        builder.setPhoneType(TextUtils.isEmpty(phonetype) ? "" : phonetype);          //手机型号：如Nexus 6
        String identifier = DeviceUtil.getDeviceId();
        builder.setIdentifier(TextUtils.isEmpty(identifier) ? "" : identifier);       //设备标识
        String WMA = getMacAddress(context);
        builder.setWma(TextUtils.isEmpty(WMA) ? "" : WMA);                         //用户设备无线Wi-Fi mac地址
        String android_id = "";
        // The secure setting is read twice; a null result leaves android_id as "".
        if (Settings.Secure.getString(context.getContentResolver(), "android_id") != null) {
            android_id = Settings.Secure.getString(context.getContentResolver(), "android_id");
        }
        builder.setAndroidId(android_id);//安卓ID
        builder.setAndroidAdvId("");//安卓GOOGLE ID
        // Always a two-element array, with 0 for any part that could not be read.
        int[] codes = getMccMnc(context);
        builder.setMcc(codes[0]);//Mobile Country Code  移动通信用户所在国家
        builder.setMnc(codes[1]); //Mobile Network Code  移动通信用户所在运营商
        builder.setCarrier(getCarrierType(context));//移动通信用户所使用的运营商
        builder.setIsWifi(DeviceUtil.isWifi()); //是否使用Wi-Fi接入互联网
        String pkgName = DeviceUtil.getPackageName();
        // An empty package name falls back to a fixed name rather than being sent blank.
        builder.setPkgname(TextUtils.isEmpty(pkgName) ? "com.dradenix.mjweather" : pkgName);//包名
        builder.setIsLocation(cityId == -99);
        builder.setUa(getUserAgent());
        builder.setNetType(getNetType(context));
        return builder;
    }

    private AdCommonInterface.Language getLanguage(ProcessPrefer processPrefer) {
        // Compares lowercased text, so "HK" and "hk" both map to TRADITIONAL_HK_CH; any unlisted
        // code gives LANG_OTHERS.
        switch (processPrefer.getCurrentLanguageOrDefault().toLowerCase()) {
            case "cn":
                return AdCommonInterface.Language.SIMPLIFIED_CH;
            case "hk":
                return AdCommonInterface.Language.TRADITIONAL_HK_CH;
            case "tw":
                return AdCommonInterface.Language.TRADITIONAL_TW_CH;
            case "en":
                return AdCommonInterface.Language.ENGLISH;
            default:
                return AdCommonInterface.Language.LANG_OTHERS;
        }
    }

    /**
     * Tests the subscriber id by prefix first, since it runs past the operator code; only when it
     * is empty and the SIM is ready does it match the SIM operator exactly. Example: subscriber id
     * "46002..." gives CARRIER_MOBILE. Codes outside the listed ones, a missing permission or any
     * exception leave CARRIER_OTHERS.
     */
    private AdCommonInterface.CarrierType getCarrierType(Context context) {
        AdCommonInterface.CarrierType carrierType = AdCommonInterface.CarrierType.CARRIER_OTHERS;
        if (!PermissionUtil.hasPermissions(context, new String[]{Manifest.permission.READ_PHONE_STATE})) {
            Logger.debug("getProvider", "no permission READ_PHONE_STATE");
            return carrierType;
        }

        try {
            TelephonyManager ist = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = ist.getSubscriberId();
            if (!TextUtils.isEmpty(operator)) {
                if (operator.startsWith("46000") || operator.startsWith("46002")
                        || operator.startsWith("46007")) {
                    carrierType = AdCommonInterface.CarrierType.CARRIER_MOBILE;
                } else if (operator.startsWith("46001")) {
                    carrierType = AdCommonInterface.CarrierType.CARRIER_TELECOM;
                } else if (operator.startsWith("46003")) {
                    carrierType = AdCommonInterface.CarrierType.CARRIER_UNION;
                }
            } else {
                if (TelephonyManager.SIM_STATE_READY == ist.getSimState()) {
                    operator = ist.getSimOperator();
                    if (!TextUtils.isEmpty(operator)) {
                        if (operator.equals("46000") || operator.equals("46002")
                                || operator.equals("46007")) {
                            carrierType = AdCommonInterface.CarrierType.CARRIER_MOBILE;
                        } else if (operator.equals("46001")) {
                            carrierType = AdCommonInterface.CarrierType.CARRIER_TELECOM;
                        } else if (operator.equals("46003")) {
                            carrierType = AdCommonInterface.CarrierType.CARRIER_UNION;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return carrierType;
    }

    /**
     * Returns "" when the wireless service or connection info is missing or the address is null;
     * both Exception and Error are swallowed, and mac keeps whatever it held at that point.
     */
    private String getMacAddress(Context context) {
        String mac = "";
        WifiManager wifiManager;
        WifiInfo wifiInfo;
        try {
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return "";
            }
            wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo == null) {
                return "";
            }
            mac = wifiInfo.getMacAddress();
            if (mac == null) {
                mac = "";
            }
        } catch (Exception e) {

        } catch (Error e) {

        }

        return mac;
    }

    /**
     * 网络类型判断
     */
    private String getNetType(Context context) {
        // Stays "unknown" for a null context, missing permission, no connected active network, or
        // a connected network that is neither wireless nor mobile.
        String type = "unknown";
        if (context == null) return type;
        if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE))
            return type;

        //获取Connectivity管理器
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        //获取NetworkInfo对象
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                type = "wifi";
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                String info = networkInfo.getSubtypeName();
                // Known subtype constants are matched first; other subtypes fall back to the
                // subtype name, tried in the order 3g, 2g, 4g, wifi. Example: name "LTE_CA" fails
                // the 3g and 2g tests and starts with "LTE", giving "4g"; an empty name keeps
                // "unknown".
                switch (networkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        type = "2g";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:

                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        type = "3g";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        type = "4g";
                        break;
                    default:
                        if (!TextUtils.isEmpty(info)) {
                            if (is3gSubtype(info)) {
                                type = "3g";
                            } else if (is2gSubtype(info)) {
                                type = "2g";
                            } else if (is4gSubtype(info)) {
                                type = "4g";
                            } else if (isWifiSubtype(info)) {
                                type = "wifi";
                            }
                        }
                        break;
                }
            }
        }
        return type;
    }

    /**
     * An "IWLAN" subtype on a mobile connection is reported as "wifi".
     */
    private boolean isWifiSubtype(String info) {
        return info.equals("IWLAN");
    }

    /**
     * Prefix test, so names that only begin with "LTE" still count as 4g.
     */
    private boolean is4gSubtype(String info) {
        return info.startsWith("LTE");
    }

    /**
     * Exact, case-sensitive matches; "CDMA-1xRTT" is not caught by the 3g prefixes, so it reaches
     * this test.
     */
    private boolean is2gSubtype(String subtypeName) {
        return subtypeName.equals("CDMA-1xRTT") ||
                subtypeName.equals("EDGE") ||
                subtypeName.equals("GPRS") ||
                subtypeName.equals("GSM");
    }

    /**
     * The three full names are compared ignoring case, while the prefix and exact tests that
     * follow are case-sensitive; either route gives true. Example: "HSPA+" starts with "HS", so it
     * counts as 3g.
     */
    private boolean is3gSubtype(String subtypeName) {
        boolean ic3g = false;
        if (subtypeName.equalsIgnoreCase("TD-SCDMA") ||
                subtypeName.equalsIgnoreCase("WCDMA") ||
                subtypeName.equalsIgnoreCase("CDMA2000")) {
            ic3g = true;
        }
        return subtypeName.startsWith("CDMA-EvDo") ||
                subtypeName.equals("CDMA-eHRPD") ||
                subtypeName.startsWith("DC") ||
                subtypeName.startsWith("HS") ||
                subtypeName.startsWith("TD") ||
                subtypeName.equals("UMTS") || ic3g;
    }

    /**
     * Uses the subscriber id when present, else the SIM operator if the SIM is ready. The first
     * three digits become the MCC and the next two the MNC: "46007" gives {460, 7}. A three- or
     * four-character value sets only the MCC, and a non-digit part throws, which is caught,
     * leaving that entry and any later one at 0.
     */
    private int[] getMccMnc(Context context) {
        int[] mccMnc = new int[]{0, 0};
        if (!PermissionUtil.hasPermissions(context, new String[]{Manifest.permission.READ_PHONE_STATE})) {
            Logger.debug("getNetworkCode", "no permission READ_PHONE_STATE");
            return mccMnc;
        }
        try {
            TelephonyManager ist = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = ist.getSubscriberId();
            //有IMSI就直接读取
            if (!TextUtils.isEmpty(operator)) {
                if (operator.length() > 2) {
                    mccMnc[0] = Integer.parseInt(operator.substring(0, 3));
                }
                if (operator.length() > 4) {
                    mccMnc[1] = Integer.parseInt(operator.substring(3, 5));
                }
            } else {
                //IMSI为空的情况下看看是否有SIM卡，sim卡存在则读取SIM卡
                if (TelephonyManager.SIM_STATE_READY == ist.getSimState()) {
                    operator = ist.getSimOperator();
                    if (!TextUtils.isEmpty(operator)) {
                        if (operator.length() > 2) {
                            mccMnc[0] = Integer.parseInt(operator.substring(0, 3));
                        }
                        if (operator.length() > 4) {
                            mccMnc[1] = Integer.parseInt(operator.substring(3, 5));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mccMnc;
    }

    /**
     * Builds a fixed browser-style string from the OS release, model and build id: release "9",
     * model "X1" and id "ABC" give "Mozilla/5.0 (Linux; Android 9; X1 Build/ABC) AppleWebKit/533.1
     * ..." followed by the constant tail.
     */
    private String getUserAgent() {
        String userAgent = "(Linux; Android " + Build.VERSION.RELEASE + "; "
                + Build.MODEL + " Build/" + Build.ID + ")";
        return "Mozilla/5.0 " + userAgent + " AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
    }
}
