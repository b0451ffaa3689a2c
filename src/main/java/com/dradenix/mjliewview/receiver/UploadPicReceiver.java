/*
 * Abstract receiver that sends the two upload-result broadcasts to onUploadSuccess or
 * onUploadFailed. Any other action is ignored. A subclass calls register to start listening and
 * unregister, with the same Context, to stop.
 */
package com.dradenix.mjliewview.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * @Description: 上传照片广播接收器
 */
public abstract class UploadPicReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("upload_pic_success")) {
          onUploadSuccess();
        } else if (action.equals("upload_pic_failed")) {
            onUploadFailed();
        }
    }

    public void register(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        // Both actions share one filter, so one registration covers success and failure.
        intentFilter.addAction("upload_pic_success");
        intentFilter.addAction("upload_pic_failed");
        intentFilter.setPriority(Integer.MAX_VALUE);
        context.registerReceiver(this, intentFilter);
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    public abstract void onUploadSuccess();
    public abstract void onUploadFailed();
}
