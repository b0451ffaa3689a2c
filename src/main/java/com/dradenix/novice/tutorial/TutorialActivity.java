/*
 * Shows the first-run guide as a swipeable pager of guide fragments, with a row of page dots and a
 * sliding dot that follows the scroll. The pages are built in onCreate from any partner-app list
 * cached by TutorialManager. They are rebuilt when that list arrives later over the event bus. If
 * a listed app is not up to date, an extra app page is inserted second and its display is
 * reported. downloadBindApp and checkChanged are public entry points that start the partner
 * download and toggle whether it is allowed. Leaving through Back or intentToMainActivity posts a
 * finish event once and closes the screen.
 */
package com.dradenix.novice.tutorial;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dradenix.areamanagement.AreaManager;
import com.dradenix.bus.BusManager;
import com.dradenix.http.appstore.ShowApplicationRequest;
import com.dradenix.novice.R;
import com.dradenix.novice.data.TutorialAppInfo;
import com.dradenix.novice.data.TutorialAppResult;
import com.dradenix.novice.navigation.MeizuNavigationHelper;
import com.dradenix.novice.result.TutorialFinishEvent;
import com.dradenix.novice.result.TutorialResultHolder;
import com.dradenix.novice.tutorial.adapter.TutorialPagerAdapter;
import com.dradenix.novice.tutorial.download.BindAppInfo;
import com.dradenix.novice.tutorial.download.BindDownloader;
import com.dradenix.novice.tutorial.guide.AppTutorialFragment;
import com.dradenix.novice.tutorial.guide.BaseTutorialFragment;
import com.dradenix.novice.tutorial.guide.FirstTutorialFragment;
import com.dradenix.novice.tutorial.guide.SecondTutorialFragment;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.DeviceUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

/**
 * Description：导流页面的界面控制类
 */

public class TutorialActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {
    private static final String TAG = TutorialActivity.class.getSimpleName();
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;
    private LayoutInflater inflater;
    private TutorialPagerAdapter pagerAdapter;
    private LinearLayout dotContainer;
    private ImageView moveDot;
    /**
     * Set by checkBindApp only when the app list is non-empty; once true, later event-bus results
     * no longer rebuild the pages.
     */
    @SuppressWarnings("unused")
    private boolean hasBindApp;
    /**
     * First entry of the app list that MeizuNavigationHelper reports as not up to date; only
     * checkBindApp assigns it, and nothing here clears it.
     */
    private TutorialAppInfo bindAppInfo;
    private AppTutorialFragment bindFragment;
    /**
     * Partner-app result, filled either from the bus event or once from TutorialManager's cache.
     */
    private TutorialAppResult appResult;
    /**
     * Toggled by checkChanged; downloadBindApp does nothing while it is false.
     */
    private boolean downloadEnabled = true;
    /**
     * Page last reported through onPageSelected; onPageScrolled checks its type.
     */
    private BaseTutorialFragment currentPage;
    /**
     * Latest ViewPager scroll state, read by onPageScrolled to spot a drag that rests on the last
     * page.
     */
    private int pageScrollState;
    /**
     * Stays true until the first scroll callback at rest, which is then used as the initial page
     * selection.
     */
    private boolean firstScroll = true;
    private ArrayList<TutorialAppInfo> appInfoList;
    /**
     * Guards intentToMainActivity so the finish event is posted and finish is called only once.
     */
    private boolean leaving = false;

