/*
 * Uploads a stats file to a fixed endpoint, with FileRequestBuilder shaping the body. It adds a
 * uid param taken from ProcessPrefer and a did param set to the creation time in milliseconds.
 */
package com.dradenix.http.upload;

import android.text.TextUtils;

import com.dradenix.http.download.DownloadProgressListener;
import com.dradenix.requestcore.request.FileRequestBuilder;
import com.dradenix.requestcore.request.RequestBuilder;
import com.dradenix.tool.preferences.ProcessPrefer;

import java.io.File;
import java.util.Random;

public class StatUploadRequest extends BaseUploadRequest {

    public StatUploadRequest(File file) {
        this(file, null);
    }

    public StatUploadRequest(File file, DownloadProgressListener listener) {
        super(file, "http://stat.weather.example/aMoUp", listener);
        ProcessPrefer sp = new ProcessPrefer();
        String uid = sp.getUserId();
        // With no stored user id a random one is sent.
        addParam("uid", TextUtils.isEmpty(uid) ? buildRandomUid() : uid);
        // did is the current epoch milliseconds as a string, so its value comes from when the
        // instance was created.
        addParam("did", "" + System.currentTimeMillis());
    }


    private static final int  MOJI_UID_HEAD   = 10000000;
    private static final int  MOJI_UID_FOOT   = 89999999;
    private static final char PREFIX_MOJI_UID = 'M';

    private String buildRandomUid() {
        Random random = new Random();
        // nextInt(89999999) yields 0 to 89999998, so adding 10000000 gives 10000000 to 99999998,
        // always eight digits; a draw of 0 produces "M10000000".
        int userIdInt = random.nextInt(MOJI_UID_FOOT) + MOJI_UID_HEAD;
        return PREFIX_MOJI_UID + (userIdInt + "");
    }

    @Override
    protected RequestBuilder createMethod() {
        return new FileRequestBuilder();
    }
}
