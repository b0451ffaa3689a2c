/*
 * Handles taps on a row that opens a companion app. If the package is installed and its splash
 * activity resolves, the app is launched; otherwise confirm dialogs offer to install, reinstall or
 * download it. Download choices go through requestAppInfo, which fetches and parses app metadata
 * off the UI thread. It then calls downloadAndInstall, which either installs an APK already in the
 * download directory or starts an asynchronous download whose completion opens the package
 * installer. downloadingNames is the state shared by these steps and blocks a second download of
 * the same file while one is running.
 */
package com.dradenix.mjweather.me.header;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.content.ConfirmDialogBuilder;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.domain.entity.BaseResultEntity;
import com.dradenix.http.MJHttpCallback2;
import com.dradenix.http.app.AppListRequest;
import com.dradenix.http.app.entity.MojiApp;
import com.dradenix.http.download.DownloadProgressListener;
import com.dradenix.http.download.FileDownloadRequest;
import com.dradenix.httpmodule.error.MJException;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.me.MePresenter;
import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.StoragePaths;
import com.dradenix.tool.ToastUtils;
import com.dradenix.tool.log.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Response;

public class AirNutView extends BaseMeView implements View.OnClickListener {
    private Context context;
    /**
     * Names of APK files being downloaded. An entry is added just before FileDownloadRequest
     * starts and removed when its listener reports done. While the list is non-empty, an existing
     * APK is neither deleted nor installed.
     */
    private ArrayList downloadingNames = new ArrayList();

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    public AirNutView(Context context) {
        super(context);
        this.context = context;
    }

    protected MePresenter newPresenter() {
        return new MePresenter(this);
    }

    @Override
    public void dealResponseResult(BaseResultEntity.ResultCode code, boolean success) {

    }

