/*
 * Default reaction to request outcomes: checkResult treats a response as successful only when
 * result.rc.c is 0, and onRequestError maps some request codes to short toasts. Both paths also
 * read a developer-mode flag from the default shared preferences and, when it is set, show extra
 * detail through a tip view or a toast.
 */
package com.dradenix.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dradenix.base.callback.RequestCallback;
import com.dradenix.requestcore.entity.BaseResponse;
import com.dradenix.requestcore.exception.MJException;
import com.dradenix.tip.MJTipView;
import com.dradenix.tool.ToastUtils;

public class DefaultRequestHandler implements RequestCallback {

    private Context context;
    /**
     * Default shared preferences of the given context, read on each failed check for the
     * developer-mode flag.
     */
    private SharedPreferences preferences;

    public DefaultRequestHandler(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    @Override
    public boolean checkResult(BaseResponse result, boolean showError) {
        // A null result or null rc skips every message and returns false.
        if (result != null && result.rc != null) {
            if (result.rc.c == 0) {
                return true;
            } else {
                // showError only controls this toast; the developer-mode tip below appears
                // regardless.
                if (showError) {
                    ToastUtils.showShortToast(result.rc.p);
                }
                boolean isDevelop = preferences.getBoolean("setting_develop_console_develop_mode", false);
                if (isDevelop) {
                    // Joins rc.p and rc.c with an arrow, e.g. a p of "fail" with c 5 gives
                    // "fail->5".
                    new MJTipView.Builder(context)
                            .setMessage(result.rc.p + "->" + result.rc.c)
                            .setMode(MJTipView.TipMode.FAIL)
                            .show();
                }
                return false;
            }
        }
        return false;
    }

    @Override
    public void onRequestError(int requestCode, MJException exception, boolean showError) {
        // Only 1001 and 1002 have user toasts, each with its own string resource; other codes show
        // nothing here.
        switch (requestCode) {
            case 1001:
                if (showError) {
                    ToastUtils.showShortToastRes(com.dradenix.requestcore.R.string.network_exception);
                }
                break;
            case 1002:
                if (showError) {
                    ToastUtils.showShortToastRes(com.dradenix.requestcore.R.string.network_permission);
                }
                break;
        }

        // Runs after the switch for every code, whether or not showError was set.
        showDebugError(requestCode, exception);
    }

    private void showDebugError(int requestCode, MJException exception) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isDevelop = preferences.getBoolean("setting_develop_console_develop_mode", false);
        if (!isDevelop) {
            return;
        }

        String message;
        // A null exception gets fixed text instead of a null message.
        if (exception == null) {
            message = " exception is null";
        } else {
            message = exception.getMessage();
        }

        // Only 1001, 600 and 404 produce a debug toast, each with the code and message appended.
        switch (requestCode) {
            case 1001:
                ToastUtils.showShortToast("无网，休息会吧(" + requestCode + ")\n" + message);
                break;
            case 600:
                ToastUtils.showShortToast("数据解析错误了 (" + requestCode + ")\n" + message);
                break;
            case 404:
                ToastUtils.showShortToast("服务器 404 了 (" + requestCode + ")\n" + message);
                break;
            default:
                break;
        }
    }
}
