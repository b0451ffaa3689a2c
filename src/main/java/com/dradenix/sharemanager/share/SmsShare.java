/*
 * Shares text by SMS, or a picture by MMS, through the device's messaging apps. share stores the
 * request and calls sendSms only for the MESSAGE type. Picture-fragment shares with mounted
 * storage decode the image at blog_pic_url, save it as mmstemp.jpg and send it with text to a
 * fixed compose screen, falling back to an image-only chooser. Every other source sends plain
 * text. Text prefers mms_content and falls back to blog_content when that is empty.
 */
package com.dradenix.sharemanager.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;
import android.support.v4.content.FileProvider;

import com.dradenix.sharemanager.ShareFromType;
import com.dradenix.sharemanager.ShareManager;
import com.dradenix.sharemanager.ShareUtils.ShareImageUtils;
import com.dradenix.sharemanager.callback.ShareHandler;
import com.dradenix.sharemanager.callback.ShareResultListener;
import com.dradenix.sharemanager.sharedata.ShareData;

import java.io.File;

public class SmsShare implements ShareHandler {
    private ShareResultListener listener;
    private Context context;
    private ShareData shareData;
    /**
     * Ordinal of ShareFromType, compared with PictureFragment to choose MMS over SMS.
     */
    private int shareActType;

    @Override
    public void share(ShareData shareData, Activity ctx, ShareManager.ShareType shareType, ShareResultListener listener) {
        this.listener = listener;
        this.context = ctx;
        this.shareData = shareData;
        shareActType = shareData.getShare_act_type();
        if (shareType == ShareManager.ShareType.MESSAGE)
            sendSms();
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Outcomes are left to the launched messaging apps, so the activity result is never
        // consumed here.
        return false;
    }

    private void sendSms() {
        if (shareActType == ShareFromType.PictureFragment.ordinal() && ShareImageUtils.isExternalStorageMounted()) {
            //彩信分享的文件放到应用的files目录
            File f = new File(context.getFilesDir().getPath(), "/mmstemp.jpg");
            Uri uri = null;
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
                uri = Uri.fromFile(f);
            } else {
                uri = FileProvider.getUriForFile(context,
                        context.getPackageName() + ".authority.fileprovider", f);
            }
            // blog_pic_url is decoded as a local file path, not downloaded.
            Bitmap bm = BitmapFactory.decodeFile(shareData.getBlog_pic_url());
            //保存图片
            ShareImageUtils.saveBitmap(bm, "mmstemp.jpg", 60, context.getApplicationContext());
            try {
                if (!ShareImageUtils.isEmptyString(shareData.getMms_content()))
                    sendMmsWithText(shareData.getMms_content(), uri, context);//发送带文本的彩信
                else
                    sendMmsWithText(shareData.getBlog_content(), uri, context);//发送带文本的彩信
            } catch (Exception e) {
                // If the text-and-image launch throws, the share falls back to an image-only
                // chooser without text.
                sendMmsImage(uri, context); //发送带图片的彩信
            }
        } else {//其他的都采用文本方式分享(MESSAGE)
            try {
                // From KitKat on, the default SMS app is looked up and targeted directly; if none
                // is set, the plain ACTION_SEND lets the system pick an app.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  //判断是否为4.4及以上
                    String defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(context);
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    if (!ShareImageUtils.isEmptyString(shareData.getMms_content()))
                        sendIntent.putExtra(Intent.EXTRA_TEXT, shareData.getMms_content());
                    else
                        sendIntent.putExtra(Intent.EXTRA_TEXT, shareData.getBlog_content());
                    if (defaultSmsPackage != null) {
                        sendIntent.setPackage(defaultSmsPackage);
                        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(sendIntent);
                } else {
                    Uri uri = Uri.parse("sms://");
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    if (!ShareImageUtils.isEmptyString(shareData.getMms_content()))
                        intent.putExtra("sms_body", shareData.getMms_content());
                    else
                        intent.putExtra("sms_body", shareData.getBlog_content());
                    intent.setType("vnd.android-dir/mms-sms");
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                // Only this text branch reports to the listener, and only on failure; a successful
                // launch sends no result.
                if (listener != null) {
                    listener.onShareResult(false, "erro");
                }
            }
        }
    }

    /**
     * 用短信应用发送带图片的彩信
     */
    public static void sendMmsImage(Uri imageUri, Context context) {
        // The chooser, titled "MMS:", offers any app that accepts a JPEG stream.
        Uri mmsUri = Uri.parse("mms://");
        Intent mmsIntent = new Intent(Intent.ACTION_SEND, mmsUri);
        mmsIntent.setType("image/jpeg");
        mmsIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        context.startActivity(Intent.createChooser(mmsIntent, "MMS:"));
    }

    /**
     * 用短信应用发送带文本和图片的彩信
     */
    public static void sendMmsWithText(String intentText, Uri imageUri, Context context) {
        Intent textIntent = new Intent(Intent.ACTION_SEND);
        //指定系统短信应用的编辑界面
        textIntent.setClassName("com.android.mms","com.android.mms.ui.ComposeMessageActivity");

        // The image stream and the sms_body text travel on one intent; because the target class is
        // explicit, startActivity throws when that compose activity is absent, which sendSms
        // catches.
        textIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        textIntent.putExtra("sms_body", intentText);
        textIntent.setType("image/jpeg");
        context.startActivity(textIntent);
    }
}
