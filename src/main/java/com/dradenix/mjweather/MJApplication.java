package com.dradenix.mjweather;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.SystemClock;

import com.dradenix.statistics.EventManager;
import com.dradenix.mjnativepush.holiday.FestivalPushScheduler;
import com.dradenix.sharemanager.sharedata.ShareKeys;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.ServerConfig;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.weatherprovider.provider.WeatherCache;
import com.squareup.picasso.Picasso;

/**
 * The application named in AndroidManifest.xml: holds the process-wide context and start times,
 * and runs the start-up calls that nothing else in the app makes.
 */
public class MJApplication extends Application {
    public static Context sContext;
    /** Process start, in elapsed-realtime ms; -1 once the start-up time has been reported. */
    public static long sStartTime;
    public static long sStartTimeSplash;
    public static String mPKGChannel = "";

    private boolean mBlockCanaryEnable;
    private boolean mLeakCanaryEnable;

    @Override
    public void onCreate() {
        super.onCreate();
        sStartTime = SystemClock.elapsedRealtime();
        sStartTimeSplash = sStartTime;
        sContext = this;
        AppContext.init(this, (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        WeatherCache.init(this, true);
        try {
            // the images that Picasso loads go through the one server setting too
            Picasso.setSingletonInstance(new Picasso.Builder(this).requestTransformer(ServerConfig.PICASSO).build());
        } catch (IllegalStateException alreadySet) {
            // a second application in the same process (the tests) keeps the first one's Picasso
        }
        // placeholders: the WeChat, QQ and Weibo SDKs here are stand-ins that take any key
        ShareKeys.init("wx-placeholder-key", "wx-placeholder-secret", "weibo-placeholder-key", "qq-placeholder-key");
        new FestivalPushScheduler().scheduleNext();
        EventManager.getInstance().initUmeng(this, new ProcessPrefer().getString(ProcessPrefer.KeyConstant.CHANNEL, "4999"), false);
    }

    public void setBlockCanaryEnable(boolean enable) {
        mBlockCanaryEnable = enable;
    }

    public void setLeakCanaryEnable(boolean enable) {
        mLeakCanaryEnable = enable;
    }
}
