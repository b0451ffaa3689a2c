package com.dradenix.tool;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Utility class to calculate the MD5 hash of a file
 */
public class Md5Utils {
    /**
     * Lowercase digits: md5File returns lowercase hex, while md5 returns uppercase.
     */
    protected static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8',  '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    /**
     * Returns the MD5 hash of a String as a String
     */
    public static String md5(String text) {
        // The result is 32 uppercase hex characters, two per digest byte.
        byte[] result = null;
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(text.getBytes(Charset.forName("UTF-8")));
            result = instance.digest();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytesToUpperHex(result);
    }


    private static String bytesToUpperHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer("");
        for (byte b : bytes) {
            // Masking turns the signed byte into 0..255, so a byte of -1 becomes "ff" rather than
            // a negative value.
            int i = b & 0xFF;
            String hexString = Integer.toHexString(i);
            // Pads single-digit values, so 0x0a becomes "0a" and every byte takes exactly two
            // characters.
            if (hexString.length() == 1) {
                md5str.append("0" + hexString);
            } else {
                md5str.append(hexString);
            }
        }
        String result = md5str.toString().toUpperCase();
        return result;
    }
    /**
     * Returns the MD5 hash of the bytes in a file, as a String
     */
    public static String md5File(File file) {
        String result = null;
        MessageDigest instance;
        FileInputStream fIn = null;
        try {
            instance = MessageDigest.getInstance("MD5");
            fIn = new FileInputStream(file);
            int len;
            // Reads the file in 8 KB chunks, so large files are never held in memory at once.
            byte[] buffer = new byte[8192];
            while ((len = fIn.read(buffer)) != -1) {
                instance.update(buffer, 0, len); //if instance is updated with 0 bytes, the resulting digest is the same as for the empty string.
            }
            result = digestToHex(instance.digest());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fIn != null) {
                try {
                    fIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null when the file cannot be opened or read; the stream is closed in every case.
        return result;
    }

    /**
     * Converts a hash of a string digest to a hex String
     */
    private static String digestToHex(byte[] digest) {
        return encodeHex(digest, 0, digest.length);
    }


    private static String encodeHex(byte[] data, int offset, int length) {
        StringBuffer buffer = new StringBuffer(length * 2);

        int end = offset + length;
        for (int index = offset; index < end; ++index) {
            appendHexByte(data[index], buffer);
        }
        return buffer.toString();
    }

    private static void appendHexByte(byte b, StringBuffer buffer) {
        // Upper nibble first. For example 0xa5 gives 'a' then '5'.
        char c1 = HEX_DIGITS[(b & 240) >> 4];
        char c2 = HEX_DIGITS[b & 15];
        buffer.append(c1);
        buffer.append(c2);
    }
}
