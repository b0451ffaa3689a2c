/*
 * Air-quality screen for one city, built as a vertical stack of card controls inside an observable
 * scroll view. An AqiPresenter loads the data and calls back through the AqiView methods, and each
 * of those methods forwards to a single card. onCreate runs its steps in a fixed order: build the
 * views and cards, hook up the cover-flow listener, create the map with the saved state, show
 * loading, initialise the map, hand over the intent, then start loading. Pause, resume, state
 * saving and destruction are passed on to the map card and the ad SDK, and the share action sends
 * a filtered list of cards to the presenter.
 */
package com.dradenix.mjweather.aqi;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.LatLng;
import com.dradenix.areamanagement.entity.AreaInfo;
import com.dradenix.domain.entity.AqiBean;
import com.dradenix.domain.entity.AqiDetailEntity;
import com.dradenix.domain.entity.AqiPointMapEntity;
import com.dradenix.domain.entity.MeServiceEntity;
import com.dradenix.mjad.AdSdkInitializer;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.aqi.cards.AqiAdController;
import com.dradenix.mjweather.aqi.cards.AqiBannerView;
import com.dradenix.mjweather.aqi.cards.AqiCoverFlowController;
import com.dradenix.mjweather.aqi.cards.AqiForecastController;
import com.dradenix.mjweather.aqi.cards.AqiLiveTipView;
import com.dradenix.mjweather.aqi.cards.AqiMapController;
import com.dradenix.mjweather.aqi.cards.AqiParamsView;
import com.dradenix.mjweather.aqi.cards.AqiRankView;
import com.dradenix.mjweather.aqi.cards.NearbyStationView;
import com.dradenix.mjweather.aqi.presenter.AqiPresenter;
import com.dradenix.mjweather.aqi.view.AqiView;
import com.dradenix.mjweather.dailydetail.ObservableScrollView;
import com.dradenix.mjweather.me.MJMVPPageLoadActivity;
import com.dradenix.mjweather.titlebar.TitleBarHelper;
import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.log.Logger;
import com.dradenix.viewcontrol.ViewControl;
import com.dradenix.viewcontrol.ViewEventListener;

import java.util.ArrayList;
import java.util.List;

