/*
 * Screen for adding a city that first checks storage permissions. With them it shows the city list
 * fragment at once. Without them it shows a splash fragment until the permission callback removes
 * it, pops its back-stack entry, announces the removal on the bus and adds the city list. Leaving
 * by the back key requires at least one city in the list.
 */
package com.garvenia.area;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.dradenix.PermissionManager;
import com.dradenix.base.MJActivity;
import com.dradenix.bus.BusManager;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.permission.PermissionUtil;
import com.garvenia.area.event.FragmentRemovedEvent;
import com.garvenia.area.event.PermissionEvent;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddAreaActivity extends MJActivity {
    /**
     * Also used as the result code set when back is pressed.
     */
    public static final int REQUEST_CODE = 111;
    public static final int ZTE_REQUEST_CODE = 18;
    public static final int ZTE_RESULT_CODE = 19;
    public static final int ME_REQUEST_CODE = 17;
    public static final String REQUEST_FROM = "request_from";
    public static final String SCREEN_FRAGMENT = "screen_fragment";
    public static final String KEY_IS_FIRST_RUN = "is_first_run";

    private boolean isFirstRun = false;
    private boolean allPermissionGranted = false;

    private FragmentManager fragmentManager;
    private SplashFragment screenFragment;
    private AddCityFragment cityListFragment;

    /**
     * Callers get the result through onActivityResult with the given request code; the bottom-in
     * animation pairs with the bottom-out one in finish(true).
     */
    public static void startMe(Activity activity, int requestCoce) {
        activity.startActivityForResult(new Intent(activity, AddAreaActivity.class), requestCoce);
        activity.overridePendingTransition(R.anim.open_activity_bottom_in, R.anim.anim_empty_instead);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Dropping saved fragment state before super.onCreate stops the fragment manager from
            // restoring old fragments, so after recreation only the fragment added below is shown.
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_city_first_run);

        fragmentManager = getSupportFragmentManager();
        isFirstRun = DeviceUtil.isFirstRun();
        // Only storage permissions are checked; this flag is also passed in the splash fragment's
        // arguments.
        allPermissionGranted = hasPermission(this);
        if (allPermissionGranted) {
            addCityFragment();
        } else {
            showScreenFragmentLight();
        }
    }
    
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        // The splash fragment is removed first because both fragments are added to the same
        // fragment_container.
        removeTableFragment();
        addCityFragment();
    }

    private void removeTableFragment() {
        Logger.d("AddAreaActivity", "removeTableFragment: before " + fragmentManager.getBackStackEntryCount());
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.remove(screenFragment);
        // Allowing state loss lets the removal go through even if the permission result arrives
        // after the activity state was saved.
        ft.commitAllowingStateLoss();
        if (fragmentManager.getBackStackEntryCount() != 0) {
            try {
                // Pops the "main" entry pushed by showScreenFragmentLight; popBackStack throws
                // IllegalStateException once state is saved, and that exception is only logged.
                fragmentManager.popBackStack();
            } catch (IllegalStateException e) {
                Logger.e("AddAreaActivity", e);
            }
        }
        BusManager.getInstance().post(new FragmentRemovedEvent());
        Logger.d("AddAreaActivity", "removeTableFragment: after " + fragmentManager.getBackStackEntryCount());
    }

    public boolean hasPermission(Context context) {
        if (PermissionUtil.hasPermissions(context.getApplicationContext(), PermissionManager.STORAGE_PERMISSIONS)) {
            return true;
        }

        return false;
    }

    public void showScreenFragmentLight() {
    	FragmentTransaction ft = fragmentManager.beginTransaction();
        screenFragment = new SplashFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_IS_FIRST_RUN, isFirstRun);
        // When called from onCreate this is always false, since the splash is shown only after the
        // permission check failed.
        args.putBoolean("haveAllPermission", allPermissionGranted);
        screenFragment.setArguments(args);
        // Adding to the back stack lets removeTableFragment pop this entry later.
        ft.addToBackStack("main");
        ft.add(R.id.fragment_container, screenFragment, SCREEN_FRAGMENT);
        ft.commitAllowingStateLoss();
    }

    private void addCityFragment() {
        cityListFragment = new AddCityFragment();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = new Bundle();
            // Passes the caller's REQUEST_FROM extra on to the city list, or -1 when the intent
            // has none.
            bundle.putInt(REQUEST_FROM, intent.getIntExtra(REQUEST_FROM, -1));
            cityListFragment.setArguments(bundle);
        }
        fragmentManager.beginTransaction().add(R.id.fragment_container, cityListFragment).commit();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean bFinished = true;
        // With no city added it only shows a toast and stays open, so at least
        // one city is required to leave.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cityListFragment == null || cityListFragment.areaInfos.size() == 0) {
                Toast.makeText(this, DeviceUtil.getString(R.string.toast_add_one_city), Toast.LENGTH_SHORT).show();
            } else {
                // The back key-up is consumed here without calling super, whether or not the
                // activity closes.
                finish(true);
            }
        } else {
            bFinished = super.onKeyUp(keyCode, event);
        }
        return bFinished;
    }

    public void finish(boolean hasAnim) {
        finish();
        if (!hasAnim) {
            // overridePendingTransition follows finish() so it applies to the closing transition;
            // 0, 0 closes with no animation.
            overridePendingTransition(0, 0);
        } else {
            overridePendingTransition(R.anim.anim_empty_instead, R.anim.close_activity_bottom_out);
        }
    }
    
    @Override
    public void onBackPressed() {
    	// The result code is REQUEST_CODE (111), with no data Intent.
    	setResult(REQUEST_CODE, null);
    	finish();
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processPermission (PermissionEvent event) {
    	if(event.isGranted) {
    	}
    }
}
