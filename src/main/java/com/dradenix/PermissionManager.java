/*
 * Drives the app's runtime permission flow. It shows the first-run agreement and explanation
 * dialogs, asks for location, storage and phone access, and turns the results into a shared
 * PermissionStatus and a callback. Each request goes through PermissionUtil with a request code.
 * The host then feeds the outcome back into onPermissionsGranted or onPermissionsDenied, and both
 * funnel into checkPermissionStatus. That method either reports readiness, asks again for storage,
 * or reports failure. The fields requesting, requestCode, retryCount and pendingRetry carry state
 * between a request and its results, so each request must be paired with its result calls on the
 * same instance.
 */
package com.dradenix;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.content.ConfirmDialogBuilder;
import com.dradenix.dialog.content.CustomDialog;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.ToastUtils;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.permission.PermissionUtil;
import com.dradenix.tool.preferences.ZTEPrefer;
import com.dradenix.widget.R;

import java.util.Arrays;
import java.util.List;

public class PermissionManager {
    /**
     * Permission groups. ALL_PERMISSIONS is the union asked for by the first-run request, and the
     * result handlers test its members by name.
     */
    public static final String[] STORAGE_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION
            , Manifest.permission.ACCESS_COARSE_LOCATION
    };
    public static final String[] PHONE_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};
    private static final String[] ALL_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION
            , Manifest.permission.ACCESS_COARSE_LOCATION
            , Manifest.permission.WRITE_EXTERNAL_STORAGE
            , Manifest.permission.READ_PHONE_STATE
    };
    /**
     * Distinct codes let the result handlers and shouldShowRationale tell which request a result
     * belongs to.
     */
    private static final int LOCATION_PERMISSIONS_REQUEST_CODE = 128;
    private static final int PHONE_PERMISSIONS_REQUEST_CODE = 332;
    private static final int STORAGE_PERMISSIONS_REQUEST_CODE = 333;
    private static final int ALL_PERMISSIONS_REQUEST_CODE = 334;
    /**
     * Read once in the constructor for agreementAccepted, and written when the agreement dialog is
     * confirmed.
     */
    private ZTEPrefer preferences;
    private PermissionCallback callback;
    private boolean agreementAccepted;
    /**
     * Starts true and follows the agreement dialog's checkbox; the value is stored as the usage
     * flag on confirm.
     */
    private boolean showAgain = true;
    /**
     * Only read and written through the accessors below.
     */
    private boolean ready;
    private PermissionStatus permissionStatus;
    /**
     * Set when a first-run or storage request is sent and cleared by either result handler, so a
     * second such request is skipped while one is in flight.
     */
    private boolean requesting;
    /**
     * Code of the last first-run or storage request; it stays -1 until one is sent, and it picks
     * the retry rule in checkPermissionStatus.
     */
    private int requestCode = -1;
    /**
     * Counts storage re-requests under the rationale rule; it is reset to 0 whenever the request
     * code changes.
     */
    private int retryCount = 0;
    /**
     * Set after a partly granted first-run request, so the next status check only clears it
     * instead of asking again.
     */
    private boolean pendingRetry = false;

    private boolean locationDialogShown;

    public boolean getReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean getLocationDialogShown() {
        return locationDialogShown;
    }

    public void setLocationDialogShown(boolean locationDialogShown) {
        this.locationDialogShown = locationDialogShown;
    }

    public boolean getAgreementAccepted() {
        return agreementAccepted;
    }

    public PermissionStatus getPermissionStatus() {
        return permissionStatus;
    }

    private boolean isStorageGranted(PermissionStatus status) {
        return status != null && status.storageGranted;
    }

    public boolean hasStoragePermission(Context context) {
        return PermissionUtil.hasPermissions(context.getApplicationContext(), STORAGE_PERMISSIONS);
    }

    /**
     * Starts with every group marked as not granted; the status is updated only by the result
     * handlers, not by reading the system state.
     */
    public PermissionManager(PermissionCallback callback) {
        permissionStatus = new PermissionStatus(false, false, false);
        preferences = new ZTEPrefer();
        agreementAccepted = preferences.isUsageGranted();
        this.callback = callback;
    }

    /**
     * Non-cancelable explanation dialog; its only way out is the button, which sends the combined
     * first-run request.
     */
    public void showFirstPermissionDialog(final Fragment fragment) {
        View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.layout_first_permission_dialog, null, false);
        Button btnReady = (Button) view.findViewById(R.id.btn_first_permission_ready);
        final MJDialog dialog = new CustomDialog.CustomDialogBuilder(fragment.getActivity())
                .setCustomView(view)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .create();
        btnReady.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Pauses the calling thread for 100 ms after dismissing, before the system
                // permission request is made.
                SystemClock.sleep(100);
                requestFirstPermissions(fragment);
            }
        });
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        dialog.show();
    }

    /**
     * Returns true when storage is already held. Otherwise it starts a storage request, unless one
     * is already in flight, and returns false either way.
     */
    public boolean checkStoragePermission(Fragment fragment) {
        boolean result = true;
        if (!PermissionUtil.hasPermissions(fragment.getActivity(), STORAGE_PERMISSIONS)) {
            requestStoragePermissions(fragment);
            result = false;
        }

        return result;
    }

    /**
     * Returns false without asking when a request is already pending. Otherwise it records the
     * first-run code and asks for all four permissions at once.
     */
    private boolean requestFirstPermissions(Fragment fragment) {
        boolean result = false;
        if (!requesting) {
            requesting = true;
            if (requestCode != ALL_PERMISSIONS_REQUEST_CODE) {
                retryCount = 0;
            }
            requestCode = ALL_PERMISSIONS_REQUEST_CODE;
            // A fresh first-run request discards any leftover partial-grant marker.
            pendingRetry = false;
            PermissionUtil.requestPermissions(fragment, DeviceUtil.getString(R.string.first_permission_content),
                    ALL_PERMISSIONS_REQUEST_CODE, ALL_PERMISSIONS);
            result = true;
        }

        return result;
    }

    /**
     * Like requestFirstPermissions, but for storage only. Switching to this code from another one
     * resets retryCount, so each storage round starts with one rationale-based retry.
     */
    private boolean requestStoragePermissions(Fragment fragment) {
        boolean result = false;
        if (!requesting) {
            requesting = true;
            if (requestCode != STORAGE_PERMISSIONS_REQUEST_CODE) {
                retryCount = 0;
            }
            requestCode = STORAGE_PERMISSIONS_REQUEST_CODE;

            PermissionUtil.requestPermissions(fragment, DeviceUtil.getString(R.string.storage_permission_content),
                    STORAGE_PERMISSIONS_REQUEST_CODE, STORAGE_PERMISSIONS);
            result = true;
        }

        return result;
    }

    /**
     * Maps a request code to its permission group. Unlisted codes, such as the location code, fall
     * back to the full list.
     */
    private boolean shouldShowRationale(int code, Fragment fragment) {
        String[] perms;
        switch (code) {
            case STORAGE_PERMISSIONS_REQUEST_CODE:
                perms = STORAGE_PERMISSIONS;
                break;
            case PHONE_PERMISSIONS_REQUEST_CODE:
                perms = PHONE_PERMISSIONS;
                break;
            case ALL_PERMISSIONS_REQUEST_CODE:
                perms = ALL_PERMISSIONS;
                break;
            default:
                perms = ALL_PERMISSIONS;
                break;
        }

        return anyShouldShowRationale(perms, fragment);
    }

    /**
     * True if the system advises a rationale for at least one permission; once one is true, the
     * short-circuit skips the remaining calls.
     */
    private boolean anyShouldShowRationale(String[] permissions, Fragment fragment) {
        boolean showRationale = false;
        for (String permission : permissions) {
            showRationale = showRationale
                    || (fragment.shouldShowRequestPermissionRationale(permission));
        }

        return showRationale;
    }

    /**
     * Handles the granted part of a result. It marks the granted groups, then lets
     * checkPermissionStatus decide the next step.
     */
    public void onPermissionsGranted(int code, List<String> permissions, Fragment fragmentFragment) {
        int grantedCount = 0;
        requesting = false;
        switch (code) {
            case PHONE_PERMISSIONS_REQUEST_CODE:
                permissionStatus.phoneGranted = true;
                // Granting phone access alone is not enough to continue: if storage is still
                // missing, a storage request starts and the status check is skipped.
                if (!checkStoragePermission(fragmentFragment)) {
                    return;
                }
                break;
            case STORAGE_PERMISSIONS_REQUEST_CODE:
                permissionStatus.storageGranted = true;
                // Re-checks the real system state, so a stale grant does not count; if storage is
                // not actually held, storage is requested again.
                if (!checkStoragePermission(fragmentFragment)) {
                    return;
                }
                break;
            case ALL_PERMISSIONS_REQUEST_CODE:
                // Location counts only when both location permissions are in the granted list. For
                // example, if location and storage are granted but phone is not, grantedCount ends
                // at 2.
                if (permissions.containsAll(Arrays.asList(LOCATION_PERMISSIONS))) {
                    permissionStatus.locationGranted = true;
                    reportFirstPermissionResult(2);
                    grantedCount = 1;
                }

                if (permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    permissionStatus.storageGranted = true;
                    grantedCount++;
                }

                if (permissions.contains(Manifest.permission.READ_PHONE_STATE)) {
                    permissionStatus.phoneGranted = true;
                    grantedCount++;
                }
                break;
            default:
                break;
        }
        Logger.debug("PermissionManager", "onPermissionsGranted perms:" + permissions);
        // Runs before pendingRetry is set below, so this check still acts on the previous flag
        // value.
        checkPermissionStatus(true, fragmentFragment);
        // Not every permission group of the first request was granted
        if (ALL_PERMISSIONS_REQUEST_CODE == code && grantedCount < 3) {
            // A later denied call for the same request will see this flag in
            // checkPermissionStatus, clear it, and not re-request storage.
            pendingRetry = true;
        }
    }

    /**
     * Handles the denied part of a result. It clears the matching flags and runs the status check
     * only while storage is still missing.
     */
    public void onPermissionsDenied(int code, List<String> permissions, Fragment fragmentFragment) {
        requesting = false;
        switch (code) {
            case PHONE_PERMISSIONS_REQUEST_CODE:
                permissionStatus.phoneGranted = false;
                break;
            case STORAGE_PERMISSIONS_REQUEST_CODE:
                permissionStatus.storageGranted = false;
                break;
            case ALL_PERMISSIONS_REQUEST_CODE:
                // Location is marked denied only when both location permissions appear in the
                // denied list.
                if (permissions.containsAll(Arrays.asList(LOCATION_PERMISSIONS))) {
                    permissionStatus.locationGranted = false;
                    reportFirstPermissionResult(1);
                }

                if (permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    permissionStatus.storageGranted = false;
                }

                if (permissions.contains(Manifest.permission.READ_PHONE_STATE)) {
                    permissionStatus.phoneGranted = false;
                }
                break;
            default:
                break;
        }
        Logger.debug("PermissionManager", "onPermissionsDenied perms:" + permissions);
        if (!isStorageGranted(permissionStatus)) {
            checkPermissionStatus(false, fragmentFragment);
        }
    }

    private void reportFirstPermissionResult(int result) {
        EventManager.getInstance().logEvent(EVENT_TAG.CITY_PROMPT_SETTING, result + "");
    }

    /**
     * Decides the outcome. If storage is granted, it reports ready. Otherwise, unless a
     * partial-grant marker is pending, it retries storage or reports failure.
     */
    private void checkPermissionStatus(boolean result, Fragment fragmentFragment) {
        if (isStorageGranted(permissionStatus)) {
            Logger.debug("PermissionManager", "checkPermissionStatus ready2run");
            if (callback != null) {
                callback.onDoPermissionCallback(true);
            }
        } else if (!isStorageGranted(permissionStatus)) {
            if (!pendingRetry) {
                // Trace: the first-run request is denied storage, so the code is ALL and storage
                // is requested once. That resets retryCount to 0 under the storage code. If
                // storage is denied again, the count is 0 and a rationale is advised, so it asks a
                // second time and the count becomes 1. A third denial reports false.
                if (ALL_PERMISSIONS_REQUEST_CODE == requestCode || (retryCount < 1 && shouldShowRationale(requestCode, fragmentFragment))) {
                    retryCount++;
                    checkStoragePermission(fragmentFragment);
                } else {
                    Logger.debug("PermissionManager", "checkPermissionStatus permission failed");
                    if (callback != null) {
                        callback.onDoPermissionCallback(false);
                    }
                }
            } else {
                // Consumes the marker set by a partly granted first-run request, so that call pair
                // produces no extra storage request.
                pendingRetry = false;
            }
        }
    }

    /**
     * Returns true if both location permissions are held. Otherwise it requests them when the
     * system advises a rationale, or shows the settings dialog when it does not, and returns
     * false.
     */
    public boolean checkLocationPermission(Fragment fragment) {
        boolean result = true;
        if (!hasLocationPermission(fragment.getContext())) {
            if (anyShouldShowRationale(LOCATION_PERMISSIONS, fragment)) {
                requestLocationPermissions(fragment);
            } else {
                showLocationRationaleDialog(fragment);
            }
            result = false;
        }

        return result;
    }

    public boolean hasLocationPermission(Context context) {
        return PermissionUtil.hasPermissions(context.getApplicationContext(), LOCATION_PERMISSIONS);
    }

    /**
     * Does not touch requesting or requestCode. Its result therefore hits the default branch of
     * both handlers, which changes no status flag but still runs the storage check.
     */
    public void requestLocationPermissions(Fragment fragment) {
        PermissionUtil.requestPermissions(fragment, DeviceUtil.getString(R.string.location_permission_content),
                LOCATION_PERMISSIONS_REQUEST_CODE, LOCATION_PERMISSIONS);
        EventManager.getInstance().logEvent(EVENT_TAG.NO_SHOWS);
    }

    /**
     * Explains which permission blocks the app, checking storage, then phone, then location, and
     * picking the first one missing. If all are granted, the generic title and an empty info
     * string are used. The dialog can only be left by opening settings or by finishing the
     * activity.
     */
    public void showPermissionSettingDialog(PermissionStatus permissionStatus, final Activity activity) {
        String title = DeviceUtil.getString(R.string.first_permission_needed);
        String strInfo = "";
        if (!permissionStatus.storageGranted) {
            title = DeviceUtil.getString(R.string.first_permission_storage);
            strInfo = DeviceUtil.getString(R.string.first_permission_storage_info);
        } else if (!permissionStatus.phoneGranted) { //Storage granted. so phoneGranted == false
            title = DeviceUtil.getString(R.string.first_permission_phone);
            strInfo = DeviceUtil.getString(R.string.first_permission_phone_info);
        } else if (!permissionStatus.locationGranted) {
            title = DeviceUtil.getString(R.string.first_permission_location);
            strInfo = DeviceUtil.getString(R.string.first_permission_location_info);
        }

        // The template receives two arguments, the permission title and its info text, in that
        // order.
        String strDialog = String.format(DeviceUtil.getString(R.string.first_permission_will_exit), title, strInfo);
        View v = LayoutInflater.from(activity).inflate(R.layout.layout_permission_setting, null);
        TextView txtTitle = (TextView) v.findViewById(R.id.rational_text_title);
        TextView txtContent = (TextView) v.findViewById(R.id.rational_text_content);
        TextView txtPositive = (TextView) v.findViewById(R.id.rational_positive);
        TextView txtNegative = (TextView) v.findViewById(R.id.rational_negative);
        txtTitle.setText(R.string.first_permission_can_not_run);
        txtContent.setText(strDialog);
        txtPositive.setText(R.string.permission_go_setting);
        txtNegative.setText(R.string.permission_go_cancel);
        final MJDialog dialog = new ConfirmDialogBuilder.BasicBuilder(activity).create();
        dialog.setContentView(v);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        txtPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SystemClock.sleep(100);
                openAppSettings(activity);
            }
        });
        txtNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                activity.finish();
            }
        });
        // Sleeps 100 ms on the calling thread before showing the dialog.
        SystemClock.sleep(100);
        dialog.show();
        EventManager.getInstance().logEvent(EVENT_TAG.SETTING_SHOWS);
    }

    /**
     * The same settings layout, fixed to location. Unlike the general dialog, cancelling only
     * shows a toast and logs result 1; the activity keeps running. The positive button opens
     * settings and logs 2.
     */
    private void showLocationRationaleDialog(final Fragment fragment) {
        Logger.debug("PermissionManager", "未授予定位权限，弹出定位授权框");
        String title = DeviceUtil.getString(R.string.first_permission_location);
        String info = DeviceUtil.getString(R.string.first_permission_location_info);
        String template = DeviceUtil.getString(R.string.first_permission_will_exit);
        String msg = String.format(template, title, info);
        View v = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.layout_permission_setting, null);
        TextView txtTitle = (TextView) v.findViewById(R.id.rational_text_title);
        TextView txtContent = (TextView) v.findViewById(R.id.rational_text_content);
        TextView txtPositive = (TextView) v.findViewById(R.id.rational_positive);
        TextView txtNegative = (TextView) v.findViewById(R.id.rational_negative);
        txtTitle.setText(R.string.location_permission_can_not_run);
        txtContent.setText(msg);
        txtPositive.setText(R.string.permission_go_setting);
        txtNegative.setText(R.string.action_cancel);
        final MJDialog dialog = new ConfirmDialogBuilder.BasicBuilder(fragment.getActivity()).create();
        dialog.setContentView(v);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        txtPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SystemClock.sleep(100);
                openAppSettings(fragment.getActivity());
                reportLocationPromptResult(2);
            }
        });
        txtNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SystemClock.sleep(100);
                ToastUtils.showShortToast("关闭定位权限之后无法使用定位功能，您可到设置重新打开定位权限，以使用定位功能");
                reportLocationPromptResult(1);
            }
        });
        SystemClock.sleep(100);
        dialog.show();
        EventManager.getInstance().logEvent(EVENT_TAG.SETTING_SHOWS);
    }

    /**
     * Logs under the same event tag as reportFirstPermissionResult, with 1 for declined and 2 for
     * accepted.
     */
    private void reportLocationPromptResult(int result) {
        EventManager.getInstance().logEvent(EVENT_TAG.CITY_PROMPT_SETTING, result + "");
    }

    /**
     * Start setting.
     */
    private void openAppSettings(Activity activity) {
        // Opens this app's details page in system settings with request code 111. If no activity
        // can handle the intent, the failure is logged and nothing else happens.
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, 111);
        } catch (ActivityNotFoundException e) {
            Logger.error("PermissionManager", e);
        }
    }


    /**
     * onCheckPermission fires when the agreement is confirmed. onDoPermissionCallback receives
     * true once storage is granted, and false when storage retries are used up.
     */
    public interface PermissionCallback {
        void onCheckPermission();

        void onDoPermissionCallback(boolean isReady);
    }

    /**
     * Does nothing without an attached activity. Confirming calls onCheckPermission and stores
     * showAgain, so callback must be non-null here. Cancelling or dismissing finishes the
     * activity.
     */
    public void showFirstRunAgreement(final Fragment fragment) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }

        LinearLayout view = (LinearLayout) View.inflate(fragment.getActivity(), R.layout.first_run_agreement_dialog, null);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox_not_show_next_time);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                showAgain = isChecked;
            }
        });

        new CustomDialog.CustomDialogBuilder(fragment.getActivity())
                .setCustomView(view)
                .setTitle(R.string.first_run_dlg_title)
                .setPositiveText(R.string.action_confirm)
                .setNegativeText(R.string.action_cancel)
                .setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                    @Override
                    public void onClick(MJDialog dialog, ETypeAction action) {
                        callback.onCheckPermission();
                        preferences.setUsageGranted(showAgain);
                    }
                })
                .setNegativeListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                    @Override
                    public void onClick(MJDialog dialog, ETypeAction action) {
                        agreementAccepted = false;
                        fragment.getActivity().finish();
                    }
                })
                .setCanceledOnTouchOutside(false)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        fragment.getActivity().finish();
                    }
                })
                .show();
    }

    /**
     * Mutable grant flags that the handlers write directly. getPermissionStatus returns this same
     * instance, so callers see later updates.
     */
    public static class PermissionStatus {
        public boolean locationGranted;
        public boolean storageGranted;
        public boolean phoneGranted;

        public PermissionStatus(boolean locationGranted, boolean storageGranted, boolean phoneGranted) {
            this.locationGranted = locationGranted;
            this.storageGranted = storageGranted;
            this.phoneGranted = phoneGranted;
        }
    }
}
