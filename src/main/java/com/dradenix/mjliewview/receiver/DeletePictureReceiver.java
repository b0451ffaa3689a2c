package com.dradenix.mjliewview.receiver;

import android.content.BroadcastReceiver;

/**
 * @Description: 接收删除照片广播
 */
public abstract class DeletePictureReceiver extends BroadcastReceiver {
}