    /**
     * The order matters: the content view must exist before findViews looks up the pager, and the
     * bus is registered before the pages are built so a result posted afterwards still reaches
     * eventTutorialData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        registerEventBus();
        findViews();
        initExtras();
        initListeners();
    }

    private void registerEventBus() {
        BusManager.getInstance().register(this);
    }

    /**
     * Runs when TutorialManager posts a fresh result. It replaces appResult and rebuilds every
     * page, but only while no app page has been chosen, so a result arriving after the app page
     * exists is ignored.
     */
    @SuppressWarnings("unused")
    @Subscribe
    public void eventTutorialData(TutorialResultHolder appResult) {
        TutorialAppResult result = appResult.getResult();
        if (result != null && result.getData() != null && !hasBindApp) {
            this.appResult = result;
            initPages();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusManager.getInstance().unregister(this);
    }

    /**
     * Hides the navigation bar and, on devices DeviceUtil flags, draws behind a translucent status
     * bar.
     */
    private void setupWindow() {
        MeizuNavigationHelper.hideNavigationBar(getWindow().getDecorView());
        if (DeviceUtil.needsTranslucentStatusBar()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    private void initListeners() {
    }

    private void initExtras() {
    }

    private void findViews() {
        viewPager = (ViewPager) findViewById(R.id.view_group_id);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dotContainer = (LinearLayout) findViewById(R.id.ll_dot_container);
        moveDot = (ImageView) findViewById(R.id.iv_move_dot);
        // Builds a first set of pages straight away; eventTutorialData may rebuild them later.
        initPages();
    }

    /**
     * Each call starts from a fresh list and a fresh adapter, so a rebuild discards the previous
     * pages. With an app to promote the order is First, App, Second; otherwise it is First,
     * Second. The dot count follows the list size.
     */
    private void initPages() {
        fragments = new ArrayList<Fragment>();
        FirstTutorialFragment tutorialFragment1 = new FirstTutorialFragment();
        SecondTutorialFragment tutorialFragment2 = new SecondTutorialFragment();
        fragments.add(tutorialFragment1);
        fragments.add(tutorialFragment2);
        checkBindApp();
        if (hasBindApp) {
            bindFragment = new AppTutorialFragment();
            // Index 1 puts the app page between the two guide pages, which leaves
            // SecondTutorialFragment last.
            fragments.add(1, bindFragment);
            // 进入时记录导入进入的次数以及用户导流的次数
            ShowApplicationRequest showApplicationRequest = new ShowApplicationRequest(bindAppInfo.id, bindAppInfo.channelId, AreaManager.resolveCurrentCityId(AppContext.getContext()));
            showApplicationRequest.executeAsync();
            Log.d("tutorial_dev","statfffic:");
            EventManager.getInstance().logEvent(EVENT_TAG.APPSTORE_BIND_DISPLAY,bindAppInfo.id);
        }
        pagerAdapter = new TutorialPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Removing the listener first keeps a rebuilt page set from registering this listener
        // twice.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        createDots(fragments.size());
    }

    /**
     * Each dot is 10dp wide, and every dot but the first has a 10dp gap before it, so dots sit
     * 20dp apart; three pages give a row 10 + 20 + 20 = 50dp wide.
     */
    private void createDots(int dotCount) {
        dotContainer.removeAllViews();
        for (int i = 0; i < dotCount; i++) {
            ImageView dot = new ImageView(this);
            dot.setImageResource(R.drawable.pager_dot_normal);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DeviceUtil.dpToPx(10.0F), DeviceUtil.dpToPx(10.0F));
            if (i != 0) {
                layoutParams.leftMargin = DeviceUtil.dpToPx(10.0F);
            }
            dot.setLayoutParams(layoutParams);
            dotContainer.addView(dot);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (moveDot != null) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DeviceUtil.dpToPx(10.0F), DeviceUtil.dpToPx(10.0F));
                // Puts the sliding dot over the current page's dot on the same 20dp pitch, so item
                // 2 gives a 40dp left margin.
                float width = viewPager.getCurrentItem() * DeviceUtil.dpToPx(20.0F);
                layoutParams.leftMargin = (int) width;
                moveDot.setLayoutParams(layoutParams);
            }

        }
    }

    /**
     * Takes TutorialManager's cached result only when none is held yet, and clears the cache so it
     * is used once. It then picks the first listed app that is not up to date. A missing or empty
     * list leaves hasBindApp unchanged.
     */
    private void checkBindApp() {
        if (appResult == null && TutorialManager.getInstance().getTutorialAppResult() != null) {
            appResult = TutorialManager.getInstance().getTutorialAppResult();
            TutorialManager.getInstance().setTutorialAppResult(null);
        }
        boolean noAppData = appResult == null || appResult.getData() == null || appResult.getData().isEmpty();
        if (!noAppData) {
            appInfoList = appResult.getData();
            ArrayList<TutorialAppInfo> dataNotInstalled = new ArrayList<TutorialAppInfo>();
            for (int i = 0; i < appInfoList.size(); i++) {
                if (!MeizuNavigationHelper.isAppUpToDate(this, appInfoList.get(i))) {
                    dataNotInstalled.add(appInfoList.get(i));
                }
            }
            if (!dataNotInstalled.isEmpty()) {
                bindAppInfo = dataNotInstalled.get(0);
            }
            hasBindApp = bindAppInfo != null;
        }
    }

