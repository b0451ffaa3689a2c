/*
 * Shows one city's weather as a scrolling list of cards and keeps the enclosing tab fragment in
 * step with how far that list has scrolled. A WeatherPagePresenter drives loading and lifecycle,
 * and the cards it delivers go into a WeatherCardAdapter that owns the per-card controls. One
 * scroll listener, shared by the ListView and the surrounding HomePageFrameLayout, keeps scrollY
 * current, snaps out of the compact header band when scrolling settles inside it, logs slide and
 * hourly-view events, and pushes position and header alpha to the tab fragment. Other page
 * instances push their state in through onPeerScroll, updateAdapterFromPeer and
 * updateListFromPeer, each of which ignores calls whose sender is this page.
 */
package com.dradenix.mjweather.weather;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.content.ConfirmDialogBuilder;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.fdsapi.entity.cards.BaseCard;
import com.dradenix.mjweather.NavigationManager;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.TabWeatherFragment;
import com.dradenix.mjweather.me.LoadingStatusView;
import com.dradenix.mjweather.me.base.BaseStatusFragment;
import com.dradenix.mjweather.voice.VoiceManager;
import com.dradenix.mjweather.weather.adapter.WeatherCardAdapter;
import com.dradenix.mjweather.weather.banner.BannerManager;
import com.dradenix.mjweather.weather.control.Forecast15DaysControl;
import com.dradenix.mjweather.weather.control.WeatherShorterAndInfoViewControl;
import com.dradenix.mjweather.weather.listener.VisibilityCallback;
import com.dradenix.mjweather.weather.view.HomePageFrameLayout;
import com.dradenix.mjweather.weather.window.AvatarWindowManager;
import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.mvpframe.loading.LoadingView;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.sharemanager.ShareUtils.ShareImageUtils;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.permission.PermissionUtil;
import com.dradenix.tool.preferences.DefaultPrefer;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.weatherprovider.event.CITY_STATE;
import com.dradenix.weatherprovider.update.WeatherUpdater;
import com.dradenix.webview.BrowserActivity;

import java.util.List;

import org.json.JSONObject;

public class WeatherPageFragment extends BaseStatusFragment implements WeatherView {

    private ListView listView;
    private WeatherCardAdapter adapter;
    private HomePageFrameLayout homeLayout;
    private ImageView returnTopButton;
    /**
     * First visible item from the latest onScroll; at idle it is compared with slideStartPosition
     * to pick the slide event.
     */
    private int currentPosition = 0;
    /**
     * Static, so one value is shared by every page instance; only PeerListener.onAdHidden writes
     * it.
     */
    public static boolean syncing;
    /**
     * Created lazily by syncScrollPosition on its first call.
     */
    private ProcessPrefer processPrefer;
    private DefaultPrefer defaultPrefer;
    /**
     * Kept so a new no-permission dialog replaces the old one and onDetach can dismiss it.
     */
    private MJDialog permissionDialog;
    /**
     * Last alpha applied to the header content; scaleHeaderAlpha multiplies it rather than reading
     * the view back.
     */
    private float headerAlpha = 1.0f;
    /**
     * Visible range captured at idle, on drag start, in scrollToTop and in refreshVisibleRange,
     * then handed to the adapter for sizing and ad visibility.
     */
    private int firstVisible;
    private int lastVisible;
    /**
     * -1 means no slide is being tracked; the first onScroll after that records the starting item,
     * and the idle handler resets it.
     */
    private int slideStartPosition = -1;

    @Override
    protected BasePresenter createPresenter() {
        return createPresenterImpl();
    }

    /**
     * Does nothing while the fragment is detached.
     */
    public void openAppDetailsSettings() {
        if (getActivity() != null) {
            NavigationManager.openAppDetailsSettings(getActivity(), 111);
        }
    }

    /**
     * If either location permission should show a rationale, the system request is made again
     * through PermissionUtil; otherwise the settings dialog path is taken, and that dialog itself
     * appears only while the permissions are still missing.
     */
    @Override
    public void handleLocationPermission() {
        Logger.d("WeatherPageFragment", " showPermissionSettingDialog -------  handleLocationPermission");
        boolean shouldShow = shouldShowAnyRationale(LOCATION_PERMISSIONS);
        if (shouldShow) {
            requestLocationPermission();
        } else {
            showLocationPermissionDialog();
        }
    }

