/*
 * Encrypts text with the RSA public key of an X.509 certificate bundled in the app's assets and
 * returns the ciphertext as Base64 text; encryptWithCertificate does the work and encodeBase64
 * formats its output.
 */
package com.dradenix.skinshop.util;

import android.content.Context;
import android.util.Base64;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.crypto.Cipher;

public abstract class CryptoUtil {

    /**
     * Base64.DEFAULT breaks the output into 76-character lines and ends it with a newline.
     */
    public static String encodeBase64(byte[] byte_array) {
        return Base64.encodeToString(byte_array, Base64.DEFAULT);
    }

    public static String encryptWithCertificate(String data,
                                                Context context) throws Exception {
        CertificateFactory certificateFactory = CertificateFactory
                .getInstance("X.509");
        InputStream inputStream = context.getAssets().open("mojicert.cer");
        Certificate certificate = certificateFactory.generateCertificate(
                inputStream);
        inputStream.close();

        PublicKey publicKey = certificate.getPublicKey();
        // With PKCS#1 v1.5 padding, the input may be at most the key size in bytes minus 11, for
        // example 245 bytes for a 2048-bit key; longer input makes doFinal throw.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);

        // UTF-8 bytes count against that limit, so a multibyte character uses more than one byte
        // of it.
        byte[] decodeDataBuffer = data.getBytes(Charset.forName("UTF-8"));
        byte[] decryptData = cipher.doFinal(decodeDataBuffer);
        return encodeBase64(decryptData);
    }
}
