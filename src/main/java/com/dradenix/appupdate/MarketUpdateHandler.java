package com.dradenix.appupdate;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.dradenix.appupdate.view.AppUpdateDialog;
import com.dradenix.http.upgrade.UpdateInfoResp;
import com.dradenix.requestcore.AppInfo2;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.DeviceUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketUpdateHandler extends AbstractApkUpdater {
    /**
     * Set to true after either dialog button has been handled.
     */
    private boolean actionTaken = false;

    public MarketUpdateHandler(int installType) {
        super.installType = installType;
    }

    @Override
    public void showUpdateDialog(final UpdateInfoResp info, final Activity activity) {
        // Same early return as the install handler: no dialog and no show event without a live
        // activity.
        if (info == null || activity == null || activity.isFinishing()) {
            return;
        }
        final String title = info.title;
        final String description = info.description;
        new AppUpdateDialog.Builder(activity)
                .setContent(description)
                .setTitle(title)
                .setWarning(getNetworkErrorMessage())
                .setPositiveListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openMarket(info);
                        //数据落地
                        reportInstallAlertEvent(installType);
                        actionTaken = true;
                    }
                })
                .setNegativeListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reportUpdateAlertEvent(installType);
                        actionTaken = true;
                    }
                }).create().show();
        reportShowEvent(installType);
    }

    /**
     * Open this application in the store for installation of an upgrade.
     */
    private void openMarket(UpdateInfoResp info) {
        if (info != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + DeviceUtil.getPackageName()));
            // Checking for installed handlers first avoids starting an activity that nothing can
            // resolve.
            List<ResolveInfo> list = AppContext.getContext().getPackageManager().queryIntentActivities(intent, 0);
            // is_gray must be exactly "0" to use the store. A null or any other value falls
            // through to the direct download, which needs a non-empty url.
            if ("0".equals(info.is_gray) && list != null && !list.isEmpty()) {
                Intent pickIntent = Intent.createChooser(intent, "");
                // NEW_TASK is needed because the chooser is started from the application context,
                // not from an activity.
                pickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getContext().startActivity(pickIntent);
            } else if (!TextUtils.isEmpty(info.url)) {
                downloadUpdate(info);
            }
        }
    }

    /***************************************数据落地************************************************/
    /**
     * 更新弹窗点击确认按钮的统计
     */
    private void reportInstallAlertEvent(int type) {
        // Type 0 logs result "2" with the update-prompt count, channel and version. Type 2 logs
        // the checkbox click with property1 "1", which distinguishes it from the install handler's
        // "2".
        switch (type) {
            case 0: {
                //结果：2，更新次数，用户渠道号，版本号
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("property1", new UpdatePreferce().getUpdateShowCount());
                    jsonObject.put("property2", AppInfo2.getChannel());
                    jsonObject.put("property3", AppInfo2.getVersion());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EventManager.getInstance().logEvent(EVENT_TAG.UPDATE_FIRST_ALERT, "2", jsonObject);
                break;
            }
            case 2: {
                JSONObject jo = new JSONObject();
                try {
                    jo.put("property1", "1");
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
     * Decline statistics: type 0 logs result "1" with the update-prompt count, and type 2 logs the
     * checkbox click "1" without properties.
     */
    private void reportUpdateAlertEvent(int type) {
        switch (type) {
            case 0: {
                //结果：1：更新弹框点击以后再说
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("property1", new UpdatePreferce().getUpdateShowCount());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EventManager.getInstance().logEvent(EVENT_TAG.UPDATE_FIRST_ALERT, "1", jsonObject);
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
                // 结果是显示更新弹窗的次数
                EventManager.getInstance().logEvent(EVENT_TAG.UPDATE_FIRST_ALERT_SHOW, "" + new UpdatePreferce().getUpdateShowCount());
                break;
            }
            case 2: {
                EventManager.getInstance().logEvent(EVENT_TAG.SET_CHECKBOX_SHOW, "1");
                break;
            }
            default:
                break;
        }
    }

    /**
     * Returns null while a network is available, so the dialog shows no warning.
     */
    private String getNetworkErrorMessage() {
        String message = null;
        if (!DeviceUtil.isNetworkAvailable()) {
            message = AppContext.getContext().getString(R.string.apk_update_no_network);
        }
        return message;
    }
}
