/*
 * Shares plain text through the system chooser. share() stores the activity and data, and only for
 * ShareType.OTHER builds an ACTION_SEND intent whose subject is the app label and whose text is
 * the blog content. Other types store the state and send nothing, and no activity result is
 * processed.
 */
package com.dradenix.sharemanager.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.dradenix.sharemanager.ShareManager;
import com.dradenix.sharemanager.callback.ShareHandler;
import com.dradenix.sharemanager.callback.ShareResultListener;
import com.dradenix.sharemanager.sharedata.ShareData;

/**
 * 调系统Intent进行分享
 */
public class IntentShare implements ShareHandler {
    private static String tag = IntentShare.class.getSimpleName();

    private Activity activity;
    private ShareData shareData;
    private int shareActType;

    @Override
    public void share(ShareData shareData, Activity activity, ShareManager.ShareType type, ShareResultListener callback) {
        this.activity = activity;
        this.shareData = shareData;
        this.shareActType = shareData.getShare_act_type();
        if (type == ShareManager.ShareType.OTHER) {
            shareAsText();
        }

    }

    private void shareAsText() {
        // Only the text extras are set, so no picture or link from ShareData is sent on this path.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getAppName());
        intent.putExtra(Intent.EXTRA_TEXT, shareData.getBlog_content());
        // The activity title is used as the chooser heading, and createChooser makes the user pick
        // a target instead of a default app.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(Intent.createChooser(intent, activity.getTitle()));
    }


    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A chooser share has no result to read, so this always reports false.
        return false;
    }

    /**
     * Reads the label of the app's own package through the application context's PackageManager. A
     * NameNotFoundException is caught and ignored, leaving appInfo as null when it reaches
     * getApplicationLabel.
     */
    public String getAppName() {
        PackageManager pm = null;
        ApplicationInfo appInfo = null;
        try {
            pm = activity.getApplicationContext().getPackageManager();
            appInfo = pm.getApplicationInfo(activity.getApplicationContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {

        }
        return (String) pm.getApplicationLabel(appInfo);
    }
}
