/*
 * On each connectivity broadcast, walks all stored drafts and handles only those with save type
 * "3", by age. A draft younger than 20 minutes goes to PictureUploader, but only when the active
 * network is Wi-Fi. An older one is reset to "0" and written back through DraftDao. With no active
 * network, or an error while getting it, nothing is done.
 */
package com.dradenix.mjliewview.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dradenix.mjliewview.Common.PictureUploader;
import com.dradenix.mjliewview.Common.StoragePaths;
import com.dradenix.mjliewview.data.DraftMsg;
import com.dradenix.mjliewview.db.DraftDao;
import com.dradenix.tool.log.Logger;

/**
 * @Description: 网络状态变化广播接收器
 */
public class NetWorkChangeReceiver extends BroadcastReceiver {

    private static final String TAG = NetWorkChangeReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo networkInfo = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo gives null when there is no default network; an exception is
            // logged and treated the same way.
            networkInfo = cm.getActiveNetworkInfo();
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
        if (networkInfo != null) {
            Long startTime = System.currentTimeMillis();
            DraftDao draftDao = DraftDao.getInstance(context);
            for (DraftMsg msg : draftDao.getAllDrafts()) {
                // Send time is read as epoch milliseconds. An age of 600,000 ms (10 min) takes the
                // retry branch; 1,500,000 ms (25 min) takes the reset branch.
                Long time = Long.parseLong(msg.getSendTime());

                Long dxTime = startTime - time;
                Logger.e("nemo", "dxTime: " + dxTime);
                Logger.e("nemo", "connect: " + networkInfo.isConnected() + "  Type : " + networkInfo.getTypeName());
                // drafts pending upload ("3") are retried on Wi-Fi for 20 minutes, then reset to "0"
                if (msg.getSaveType().equals("3") && dxTime < 20 * 60 * 1000L) {
                    // On any other network type a young draft is left as it is, to be tried again
                    // on a later broadcast.
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        PictureUploader pictureUploader = new PictureUploader(context);
                        // The image file path is the shared image directory joined with the
                        // draft's stored image name.
                        pictureUploader.prepareImage(StoragePaths.imageDir + msg.getImgPath(), "http://ugcup.sample-cloud.example/sns/UploadImage", msg);
                    }
                    continue;
                }

                if (msg.getSaveType().equals("3") && dxTime >= 20 * 60 * 1000L) {
                    msg.setSaveType("0");
                    draftDao.updateDraft(msg);
                    continue;
                }
            }
        }
    }
}