    @Override
    public void showNoLocationPermissionDialog() {
        if (getActivity() != null) {
            // Dismisses any dialog still on screen so at most one is tracked in permissionDialog.
            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
            permissionDialog = new ConfirmDialogBuilder.BasicBuilder(getActivity())
                    .setTitle(R.string.no_location_permission)
                    .setContent(R.string.no_location_permission_notice)
                    .setNegativeText(R.string.cancel)
                    .setNegativeListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                        // Both buttons log CANCEL_OPEN_CLICK; the value "1" marks cancel and "2"
                        // marks the positive button.
                        @Override
                        public void onClick(MJDialog dialog, ETypeAction type) {
                            dialog.dismiss();
                            EventManager.getInstance().logEvent(EVENT_TAG.CANCEL_OPEN_CLICK, "1");
                        }
                    })
                    .setPositiveText(R.string.open_location_permission)
                    .setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                        @Override
                        public void onClick(MJDialog dialog, ETypeAction type) {
                            dialog.dismiss();
                            // Opens the in-app browser with a title and a help page address passed
                            // as extras.
                            Intent intent = new Intent(getActivity(), BrowserActivity.class);
                            intent.putExtra("title", getActivity().getResources().getString(R.string.how_open_location_permission));
                            intent.putExtra("target_url", "http://cdn.weather.example/webpush/h5/app/position/position04.html");
                            getActivity().startActivity(intent);
                            EventManager.getInstance().logEvent(EVENT_TAG.CANCEL_OPEN_CLICK, "2");
                        }
                    }).setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .create();
            permissionDialog.show();
        }
    }

    @Override
    public boolean hasWeatherData() {
        // False before initViews creates the adapter and while it holds no cards.
        return adapter != null && adapter.getCount() > 0;
    }

    @Override
    public void showContent() {
        hideLoading();
        getStatusLayout().showContent();
    }

    /**
     * ORs the rationale flag across all permissions; for example false for fine and true for
     * coarse gives true, and once true the short-circuit skips further checks.
     */
    private boolean shouldShowAnyRationale(String[] permissions) {
        boolean shouldShowAnyRationale = false;
        for (String permission : permissions) {
            shouldShowAnyRationale = shouldShowAnyRationale || shouldShowRequestPermissionRationale(permission);
        }
        return shouldShowAnyRationale;
    }

    private void showLocationPermissionDialog() {
        //没有定位权限时弹出提示框
        if (!PermissionUtil.hasPermissions(AppContext.getContext(), LOCATION_PERMISSIONS)) {
            Logger.d("WeatherPageFragment", "showPermissionSettingDialog -------------- 未授予定位权限，弹出定位授权框");
            String appName = DeviceUtil.getString(R.string.first_permission_location);
            String permissionName = DeviceUtil.getString(R.string.first_permission_location_info);
            // Fills the format string with the two resource strings in that order.
            String exit = String.format(DeviceUtil.getString(R.string.first_permission_will_exit), appName, permissionName);
            if (getActivity() != null) {
                new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(R.string.first_permission_can_not_run)
                        .setMessage(exit)
                        .setPositiveButton(R.string.permission_go_setting, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                openAppDetailsSettings();
                                // The go-to-settings button logs 2 and the cancel button logs 1
                                // under the same event.
                                logCityPromptSetting(2);
                            }
                        })
                        .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), "关闭定位权限之后无法使用定位功能，您可到设置重新打开定位权限，以使用定位功能", Toast.LENGTH_SHORT).show();
                                }
                                logCityPromptSetting(1);
                            }
                        })
                        .create()
                        .show();
            }
            // Logged whenever the permissions are missing, even when no activity is attached and
            // no dialog was shown.
            EventManager.getInstance().logEvent(EVENT_TAG.SETTING_SHOWS);
        }
    }

    private void requestLocationPermission() {
        String permissionContent = DeviceUtil.getString(R.string.location_permission_content);
        // Shows the explanatory text through PermissionUtil and records the NO_SHOWS event right
        // after the request is made.
        PermissionUtil.requestPermissions(this, permissionContent, 331, LOCATION_PERMISSIONS);
        EventManager.getInstance().logEvent(EVENT_TAG.NO_SHOWS);
    }

    private void logCityPromptSetting(int location) {
        EventManager.getInstance().logEvent(EVENT_TAG.CITY_PROMPT_SETTING, location + "");
    }

    /**
     * Derived in updateScrollOffset as the height of all items above the first visible one minus
     * that child's top.
     */
    private int scrollY; //手机top距离ListView top的距离，为正值
    private int scrollState; //手机上下滑动状态
    /**
     * Zero means not yet measured; both are read lazily from control 501 the first time scrolling
     * settles or a fling ends.
     */
    private int rangeStart, rangeEnd; //小实况区域高度
    private int headerHeight; //列表头部高度
    /**
     * Offsets of the hourly view in list coordinates, built in trackHourlyExposure from control
     * 503 heights plus headerHeight.
     */
    private int hourlyStart, hourlyEnd; //24h视图区域高度

    //停止头图区域动画
    private void stopHeaderAnimation() {
        // Called from onPause; resumeHeaderAnimation only shows the view flipper again and does
        // not restart the curve animation.
        if (adapter != null) {
            WeatherShorterAndInfoViewControl header = (WeatherShorterAndInfoViewControl) adapter.getControl(501);
            if (header != null) {
                header.hideViewFlipper();
                header.stopCurveAnimation();
            }
        }
    }

    //恢复头图区动画
    private void resumeHeaderAnimation() {
        if (adapter != null) {
            WeatherShorterAndInfoViewControl header = (WeatherShorterAndInfoViewControl) adapter.getControl(501);
            if (header != null) {
                header.showViewFlipper();
            }
        }
    }

    /**
     * listView 与 homeLayout 共用的滑动监听
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        private boolean visible;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Stored so onDragStart can tell whether the list was still moving; any state change
            // also clears scrollSuppressed.
            WeatherPageFragment.this.scrollState = scrollState;
            Logger.d("WeatherPageFragment", "onScrollStateChanged: " + scrollState);
            scrollSuppressed = false;

            // Scrolling has settled: refresh the offset and visible range before any snapping or
            // logging uses them.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                updateScrollOffset();
                firstVisible = view.getFirstVisiblePosition();
                lastVisible = view.getLastVisiblePosition();
                boolean adjusted = false;
                // Measured here because the header control may not have laid out when the listener
                // was attached.
                if (rangeStart == 0 && rangeEnd == 0) {
                    //取出小实况区域高度
                    WeatherShorterAndInfoViewControl control = (WeatherShorterAndInfoViewControl) adapter.getControl(501);
                    if (control != null) {
                        View rootView = control.getRootView();
                        if (rootView != null) {
                            headerHeight = rootView.getHeight();
                        }
                        int[] heights = control.getHeightsOfLayouts();
                        if (heights != null) {
                            rangeStart = heights[0];
                            rangeEnd = heights[1];
                        }
                    }
                }
                // Example: rangeStart 100, rangeEnd 300, scrollY 180 gives smoothScrollToY(120),
                // so the list ends at the band's bottom edge; 80 or 300 lie outside and nothing
                // moves.
                if (rangeStart != 0 && rangeEnd != 0 && rangeStart < scrollY && scrollY < rangeEnd) {
                    //停在小实况区域内时滚动到区域末端
                    Logger.d("scroll_debug", "onScrollStateChanged: new finalY " + (rangeEnd - scrollY));
                    homeLayout.smoothScrollToY(rangeEnd - scrollY, 2.0F);
                    adjusted = true;
                }

                // Runs after the range update above, since it keys on firstVisible and
                // lastVisible.
                trackHourlyExposure();

                // needPeer is true only at idle, so other pages follow this one once per settled
                // scroll rather than on every frame.
                syncScrollPosition(firstVisible, true);

                // When a snap was just started, the adapter is not resized for this idle event.
                if (!adjusted) {
                    adapter.setSize(firstVisible, lastVisible);
                }

                // Example: a slide starting at item 2 and settling at item 5 logs
                // WEATHER_SLIDE_TO_UP with "5" and property1 "0"; settling at item 1 logs
                // WEATHER_SLIDE_TO_DOWN with "1"; settling back on 2 logs nothing.
                if (slideStartPosition >= 0 && currentPosition != slideStartPosition) {
                    try {
                        if (currentPosition > slideStartPosition) {
                            JSONObject object = new JSONObject();
                            object.put("property1", "0");
                            EventManager.getInstance().logEvent(EVENT_TAG.WEATHER_SLIDE_TO_UP, String.valueOf(currentPosition), object);
                        } else {
                            EventManager.getInstance().logEvent(EVENT_TAG.WEATHER_SLIDE_TO_DOWN, String.valueOf(currentPosition));
                        }
                    } catch (Exception e) {
                        Logger.e("WeatherPageFragment", e);
                    }
                    // Reset even if logging threw, so the next onScroll starts a fresh slide.
                    slideStartPosition = -1;
                }
            }
            // A new finger drag clears all avatar popups and the header control's guides and
            // pop-ups before the content moves.
            if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                //开始拖动时取消当前弹窗
                AvatarWindowManager.getInstance().clearAll();
                WeatherShorterAndInfoViewControl control = (WeatherShorterAndInfoViewControl) adapter.getControl(501);
                if (control != null) {
                    control.dismissGuidesAndPop();
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // Updates scrollY on every frame; syncScrollPosition below depends on it for timing
            // and background alpha.
            updateScrollOffset();
            int lastVisiblePosition = view.getLastVisiblePosition();
            visible = totalItemCount > 3 && lastVisiblePosition >= totalItemCount - 1;
            syncScrollPosition(firstVisibleItem, false);

            // Only the first onScroll after a reset records the start, so later frames of the same
            // slide do not move it.
            if (-1 == slideStartPosition) {
                slideStartPosition = firstVisibleItem;
            }

            // A negative index leaves currentPosition unchanged.
            if (firstVisibleItem < 0) {
                return;
            }
            if (currentPosition != firstVisibleItem) {
                currentPosition = firstVisibleItem;
            }
        }
    };

    //回到顶部时置为true，滑动状态变化或页面恢复时清除
    private boolean scrollSuppressed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("WeatherPageFragment", "onCreate:~~~~~~~~~~~~~");
        ((WeatherPagePresenter) getPresenter()).onCreate();
        defaultPrefer = new DefaultPrefer();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((WeatherPagePresenter) getPresenter()).applyArguments(getArguments());
        ((WeatherPagePresenter) getPresenter()).onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((WeatherPagePresenter) getPresenter()).onPause();
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        Logger.d("WeatherPageFragment", "onDestroy");
        // The adapter is torn down before super.onDestroy; voice playback and the presenter are
        // stopped after it.
        if (adapter != null) {
            adapter.onDestroy();
        }
        super.onDestroy();
        VoiceManager.stopVoiceAndCancel(getContext());
        ((WeatherPagePresenter) getPresenter()).onDestroy();
    }

    @Override
    protected void initViews(View view) {
        homeLayout = (HomePageFrameLayout) view.findViewById(R.id.fl_container);
        listView = (ListView) view.findViewById(R.id.lv_homepage);
        // No divider, zero divider height and a transparent selector, so cards stack without gaps
        // or press highlights.
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setSelector(R.color.transparent);
        returnTopButton = (ImageView) view.findViewById(R.id.iv_return_top);
        // The adapter must exist before the scroll listeners are bound and before loadWeatherCards
        // can deliver cards through setCards, since the listener uses it without a null check.
        initAdapter();
        bindScrollListeners();
        ((WeatherPagePresenter) getPresenter()).loadWeatherCards();
        loadIfCityChanged();
    }

    @Override
    protected LoadingView createStatusHandler(MJMultipleStatusLayout statusLayout) {
        return new LoadingStatusView(statusLayout);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_weather_list_layout;
    }

    @Override
    public void onRetry() {
        // Shows the loading state with 1000L and then repeats the same conditional request made at
        // startup.
        showLoading(getContext().getString(R.string.loading), 1000L);
        loadIfCityChanged();
    }

    /**
     * Example: presenter city 5 and current area 5 requests weather; current area 7 does nothing;
     * current area -1 also requests. The request always passes true and a null update type.
     */
    private void loadIfCityChanged() {
        if (((WeatherPagePresenter) getPresenter()).getCityId() == new ProcessPrefer().getCurrentAreaId()
                || new ProcessPrefer().getCurrentAreaId() == -1) {
            requestWeather(true, null);
        }
    }

    public int getCityId() {
        int cityId = ((WeatherPagePresenter) getPresenter()).getCityId();
        return cityId;
    }

    private void bindScrollListeners() {
        listView.setOnScrollListener(scrollListener);
        // The same listener object serves both views, so its scrollSuppressed reset and slide
        // tracking react to either source.
        homeLayout.setOnScrollListener(scrollListener);
        homeLayout.setScrollerFinalListener(new HomePageFrameLayout.ScrollerFinalListener() {
            @Override
            public void onFinalPosition(int finalX, int finalY) {
                Logger.d("WeatherPageFragment", "notifyScrollerFinal: finalX " + finalX + ", finalY " + finalY);
                if (rangeStart == 0 && rangeEnd == 0) {
                    //取出小实况区域高度
                    WeatherShorterAndInfoViewControl control = (WeatherShorterAndInfoViewControl) adapter.getControl(501);
                    if (control != null) {
                        int[] heights = control.getHeightsOfLayouts();
                        if (heights != null) {
                            rangeStart = heights[0];
                            rangeEnd = heights[1];
                        }
                    }
                }

                // Example: rangeStart 100, rangeEnd 300, scrollY 150 and finalY 80 lands at 230
                // inside the band, so finalY becomes 150 and the list stops at 300; finalY -40
                // lands at 110, so finalY becomes -150 and the list returns to 0.
                if (rangeStart != 0 && rangeEnd != 0 && rangeStart < (scrollY + finalY) && (scrollY + finalY) < rangeEnd) {
                    if (finalY < 0) {
                        Logger.d("scroll_debug", "notifyScrollerFinal: finalY < 0 new finalY " + (rangeStart - scrollY));
                        homeLayout.setFinalY(-scrollY);
                    } else {
                        Logger.d("scroll_debug", "notifyScrollerFinal: finalY > 0 new finalY " + (rangeEnd - scrollY));
                        homeLayout.setFinalY(rangeEnd - scrollY);
                    }
                }
            }
        });
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        // No-op before initViews has run.
        if (homeLayout != null) {
            homeLayout.setCanScrroll(scrollEnabled);
        }
    }

    private void trackHourlyExposure() {
        // Checked only when the settled range is exactly items 0 to 2 or 2 to 4.
        if (firstVisible == 0 && lastVisible == 2 || firstVisible == 2 && lastVisible == 4) {
            // Measured once; after both bounds are nonzero they are reused on later idle events.
            if (hourlyStart == 0 || hourlyEnd == 0) {
                Forecast15DaysControl forecastControl = (Forecast15DaysControl) adapter.getControl(503);
                if (forecastControl != null) {
                    if (headerHeight == 0) {
                        WeatherShorterAndInfoViewControl control = (WeatherShorterAndInfoViewControl) adapter.getControl(501);
                        if (control != null) {
                            View view = control.getRootView();
                            if (view != null) {
                                headerHeight = view.getHeight();
                            }
                        }
                    }
                    int[] heights = forecastControl.onRefresh2();
                    if (heights != null) {
                        // Example: forecast heights {400, 700} with headerHeight 600 give an
                        // hourly band from 1000 to 1300.
                        hourlyStart = heights[0] + headerHeight;
                        hourlyEnd = heights[1] + headerHeight;
                    }
                }
            }
            // Both bounds are inclusive, and no event is logged when the preference hides the
            // 24-hour view.
            if (hourlyStart != 0 && hourlyEnd != 0 && scrollY >= hourlyStart && scrollY <= hourlyEnd) {
                if (!defaultPrefer.isHour24ViewHidden()) {
                    EventManager.getInstance().logEvent(EVENT_TAG.WEATHER_24HOUR_SHOW);
                }
            }
        }
    }

    private void syncScrollPosition(int firstVisibleItem, boolean needPeer) {
        TabWeatherFragment weatherFragment = ((WeatherPagePresenter) getPresenter()).getWeatherFragment(getActivity());
        if (processPrefer == null) {
            processPrefer = new ProcessPrefer();
        }
        // Enter time starts above 1000 dp and is reported and cleared below 800 dp; between the
        // two neither branch fires, so the timer keeps its state.
        if (weatherFragment != null && weatherFragment.getLastEnterTime() == 0L && scrollY > DeviceUtil.dp2px(1000.0F)) {
            weatherFragment.setEnterTime(System.currentTimeMillis());
        }
        if (weatherFragment != null && weatherFragment.getLastEnterTime() != 0L && scrollY < DeviceUtil.dp2px(800.0F)) {
            weatherFragment.reportIndexDuration();
            weatherFragment.setEnterTime(0L);
        }
        // Position and alpha are pushed only when this page's city is the current area and the
        // list has a first child.
        if (weatherFragment != null && processPrefer.getCurrentAreaId() == ((WeatherPagePresenter) getPresenter()).getCityId() && listView.getChildAt(0) != null) {
            int firstVisiblePixel = listView.getChildAt(0).getTop();
            if (needPeer) {
                weatherFragment.dispatchCityScroll(this, firstVisibleItem, firstVisiblePixel);
            }
            float alpha = computeHeaderAlpha(firstVisibleItem, firstVisiblePixel);
            // Alpha reaches the header and the tab's backgrounds only while item 0 is first and
            // the value is within 0 to 1, which excludes the -1 result.
            if (firstVisibleItem == 0 && 0 <= alpha && alpha <= 1) {
                applyHeaderAlpha(alpha);
                weatherFragment.changeBgAlpha(alpha);
                weatherFragment.setTitleBgAlpha(alpha);
                weatherFragment.setBgAdAlpha(alpha);
            }
            // Example: a 2000 px screen gives a start of 3600 and a span of 1200; scrollY 4200
            // sets 0.5 and 5000 is clamped to 1.
            float weatherStart = DeviceUtil.getScreenHeight() * 1.8f;
            if (firstVisibleItem > 0 && scrollY > weatherStart) {
                float offset = (scrollY - weatherStart) / (DeviceUtil.getScreenHeight() * 0.6f);
                if (offset < 0) {
                    offset = 0;
                }
                weatherFragment.setWeatherBgAlpha(offset > 1 ? 1 : offset);
            }
        }
    }

    public boolean isCityUpdating() {
        // Returns false when no presenter exists or the state is anything other than UPDATE.
        if (getPresenter() != null) {
            CITY_STATE state = ((WeatherPagePresenter) getPresenter()).getCityState();
            if (state != null && state == CITY_STATE.UPDATE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Example: item 0 with top -150 and height 600 gives 0.75; a positive top gives -1, which
     * callers skip; an unmeasured item 0 gives 1; any later item gives 0.
     */
    private float computeHeaderAlpha(int firstVisibleItem, int firstVisiblePixel) {
        float alpha;
        if (firstVisiblePixel > 0) {
            alpha = -1;
        } else if (firstVisibleItem == 0) {
            if (listView != null && listView.getChildAt(0) != null && listView.getChildAt(0).getMeasuredHeight() != 0) {
                alpha = 1 - Math.abs((float) firstVisiblePixel / listView.getChildAt(0).getMeasuredHeight());
            } else {
                alpha = 1;
            }
        } else {
            alpha = 0;
        }
        return alpha;
    }

    private void applyHeaderAlpha(float alpha) {
        // Stores the value so scaleHeaderAlpha can later combine it with a scale.
        headerAlpha = alpha;
        if (adapter.getShortInfoControl() != null) {
            adapter.getShortInfoControl().setContentAlpha(alpha);
        }
    }

    public void scaleHeaderAlpha(float scale) {
        if (adapter != null && adapter.getShortInfoControl() != null) {
            // Example: headerAlpha 0.75 and scale 0.5 set the window alpha to 0.375.
            adapter.getShortInfoControl().setWindowAlpha(headerAlpha * scale);
        }
    }

    private void initAdapter() {
        // getCityId reads the presenter, so this must run after the presenter exists.
        adapter = new WeatherCardAdapter(getActivity(), getCityId());
        // PeerListener turns the adapter's visibility callbacks into calls on the tab fragment.
        adapter.setListener(new PeerListener());
        listView.setAdapter(adapter);
        returnTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop(true);
            }
        });
    }

    public boolean isAtTop() {
        boolean atTop = false;
        // Returning true also queues an avatar popup, so each true result has that side effect.
        if (listView != null
                && listView.getFirstVisiblePosition() == 0) {
            //滑动到顶部出现
            AvatarWindowManager.getInstance().enqueuePopup(true);
            atTop = true;
        }
        return atTop;
    }

    protected WeatherPagePresenter createPresenterImpl() {
        return new WeatherPagePresenter(this);
    }

    public void setPendingRefresh(boolean pendingRefresh) {
        this.pendingRefresh = pendingRefresh;
    }

    public void requestWeather(boolean isAutoPos, WeatherUpdater.UPDATE_TYPE type) {
        ((WeatherPagePresenter) getPresenter()).refreshWeather(isAutoPos, type);
    }

    public void scrollToTop(boolean smooth) {
        Logger.d("WeatherPageFragment", "scrollToTop: " + smooth);
        // Only the smooth branch does anything; scrollToTop(false) returns without moving.
        if (listView != null) {
            if (smooth) {
                // Posted so the scroll runs on the list's message queue after pending layout work.
                listView.post(new Runnable() {

                    @Override
                    public void run() {
                        if (BannerManager.getInstance().hasBanner()) {
                            // The target is three times scrollY upward, routed through the
                            // search-showing variant when a banner exists.
                            homeLayout.setFinalYShowSearch(-scrollY * 3);
                        } else {
                            homeLayout.setFinalY(-scrollY * 3);
                        }
                        firstVisible = 0;
                        lastVisible = 1;
                        if (adapter != null) {
                            // Marks the jump as suppressed until the next scroll state change,
                            // onResume or resetSyncFlag, and refreshVisibleRange passes that flag
                            // to the adapter.
                            scrollSuppressed = true;
                            adapter.setSize(firstVisible, lastVisible);
                            WeatherShorterAndInfoViewControl control = (WeatherShorterAndInfoViewControl) adapter.getControl(501);
                            if (control != null) {
                                control.onBannerVisibilityChanged(true);
                            }
                        }
                    }

                });
            }
        }
    }

    public void updateAdapterFromPeer(WeatherPageFragment weatherPageFragment, boolean sync) {
        // Calls whose sender is this page are ignored, so a page never applies its own broadcast.
        if (this != weatherPageFragment && adapter != null) {
            adapter.setShortInfoVisible(sync);
        }
    }

    public void updateListFromPeer(WeatherPageFragment weatherPageFragment, boolean sync) {
        if (this != weatherPageFragment && listView != null) {
            adapter.setForecastSelected(sync);
        }
    }

    public void notifyPeerOnTop(boolean isOnTop) {
        ((WeatherPagePresenter) getPresenter()).getWeatherFragment(getActivity()).dispatchCityState(this, isOnTop);
    }

    public void notifyPeerSync(boolean sync) {
        ((WeatherPagePresenter) getPresenter()).getWeatherFragment(getActivity()).setCityFlag(this, sync);
    }

    /**
     * Bridges adapter visibility callbacks to the tab fragment; onAdHidden also writes the shared
     * static syncing flag.
     */
    private class PeerListener implements VisibilityCallback {
        @Override
        public void onAdShown(boolean isShown) {
            notifyPeerOnTop(isShown);
        }

        @Override
        public void onAdHidden(boolean isOnTop) {
            syncing = isOnTop;
            notifyPeerSync(isOnTop);
        }
    }

    public void onPeerScroll(WeatherPageFragment weatherPageFragment, int firstVisibleItem, int scrollYPos, int pagePosition) {
        Logger.d("WeatherPageFragment", "onScroll: firstVisibleItem = " + firstVisibleItem + ", scrollY = " + scrollYPos + ", i = " + pagePosition);
        if (this != weatherPageFragment && listView != null) {
            Logger.d("WeatherPageFragment", "onScroll: my deal, i = " + pagePosition);
            // Positions this list to match the sender and recomputes scrollY from the new layout.
            listView.setSelectionFromTop(firstVisibleItem, scrollYPos);
            updateScrollOffset();
            float alpha = computeHeaderAlpha(firstVisibleItem, scrollYPos);
            // Only this page's header alpha follows the peer; the tab backgrounds are left to
            // syncScrollPosition.
            if (0 <= alpha && alpha <= 1) {
                applyHeaderAlpha(alpha);
            }
        }
    }

    /**
     * Example: getHeightBefore(3) returns 1800 and the first child's top is -120, so scrollY is
     * 1920. The adapter must be non-null whenever the list has children.
     */
    private void updateScrollOffset() {
        if (listView != null) {
            int visibleItem = listView.getFirstVisiblePosition();
            if (listView.getChildAt(0) != null) {
                int before = adapter.getHeightBefore(visibleItem);
                scrollY = before - listView.getChildAt(0).getTop();
            }
        }
    }

    @Override
    public void setCards(List<BaseCard> cards) {
        if (adapter != null) {
            adapter.setCards(cards);
        }
        //在设置数据后调用引导
        if (getPresenter() != null) {
            ((WeatherPagePresenter) getPresenter()).updateNoviceGuide();
        }
    }

    @Override
    public void addCard(BaseCard card) {
        if (adapter != null) {
            // The incoming card replaces the bottom ad slot rather than being appended.
            adapter.replaceBottomAd(card);
        }
    }

    public CITY_STATE getCityState() {
        return ((WeatherPagePresenter) getPresenter()).getCityState();
    }

    public void setCityState(CITY_STATE cityState) {
        ((WeatherPagePresenter) getPresenter()).setCityState(cityState);
    }

    public List<ShareImageUtils.ImageSlice> getShareItems() {
        return adapter.getShareItems();
    }

    public void clearAdapter() {
        if (adapter != null) {
            adapter.refreshControls();
        }
    }

    /**
     * Gates both reloadAdapter in onResume and the ad visibility update in
     * notifyVisibilityChanged; set from outside through setPendingRefresh.
     */
    private boolean pendingRefresh;
    /**
     * Both fine and coarse location; rationale and grant checks run across the whole array.
     */
    public static final String[] LOCATION_PERMISSIONS = new String[]{
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION",
    };

    //当前页选中时，刷新卡片
    public void setCardsVisible(boolean visibleToUser) {
        if (adapter != null) {
            adapter.refreshCards(visibleToUser);
        }
        // The tab fragment's refreshOnEnter runs only when the page becomes visible and a
        // presenter exists.
        if (visibleToUser && getPresenter() != null) {
            TabWeatherFragment weatherFragment = ((WeatherPagePresenter) getPresenter()).getWeatherFragment(getActivity());
            if (weatherFragment != null) {
                weatherFragment.refreshOnEnter();
            }
        }
    }

    public void restartAnimations() {
        reloadAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the suppression left by scrollToTop before the adapter reloads or the header
        // resumes.
        scrollSuppressed = false;
        Logger.d("processPermission", " onResumesss" + pendingRefresh);
        if (pendingRefresh) {
            reloadAdapter();
        }
        resumeHeaderAnimation();
    }

    private void reloadAdapter() {
        if (adapter != null) {
            adapter.onPageSelected();
        }
    }

    public void onDragStart() {
        Logger.d("WeatherPageFragment", "notifyDragging: " + scrollState);
        // If the list was still moving, it is treated as settled and its position is pushed to
        // peers; if already idle, nothing happens.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
            updateScrollOffset();
            firstVisible = listView.getFirstVisiblePosition();
            syncScrollPosition(firstVisible, true);
        }
    }

    public void refreshVisibleRange() {
        if (adapter != null) {
            if (listView != null) {
                // Reads the live range when the list exists; otherwise the last stored range is
                // reused.
                firstVisible = listView.getFirstVisiblePosition();
                lastVisible = listView.getLastVisiblePosition();
            }
            adapter.updateSize(firstVisible, lastVisible, scrollSuppressed);
        }
    }

    public void resetSyncFlag() {
        scrollSuppressed = false;
        if (adapter != null) {
            // Clears suppression and hands the adapter a range whose first index is above its
            // last.
            adapter.setSize(1, 0);
        }
    }

    @Override
    public Context getMJContext() {
        TabWeatherFragment weatherFragment = ((WeatherPagePresenter) getPresenter()).getWeatherFragment(getActivity());
        // Falls back to this fragment's own activity when no tab fragment is found.
        Context context = weatherFragment != null ? weatherFragment.getActivity() : getActivity();
        return context;
    }

    public boolean isScrollTop() {
        // True only while scrollY, as last computed by updateScrollOffset, is exactly zero.
        return scrollY == 0;
    }

    public int getScrollY() {
        return scrollY;
    }

    public void notifyVisibilityChanged(boolean visible) {
        // Does nothing unless a refresh is pending; it then passes the stored visible range along
        // with the flag.
        if (adapter != null && pendingRefresh) {
            adapter.updateAdVisibility(visible, firstVisible, lastVisible);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides ad visibility and stops the header flipper and curve animation when the page
        // leaves the foreground.
        notifyVisibilityChanged(false);
        stopHeaderAnimation();
    }
}
