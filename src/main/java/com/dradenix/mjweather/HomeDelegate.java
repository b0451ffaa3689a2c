/*
 * Startup delegate that passes a splash fragment's lifecycle and permission callbacks on to that
 * fragment. init must run first. It reads the arguments, then checks the usage-granted flag from
 * ZTEPrefer. If the flag is not granted, the fragment is asked to check its permission state;
 * otherwise dispatchStartup chooses a delayed show, a first-run permission request or the
 * no-permission path. Each of the other methods passes its arguments straight to one fragment
 * method.
 */
package com.dradenix.mjweather;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.tool.preferences.ZTEPrefer;
import com.garvenia.area.AreaManagePrefer;

import java.util.List;

class HomeDelegate {

    private final SplashFragment view;
    private ZTEPrefer ztePrefer;
    private boolean isZte;

    HomeDelegate(final SplashFragment view) {
        this.view = view;
    }

    void init(final Bundle args) {
        view.readArguments(args);
        ztePrefer = new ZTEPrefer();
        isZte = ztePrefer.isUsageGranted();

        if (!isZte) {
            //未授权，权限检查
            showTipsIfAttached();
        } else {
            //已授权，检查其他权限
            dispatchStartup();
        }

    }

    /**
     * 逻辑
     * 1.是否有存储权限
     * 2.是否第一次跳转
     */
    public void dispatchStartup() {
        //存储权限
        if (view.hasAllPermission()) {
            //有权限发送延迟消息
            view.sendDelayedShowMessage();
        } else {
            //是否第一次跳转:
            if (view.isFirstRun() && AreaManagePrefer.getInstance().getHideFirstRunPermissionDialogForever() == 0) {
                //第一次跳转开始申请权限
                view.setFirstRun(false);
                // The first-run flag is cleared before the request, so a later call that sees
                // isFirstRun as false takes the hasPermission branch instead of asking again.
                view.startPermissionCheck();
            } else {
                //不是第一次跳转,不申请权限
                view.hasPermission();
            }
        }
    }

    View createView(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState) {
        return view.createSplashView(inflater,container, savedInstanceState);
    }

    void onVoiceListLoaded(int requestCode, List<String> perms) {
        view.handlePermissionsGranted(requestCode, perms);
    }

    void onVoiceListUpdated(int requestCode, List<String> perms) {
        view.handlePermissionsDenied(requestCode, perms);
    }

    void updateState(boolean showLogin, boolean showSelectWeather) {
        view.onSplashFinished(showLogin, showSelectWeather);
    }

    void refreshView() {
        view.forceFinishSplash();
    }

    /**
     * Does nothing while the fragment has no activity, so the permission check only runs when the
     * fragment is attached.
     */
    private void showTipsIfAttached() {
        if (view == null || view.getActivity() == null) {
            return;
        }

        view.checkPermissionState();
    }


}
