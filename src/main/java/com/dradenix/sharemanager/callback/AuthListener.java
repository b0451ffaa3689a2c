/*
 * Callback that receives only whether an authorization attempt succeeded.
 */
package com.dradenix.sharemanager.callback;

/**
 * 授权回调的接口
 */
public interface AuthListener {
    void onResult(boolean isSuccess);
}
