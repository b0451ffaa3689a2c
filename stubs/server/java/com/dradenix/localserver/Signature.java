package com.dradenix.localserver;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The local server's side of the request signature that the stand-in native library
 * stubs/encrypt/encrypt.c gives com.dradenix.mjweather.library.Digest: HMAC-MD5 of the text's UTF-8
 * bytes under the same built-in key, as 32 lowercase hex digits. The app signs the exact JSON body
 * it posts and sends the upper-cased result as ?sign= (httpmodule requestSigned,
 * requestcore DefaultEncryptor); the update check compares a sign the server sends the same way.
 */
public final class Signature {
    private static final String KEY = "mjweather-local-sign-key";

    private Signature() {
    }

    public static String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "HmacMD5"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** True when sign is the signature of text, in upper or lower case. */
    public static boolean check(String text, String sign) {
        return sign != null && sign.equalsIgnoreCase(sign(text));
    }
}
