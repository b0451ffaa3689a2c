/*
 * Splash screen fragment that runs the startup agreement and permission steps through a
 * PermissionManager and reports the outcome once. onCreate seeds the manager's flags from the
 * arguments, then shows the agreement or calls checkAndProceed, which the manager can re-enter
 * through onCheckPermission. Once permissions are ready, a message delayed by 1050 ms leads to
 * dispatchPermissionResult. That method clears every queued message and delivers a PermissionEvent
 * to AddAreaActivity directly or over EventBus.
 */
package com.garvenia.area;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.PermissionManager;
import com.dradenix.base.BaseFragment;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.Logger;
import com.garvenia.area.event.PermissionEvent;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SplashFragment extends BaseFragment implements PermissionManager.PermissionCallback{

    /**
     * WeakHandler holds the fragment only weakly, so a pending delayed message does not keep a
     * destroyed fragment alive.
     */
    private Handler handler = new WeakHandler(this);
    private static final int DELAY_SPLASH_PERMISSION = 11;
    private static final int MESSAGE_USER_LEAVE = 12;
    private PermissionManager permissionFlow;

    boolean hasAllPermission() {
        return permissionFlow.getReady();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventManager.getInstance().logEvent(EVENT_TAG.NEW_AD_SPLASH_SHOW_TYPE, "3");
        permissionFlow = new PermissionManager(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys read as false, so the manager then starts not ready and without the
            // first-run flag.
            permissionFlow.setReady(bundle.getBoolean("haveAllPermission"));
            permissionFlow.setLocationDialogShown(bundle.getBoolean("is_first_run"));
        }
        // Until the agreement is accepted, no permission check starts here.
        if (!permissionFlow.getAgreementAccepted()) {
            permissionFlow.showFirstRunAgreement(this);
        } else {
            checkAndProceed();
        }
    }

    public void checkAndProceed() {
        // There are three outcomes. If ready, the delayed dispatch is scheduled. On a first run
        // whose dialog was never suppressed, the first-run dialog is shown once. Otherwise the
        // storage permission check starts.
        if (permissionFlow.getReady()) {
            scheduleSplashDismiss();
        } else if (permissionFlow.getLocationDialogShown()
                   && AreaManagePrefer.getInstance().getHideFirstRunPermissionDialogForever() == 0) {
            // Clearing the flag and persisting 1 below make this branch false on later passes and
            // later launches.
            permissionFlow.setLocationDialogShown(false);
            permissionFlow.showFirstPermissionDialog(this);
            saveAreaPreferenceFlag();
        } else {
            permissionFlow.checkStoragePermission(this);
        }
    }

    private void saveAreaPreferenceFlag() {
        AreaManagePrefer.getInstance().setHideFirstRunPermissionDialogForever(1);
    }

    private void scheduleSplashDismiss() {
        // 延迟 1050ms 后分发权限结果
        handler.sendEmptyMessageDelayed(DELAY_SPLASH_PERMISSION, 1050);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tablescreen_light, container, false);
        view.setBackgroundResource(R.drawable.splash);
        return view;
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        permissionFlow.onPermissionsDenied(requestCode,perms,this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        permissionFlow.onPermissionsGranted(requestCode, perms,this);
    }


    /**
     * 删除message + 发送 permissionCallback
     */
    @Override
    public void onDoPermissionCallback(boolean granted) {
        dispatchPermissionResult(granted);
    }

    @Override
    public void onCheckPermission() {
        checkAndProceed();
    }

    /**
     * 1 、 eventBus 发送权限回调
     * 2、删除所有message
     */
    private void dispatchPermissionResult(boolean granted) {
        Logger.debug("dddddd","doPermissionCallback granted:"+granted);
        // Clearing all messages first stops a queued DELAY_SPLASH_PERMISSION from dispatching a
        // second time.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // The host activity is called directly when it is an AddAreaActivity; any other host gets
        // the event posted to the default EventBus.
        if (getActivity() != null && getActivity() instanceof AddAreaActivity) {
            Logger.debug("dddddd","doPermissionCallback using instance --》  ((MainActivity)getActivity()).processPermission  granted = "+granted);
            ((AddAreaActivity) getActivity()).processPermission(new PermissionEvent(granted,permissionFlow.getPermissionStatus()));
        } else {
            Logger.debug("dddddd","doPermissionCallback using using eventbus  granted = "+granted);
            EventBus.getDefault().post(new PermissionEvent(granted,permissionFlow.getPermissionStatus()));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // A MESSAGE_USER_LEAVE that is still queued is dropped, and the result is dispatched at
        // once with the current ready flag.
        if (handler != null && handler.hasMessages(MESSAGE_USER_LEAVE)) {
            handler.removeMessages(MESSAGE_USER_LEAVE);
            dispatchPermissionResult(permissionFlow.getReady());
        }
    }



    @Override
    public void onDestroyView() {
        // Drops the delayed dispatch so it cannot fire after the view is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }


    private static class WeakHandler extends Handler {

        private WeakReference<SplashFragment> fragmentRef;
        public WeakHandler(SplashFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Null once the fragment has been collected, in which case the message is ignored.
            SplashFragment fragment = fragmentRef.get();
            switch (msg.what) {
                case DELAY_SPLASH_PERMISSION:
                    if (fragment != null) {
                        // Removes any further queued copies before dispatching.
                        fragment.handler.removeMessages(DELAY_SPLASH_PERMISSION);
                        fragment.dispatchPermissionResult(fragment.hasAllPermission());
                    }
                    break;
                case MESSAGE_USER_LEAVE:
                    if (fragment != null) {
                        fragment.handler.removeMessages(MESSAGE_USER_LEAVE);
                    }
                    break;
            }
        }
    }
}