public class AQIActivity extends MJMVPPageLoadActivity
        implements AqiCoverFlowController.OnCakeSelectListener, AqiView, ObservableScrollView.ScrollListener {
    /**
     * These card fields are null until initViews creates them, so every lifecycle and callback
     * method relies on onCreate having already run initViews.
     */
    ViewControl paramControl;
    AqiBannerView bannerControl;
    AqiRankView rankControl;
    AqiForecastController forecastControl;
    AqiLiveTipView liveTipControl;
    AqiMapController mapControl;
    NearbyStationView pointListControl;
    AqiAdController adControl;
    AqiCoverFlowController circleControl;
    private LinearLayout container;
    private MJTitleBar titleBar;
    /**
     * The order of this list sets both the on-screen order of the cards and the order in which
     * they are passed to sharing.
     */
    private List<ViewControl> controls = new ArrayList<>();
    private ObservableScrollView scrollView;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter so that a subclass can supply a different presenter.
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.initViews();
        initEvent();
        // Has to follow initViews, which creates mapControl; the bundle passed here is the one
        // filled by onMapSaveState.
        mapControl.onMapCreate(savedInstanceState);
        showLoading();
        mapControl.initMap();
        // Runs before initData, so whatever the presenter takes from the intent is already in
        // place when loadAqiDetail starts.
        parseIntent();

        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_aqi;
    }

    @Override
    protected void initData() {
        ((AqiPresenter) getPresenter()).loadAqiDetail();
    }

    private void parseIntent() {
        ((AqiPresenter) getPresenter()).parseIntent(getIntent());
    }

    private void initEvent() {
        circleControl.setSelectListener(this);
    }

    private void initViews() {
        ((AqiPresenter) getPresenter()).loadBackground((ImageView) this.findViewCompat(R.id.iv_bk));
        container = (LinearLayout) this.findViewCompat(R.id.ll_container);
        titleBar = (MJTitleBar) this.findViewCompat(R.id.mj_title_bar);
        scrollView = (ObservableScrollView) this.findViewCompat(R.id.sv_container);
        scrollView.setOnScrollListener(this);
        // The cards to share are collected at click time, so a card's current visibility and the
        // map's loaded state are what count.
        titleBar.addAction(new MJTitleBar.IconAction(R.drawable.share_selector) {
            @Override
            public void onActionClick(View v) {
                ((AqiPresenter) getPresenter()).share(collectVisibleControls());
            }
        });
        scrollView.getView();

        // Cards are created here; circleControl must exist before initEvent sets its listener.
        circleControl = new AqiCoverFlowController(this);
        paramControl = new AqiParamsView(this);
        bannerControl = new AqiBannerView(this);
        rankControl = new AqiRankView(this);
        forecastControl = new AqiForecastController(this);
        liveTipControl = new AqiLiveTipView(this);
        mapControl = new AqiMapController(this);
        pointListControl = new NearbyStationView(this);
        adControl = new AqiAdController(this);

        controls.add(circleControl);
        controls.add(paramControl);
        controls.add(bannerControl);
        controls.add(forecastControl);
        controls.add(liveTipControl);
        controls.add(rankControl);
        controls.add(adControl);
        controls.add(mapControl);
        controls.add(pointListControl);

        // Each card's root view is added in list order: cover flow, params, banner, forecast, live
        // tip, rank, ad, map, nearby stations. Rank is created before forecast but is shown after
        // the live tip.
        for (ViewControl control : controls) {
            container.addView(control.getView());
        }
    }

    // Controls that go into the shared picture: no ad, no station list, no hidden cards, map only once loaded
    private List<ViewControl> collectVisibleControls() {
        List<ViewControl> list = new ArrayList<>();
        for (ViewControl control : controls) {
            if (control instanceof AqiAdController) {
                continue;
            }
            if (control instanceof NearbyStationView) {
                continue;
            }
            if ((control instanceof AqiBannerView || control instanceof AqiLiveTipView)
                    && control.getRootView().getVisibility() != View.VISIBLE) {
                continue;
            }
            // When the map has not loaded yet it is left out and logged, and sharing still goes
            // ahead with the other cards.
            if (control instanceof AqiMapController) {
                if (((AqiMapController) control).isMapLoaded()) {
                    list.add(control);
                } else {
                    Logger.debug("AQIActivity", "地图未加载完毕");
                }
            } else {
                list.add(control);
            }
        }
        return list;
    }

    protected AqiPresenter newPresenter() {
        return new AqiPresenter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map is destroyed after the super call, then every control receives onRefresh as a
        // ViewEventListener.
        mapControl.onMapDestroy();
        for (ViewEventListener control : controls) {
            control.onRefresh();
        }
    }

    @Override
    public void fillTopCircleView(List<AqiDetailEntity.ResultBean.CityAqiBean> beans) {
        circleControl.setData(beans);
    }

    @Override
    public void fillBannerView(MeServiceEntity.EntranceRegionResListBean.EntranceResListBean entity) {
        bannerControl.setData(entity);
    }

    @Override
    public void hideBannerView() {
        bannerControl.hide();
    }

    @Override
    public void hideLiveTipView() {
        liveTipControl.hide();
    }

    @Override
    public void fillLiveTipView(List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> data) {
        liveTipControl.setData(data);
    }

    @Override
    public void fillAqiParamView(AqiBean bean) {
        paramControl.setData(bean);
    }

    @Override
    public void fillForecast(List<AqiDetailEntity.ResultBean.TrendForecastBean> forecastBeanList,
                             List<AqiDetailEntity.ResultBean.TrendHourBean> hourBeanList) {
        forecastControl.showForecast(forecastBeanList, hourBeanList);
        // Each time a new forecast is filled in, the page is sent back to the top.
        scrollToTop();

    }

    @Override
    public MJTitleBar getTitleBar() {
        return titleBar;
    }

    /**
     * The screenshot is delivered asynchronously to the given listener by the map card.
     */
    public void prepareGetMapScreenShot(AMap.OnMapScreenShotListener listener) {
        mapControl.getMapScreenShot(listener);
    }


    @Override
    public void loadLocatedMap(AreaInfo areaInfo) {
        mapControl.setData(areaInfo);
    }

    @Override
    public void loadCityMap(AreaInfo areaInfo, LatLng latLng) {
        mapControl.moveToArea(areaInfo, latLng);
    }

    @Override
    public void showLocationAction() {
        mapControl.setLocateVisible(true);
    }

    @Override
    public void hideLocationAction() {
        mapControl.setLocateVisible(false);
    }

    @Override
    public void showAllControlLayout() {

    }

    @Override
    public void loadCurrentLocation() {
        // The current-location case only zooms the map to level 11 and does not move the camera.
        mapControl.zoomTo(11.0F);
    }

    public void movePosition(LatLng latLng, float type) {
        mapControl.moveCamera(latLng, type);

    }

    private void scrollToTop() {
        // The scroll is queued with a zero delay instead of run at once, so it happens after the
        // current message, once the forecast card has its new content.
        scrollView.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        ObservableScrollView scrollView = AQIActivity.this.scrollView;
                        scrollView.scrollTo(0, 0);
                    }
                }, 0);
    }

    /**
     * Returns whatever the cover-flow card reports as its first city.
     */
    public AqiDetailEntity.ResultBean.CityAqiBean getFirstAqiBean() {
        return circleControl.getFirstCity();
    }

    @Override
    public void fillPointListView(List<AqiDetailEntity.ResultBean.PointListBean> pointList, boolean isLocatedCity) {
        // Distances are shown only for the located city; the flag is set before the rows are
        // supplied.
        pointListControl.setShowDistance(isLocatedCity);
        pointListControl.setData(pointList);
    }

    public void fillMapData(List<AqiPointMapEntity.ResultBean> result, AreaInfo mapCurrentArea) {

    }

    @Override
    public void fillAqiRankView(AqiDetailEntity.ResultBean.CityAqiBean aqi, AreaInfo info, long retId) {
        // The rank card receives the AQI bean, the area and the id one after another.
        rankControl.setData(aqi);
        rankControl.setAreaInfo(info);
        rankControl.setAreaId(retId);
    }

    @Override
    public void onSelect(int position, final AqiDetailEntity.ResultBean.CityAqiBean bean) {
        ((AqiPresenter) getPresenter()).fillAqiParam(position, bean);
    }

    @Override
    public void showCityInfo(AreaInfo cityInfo) {
        // A chosen city shows its name as the title and clears any title icons.
        titleBar.setTitleText(cityInfo.cityName);
        titleBar.clearTitleIcons();
    }

    @Override
    public void showLocationedCityInfo(AreaInfo info) {
        // A located city's title comes from TitleBarHelper rather than from the area's name.
        String currentTime = TitleBarHelper.getLocationTitle(this);
        TitleBarHelper.applyLocationTitle(titleBar, currentTime);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // On pause, the map is paused, the ad SDK is told the activity is inactive, and the ad
        // view is told the page is hidden; the null checks skip the ad call when there is no ad
        // view.
        mapControl.onMapPause();
        new AdSdkInitializer().onActivityStateChanged(false, this);
        if (adControl != null && adControl.getAdView() != null && titleBar != null) {
            adControl.getAdView().onPageVisibilityChanged(false, titleBar.getHeight());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Mirrors onPause: the map resumes, the ad SDK is told the activity is active, and the ad
        // view is told the page is visible along with the title bar height.
        mapControl.onMapResume();
        new AdSdkInitializer().onActivityStateChanged(true, this);
        if (adControl != null && adControl.getAdView() != null && titleBar != null) {
            adControl.getAdView().onPageVisibilityChanged(true, titleBar.getHeight());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map's state goes into the same bundle that onCreate later passes to onMapCreate.
        mapControl.onMapSaveState(outState);
    }

    @Override
    public void onScroll(int y) {

    }

    @Override
    public void onBottom() {

    }

    @Override
    public void onTop() {

    }

    @Override
    public void onScrollEnd(int y) {
        // When scrolling stops, the ad view is given the title bar height.
        if (adControl != null && adControl.getAdView() != null && titleBar != null) {
            adControl.getAdView().onPageScrollEnd(titleBar.getHeight());
        }
    }
}
