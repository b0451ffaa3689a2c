package com.dradenix.http.h5;

import com.dradenix.requestcore.entity.BaseResponse;

import java.util.List;

/**
 * The JS APIs granted to a web page: per API group, the method names the page may call.
 */
public class JsPermissionReturnData extends BaseResponse {
    public JsPermissionData result;

    public static class JsPermissionData {
        public List<String> JsMojiBase;
        public List<String> JsGarveNia;
        public List<String> JsMojiLocation;
        public List<String> JsMojiShare;
        public List<String> JsMojiShowPage;
        public List<String> JsMojiPay;
        public List<String> JsMojiClearStorage;
        public List<String> JsMojiDownloadBase;
        public List<String> JsMojiBarStyle;
        public List<String> JsMojiSecret;
    }
}