    @Override
    public void dealRequestError(int code, MJException exception) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_me_airnut;
    }

    @Override
    protected void onViewCreated(View view) {
        // The whole inflated layout is the tap target, so any click on the row goes to
        // launchAirNut.
        view.setOnClickListener(this);
    }

    @Override
    public void bindData(Object data) {

    }

    @Override
    public void onClick(View view) {
        launchAirNut();
    }

    /**
     * There are three outcomes. If the package is missing and an APK is on disk, the
     * install-or-redownload dialog is shown. If it is missing and no APK exists, the install
     * prompt is shown. If it is installed, an explicit launch is attempted.
     */
    private void launchAirNut() {
        if (!isPackageInstalled("com.dradenix.airnut")) {
            if (isApkDownloaded()) {
                showDownloadedDialog();
            } else {
                showInstallDialog(getString(R.string.airnut_desc));
            }

        } else {
            try {
                Intent nut = new Intent("com.dradenix.airnut.action.JUMP");
                boolean canResolveActivity = false;
                // An explicit component is set, so queryIntentActivities returns a match only when
                // that activity can be resolved in the installed package. An empty result is
                // treated as an unusable version and leads to the download dialog rather than a
                // launch.
                ComponentName compontName = new ComponentName(
                        "com.dradenix.airnut", "com.dradenix.airnut.activity.entry.SplashActivity");
                nut.setComponent(compontName);

                if (context.getPackageManager().queryIntentActivities(nut, 0).size() > 0) {
                    canResolveActivity = true;
                }

                if (canResolveActivity) {
                    nut.putExtra("from_moji_weather", true);
                    context.startActivity(nut);
                } else {
                    showVersionErrorDialog();
                }
            } catch (Exception e) {
                // Any failure while resolving or starting the activity is only logged, so the tap
                // then has no visible effect.
                Logger.e("AirNutIntentUtil", e);
            }
        }
    }

    /**
     * Generic install prompt. The positive button starts the metadata request and the negative one
     * only dismisses.
     */
    private void showInstallDialog(String description) {
        new ConfirmDialogBuilder.BasicBuilder(context)
                .setTitle(getString(R.string.hint))
                .setContent(description)
                .setPositiveText(R.string.install_btn)
                .setNegativeText(R.string.cancel)
                .setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                    @Override
                    public void onClick(MJDialog dialog, ETypeAction action) {
                        requestAppInfo();
                    }
                })
                .setNegativeListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                    @Override
                    public void onClick(MJDialog dialog, ETypeAction action) {
                        dialog.dismiss();

                    }
                })
                .show();

    }

    /**
     * Shown when an APK is already on disk. The positive button installs that file directly, and
     * the negative one requests metadata again so a fresh copy is downloaded.
     */
    private void showDownloadedDialog() {
        new ConfirmDialogBuilder.BasicBuilder(context)
                .setContent(R.string.airnut_downloaded)
                .setPositiveText(R.string.install)
                .setNegativeText(R.string.avatar_status_redownload)
                .setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                    @Override
                    public void onClick(MJDialog dialog, ETypeAction action) {
                        // The file is checked again at tap time. If it has disappeared since the
                        // dialog opened, the button does nothing.
                        if (isApkDownloaded()) {
                            // 安装
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setDataAndType(Uri.parse("file://" + StoragePaths.getDownloadDir() + "MojiAirNut.apk"), "application/vnd.android.package-archive");
                            context.startActivity(intent);
                        }

                    }
                })
                .setNegativeListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                    @Override
                    public void onClick(MJDialog dialog, ETypeAction action) {
                        requestAppInfo();

                    }
                })
                .show();
    }

    /**
     * Looks in the download directory for the APK by case-insensitive name, creating the directory
     * first if it is missing. A failed mkdirs is only logged, and any exception during the scan
     * makes the result false.
     */
    private boolean isApkDownloaded() {
        boolean downloaded = false;

        try {
            String path = StoragePaths.getDownloadDir();
            File dir = new File(path);
            if (!dir.exists()) {
                boolean ret = dir.mkdirs();
                if (!ret) {
                    Logger.d("TaskBarDownloader", "File mkdirs failed");
                }
            }

            File[] files;
            int count = (files = dir.listFiles()).length;

            for (int index = 0; index < count; ++index) {
                File file = files[index];
                if (!file.isDirectory() && file.getName().equalsIgnoreCase("MojiAirNut.apk")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return downloaded;
    }

    /**
     * Shown when the package is installed but its launch target did not resolve. Choosing download
     * fetches metadata for a new APK.
     */
    private void showVersionErrorDialog() {
        new ConfirmDialogBuilder.BasicBuilder(context)
                .setContent(R.string.airnut_download_version_error)
                .setPositiveText(R.string.download)
                .setNegativeText(R.string.cancel)
                .setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                    @Override
                    public void onClick(MJDialog dialog, ETypeAction action) {
                        requestAppInfo();
                    }
                })
                .setNegativeListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                    @Override
                    public void onClick(MJDialog dialog, ETypeAction action) {
                        dialog.dismiss();

                    }
                })
                .show();
    }

    /**
     * Scans every installed application for an exact package-name match. Any PackageManager
     * failure is logged and reported as not installed.
     */
    private boolean isPackageInstalled(String pageName) {
        try {
            List packages = context.getPackageManager().getInstalledApplications(
                    PackageManager.GET_META_DATA);
            Iterator iterator = packages.iterator();

            while (iterator.hasNext()) {
                ApplicationInfo packageInfo = (ApplicationInfo) iterator.next();
                if (packageInfo.packageName.equals(pageName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.e("checkIsInstalledApk", e);
        }
        return false;
    }

    /**
     * The body is parsed with Gson in onConvertNotUI, off the UI thread. The resulting object is
     * then passed through onSuccess to handleApp.
     */
    private void requestAppInfo() {
        new AppListRequest().enqueueWithCallback2(new MJHttpCallback2() {
            @Override
            public Object onConvertNotUI(Response response) throws IOException {
                return parseApp(response);
            }

            @Override
            public void onSuccess(Object o) {
                handleApp((MojiApp) o);
            }


            public MojiApp parseApp(Response response) throws IOException {
                // The body is read once as a string. Gson returns null for an empty body, and
                // handleApp reports null as a network exception.
                String body = response.body().string();
                return new Gson().fromJson(body, MojiApp.class);
            }

            public void handleApp(MojiApp app) {
                if (app != null) {
                    // Code 0 is the success case; any other code shows the desc text from the
                    // response as a toast.
                    if(app.code == 0){
                        // On Wi-Fi the download starts immediately if a link is present; on any
                        // other connection the user is asked first. A null linkurl on Wi-Fi does
                        // nothing at all.
                        if (DeviceUtil.isWifi()) {
                            if (app.linkurl != null) {
                                downloadAndInstall(app.linkurl);
                            }

                        } else {
                            showNoWifiDialog(app);
                        }

                    } else {
                        ToastUtils.showShortToast(app.desc);
                    }
                } else {
                    ToastUtils.showShortToastRes(R.string.network_exception);
                }

            }

            @Override
            public void onFailed(Exception exception) {
                // Request failures show the same toast as a null parse result.
                ToastUtils.showShortToastRes(R.string.network_exception);
            }
        });
    }

    /**
     * app is final because the positive listener reads its linkurl later, when the button is
     * tapped.
     */
    private void showNoWifiDialog(final MojiApp app) {
        new ConfirmDialogBuilder.BasicBuilder(context)
                .setContent(R.string.airnut_download_no_wifi)
                .setPositiveText(R.string.download)
                .setNegativeText(R.string.cancel)
                .setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                    @Override
                    public void onClick(MJDialog dialog, ETypeAction action) {
                        if (app.linkurl != null) {
                            downloadAndInstall(app.linkurl);
                        }
                    }
                })
                .setNegativeListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                    @Override
                    public void onClick(MJDialog dialog, ETypeAction action) {
                        dialog.dismiss();

                    }
                })
                .show();
    }

    /**
     * Resolves the link into one of four actions: install the existing APK, report a download
     * already running, report no network, or start a new download. A link whose last segment is
     * not a non-empty .apk name is opened with a plain VIEW intent instead.
     */
    private void downloadAndInstall(String url) {
        final File apkFile = new File(StoragePaths.getDownloadDir() + "MojiAirNut.apk");
        // A leftover APK is deleted only when no download is running, so a new download replaces
        // it. While a download is in progress, the file being written is left alone.
        if (apkFile.exists() && downloadingNames.isEmpty()) {
            apkFile.delete();
        }

        // The literal is the value of Environment.MEDIA_MOUNTED; any other storage state stops
        // here with a toast.
        if (!Environment.getExternalStorageState().equals("mounted")) {
            ToastUtils.showShortToastRes(R.string.rc_nosdcardOrProtocted);
        } else {
            // Takes the text after the last slash: a link ending in /dl/app.apk gives app.apk. A
            // link with no slash yields the whole string, because lastIndexOf returns -1.
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            if (fileName != null && !fileName.equals("") && fileName.endsWith(".apk")) {
                // apkName is the key stored in downloadingNames, so two links with the same file
                // name count as the same download.
                final String apkName = url.substring(url.lastIndexOf("/") + 1);
                if (apkName != null && isApkDownloaded() && downloadingNames.isEmpty()) {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                    context.startActivity(intent);
                } else if (downloadingNames.contains(apkName)) {
                    Toast.makeText(context, R.string.rc_downloading, Toast.LENGTH_SHORT).show();
                } else if (!DeviceUtil.isNetworkConnected()) {
                    Toast.makeText(context, R.string.network_exception, Toast.LENGTH_SHORT).show();
                } else {
                    // The name is recorded before the request starts, so taps that arrive while it
                    // runs take the branch above.
                    downloadingNames.add(apkName);
                    Toast.makeText(context, R.string.rc_downloading, Toast.LENGTH_SHORT).show();
                    // The download always writes to the fixed APK path, whatever file name the
                    // link has.
                    new FileDownloadRequest(apkFile, url, new DownloadProgressListener() {
                        @Override
                        public void onProgress(long transferredBytes, long totalSize, boolean done) {
                            // Only the final callback acts. The name is removed first so later
                            // calls can delete or reinstall the file, and then the installer opens
                            // on the finished APK.
                            if (done) {
                                downloadingNames.remove(downloadingNames.indexOf(apkName));
                                Intent i = new Intent("android.intent.action.VIEW");
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                                context.startActivity(i);
                            }

                        }
                    }).executeAsync();
                }
            } else {
                // Links that do not point to an .apk file are handed to whatever activity views
                // that URL.
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            }
        }
    }

}
