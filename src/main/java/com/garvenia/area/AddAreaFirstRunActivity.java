/*
 * First-run city picker. It shows the city list fragment flagged as a first run and treats the
 * back key as a two-press exit: a second press within 1500 ms of the first finishes with result
 * code 1001.
 */
package com.garvenia.area;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

public class AddAreaFirstRunActivity extends FragmentActivity {
    private long lastBackPressTime = 0;
    private boolean exitPending = false;

    AddCityFragment cityListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Removed before super.onCreate so that recreation does not restore the old fragment
            // next to the one added below.
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_city_first_run);
        
        cityListFragment = new AddCityFragment();
        Bundle bundle = new Bundle();
        // Same key as AddAreaActivity.KEY_IS_FIRST_RUN, set to true unconditionally here.
        bundle.putBoolean("is_first_run", true);
        cityListFragment.setArguments(bundle);

        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction().add(R.id.fragment_container, cityListFragment).commit();
        
    }
    
    @Override
    protected void onDestroy() {
       
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean bFinished = true;

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // lastBackPressTime starts at 0, so the first press shows the toast. With a toast at
            // t, a press at t+1000 exits, while a press at t+2000 shows the toast again and
            // restarts the window from that moment.
            if ( ( System.currentTimeMillis() - lastBackPressTime ) < 1500 ) {
                setResult(1001);
                finish();
            } else {
                Toast.makeText(getApplicationContext(), R.string.first_run_add_city_exit, Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            }


        } else { // pass on to be processed as normal
            bFinished = super.onKeyUp(keyCode, event);
        }


        return bFinished;
    }

}
