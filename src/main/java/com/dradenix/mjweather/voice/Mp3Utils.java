/*
 * Reads MP3 data into a byte array with any leading ID3v2 tag and a trailing 128-byte block
 * starting with "TAG" removed. The File overload opens a stream and hands it to the stream
 * overload. That overload reads the 10-byte header, skips any tag, reads the audio body and the
 * last 128 bytes, closes the stream, and joins the kept pieces in order through
 * ByteArrayUtils.concatenate. Handled failures log and return the shared EMPTY_BYTES instead of
 * null.
 */
package com.dradenix.mjweather.voice;

import com.dradenix.tool.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Vector;

/**
 * 处理mp3工具类
 */
public class Mp3Utils {
    /**
     * 获取到文件内容的byte[]
     */
    public static byte[] readMp3Bytes(File file) {
        // A missing file is treated like an unreadable one: it is logged and an empty array is
        // returned.
        if (file == null || !file.exists()) {
            Logger.e(TAG, "mp3 file not found!");
            return EMPTY_BYTES;
        }
        byte[] bytes;
        try {
            // Closing the opened stream is left to the stream overload.
            bytes = readMp3Bytes(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            Logger.e(TAG, "mp3 file not found!");
            bytes = EMPTY_BYTES;
        }
        return bytes;
    }

    /**
     * 获取mp3文件的byte[]
     */
    public static byte[] readMp3Bytes(InputStream is) {
        if (is == null) {
            Logger.e(TAG, "InputStream is null!");
            return EMPTY_BYTES;
        }
        try {
            Vector<byte[]> bufferList = new Vector<>(3);
            byte[] buffer;
            // available() is taken before anything is read and used as the stream's total length.
            // Every size below is derived from it.
            int available = is.available();
            int pos = 10;
            buffer = new byte[10];
            int read = is.read(buffer);
            if (read < pos) {
                is.close();
                Logger.e(TAG, "Invalid mp3 file !");
                return EMPTY_BYTES;
            }
            if (buffer[0] == 'I' && buffer[1] == 'D' && buffer[2] == '3') {
                // 是否具有标签
                pos = ((0x7f & buffer[6]) << 21) | ((0x7f & buffer[7]) << 14) | ((0x7f & buffer[8]) << 7) | (0x7f & buffer[9]);
                // The ID3v2 size uses 7 bits from each of bytes 6 to 9. For example, 00 00 02 01
                // gives (2 << 7) | 1 = 257, and adding the 10-byte header makes pos 267, the
                // offset where audio starts.
                pos += 10;
                // A tag that reaches or passes the reported length leaves no audio, so the input
                // is rejected.
                if (pos >= available) {
                    is.close();
                    Logger.e(TAG, "Invalid mp3 file !");
                    return EMPTY_BYTES;
                }
                // 跳过标签内容
                if (is.read(new byte[pos - 10]) < pos - 10) {
                    is.close();
                    Logger.e(TAG, "Invalid mp3 file !");
                    return EMPTY_BYTES;
                }
            } else {
                // Without an ID3 header the 10 bytes already read are audio and are kept. pos
                // stays 10, so those bytes are taken out of the body length.
                bufferList.add(buffer);
            }
            // 获取数据量
            int dataLength = available - pos - 128;
            // The body length leaves out the leading part and the final 128 bytes. For example,
            // available 10000 with pos 267 gives 9605.
            if (dataLength <= 0) {
                is.close();
                Logger.e(TAG, "Invalid mp3 file !");
                return EMPTY_BYTES;
            }
            // 读取数据
            buffer = new byte[dataLength];
            read = is.read(buffer);
            bufferList.add(buffer);
            if (read < dataLength) {
                // On a short read only the bytes actually read are kept. Math.max covers read
                // returning -1 at end of stream, and the partial data is still returned instead of
                // an empty array.
                bufferList.set(bufferList.size() - 1, Arrays.copyOf(buffer, Math.max(read, 0)));
                is.close();
                Logger.e(TAG, "Invalid mp3 file !");
                return ByteArrayUtils.concatenate(bufferList);
            }
            // 最后 128 byte tag，不是 TAG 时保留
            buffer = new byte[128];
            // The last block is dropped only when all 128 bytes were read and begin with "TAG".
            // Otherwise it is treated as audio and kept.
            if (is.read(buffer) < 128 || buffer[0] != 'T' || buffer[1] != 'A' || buffer[2] != 'G') {
                bufferList.add(buffer);
            }
            is.close();
            return ByteArrayUtils.concatenate(bufferList);
        } catch (FileNotFoundException e) {
            Logger.e(TAG, "mp3 file noy found!");
            return EMPTY_BYTES;
        } catch (IOException e) {
            Logger.e(TAG, "mp3 file IO Exception!");
            // A close error here is ignored, because the empty result is returned either way.
            try {
                is.close();
            } catch (IOException ignored) {
            }
            return EMPTY_BYTES;
        }
    }

    private static final String TAG = Mp3Utils.class.getSimpleName();

    /**
     * 空{@link byte[]}
     */
    public static final byte[] EMPTY_BYTES = new byte[0];
}
