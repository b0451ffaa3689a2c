package com.dradenix.http.upload;

import com.dradenix.http.download.DownloadProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Wraps another request body and reports upload progress to the listener as its bytes pass through
 * the wrapped sink.
 */
public class ProgressRequestBody extends RequestBody {

    private final RequestBody      body;
    private final DownloadProgressListener listener;
    private       BufferedSink     sink;

    public ProgressRequestBody(RequestBody body , DownloadProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }


    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Each sink passed in is wrapped anew, so a second write (a retry or redirect) reaches its
        // own connection.
        this.sink = Okio.buffer(wrapSink(sink));
        body.writeTo(this.sink);
        // Flush so bytes still held in the wrapper reach the underlying sink before returning.
        this.sink.flush();

    }

    // Reports the number of bytes written so far to the listener
    private Sink wrapSink(Sink sink) {
        return new ForwardingSink(sink) {

            long bytesWritten  = 0;
            long contentLength = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // The total is read from contentLength() on the first write and read again on each write while
                // it is still 0.
                if (contentLength == 0) {
                    contentLength = ProgressRequestBody.this.contentLength();
                }
                bytesWritten += byteCount;
                // Done is true only when the running count equals the total exactly, e.g. 4096 of
                // 4096.
                listener.onProgress(bytesWritten, contentLength, bytesWritten == contentLength);
            }
        };
    }
}
