/*
 * Runs the short-time forecast screen: a radar map view, an info panel and a title bar that names
 * the selected place. The info panel and the activity both subscribe to the map's marker changes.
 * Each change rewrites the title, fading it out and back in unless the point came from locating,
 * and records the text for sharing. The share action snapshots the map area or the info panel,
 * saves a JPEG and fills a ShareData. Lifecycle and saved-state calls are passed on to the map
 * view, and onCreate logs which caller opened the screen.
 */
package com.dradenix.mjweather.shorttimedetail;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.LatLng;
import com.dradenix.base.MJActivity;
import com.dradenix.mjad.background.DefaultBgLoader;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.shorttimedetail.model.ShortTimePreferences;
import com.dradenix.mjweather.shorttimedetail.view.RadarMapView;
import com.dradenix.mjweather.shorttimedetail.view.ShortTimeCastInfoView;
import com.dradenix.mjweather.titlebar.TitleBarHelper;
import com.dradenix.push.PushType;
import com.dradenix.sharemanager.ShareFromType;
import com.dradenix.sharemanager.ShareManager;
import com.dradenix.sharemanager.ShareUtils.ShareImageUtils;
import com.dradenix.sharemanager.callback.ShareResultListener;
import com.dradenix.sharemanager.sharedata.ShareData;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.FileUtils;
import com.dradenix.tool.StoragePaths;
import com.dradenix.tool.log.Logger;
import com.dradenix.weatherbg.util.others.WeatherBgImages;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ShortTimeCastActivity extends MJActivity implements MapMarkerListener {
    private static final String TAG = ShortTimeCastActivity.class.getSimpleName();
    /**
     * Intent extra key carrying a CALLER ordinal; open writes it and onCreate reads it back.
     */
    public static final String sCaller = "caller";

    /**
     * Last title text chosen by updateLocation; it stays null until the first marker callback, and
     * buildShareData then uses an empty string instead.
     */
    private String currentAddress;
    /**
     * A new manager is created on every share click and kept here so onActivityResult can forward
     * results to it; it is null until the first share.
     */
    private ShareManager shareManager;
    /**
     * Flipped to true by the map's loaded callback and never reset; it decides which view
     * buildShareData captures.
     */
    private boolean mapLoaded;
    private RadarMapView mapView;
    private ShortTimeCastInfoView infoView;
    private MJTitleBar titleBar;
    /**
     * Both animators are loaded once in initViews and target titleBar; updateLocation chains the
     * fade-out into the fade-in.
     */
    private Animator fadeOutAnimator;
    private Animator fadeInAnimator;

    /**
     * Callers travel as ordinals, so reordering or inserting constants changes which source
     * onCreate maps an incoming number to.
     */
    public enum CALLER {
        INDEX,
        PUSH,
        H5,
        UNKNOWN
    }

    /**
     * Stores only the ordinal; the started activity turns it back into a CALLER and logs the
     * source.
     */
    public static void open(Context context, CALLER caller) {
        Intent intent = new Intent(context, ShortTimeCastActivity.class);
        intent.putExtra(sCaller, caller.ordinal());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_time_cast);
        initViews(savedInstanceState);
        if (getIntent().getExtras() != null) {
            // Extras without a caller key count as H5. values()[whereIndex] expects an ordinal
            // from 0 to 3, as open writes.
            int whereIndex = getIntent().getIntExtra(sCaller, CALLER.H5.ordinal());
            CALLER caller = CALLER.values()[whereIndex];
            if (caller == CALLER.INDEX) {
                EventManager.getInstance().logEvent(EVENT_TAG.SHOWER_DETAIL_SHOW, "main");
            } else if (caller == CALLER.PUSH) {
                EventManager.getInstance().logEvent(EVENT_TAG.SHOWER_DETAIL_SHOW, "push");
                // A push launch logs the push-open event as well, but only when the extra "where"
                // is exactly "push".
                String where = getIntent().getStringExtra("where");
                if (!TextUtils.isEmpty(where) && "push".equals(where)) {
                    EventManager.getInstance().logEvent(EVENT_TAG.PUSH_OPEN_SUCCESS, PushType.SHORT_FORECAST.name());
                }
            } else if (caller == CALLER.H5) {
                EventManager.getInstance().logEvent(EVENT_TAG.SHOWER_DETAIL_SHOW, "h5");
            } else {
                EventManager.getInstance().logEvent(EVENT_TAG.SHOWER_DETAIL_SHOW, "unknown");
            }

        } else {
            // Without any extras no show event is logged at all, only this error line.
            Logger.e(TAG, "onCreate: miss source " + getIntent().toString());
        }
    }

    /**
     * 初始化视图
     */
    private void initViews(Bundle savedInstanceState) {
        // Map and info views come first, because the title bar, the listener registration and the
        // animators below all refer to them.
        mapView = (RadarMapView) findViewById(R.id.short_time_map_view);
        mapView.setMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                mapLoaded = true;
            }
        });
        infoView = (ShortTimeCastInfoView) findViewById(R.id.fl_info);
        // initTitleBar assigns titleBar, so it must run before the animators below take titleBar
        // as their target.
        initTitleBar();
        loadBackground();

        // The map view gets the saved bundle that onSaveInstanceState filled through
        // saveInstanceState.
        mapView.onCreate(savedInstanceState);
        // Both the info panel and this activity receive every marker change; the activity's side
        // is onMapClickedMarkerPositionChange.
        mapView.addListener(infoView);
        mapView.addListener(this);

        fadeOutAnimator = AnimatorInflater.loadAnimator(this, R.animator.fade_out);
        fadeInAnimator = AnimatorInflater.loadAnimator(this, R.animator.fade_in);
        fadeOutAnimator.setTarget(titleBar);
        fadeInAnimator.setTarget(titleBar);
    }

    /**
     * 加载页面背景
     */
    private void loadBackground() {
        // DefaultBgLoader fills the view; if it falls back, the weather background images are
        // drawn into the same view instead.
        final ImageView backgroundView = (ImageView) findViewById(R.id.back_ground);
        DefaultBgLoader defaultBgLoader = new DefaultBgLoader();
        defaultBgLoader.loadBackground(ShortTimeCastActivity.this, backgroundView, new DefaultBgLoader.FallbackListener() {
            @Override
            public void onFallback() {
                WeatherBgImages.showBackground(ShortTimeCastActivity.this, backgroundView);
            }
        });
    }

    /**
     * 初始化标题栏及分享、返回按钮
     */
    private void initTitleBar() {
        // The subtitle is set to size 11 in the white_50p colour; the main title is set later by
        // updateLocation.
        titleBar = (MJTitleBar) findViewById(R.id.tb_title);
        titleBar.setSubTitleSize(11);
        titleBar.setSubTitleColor(ContextCompat.getColor(this, R.color.white_50p));

        // Each click builds a fresh ShareManager with empty result callbacks, then builds the
        // share data on the spot, so the snapshot shows the screen at that moment.
        titleBar.addAction(new MJTitleBar.IconAction(R.drawable.share) {
            @Override
            public void onActionClick(View view) {
                shareManager = new ShareManager(ShortTimeCastActivity.this, new ShareResultListener() {
                    @Override
                    public void onShareResult(boolean success, String msg) {
                    }

                    @Override
                    public void onShareResultWithType(boolean success, String type, ShareManager.ShareType shareType) {

                    }
                });
                ShareData data = buildShareData();
                shareManager.share(data);
            }
        });

        titleBar.setOnClickBackListener(new MJTitleBar.OnBackClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mapView = (RadarMapView) findViewById(R.id.short_time_map_view);
        infoView = (ShortTimeCastInfoView) findViewById(R.id.fl_info);
    }

    /**
     * Fills share text and a screenshot for all channels. Any exception is logged and the partly
     * filled ShareData is still returned, while the finally block always restores the views hidden
     * for the capture.
     */
    private ShareData buildShareData() {
        ShareData shareData = new ShareData();
        try {
            shareData.setActionBarTitle("短时分享");
            // Forecast text comes from ShortTimePreferences and defaults to an empty string when
            // nothing is stored.
            String time = new ShortTimePreferences(ShortTimeCastActivity.this).getString(ShortTimePreferences.KeyConstant.SHORT_FORECAST_WEATHER, "");
            String address = this.currentAddress != null ? this.currentAddress : "";
            // The place, forecast text, tip string and an MM/dd date are joined by single spaces,
            // then the download link is appended after two spaces.
            String content = address + " " + time + " " + getString(R.string.moji_tip) + " " + formatDate();
            content += ("  http://mall.weather.example/appmall/downloadlink");
            String path = StoragePaths.getShareDir();
            // The file name starts with the current time in milliseconds, so every share writes a
            // new file in the share directory.
            String filePath = path + System.currentTimeMillis() + "short_share.jpg";
            View targetView;
            // Once the map has loaded, the whole centre area is captured; before that, only the
            // info panel is.
            if (mapLoaded) {
                targetView = findViewById(R.id.short_time_center_content);
            } else {
                targetView = findViewById(R.id.fl_info);
            }
            // Back icon, actions and the info panel's service part are hidden so they do not
            // appear in the snapshot.
            titleBar.hideBackIcon();
            titleBar.hideActions();
            infoView.hideService();
            // Turning the drawing cache off and on drops any earlier cache, so buildDrawingCache
            // renders the views as they are now, with the icons hidden.
            targetView.setDrawingCacheEnabled(false);
            targetView.setDrawingCacheEnabled(true);
            targetView.buildDrawingCache();
            Bitmap bitmap = targetView.getDrawingCache();
            titleBar.setDrawingCacheEnabled(false);
            titleBar.setDrawingCacheEnabled(true);
            titleBar.buildDrawingCache();
            Bitmap titleBitmap = titleBar.getDrawingCache();
            List<ShareImageUtils.ImageSlice> slices = new ArrayList<>();
            // Only the info-panel capture gets the title bar slice, passed with an offset of 0 and
            // minus the h_40dp dimension; it goes into the list before the content slice.
            if (!mapLoaded) {
                slices.add(ShareImageUtils.ImageSlice.of(titleBitmap,
                        0, -getResources().getDimensionPixelOffset(R.dimen.h_40dp)));
            }
            slices.add(ShareImageUtils.ImageSlice.of(bitmap));
            // The merged slices are written to filePath with 80 passed as the third argument.
            FileUtils.saveBitmap(filePath, ShareImageUtils.mergeBitmaps(slices), 80);

            shareData.setShare_act_type(ShareFromType.ShortTime.ordinal());
            // QQ, WeChat and blog channels all point at the same saved file.
            shareData.setQq_imageUrl(filePath);
            shareData.setWx_image_url(filePath);
            shareData.setWx_timeline_only_pic(1);
            shareData.setWx_friend_only_pic(1);
            // Uses the address, which stays empty until the first marker callback has set it.
            shareData.setBlog_content(address + " " + time);
            shareData.setBlog_pic_url(filePath);
            shareData.setBlog_need_share_pic(true);
            shareData.setBlog_is_remote_url(1);
            shareData.setBlog_is_url_to_short(1);
            // MMS gets the full text, including the tip, date and link.
            shareData.setMms_content(content);
        } catch (Exception e) {
            Logger.logException(TAG, e);
        } finally {
            // Runs even when capture fails, so the title bar and info panel never stay hidden
            // after a share.
            titleBar.setDrawingCacheEnabled(false);
            infoView.showService();
            titleBar.showBackIcon();
            titleBar.showActions();
        }
        return shareData;
    }

    /**
     * Month and day as two digits each, in the device's default locale.
     */
    private String formatDate() {
        return new SimpleDateFormat("MM/dd", Locale.getDefault()).format(new Date());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view needs these calls to follow the activity's lifecycle; each lifecycle
        // override here passes the matching call on.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.saveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * Only the names, location flag and weather code go on to updateLocation; position and
     * refreshed are not used here.
     */
    @Override
    public void onMapClickedMarkerPositionChange(LatLng position, String road, String address, boolean refreshed, boolean isLocated, int weatherCode) {
        updateLocation(road, address, isLocated, weatherCode);
    }

    /**
     * Title choice: with both names empty a placeholder string is used; with only an address, the
     * address; otherwise joinCityAndStreet(address, road). For example, road "Main St" with an
     * empty address still takes the join branch.
     */
    private void updateLocation(String road, String address, boolean isLocated, int weatherCode) {
        Logger.info(TAG, "road " + road + " address:" + address + " isFromLocation:" + isLocated);
        String content;
        if (TextUtils.isEmpty(road) && TextUtils.isEmpty(address)) {
            content = getString(R.string.short_time_map_earth_somewhere);
        } else if (TextUtils.isEmpty(road) && !TextUtils.isEmpty(address)) {
            content = address;
        } else {
            content = TitleBarHelper.joinCityAndStreet(address, road);
        }
        // For a located point the computed text is replaced by the location title and applied at
        // once, and currentAddress takes that title.
        if (isLocated) {
            //定位点不用动画显示
            content = TitleBarHelper.getLocationTitle(ShortTimeCastActivity.this);//需要重新加载一下文字
            TitleBarHelper.applyLocationTitle(titleBar, content);
        } else {
            // The same animator objects are reused across calls, so the fade-out's old listeners
            // are removed first. Otherwise each earlier call would also start the fade-in and set
            // its own older title.
            fadeInAnimator.setTarget(titleBar);
            fadeOutAnimator.setTarget(titleBar);
            final String finalContent = content;
            fadeOutAnimator.removeAllListeners();
            fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    fadeInAnimator.start();
                    // The title is swapped when the fade-out ends, at the moment the fade-in
                    // starts.
                    TitleBarHelper.applyTitle(titleBar, finalContent);
                }
            });
            fadeOutAnimator.start();
        }
        // Recorded before the animation finishes, so a share right after a marker change already
        // uses the new name.
        currentAddress = content;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results only go to the manager once a share has created one.
        if (shareManager != null) {
            shareManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
