/*
 * Registers the device with a blocking GET whose query string carries the user id, the app
 * version, and hardware and memory details. register checks network permissions, sends the request
 * with a fresh client and parses a 200 reply into RegisterResp with Gson. buildQuery assembles the
 * query from AppInfo2, DeviceUtil and Build values.
 */
package com.dradenix.http.weather;

import android.Manifest;
import android.os.Build;

import com.google.gson.Gson;
import com.dradenix.http.weather.entity.RegisterResp;
import com.dradenix.requestcore.AppInfo2;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.ServerConfig;
import com.dradenix.tool.permission.PermissionUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RegisterRequest {
    private static final String[] permissions = {
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
    };

    public RegisterResp register() throws IOException {
        // Without permission this throws IOException rather than returning null.
        if (PermissionUtil.hasPermissions(AppContext.getContext(), permissions)) {
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(5000L, TimeUnit.MILLISECONDS).addInterceptor(ServerConfig.INTERCEPTOR).build();
            Request.Builder builder = new Request.Builder();
            builder.url("http://register.weatherapi.example/weather/RegisterAndroidUser?" + buildQuery()).get();
            Response response = client.newCall(builder.build()).execute();
            // Only exactly 200 is parsed; reading the body with string() consumes and closes it.
            if (response != null && response.code() == 200) {
                return new Gson().fromJson(response.body().string(), RegisterResp.class);
            }
            // Any other status closes the response and null is returned, so callers must handle
            // null.
            if (response != null) {
                response.close();
            }
        } else {
            throw new IOException("no net permission");
        }
        return null;
    }

    private String buildQuery() {
        StringBuilder builder = new StringBuilder();

        // The first pair has no leading &; every later pair has one.
        builder.append("UserID=").append(AppInfo2.getUid());
        builder.append("&Platform=android");
        builder.append("&Device=phone");
        builder.append("&Version=").append(AppInfo2.getVersion());
        builder.append("&IMEI=").append(DeviceUtil.getIMEI());
        builder.append("&Model=").append(Build.MODEL);
        builder.append("&MAC=").append(DeviceUtil.getMacAddress());
        builder.append("&AndroidID=").append(DeviceUtil.getAndroidId());
        builder.append("&SerialNum=").append(Build.SERIAL);
        builder.append("&CpuID=").append(DeviceUtil.getCpuId());
        builder.append("&CpuModel=").append(Build.CPU_ABI);
        builder.append("&BasebandVer=").append(DeviceUtil.getBasebandVersion());
        builder.append("&SdCardID=").append(DeviceUtil.getSdCardId());
        builder.append("&BluetoothMac=").append(DeviceUtil.getBluetoothMac());
        long availMem = DeviceUtil.getAvailableMemory();
        long totalMem = DeviceUtil.getTotalMemory();
        // Usage is total minus available: 4000 total with 1500 available sends RamUsage=2500. The
        // ROM pair below works the same way.
        builder.append("&RamUsage=").append(totalMem - availMem);
        builder.append("&RamTotal=").append(totalMem);
        long romAvailMem = DeviceUtil.getAvailableRomSize();
        long romTotalMem = DeviceUtil.getTotalRomSize();
        builder.append("&RomUsage=").append(romTotalMem - romAvailMem);
        builder.append("&RomTotal=").append(romTotalMem);

        return builder.toString();
    }
}
