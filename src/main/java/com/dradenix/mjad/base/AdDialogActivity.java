package com.dradenix.mjad.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dradenix.mjad.R;
import com.dradenix.mjad.base.download.AppDownloader;

/**
 * Asks, over a translucent activity, whether an ad's app may download without Wi-Fi, when the download
 * starts from a context that can't show a dialog (AppDownloader). Extras: moji_ad_app_download_url and
 * moji_ad_app_download_name (the file it downloads to). OK starts the download; either button closes.
 */
public class AdDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String url = getIntent().getStringExtra("moji_ad_app_download_url");
        final String fileName = getIntent().getStringExtra("moji_ad_app_download_name");
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName)) {
            finish();
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.hint)
                .setMessage(R.string.download_no_wifi)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        AppDownloader.getInstance().enqueueDownload(Uri.parse(url), fileName);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                })
                .show();
    }
}
