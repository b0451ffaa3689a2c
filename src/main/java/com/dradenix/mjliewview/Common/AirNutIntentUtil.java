/*
 * Opens the companion app named by airNutPackage, or helps the user get it. Constructing an
 * instance starts the flow at once. If the package is installed, a fixed activity is launched with
 * extras; if that intent resolves to nothing, a version dialog appears. If the package is not
 * installed, the user is offered either installation of a previously downloaded APK or a download.
 * Every download path goes through fetchAirNutInfo, which stores the HTTP response in mojiApp. It
 * then downloads directly on Wi-Fi, or shows a confirmation dialog that reads mojiApp when
 * clicked.
 */
package com.dradenix.mjliewview.Common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.content.ConfirmDialogBuilder;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.app.MojiAppRequest;
import com.dradenix.http.app.entity.MojiApp;
import com.dradenix.mjliewview.R;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.ToastUtils;
import com.dradenix.tool.log.Logger;

import java.util.List;

/**
 * 空气糖相关跳转类
 */
public class AirNutIntentUtil {
    /**
     * Only the ordinal reaches the other app as the "jump_from" extra. Reordering or inserting
     * constants changes the numbers it receives; for example, FROM_DRAWER is sent as 1.
     */
    public enum JumpType {
        FROM_UNKNOWN, // 未知来源
        FROM_DRAWER, // 侧边栏icon
        FROM_ADD_CITY, // 添加城市推荐
        FROM_OWNER_PAGE, // 个人中心入口
        FROM_OWNER_LIVEVIEW, // 个人中心直播模块
        FROM_MESSAGE, // 消息
        FROM_PUSH_SETTING,// 推送设置
        FROM_PUSH_MSG // 推送消息
    }

    // 内存中上下文
    private Context context;
    // 来源
    private JumpType jumpType;
    //第三方登录用户的SnsId
    private String snsId = null;
    /**
     * The same package name is used both for the install check and as the package of the launched
     * component and the downloaded APK.
     */
    private String airNutPackage = "com.dradenix.airnut";

    /**
     * Assigned only in fetchAirNutInfo's success callback and read by the download-dialog click
     * listener. Each new response overwrites the previous one.
     */
    private MojiApp mojiApp;

    /**
     * If context or jumpType is null, the constructor returns early, leaving the fields null, and
     * nothing is launched. A null snsId keeps the default of null.
     */
    public AirNutIntentUtil(Context context, JumpType jumpType, String snsId) {
        if (context == null || jumpType == null)
            return;
        this.context = context;
        this.jumpType = jumpType;
        if(snsId != null)
            this.snsId = snsId;
        // The constructor performs the jump itself, so creating an instance is the action.
        jumpToAirNut();
    }

    public AirNutIntentUtil(Context context, JumpType jumpType) {
        this(context, jumpType, null);
    }

    public void jumpToAirNut() {
        // 检查空气糖是否安装
        if (isAppInstalled(context, airNutPackage)) {
            try {
                Intent intent = new Intent("com.dradenix.airnut.action.JUMP");
                intent.setComponent(new ComponentName(airNutPackage, "com.dradenix.airnut.activity.entry.SplashActivity"));
                // Sets both an action and an explicit component. An empty result means the
                // installed app exposes no matching activity, and that case is treated as a
                // version needing an update.
                List<ResolveInfo> receiverInfos = context.getPackageManager().queryIntentActivities(intent, 0);
                if (receiverInfos.size() > 0) {
                    intent.putExtra("from_moji_weather", true);
                    // TextUtils.isEmpty also skips an empty string, so the extra is sent only when
                    // the ID has text.
                    if (!TextUtils.isEmpty(snsId)) {// 如果有可用的snsId，则传入空气糖
                        intent.putExtra("moji_airnut_login_otherSnsnID", snsId);
                    }
                    intent.putExtra("jump_from", jumpType.ordinal());
                    context.startActivity(intent);
                } else {//版本需要更新
                    showVersionErrorDialog();
                }
            } catch (Exception e) {
                // Any exception from the query or from startActivity is only logged; no dialog is
                // shown.
                Logger.error("AirNutIntentUtil", e);
            }
        } else {
            // The fixed file name "MojiAirNut.apk" must match the name used when installing in
            // showInstallDialog.
            if (ApkDownloader.isApkDownloaded(context, "MojiAirNut.apk")) {
                // 安装包已存在
                showInstallDialog();
            } else {
                showMessageDialog(DeviceUtil.getAppContext().getString(R.string.airnut_desc));
            }
        }
    }

