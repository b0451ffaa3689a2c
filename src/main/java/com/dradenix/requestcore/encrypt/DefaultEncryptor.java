/*
 * Derives the request's sign parameter: the params' JSON string goes through a native digest with
 * the application context, and the upper-cased result is returned as the pair named "sign".
 */
package com.dradenix.requestcore.encrypt;

import android.content.Context;

import com.dradenix.mjweather.library.Digest;
import com.dradenix.requestcore.RequestParams;
import com.dradenix.requestcore.entity.EncryptInfo;
import com.dradenix.tool.log.Logger;

public class DefaultEncryptor implements Encryptor {

    private Context context;

    public DefaultEncryptor(Context context) {
        this.context = context;
    }

    @Override
    public EncryptInfo encrypt(RequestParams requestParams) {
        String sign = encodeParams(context, requestParams.toJsonString());
        return new EncryptInfo("sign", sign.toUpperCase());
    }

    private static String encodeParams(Context context, String source) {
        String encodedStr = "";
        // Catching Throwable also covers native link errors; any failure is logged and the request
        // proceeds with an empty sign instead of failing.
        try {
            encodedStr = Digest.nativeEncodeParams(context.getApplicationContext(), source);
        } catch (Throwable e) {
            Logger.error("DefaultEncryptParamImpl", e);
        }
        return encodedStr;
    }

}
