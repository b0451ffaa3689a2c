/*
 * Shows the install-now update dialog for a package that should already be downloaded, and handles
 * the user's choice. The positive button looks up the APK path from UpdateChecker and installs it
 * if the file exists; otherwise it offers a download-again dialog that calls the inherited
 * downloadUpdate. The negative button only reports. The installType set in the constructor picks
 * the statistics: 0 sends update-install alert events carrying the stored install-prompt count, 2
 * sends settings checkbox events, and any other value sends nothing.
 */
package com.dradenix.appupdate;

import android.app.Activity;
import android.content.DialogInterface;

import com.dradenix.appupdate.view.AppUpdateDialog;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.content.ConfirmDialogBuilder;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.upgrade.UpdateInfoResp;
import com.dradenix.requestcore.AppInfo2;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.Logger;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallUpdateHandler extends AbstractApkUpdater {
    /**
     * Set to true when either dialog button is pressed.
     */
    private boolean actionTaken = false;

    public InstallUpdateHandler(int installType) {
        super.installType = installType;
    }

    @Override
    public void showUpdateDialog(final UpdateInfoResp info, final Activity activity) {
        // A finishing activity cannot host a new dialog, so return early; no show event is
        // reported in that case either.
        if (info == null || activity == null || activity.isFinishing()) {
            return;
        }
        final String title = info.title;
        final String description = info.description;
        String install_desc = info.install_desc;

        new AppUpdateDialog.Builder(activity)
                .setContent(description)
                .setInstallNow(true)
                .setTitle(title)
                .setWarning(install_desc)
                .setPositiveListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        actionTaken = true;
                        // The lookup key is built from the update's id and code, which ties the
                        // path to one specific downloaded build.
                        String apkPath = UpdateChecker.newInstance().getApkPath(info.id + info.code);
                        startInstall(info, apkPath, activity);
                        //数据落地
                        reportInstallAlertEvent(installType);
                    }
                })
                .setNegativeListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        actionTaken = true;
                        //数据落地
                        reportUpdateAlertEvent(installType);
                    }
                }).create().show();
        // Reported as soon as the dialog is shown, whichever button is pressed later.
        reportShowEvent(installType);
    }

    /**
     * 开始安装App
     */
    private void startInstall(final UpdateInfoResp info, final String apkPath, final Activity activity) {
        if (new File(apkPath).exists()) {
            installApk(apkPath);
        } else {
            //如果安装包不存在，就提示下载
            new ConfirmDialogBuilder.BasicBuilder(activity)
                    .setTitle(R.string.install_failed)
                    .setContent(R.string.apk_not_exists)
                    .setPositiveText(R.string.download_again)
                    .setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                        @Override
                        public void onClick(MJDialog mjDialog, ETypeAction etypeAction) {
                            downloadUpdate(info);
                            Logger.info("APKIsExist", "click download again");
                        }
                    }).setNegativeText(R.string.cancle).show();
        }
    }

    /***************************************数据落地************************************************/
    /**
     * 安装弹窗点击“安装”的统计
     */
    private void reportInstallAlertEvent(int type) {
        // Type 0 logs result "2" with the install-prompt count, channel and version. Type 2 logs
        // the checkbox click with property1 "2", which MarketUpdateHandler sets to "1" instead. If
        // filling the JSON fails, the event is still logged with whatever was added.
        switch (type) {
            case 0: {
                //结果：2，安装次数，用户渠道号，版本号
                JSONObject jo = new JSONObject();
                try {
                    jo.put("property1", new UpdatePreferce().getInstallShowCount());
                    jo.put("property2", AppInfo2.getChannel());
                    jo.put("property3", AppInfo2.getVersion());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EventManager.getInstance().logEvent(EVENT_TAG.UPDATE_INSTALL_ALERT, "2", jo);
                break;
            }
            case 2: {
                JSONObject jo = new JSONObject();
                try {
                    jo.put("property1", "2");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EventManager.getInstance().logEvent(EVENT_TAG.SET_CHECKBOX_CLICK, "2", jo);
                break;
            }
            default:
                break;
        }
    }

    /**
     * The decline counterpart: type 0 logs result "1" with only the install-prompt count, and type
     * 2 logs the checkbox click "1" with no properties.
     */
    private void reportUpdateAlertEvent(int type) {
        switch (type) {
            case 0: {
                //结果:1，安装次数
                JSONObject jo = new JSONObject();
                try {
                    jo.put("property1", new UpdatePreferce().getInstallShowCount());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EventManager.getInstance().logEvent(EVENT_TAG.UPDATE_INSTALL_ALERT, "1", jo);
                break;
            }
            case 2: {
                EventManager.getInstance().logEvent(EVENT_TAG.SET_CHECKBOX_CLICK, "1");
                break;
            }
            default:
                break;
        }
    }

    private void reportShowEvent(int type) {
        switch (type) {
            case 0: {
                // The event value is the stored install-prompt count converted to a string.
                EventManager.getInstance().logEvent(EVENT_TAG.UPDATE_FIRST_INSTALL_SHOW, "" + new UpdatePreferce().getInstallShowCount());
                break;
            }
            case 2: {
                EventManager.getInstance().logEvent(EVENT_TAG.SET_CHECKBOX_SHOW, "2");
                break;
            }
            default:
                break;
        }
    }
}