    /**
     * 检查应用是否已经安装
     *
     * @param mContext
     * @param pkgName  待查应用的包名
     * @return 应用已安装：true  否则 false
     */
    public static boolean isAppInstalled(Context mContext, String pkgName) {
        // Scans every installed application linearly. Any exception is logged and the result is
        // false, so a failure reads as "not installed".
        try {
            List<ApplicationInfo> packages = mContext.getPackageManager().getInstalledApplications(
                    PackageManager.GET_META_DATA);
            for (ApplicationInfo info : packages) {
                if (info.packageName.equals(pkgName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.error("checkIsInstalledApk", e);
        }
        return false;
    }

    /**
     * @Description: 显示空气糖引导弹框
     */
    private void showMessageDialog(String message) {
        new ConfirmDialogBuilder.BasicBuilder(context).setTitle(R.string.point_info).setContent(message)
                .setPositiveText(R.string.install_btn).setNegativeText(R.string.cancel).setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {

            @Override
            public void onClick(MJDialog dialog, ETypeAction type) {
                // The positive button starts the info request; only this button has a listener set
                // here.
                fetchAirNutInfo();
            }
        }).show();
    }

    /**
     * @Description: 请求空气糖基本信息
     */
    private void fetchAirNutInfo() {
        //拉取apk信息
        new MojiAppRequest("").enqueueWithCallback(new MJHttpCallback<MojiApp>() {
            @Override
            public void onSuccess(MojiApp mojiAppDO) {
                // The response is stored even when it is null or carries an error code.
                mojiApp = mojiAppDO;
                // Three outcomes: code 0 leads to a download, a non-zero code toasts the server's
                // desc, and a null body shows the network-exception toast.
                if (mojiApp != null && mojiApp.code == 0) {
                    // On Wi-Fi the download starts at once; on any other network the user must
                    // confirm first.
                    if (DeviceUtil.isWifiConnected()) {
                        ApkDownloader.openOrDownloadApk(context, mojiApp.linkurl
                                , airNutPackage, mojiApp.version);
                    } else {
                        // Safe ordering: mojiApp was set just above with code 0, so the dialog's
                        // listener finds it non-null.
                        showDownloadDialog();
                    }
                } else if (mojiApp != null) {
                    ToastUtils.showShortToast(mojiApp.desc);
                } else {
                    ToastUtils.showShortToastRes(R.string.network_exception);
                }
            }

            @Override
            public void onFailed(Exception e) {
                // A failed request shows the same toast as a null response.
                ToastUtils.showShortToastRes(R.string.network_exception);
            }
        });
    }

    /**
     * @Description: 显示下载弹框(非wifi网络下)
     */
    private void showDownloadDialog() {
        new ConfirmDialogBuilder.BasicBuilder(context)
                .setTitle(R.string.point_info).setContent(R.string.airnut_download_no_wifi)
                .setPositiveText(R.string.download).setNegativeText(R.string.cancel)
                .setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {

                    @Override
                    public void onClick(MJDialog dialog, ETypeAction type) {
                        // mojiApp is read when the button is clicked, so the latest stored
                        // response supplies the link and version.
                        ApkDownloader.openOrDownloadApk(context, mojiApp.linkurl
                                , airNutPackage, mojiApp.version);
                    }
                }).show();
    }

    /**
     * @Description: 显示安装弹框
     */
    private void showInstallDialog() {
        // The positive button installs the existing APK, and the negative button downloads again
        // through fetchAirNutInfo.
        new ConfirmDialogBuilder.BasicBuilder(context).setTitle(R.string.point_info).setContent(R.string.airnut_downloaded)
                .setPositiveText(R.string.install).setNegativeText(R.string.avatar_status_redownload)
                .setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {

                    @Override
                    public void onClick(MJDialog dialog, ETypeAction type) {
                        // Re-checks at click time that the file exists; if it is absent, the click
                        // does nothing.
                        if (ApkDownloader.isApkDownloaded(context, "MojiAirNut.apk")) {
                            // 安装包已存在
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not
                            // an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The path is plain concatenation, so StoragePaths.downloadDir must
                            // end with a path separator.
                            intent.setDataAndType(Uri.parse("file://"
                                    + StoragePaths.downloadDir + "MojiAirNut.apk"), "application/vnd.android.package-archive");
                            context.startActivity(intent);
                        }
                    }
                }).setNegativeListener(new ConfirmDialogBuilder.OnButtonClickListener() {

            @Override
            public void onClick(MJDialog dialog, ETypeAction type) {
                // Re-downloading fetches fresh app info instead of reusing an earlier mojiApp.
                fetchAirNutInfo();
            }
        }).show();
    }

    /**
     * @Description: 版本过低提示框(已安装)
     */
    private void showVersionErrorDialog() {
        // Shown when the package is installed but the jump intent resolves to nothing. The
        // positive button follows the same fetch-and-download path as a first install.
        new ConfirmDialogBuilder.BasicBuilder(context).setTitle(R.string.point_info).setContent(R.string.airnut_download_version_error)
                .setPositiveText(R.string.download).setNegativeText(R.string.cancel)
                .setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                    @Override
                    public void onClick(MJDialog dialog, ETypeAction type) {
                        // 检测更新
                        fetchAirNutInfo();
                    }
                }).show();
    }
}
