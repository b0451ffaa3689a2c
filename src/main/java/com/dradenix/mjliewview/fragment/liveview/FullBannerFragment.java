/*
 * Swaps the base picture grid's layout for its own and uses a full-banner pull-to-refresh
 * container, wiring its refresh gesture to a clean reload. Because initPullToRefresh is overridden
 * and getLayoutId no longer returns -1, the base class's default pull-to-refresh container is
 * never set up here.
 */
package com.dradenix.mjliewview.fragment.liveview;

import com.dradenix.mjliewview.R;
import com.dradenix.pulltorefresh.FullBannerPullToFreshContainer;
import com.dradenix.pulltorefresh.PullRefreshView;

public class FullBannerFragment extends LiveViewFragment {
    protected FullBannerPullToFreshContainer bannerContainer;
    protected static int sRefreshCount;
    
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_liveview_02;
    }
    
    @Override
    protected void initPullToRefresh() {
        // Runs from the base initViews, which comes before initListeners, so bannerContainer is
        // already set when the refresh listener is attached below.
        bannerContainer = (FullBannerPullToFreshContainer) rootView.findViewById(R.id.full_banner_pulltofresh);
        bannerContainer.setRefreshTextID(R.string.hot_picture_refreshing);
    }
    
    @Override
    protected void loadData() {
        // The first load runs only when the view has been created, the page is visible and no
        // pictures are held; clearing dataLoaded stops later calls from loading again.
        if (dataLoaded && visibleToUser && pictures.size() == 0) {
            loadData(true);
            dataLoaded = false;
        }
    }
    
    @Override
    protected void initListeners() {
        // Calling super first keeps the return-to-top, scroll and retry listeners from the base
        // class.
        super.initListeners();
        bannerContainer.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadData(true);
            }

            @Override
            public void onPullReset() {
            }
        });
    }
}
