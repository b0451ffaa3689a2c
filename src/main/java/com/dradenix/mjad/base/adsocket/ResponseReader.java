/*
 * Runs on the socket client's pool after each connect and reads framed responses from the
 * connection's input stream until it fails or ends. Each frame is a 5-byte header followed by a
 * body of the length the header gives; the body is parsed into an AdResponse and passed to the
 * callback registered under its session id, which is removed first so it is called once. An error,
 * an empty frame or a missing stream stops the loop and disconnects the client.
 */
package com.dradenix.mjad.base.adsocket;

import android.text.TextUtils;

import com.dradenix.launchserver.AdCommonInterface;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;

public class ResponseReader implements Runnable {

    private boolean running = true;
    private InputStream input;

    @Override
    public void run() {
        input = AdSocketClient.getInstance().getInputStream();
        while (running) {
            if (input != null) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                try {
                    // 读5个字节消息头,分别为：响应类型，消息尺寸
                    byte[] headLengthBytes = new byte[5];
                    // the header may come in parts: all 5 bytes are read (the end of the stream throws)
                    new DataInputStream(input).readFully(headLengthBytes);
                    // The length is big-endian in bytes 1 to 4 and byte 0, the type, is ignored.
                    // Example: header {t, 0, 0, 1, 2} gives (1 << 8) + 2 = 258.
                    int reLength = parseLength(headLengthBytes);
                    // A zero length is treated as the end of the connection: the loop stops and
                    // the client disconnects.
                    if (reLength != 0) {
                        int cnt = 0;
                        int len = 1024;
                        int mRemainLen = reLength;
                        byte[] buf = new byte[len];
                        // Each read takes at most 1024 bytes and never passes the frame end, so
                        // the next header is not consumed. If the stream ends first, the loop
                        // stops and the partial body is parsed; any exception from parsing leads
                        // to the disconnect below.
                        while (cnt < reLength) {
                            int nread = input.read(buf, 0, Math.min(mRemainLen, len));
                            if (nread > 0) {
                                mRemainLen -= nread;
                                cnt += nread;
                                bos.write(buf, 0, nread);
                            } else {
                                break;
                            }
                        }
                        AdCommonInterface.AdResponse response = AdCommonInterface.AdResponse.parseFrom(bos.toByteArray());
                        if (response != null && !TextUtils.isEmpty(response.getSessionId())) {
                            AdSocketClient.getInstance().failCount = 0;
                            if(AdSocketClient.getInstance().sessionCallbacks != null
                                    && AdSocketClient.getInstance().sessionCallbacks.containsKey(response.getSessionId())
                                    && AdSocketClient.getInstance().sessionCallbacks.get(response.getSessionId()) != null){
                                // onResponse runs on this reader thread; a later response with the
                                // same id finds no entry and is dropped.
                                AdSocketClient.getInstance().sessionCallbacks.remove(response.getSessionId()).onResponse(response);
                            }
                        }
                    } else {
                        AdSocketClient.getInstance().failCount = 0;
                        running = false;
                        input = null;
                        try {
                            AdSocketClient.getInstance().disconnect();
                        } catch (Exception e1) {
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    running = false;
                    input = null;
                    try {
                        AdSocketClient.getInstance().disconnect();
                    } catch (Exception e1) {
                    }
                } finally {
                    try {
                        if (bos != null) {
                            bos.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                running = false;
                AdSocketClient.getInstance().disconnect();
            }
        }
    }

    private int parseLength(byte[] headLengthBytes) {
        int len = 0;
        for (int i = 1; i < 5; i++) {
            len += (headLengthBytes[i] & 0xff) << ((4 - i) * 8);
        }
        return len;
    }
}
