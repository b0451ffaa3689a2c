/*
 * Shows a splash ad passed in the launching intent full screen, closing when the ad view reports
 * it is done. The ad and an optional third-party timeout come from the extras, and the ad view is
 * released whenever the activity finishes.
 */
package com.dradenix.mjweather;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dradenix.base.MJActivity;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.ThirdAdPartener;
import com.dradenix.mjad.splash.AdMojiSplash;
import com.dradenix.mjad.splash.view.SplashAdView;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.MeizuNavBarUtils;

public class TableScreenActivity extends MJActivity implements SplashAdView.SplashFinishListener {
    private LinearLayout splashContainer;
    private SplashAdView splashAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table_screen);
        EventManager.getInstance().logEvent(EVENT_TAG.NEW_AD_SPLASH_SHOW_TYPE, "1");
        MeizuNavBarUtils.hideNavigationBar(getWindow().getDecorView());
        splashContainer = (LinearLayout) findViewById(R.id.ll_splash_view);
        splashAdView = new SplashAdView(this, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        splashContainer.addView(splashAdView, params);
        splashAdView.setOnFinishListener(this);
        Intent intent = getIntent();
        AdMojiSplash mAdMojiSplash = null;
        // 200 ms is a floor that the extra can only raise, so 150 leaves 200 and 500 gives 500; a
        // missing extra reads as 0 and keeps 200.
        long thirdTimeout = 200;
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mAdMojiSplash = (AdMojiSplash) bundle.getSerializable("ad_splash");
                long temTimeOut = bundle.getLong("ad_third_time_out");
                if (temTimeOut > thirdTimeout) {
                    thirdTimeout = temTimeOut;
                }
            }

        }
        // A missing or invalid ad finishes the activity at once.
        if (null == mAdMojiSplash || !mAdMojiSplash.isValid()) {
            finish();
        } else if (mAdMojiSplash.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
            // Only a GDT third-party splash gets the activity and the timeout, narrowed to int.
            if (mAdMojiSplash.thirdSpalsh != null && mAdMojiSplash.thirdSpalsh.partener == ThirdAdPartener.PARTENER_GDT) {
                splashAdView.setActivity(this);
                splashAdView.setThirdTimeOut((int) thirdTimeout);
            }
        }
        splashAdView.setData(mAdMojiSplash);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored so the splash cannot be dismissed that way.
        return;
    }

    @Override
    public void onSplashFinish(boolean mCanJump, boolean needImmediateShow) {
        finish();
    }


    @Override
    public void finish() {
        super.finish();
        if (splashAdView != null) {
            splashAdView.release();
        }
    }
}
