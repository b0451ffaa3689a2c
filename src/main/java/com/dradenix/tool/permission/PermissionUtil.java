package com.dradenix.tool.permission;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.dradenix.tool.R;
import com.dradenix.tool.log.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions: check, request (first showing the rationale where the system asks for one),
 * and route the results to PermissionCallback and to the receiver's methods marked
 * {@link RequestCode} with the same code once every permission is granted.
 */
public class PermissionUtil {

    private static final String TAG = "PermissionUtil";

    public interface PermissionCallback {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean checkPermissions(Context context, String... perms) {
        return hasPermissions(context, perms);
    }

    /**
     * Asks for the permissions the fragment lacks. When all are held already, the results arrive
     * at once as granted. When the system asks for a rationale, the rationale is shown first and
     * its button makes the request.
     */
    public static void requestPermissions(final Fragment fragment, String rationale, final int requestCode,
                                          final String... perms) {
        if (hasPermissions(fragment.getContext(), perms)) {
            int[] results = new int[perms.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            onRequestPermissionsResult(requestCode, perms, results, fragment);
            return;
        }
        boolean showRationale = false;
        for (String perm : perms) {
            showRationale = showRationale || fragment.shouldShowRequestPermissionRationale(perm);
        }
        if (!showRationale) {
            fragment.requestPermissions(perms, requestCode);
            return;
        }
        final Dialog dialog = new Dialog(fragment.getActivity(), R.style.rational_dialog);
        dialog.setContentView(R.layout.layout_permission_rational);
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.rational_text)).setText(rationale);
        dialog.findViewById(R.id.rational_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                fragment.requestPermissions(perms, requestCode);
            }
        });
        dialog.show();
    }

    /**
     * Splits the results into granted and denied lists and hands each non-empty list to the
     * receivers that are PermissionCallbacks. When nothing was denied, the receivers' methods
     * marked {@code @RequestCode(requestCode)} run too.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object... receivers) {
        List<String> granted = new ArrayList<String>();
        List<String> denied = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallback) {
                if (!granted.isEmpty()) {
                    ((PermissionCallback) receiver).onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    ((PermissionCallback) receiver).onPermissionsDenied(requestCode, denied);
                }
            }
            if (!granted.isEmpty() && denied.isEmpty()) {
                runAnnotatedMethods(receiver, requestCode);
            }
        }
    }

    private static void runAnnotatedMethods(Object receiver, int requestCode) {
        for (Class<?> c = receiver.getClass(); c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                RequestCode ann = method.getAnnotation(RequestCode.class);
                if (ann != null && ann.requestCode() == requestCode && method.getParameterTypes().length == 0) {
                    try {
                        method.setAccessible(true);
                        method.invoke(receiver);
                    } catch (Exception e) {
                        Logger.e(TAG, e);
                    }
                }
            }
        }
    }
}
