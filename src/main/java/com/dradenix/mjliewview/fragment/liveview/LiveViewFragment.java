/*
 * Runs a paged picture grid. onCreateView inflates a themed layout, picks a numeric source type
 * from the concrete subclass's name, builds the header and footer, binds the adapter to the
 * pictures list, attaches listeners and then tries the first load. Scroll callbacks drive
 * next-page requests, the return-to-top button and the title bar's opacity. loadData(boolean) is
 * an empty hook that subclasses fill in. The error display and the like-count updates from a
 * returned activity both work from the same pictures list.
 */
package com.dradenix.mjliewview.fragment.liveview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.dradenix.GridViewWithHeaderAndFooter;
import com.dradenix.http.ugc.CityHotTimelineRequest;
import com.dradenix.http.ugc.bean.OnePicture;
import com.dradenix.mjliewview.BaseLiveViewFragment;
import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.mjliewview.R;
import com.dradenix.mjliewview.adapter.WaterfallAdapter;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.pulltorefresh.PullRefreshView;
import com.dradenix.pulltorefresh.PullToFreshContainer;
import com.dradenix.titlebar.TitleBarLayout;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.ToastUtils;

import java.util.ArrayList;

/**
 * 实景图片网格列表的基础Fragment：下拉刷新、分页加载、返回顶部及TitleBar透明度
 */
public class LiveViewFragment extends BaseLiveViewFragment implements View.OnClickListener {
    protected Activity activity;
    protected GridViewWithHeaderAndFooter gridView;
    
    // PullToRefresh相关
    protected PullToFreshContainer pullToRefreshContainer;
    
