/*
 * Receives a share outcome and a failure reason, optionally together with the ShareType used.
 */
package com.dradenix.sharemanager.callback;

import com.dradenix.sharemanager.ShareManager;

/**
 * 用于返回分享的结果
 */
public interface ShareResultListener {
    void onShareResult(boolean success, String reason);

    void onShareResultWithType(boolean success, String reason, ShareManager.ShareType shareType);
}
