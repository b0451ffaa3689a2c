/*
 * Joins a list of byte arrays, in list order, into one new array; a null or empty list gives an
 * empty array.
 */
package com.dradenix.mjweather.voice;

import java.util.List;

public class ByteArrayUtils {
    public static byte[] concatenate(List<byte[]> byteList){
        if(byteList == null || byteList.size() == 0){
            return new byte[0];
        }
        // The first pass sums the lengths to size the result exactly; the second pass copies each
        // array at a running offset.
        int length = 0;
        for(byte[] data : byteList){
            length += data.length;
        }
        byte[] result = new byte[length];

        int dstPos = 0;
        for(byte[] data : byteList){
            System.arraycopy(data, 0, result, dstPos, data.length);
            dstPos += data.length;
        }
        return result;
    }
}