    protected WaterfallAdapter picAdapter;
    protected int screenWidth;
    protected View rootView;
    /**
     * Handed to the adapter in initViews; its emptiness gates the first load and decides between a
     * full-page error and a toast.
     */
    protected ArrayList<OnePicture> pictures = new ArrayList<OnePicture>();
    protected int pageSize = 40;
    /**
     * Within this class it is only cleared, in the scroll callback before a next-page load, so
     * repeated scroll events during that load request nothing more.
     */
    protected boolean canLoadMore = true;
    public int scrollY = 0;
    protected Object adapterLock = new Object();
    protected String pageTitle;
    /**
     * A next page is requested only while hasNextPage is true and noMoreData is false; noMoreData
     * also hides the footer.
     */
    protected boolean hasNextPage = false;
    protected boolean noMoreData = false;
    private TitleBarLayout titleBar;
    private ImageView returnTopButton;
    // 滚动超过该距离后TitleBar背景完全不透明，取屏幕宽度的一半
    protected int scrollThreshold = DeviceUtil.getScreenWidth() / 2;
    protected int sourceType; // 用于区分Adapter的数据来源，同时作为onActivityResult的请求码
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        int themeId = com.dradenix.mjliewview.R.style.NoWindowBackground;
        // The cloned inflater applies the NoWindowBackground theme to this fragment's views only.
        LayoutInflater localInflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), themeId));
        // -1 means the subclass has no layout of its own, so the default layout, which holds the
        // pulltofresh container, is used.
        if (getLayoutId() != -1) {
            rootView = localInflater.inflate(getLayoutId(), container, false);
        }
        else {
            rootView = localInflater.inflate(R.layout.fragment_base_liveview, container, false);
        }
        // Order matters: activity is needed for screenWidth and by createFooterView, the header
        // and footer must exist before initViews adds them, and dataLoaded must be true before
        // loadData so the first load can pass its gate.
        activity = getActivity();
        // Must run before initViews, which passes sourceType to the adapter.
        resolvePageType();
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        headerView = createHeaderView();
        footerView = createFooterView();
        initViews();
        dataLoaded = true;
        initListeners();
        loadData();
        return rootView;
    }
    
    @Override
    protected void loadData() {
        if (dataLoaded && visibleToUser && pictures.size() == 0) {
            loadData(true);
            dataLoaded = false;
        }
    }
    
    protected int getLayoutId() {
        return -1;
    }
    
    private void resolvePageType() {
        // Only the exact simple name is compared, so a class not listed, including a further
        // subclass of a listed one, keeps sourceType 0. For example, HotLiveViewFragment gets
        // 10001.
        String self = this.getClass().getSimpleName();
        if (self.equals(CityLiveViewFragment.class.getSimpleName())) {
            sourceType = 10000;
        }else if (self.equals(HotLiveViewFragment.class.getSimpleName())) {
            sourceType = 10001;
        }
        else if (self.equals(CityHotTimelineRequest.class.getSimpleName())) {
            sourceType = 10002;
        }
        else if (self.equals(LiveViewFragmentFactory.class.getSimpleName())) {
            sourceType = 10003;
        }
        else if (self.equals(ActivityNewestFragment.class.getSimpleName())) {
            sourceType = 10004;
        }
        else if (self.equals(EventActivityFragment.class.getSimpleName())) {
            sourceType = 10005;
        }
        else if (self.equals(SearchCityLiveFragment.class.getSimpleName())) {
            sourceType = 10006;
        }
    }
    
    protected void initViews() {
        initPullToRefresh();
        
        statusLayout = (MJMultipleStatusLayout) rootView.findViewById(R.id.status_layout);
        // The loading state stays until the subclass's load code changes it.
        statusLayout.showLoading();
        returnTopButton = (ImageView) rootView.findViewById(R.id.iv_return_top);
        
        gridView = (GridViewWithHeaderAndFooter) rootView.findViewById(R.id.gv);
        if (headerView != null) {
            gridView.addHeaderView(headerView);
        }
        if (footerView != null) {
            gridView.addFooterView(footerView);
            // The footer stays hidden until a next-page load starts in the scroll callback.
            footerView.setVisibility(View.GONE);
        }
        String self = this.getClass().getSimpleName();
        picAdapter = new WaterfallAdapter(activity, pictures, self, sourceType, this, adapterLock);
        gridView.setAdapter(picAdapter);
    }
    
    protected void initPullToRefresh() {
        // Only the default layout has R.id.pulltofresh; subclasses with their own layout must set
        // up refresh themselves.
        if (getLayoutId() == -1) {
            pullToRefreshContainer = (PullToFreshContainer) rootView.findViewById(R.id.pulltofresh);
            pullToRefreshContainer.setRefreshTextID(R.string.hot_picture_refreshing);
            pullToRefreshContainer.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {
                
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
    
    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }
    
    protected void onListScrolled(AbsListView view, int firstVisibleItem) {
        
    }
    
    protected void initListeners() {
        returnTopButton.setOnClickListener(this);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                onListScrolled(view, firstVisibleItem);
                // The last row must be the last position past index 10, and the total must exceed
                // 3. For example, with 40 items, last visible position 39 triggers a request,
                // while a list whose last visible position is at most 10 never pages.
                if (gridView.getLastVisiblePosition() > 10 && gridView.getLastVisiblePosition() == totalItemCount - 1 && totalItemCount > 3) {
                    if (canLoadMore && hasNextPage && !noMoreData) {
                        // Cleared before loadData so that scroll events fired during the load do
                        // not start a second request.
                        canLoadMore = false;
                        loadData(false);
                        footerView.setVisibility(View.VISIBLE);
                    }
                }
                if (noMoreData) {
                    if (footerView != null) {
                        footerView.setVisibility(View.GONE);
                    }
                }
                try {
                    if (pictures != null && !pictures.isEmpty()) {
                        // firstVisibleItem is a grid position and not necessarily a valid index
                        // into pictures, so get may throw; any exception is ignored.
                        String time = pictures.get(firstVisibleItem).create_time;
                        onPictureVisible(true, time);
                    }
                }
                catch (Exception e) {
                    // 下标越界等异常直接忽略
                }
                if (firstVisibleItem > 10) {
                    returnTopButton.setVisibility(View.VISIBLE);
                }
                else {
                    returnTopButton.setVisibility(View.GONE);
                }
                // A page that is not shown leaves the title bar alone.
                if (visibleToUser) {
                    scrollY = CommonUtils.getGridScrollY(gridView);
                    // Capped at screen width, although updateTitleAlpha already reaches full
                    // opacity at half of it.
                    if (scrollY > DeviceUtil.getScreenWidth()) {
                        scrollY = DeviceUtil.getScreenWidth();
                    }
                    updateTitleAlpha(scrollY);
                }
            }
        });
        statusLayout.setOnRetryClickListener(new android.view.View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                loadData(true);
            }
        });
    }
    
    /**
     * 滚动时以首个可见图片的创建时间回调
     */
    protected void onPictureVisible(boolean inScreen, String time) {
        
    }
    
    private View headerView;
    private View footerView;
    
    public void setTitleBar(TitleBarLayout titleBar) {
        this.titleBar = titleBar;
    }
    
    /**
     * 根据滚动距离更新TitleBar的不透明度
     */
    protected void updateTitleAlpha(int scrollY) {
        // For example, on a 1080 px wide screen the threshold is 540, so scrollY 270 gives 255 *
        // 0.5 = 127; any negative value gives 0, and a null titleBar does nothing.
        if (titleBar != null) {
            if (scrollY >= 0) {
                if (scrollY < scrollThreshold) {
                    // 滚动距离小于临界值时，当前透明度 = 滚动距离 / 临界距离
                    titleBar.setImageAlpha((int) (255.0f * Math.abs(((float) scrollY / scrollThreshold))));
                }
                else {
                    // 当滚动距离超过临界值时，强制为不透明
                    titleBar.setImageAlpha(255);
                }
            }
            else {
                titleBar.setImageAlpha(0);
            }
        }
    }
    
    /**
     * isClean is true for the first load, pull-to-refresh and retry, and false for a next-page
     * request.
     */
    protected void loadData(boolean isClean) {
        
    }
    
    protected View createHeaderView() {
        return null;
    }
    
    protected View createFooterView() {
        return LayoutInflater.from(activity).inflate(R.layout.liveview_loading_view, null);
    }
    
    @Override
    public void onClick(View v) {
        // 通用的点击事件
        // 置顶点击事件
        if (v == returnTopButton) {
            if (null != gridView) {
                // Duration is 10 ms per position, capped at 1000: position 30 scrolls in 300 ms,
                // position 150 in 1000 ms. The top offset passed is position * 100.
                int position = gridView.getFirstVisiblePosition();
                int grideNum = position;// 当前第一个可见item的位置
                int duration = 1000;// 回到顶部上移时间的上限
                if (grideNum * 10 <= duration) {
                    duration = grideNum * 10;// 上移时间为 位置*10，最多1000
                }
                gridView.smoothScrollToPositionFromTop(0, position * 100, duration);
            }
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for requests made with this page's sourceType are handled. ids is
        // ';'-separated, and the leading ';' lets the first id match. For example, "a;b;" becomes
        // ";a;b;", which contains ";b;". An id counts only if a ';' follows it.
        if (requestCode == sourceType && data != null) {
            String ids = data.getStringExtra("ids");
            if (!TextUtils.isEmpty(ids)) {
                for (OnePicture picture : pictures) {
                    if (!TextUtils.isEmpty(picture.id)) {
                        if ((";" + ids).contains(";" + picture.id + ";")) {
                            picture.praise_num += 1;
                            picture.is_praise = true;
                            picAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void showErrorStatus() {
        // With no pictures, a full-page error is shown, chosen by connectivity; otherwise only a
        // toast appears so the pictures already shown stay visible.
        if (pictures.size() == 0 && statusLayout != null) {
            if (!DeviceUtil.isNetworkConnected()) {
                statusLayout.showErrorMessage(CommonUtils.getContext().getString(R.string.no_network));
            }else{
                statusLayout.showErrorMessage(CommonUtils.getContext().getString(R.string.server_error));
            }
        }else{
            ToastUtils.showShortToastRes(R.string.network_exception);
        }
    }
}
