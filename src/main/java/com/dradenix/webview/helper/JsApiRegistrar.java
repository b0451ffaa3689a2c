/*
 * Connects a BridgeWebView to app features gated by permissions fetched over HTTP.
 * registerHandlers exposes the JsInterface and installs a handler that sends the page's appId in
 * an H5AuthByAppIdRequest; only an OK response runs registerApiHandlers. Feature handlers check
 * their name against the matching permission list and reply with JSON from helpers such as
 * WeatherJsonBridge or CityJsonBuilder, masked per containsSecret. Otherwise they reply with a
 * shared no-permission message. Page opening, payment and image upload park their callback in the
 * static pendingCallback, which onPayResult, sendBooleanResult and UploadResultHandler reply
 * through.
 */
package com.dradenix.webview.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.content.LoadingDialog;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.h5.H5AuthByAppIdRequest;
import com.dradenix.http.h5.JsPermissionReturnData;
import com.dradenix.open.JsonSchemeHandler;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.ToastUtils;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.webview.JsInterface;
import com.dradenix.webview.R;
import com.dradenix.webview.bridge.BridgeHandler;
import com.dradenix.webview.bridge.BridgeWebView;
import com.dradenix.webview.bridge.CallBackFunction;
import com.dradenix.webview.callback.StringCallback;
import com.dradenix.webview.callback.StringListCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsApiRegistrar {
    private BridgeWebView webView;
    private PhotoPickDialog imageUploader;
    private Context context;
    /**
     * Static, so every instance shares it. Each page-opening or payment request, and each finished
     * image selection, overwrites it, and a later reply goes to whichever callback was stored
     * last.
     */
    private static CallBackFunction pendingCallback;
    /**
     * Handler's no-argument constructor binds to the Looper of the constructing thread, so this
     * object must be created on a thread that has one. Upload results are delivered on that
     * thread.
     */
    private UploadResultHandler uiHandler = new UploadResultHandler();
    /**
     * Package-private because LocationHandler reads it to start locating.
     */
    Activity activity;
    private MJDialog loadingDialog;
    /**
     * Replaced by each payment request and read by onPayResult for order_id and paytype, so
     * onPayResult needs a payment request to have run first.
     */
    private PayHandler payTask;

    public JsApiRegistrar(Activity activity, BridgeWebView webView) {
        this.webView = webView;
        this.activity = activity;
        // The application context serves the helpers. Work that needs an Activity (payment, the
        // photo dialog, the loading dialog, locating) uses activity instead.
        context = AppContext.getContext();
    }

    /**
     * Exposes jsinvoker to page scripts as jsObj and installs the authorization handler. That
     * handler parses the request body and replies code "false" at once when the appId is missing;
     * otherwise it fetches that appId's permissions asynchronously. An OK response installs the
     * feature handlers and then replies code "1". A request failure replies "false".
     */
    public void registerHandlers(JsInterface jsinvoker) {
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
        webView.addJavascriptInterface(jsinvoker, "jsObj");
        webView.registerHandler("", new BridgeHandler() {

            @Override
            public void handle(String data, final CallBackFunction callback) {
                final JSONObject codeData = new JSONObject();
                JSONObject jsonData = null;
                try {
                    jsonData = new JSONObject(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // jsonData stays null when parsing failed, so malformed input takes the same
                // "false" path as a body without appId.
                if (jsonData != null && jsonData.has("appId")) {
                    String appId = jsonData.optString("appId");
                    try {
                        new H5AuthByAppIdRequest(appId).enqueueWithCallback(new MJHttpCallback<JsPermissionReturnData>() {
                            @Override
                            public void onSuccess(JsPermissionReturnData data) {
                                if (data.OK()) {
                                    try {
                                        // The handlers are installed before code "1" is sent, so
                                        // the page can call them as soon as it gets the reply.
                                        registerApiHandlers(data, webView);
                                        codeData.put("code", "1");
                                        callback.onCallBack(codeData.toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // A non-OK response only shows rc.p as a toast and never calls
                                    // callback, so the page gets no reply.
                                    ToastUtils.showShortToast(data.rc.p);
                                }
                            }

                            @Override
                            public void onFailed(Exception e) {
                                try {
                                    codeData.put("code", "false");
                                    callback.onCallBack(codeData.toString());
                                } catch (JSONException jsonException) {
                                    jsonException.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        codeData.put("code", "false");
                        callback.onCallBack(codeData.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Installs one handler per feature name, each guarded by a permission list taken from
     * returnData.result when this method runs. The list is checked on every call, and
     * containsSecret on the same method name decides whether the helper masks its output.
     * noPermissionData is built once and shared by every denial.
     */
    public void registerApiHandlers(JsPermissionReturnData returnData, BridgeWebView webView) {
        final JsPermissionReturnData.JsPermissionData permissionData = returnData.result;
        final JSONObject noPermissionData = new JSONObject();
        try {
            noPermissionData.put("msg", "你没有权限哦！！！");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //基本信息权限验证
        final List<String> baseList = permissionData.JsMojiBase;
        webView.registerHandler("", new BridgeHandler() {

            @Override
            public void handle(String data, CallBackFunction callback) {
                // A new DeviceInfoProvider is built on each call from the application context.
                DeviceInfoProvider deviceInfoProvider = new DeviceInfoProvider(context);
                if (baseList.contains("appUserId")) {
                    callback.onCallBack(deviceInfoProvider.getUserInfoJson(containsSecret(permissionData, "appUserId")));
                } else {
                    callback.onCallBack(noPermissionData.toString());
                }

            }
        });
        //Device Mac
        webView.registerHandler("JsMojiBase:appMac",
                new BridgeHandler() {

                    @Override
                    public void handle(String data, CallBackFunction callback) {
                        DeviceInfoProvider deviceInfoProvider = new DeviceInfoProvider(context);
                        if (baseList.contains("appMac")) {
                            callback.onCallBack(deviceInfoProvider
                                    .getDeviceInfoJson(containsSecret(permissionData, "appMac")));
                        } else {
                            callback.onCallBack(noPermissionData.toString());
                        }

                    }
                });
        //手机系统信息
        webView.registerHandler("JsMojiBase:appInformation", new BridgeHandler() {

            @Override
            public void handle(String data, CallBackFunction callback) {
                DeviceInfoProvider deviceInfoProvider = new DeviceInfoProvider(context);
                if (baseList.contains("appInformation")) {
                    callback.onCallBack(deviceInfoProvider
                            .getSystemInfoJson(containsSecret(permissionData, "appInformation")));
                } else {
                    callback.onCallBack(noPermissionData.toString());
                }

            }
        });

        //天气信息权限验证
        final List<String> weatherList = permissionData.JsGarveNia;
        //当前实况
        webView.registerHandler("JsGarveNia:weatherNow", new BridgeHandler() {

            @Override
            public void handle(String data, CallBackFunction callback) {
                // weatherNow, weatherFuture and weatherToday map to the current, daily and hourly
                // JSON of a WeatherJsonBridge built per call.
                WeatherJsonBridge bridge = new WeatherJsonBridge();
                if (weatherList.contains("weatherNow")) {
                    callback.onCallBack(bridge
                            .getCurrentWeatherJson(containsSecret(permissionData, "weatherNow")));
                } else {
                    callback.onCallBack(noPermissionData.toString());
                }

            }
        });
        //天气预报
        webView.registerHandler("JsGarveNia:weatherFuture",
                new BridgeHandler() {

                    @Override
                    public void handle(String data, CallBackFunction callback) {
                        WeatherJsonBridge bridge = new WeatherJsonBridge();
                        if (weatherList.contains("weatherFuture")) {
                            callback.onCallBack(bridge
                                    .getDailyForecastJson(containsSecret(permissionData, "weatherFuture")));
                        } else {
                            callback.onCallBack(noPermissionData.toString());
                        }
                    }
                });
        webView.registerHandler("JsGarveNia:weatherToday",
                new BridgeHandler() {

                    @Override
                    public void handle(String data, CallBackFunction callback) {
                        WeatherJsonBridge bridge = new WeatherJsonBridge();
                        if (weatherList.contains("weatherToday")) {
                            callback.onCallBack(bridge
                                    .getHourlyForecastJson(containsSecret(permissionData, "weatherToday")));
                        } else {
                            callback.onCallBack(noPermissionData.toString());
                        }

                    }
                });

        //位置信息权限验证
        final List<String> locationList = permissionData.JsMojiLocation;
        //获取当前城市
        webView.registerHandler("JsMojiLocation:locationUser",
                new BridgeHandler() {

                    @Override
                    public void handle(String data, CallBackFunction callback) {
                        if (locationList.contains("locationUser")) {
                            callback.onCallBack(CityJsonBuilder
                                    .getCurrentCityJson(containsSecret(permissionData, "locationUser")));
                        } else {
                            callback.onCallBack(noPermissionData.toString());
                        }
                    }
                });
        //获取定位城市
        webView.registerHandler("JsMojiLocation:locationGps",
                new BridgeHandler() {

                    @Override
                    public void handle(String data, CallBackFunction callback) {
                        if (locationList.contains("locationGps")) {
                            callback.onCallBack(CityJsonBuilder
                                    .getLocationJson(context, containsSecret(permissionData, "locationGps")));
                        } else {
                            callback.onCallBack(noPermissionData.toString());
                        }
                    }
                });

        //H5获取Location
        webView.registerHandler("JsMojiLocation:locationH5",
                new LocationHandler(this));

        //获取已添加的所有城市

        webView.registerHandler("JsMojiLocation:getCityList",
                new BridgeHandler() {

                    @Override
                    public void handle(String data, CallBackFunction callback) {
                        if (!locationList.contains("getCityList")) {
                            callback.onCallBack(noPermissionData.toString());
                        } else {
                            // The mask flag is looked up under locationGps, so this list is masked
                            // exactly when the locationGps output is.
                            callback.onCallBack(CityJsonBuilder
                                    .getCityListJson(context, containsSecret(permissionData, "locationGps")));
                        }
                    }
                });

        //相关分享权限验证
        final List<String> shareList = permissionData.JsMojiShare;
        //当前分享
        webView.registerHandler("JsMojiShare:share", new BridgeHandler() {

            @Override
            public void handle(String data, CallBackFunction callback) {
                if (shareList.contains("share")) {
                    callback.onCallBack(ShareJsHandler.shareContent(data));
                } else {
                    callback.onCallBack(noPermissionData.toString());
                }
            }
        });

        //相关换页权限验证
        final List<String> shwoList = permissionData.JsMojiShowPage;
        webView.registerHandler("JsMojiShowPage:openPage", new BridgeHandler() {

            @Override
            public void handle(String data, CallBackFunction callback) {
                // The callback is stored before the permission check, even when the request is
                // denied. openPageFromJson receives no callback, so any later reply for this
                // request goes through pendingCallback.
                pendingCallback = callback;
                if (shwoList.contains("openPage")) {
                    JsonSchemeHandler schemeHandler = new JsonSchemeHandler(context);
                    schemeHandler.openPageFromJson(data);
                } else {
                    callback.onCallBack(noPermissionData.toString());
                }
            }
        });

        //支付类权限验证
        final List<String> payList = permissionData.JsMojiPay;
        webView.registerHandler("", new BridgeHandler() {

            @Override
            public void handle(String data, final CallBackFunction callback) {
                pendingCallback = callback;
                if (payList.contains("pay")) {
                    // A fresh PayHandler replaces payTask. Its StringCallback answers this request
                    // directly, while a later onPayResult reads the same payTask and replies
                    // through pendingCallback.
                    payTask = new PayHandler(activity);
                    payTask.setPayCallback(new StringCallback() {

                        @Override
                        public void onMessage(String message) {
                            callback.onCallBack(message);
                        }
                    });
                    payTask.handlePayData(data);
                } else {
                    callback.onCallBack(noPermissionData.toString());
                }
            }
        });

        //清理缓存权限验证
        final List<String> stroageList = permissionData.JsMojiClearStorage;
        webView.registerHandler("JsMojiClearStorage:clearStorage",
                new BridgeHandler() {

                    @Override
                    public void handle(String data, CallBackFunction callback) {
                        if (stroageList.contains("clearStorage")) {
                            // The string returned by clearWebStorage becomes the reply.
                            callback.onCallBack(WebStorageCleaner
                                    .clearWebStorage(webView, context));
                        } else {
                            callback.onCallBack(noPermissionData.toString());
                        }

                    }
                });
        final List<String> downloadList = permissionData.JsMojiDownloadBase;
        webView.registerHandler("JsMojiDownloadBase:download",
                new BridgeHandler() {

                    @Override
                    public void handle(String data, CallBackFunction callback) {
                        // Neither a started download nor a denial calls callback, so the page gets
                        // no reply from this handler.
                        if (downloadList.contains("download")) {
                            new ApkDownloader(context).downloadWithWifiCheck(data);
                        }
                    }
                });

        //图片选择上传
        webView.registerHandler("", new BridgeHandler() {

            @Override
            public void handle(String data,
                               final CallBackFunction callback) {
                JSONObject jsonData;
                try {
                    jsonData = new JSONObject(data);
                    // imageUploader is replaced on each request and kept so that startImageUpload
                    // can later upload through the same dialog.
                    imageUploader = new PhotoPickDialog(activity);
                    imageUploader.showPhotoDialog(jsonData.optString(""), jsonData.optString("compress"));
                    imageUploader.setCallback(new StringListCallback() {
                        @Override
                        public void onList(ArrayList<String> urls) {
                            // The result is not sent directly. The callback is parked in
                            // pendingCallback, and message 666 carries the JSON to uiHandler,
                            // which replies on its own thread and closes the loading dialog.
                            pendingCallback = callback;
                            Message message = new Message();
                            message.what = 666;
                            Bundle bundle = new Bundle();
                            bundle.putString("upload", uploadResultJson(urls));
                            message.setData(bundle);
                            uiHandler.sendMessage(message);
                        }
                    });
                } catch (JSONException e) {
                    // Malformed request JSON is only logged: no dialog opens and the callback is
                    // never answered.
                    e.printStackTrace();
                }
            }
        });
        //相关导航栏权限验证
        final List<String> barStyleList = permissionData.JsMojiBarStyle;
    }

    /**
     * Builds the upload reply. A non-empty list gives code "1" and a data object whose array holds
     * each URL in order, while null or empty gives code "0" and data as an empty string. For
     * example, two URLs produce an array of two strings. Each URL is also logged.
     */
    private String uploadResultJson(ArrayList<String> urls) {
        final JSONObject data = new JSONObject();
        try {
            if (urls != null && urls.size() != 0) {
                data.put("code", "1");
                data.put("msg", "上传图片成功");
                JSONArray srcList = new JSONArray();
                for (String imageSrc : urls) {
                    Logger.log("", imageSrc);
                    srcList.put(imageSrc);
                }
                JSONObject innerData = new JSONObject();
                innerData.put("", srcList);
                data.put("data", innerData);
            } else {
                data.put("code", "0");
                data.put("msg", "上传图片失败");
                data.put("data", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data.toString();
    }


    /**
     * Returns true when any entry of JsMojiSecret equals method after trimming, and false for a
     * null or empty list. For example, the entry " weatherNow " matches "weatherNow". The loop
     * runs to the end, so duplicate entries change nothing.
     */
    private Boolean containsSecret(JsPermissionReturnData.JsPermissionData data, String method) {
        Boolean result = false;
        if (data.JsMojiSecret == null || data.JsMojiSecret.size() == 0) {
            return false;
        }
        for (int i = 0; i < data.JsMojiSecret.size(); i++) {
            if (data.JsMojiSecret.get(i).trim().equals(method)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Pushes the login state into the page by calling its set_session and set_snsid functions
     * through javascript: URLs. It passes the stored session and sns ids in double quotes when
     * logged in, and empty strings otherwise.
     */
    public void injectSession() {
        ProcessPrefer prefer = new ProcessPrefer();
        if (prefer.isLoggedIn()) {
            String sessionId = prefer.getSessionId();
            webView.loadUrl("javascript:set_session(\"" + sessionId + "\")");
            String snsId = prefer.getSnsId();
            webView.loadUrl("javascript:set_snsid(\"" + snsId + "\")");
        } else {
            webView.loadUrl("javascript:set_session(\"\")");
            webView.loadUrl("javascript:set_snsid(\"\")");
        }
    }

    /**
     * Does nothing until an image request has created imageUploader. Without network it only shows
     * a toast. Otherwise it shows a cancelable loading dialog, stored so UploadResultHandler can
     * dismiss it, and then starts the upload.
     */
    public void startImageUpload(ArrayList<Long> data) {
        if (imageUploader != null) {
            if (!DeviceUtil.isNetworkAvailable()) {
                ToastUtils.showShortToastRes(R.string.network_exception);
            } else {
                loadingDialog = new LoadingDialog.LoadingBuilder(activity).setMessage("").setCancelable(true)
                        .setCanceledOnTouchOutside(false).create();
                loadingDialog.show();
                imageUploader.uploadPhotos(data);
            }
        }
    }


    /**
     * Handles message 666 from the photo callback: it replies to pendingCallback with the JSON
     * stored under "upload" and then closes the loading dialog if it is showing. Other message
     * codes are ignored.
     */
    private class UploadResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 666:
                    pendingCallback.onCallBack(msg.getData().getString("upload"));
                    //图片上传结束后，关闭弹窗
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Replies to the stored callback with the payment outcome. Code is 1 only for resultCode 0;
     * clientcode and data.status both carry resultCode, and order_id and paytype come from the
     * latest payTask. For example, resultCode 0 gives code 1, clientcode 0 and data {"status":0}.
     */
    public void onPayResult(int resultCode) {
        final JSONObject iap_data = new JSONObject();
        try {
            JSONObject status = new JSONObject();
            status.put("status", resultCode);
            if (resultCode == 0) {
                iap_data.put("code", 1);
            } else {
                iap_data.put("code", 0);
            }
            iap_data.put("order_id", payTask.orderId);
            iap_data.put("paytype", payTask.payType);
            iap_data.put("clientcode", resultCode);
            iap_data.put("data", status);
            pendingCallback.onCallBack(iap_data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void sendBooleanResult(Boolean result) {
        final JSONObject resultData = new JSONObject();
        try {
            if (result) {
                resultData.put("code", 1);
            } else {
                resultData.put("code", 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent even when a put failed, in which case the page receives an object without code.
        pendingCallback.onCallBack(resultData.toString());
    }

}
