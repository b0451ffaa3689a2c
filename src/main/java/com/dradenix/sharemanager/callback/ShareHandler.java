/*
 * Contract for sending ShareData to one platform for a given ShareType; results come back through
 * handleActivityResult and are reported to a ShareResultListener.
 */
package com.dradenix.sharemanager.callback;

import android.app.Activity;
import android.content.Intent;

import com.dradenix.sharemanager.ShareManager;
import com.dradenix.sharemanager.sharedata.ShareData;

/**
 * 分享抽象接口
 */
public interface ShareHandler {


    void share(ShareData shareData, Activity activity, ShareManager.ShareType shareType, ShareResultListener callback);

    boolean handleActivityResult(int requestCode, int resultCode, Intent data);
}