    /**
     * 需要导流的app图片
     **/
    public String getTutorialAppImg() {
        // Returns an empty string when no app was chosen, so callers never get null.
        return bindAppInfo != null ? bindAppInfo.iconUrl : "";

    }

    private void initWindow() {
        // requestWindowFeature has to come before setContentView; Android rejects it once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tutorial);
        setupWindow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back is consumed and sent through intentToMainActivity instead of the default finish, so
        // the finish event is posted on this path too.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            intentToMainActivity();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;

    }

    // 跳转到主页面
    public void intentToMainActivity() {
        if (leaving) {
            return;
        }
        leaving = true;
        // Tells bus subscribers that the guide closed; the leaving flag stops a second post if two
        // exits fire.
        TutorialFinishEvent finishEvent = new TutorialFinishEvent();
        BusManager.getInstance().post(finishEvent);
        finish();
        // Replaces the default exit animation with the fade pair.
        overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in);
    }

    // 下载导流应用
    public void downloadBindApp() {
        // Needs the option still ticked and an app chosen. The builder holds this activity only
        // through a weak reference.
        if (downloadEnabled && bindAppInfo != null && hasBindApp) {
            BindAppInfo.BindAppInfoBuilder bindAppInfoBuilder = new BindAppInfo.BindAppInfoBuilder(new WeakReference<Context>(this));
            BindAppInfo bindInfo = bindAppInfoBuilder.setDownloadUrl(bindAppInfo.downLoadUrl).setPackageName(bindAppInfo.packageName).setAppId(bindAppInfo.id).setTimestamp(bindAppInfo.iconSize).setIconUrl(bindAppInfo.iconUrl).setVersionCode(bindAppInfo.versionCode).setChannelId(bindAppInfo.channelId).setAppName(bindAppInfo.appName).build();
            // BindDownloader keeps this info and starts the download only under its own storage,
            // URL and Wi-Fi conditions.
            BindDownloader.getInstance().setBindInfo(bindInfo).startDownload();
        }
    }

    public void checkChanged(boolean checked) {
        // Only affects later downloadBindApp calls.
        downloadEnabled = checked;

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // ViewPager gives no selection callback for the page shown at start, so the first callback
        // at rest selects page 0 by hand.
        if (firstScroll && positionOffset == 0 && positionOffsetPixels == 0) {
            onPageSelected(0);
            firstScroll = false;
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DeviceUtil.dpToPx(10.0F), DeviceUtil.dpToPx(10.0F));
        // Position plus fraction on the 20dp pitch: halfway from page 0 to page 1 gives 0.5 × 20 =
        // 10dp.
        layoutParams.leftMargin = (int) ((position + positionOffset) * DeviceUtil.dpToPx(20.0F));
        moveDot.setLayoutParams(layoutParams);
        // True while a drag is still in progress yet the pager rests on the last page with no
        // offset, that is, when the user pulls past the end.
        boolean fromDraggingToIdle = pageScrollState == ViewPager.SCROLL_STATE_DRAGGING && position == pagerAdapter.getCount() - 1 && positionOffset == 0.0 && positionOffsetPixels == 0;
        if (fromDraggingToIdle) {
            // SecondTutorialFragment is always the last page, so this fires when the user tries to
            // swipe beyond the guide.
            if (currentPage instanceof SecondTutorialFragment) {
                ((SecondTutorialFragment) currentPage).onEnterReady();
            }
        }

    }

    @Override
    public void onPageSelected(int position) {
        // The adapter returns the list entry directly; the cast expects every page to extend
        // BaseTutorialFragment.
        currentPage = (BaseTutorialFragment) pagerAdapter.getItem(position);
        currentPage.onPageSelected();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        pageScrollState = state;
    }

}
