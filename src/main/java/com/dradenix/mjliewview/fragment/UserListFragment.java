/*
 * Shared base for the following and fans lists. It inflates the list layout, reads the shown
 * user's id from the arguments, and owns the rows, the adapter and the paging state (`pageCursor`,
 * `loading`, `loadedAll`). Scroll, pull-to-refresh and retry handlers all call
 * `loadData(boolean)`, which subclasses override to fetch a page. `showErrorStatus` keeps already
 * loaded rows on screen when a load fails.
 */
package com.dradenix.mjliewview.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradenix.http.ugc.bean.GetFansResp;
import com.dradenix.mjliewview.BaseLiveViewFragment;
import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.mjliewview.R;
import com.dradenix.mjliewview.adapter.FansAdapter;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.pulltorefresh.PullToFreshContainer;
import com.dradenix.pulltorefresh.PullRefreshView.OnRefreshListener;
import com.dradenix.tool.ToastUtils;

import java.util.ArrayList;

/**
 * 关注、粉丝列表
 */
public class UserListFragment extends BaseLiveViewFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    /**
     * Set to 2 for fans, 1 for following, and left at 0 for any other subclass. The value is
     * passed to `FansAdapter`.
     */
    private int listType;
    protected String pageCursor;
    /**
     * One static value shared by all instances. Subclasses compare each page's length with it to
     * detect the last page.
     */
    protected static int pageSize = 50;
    protected ListView listView;
    protected Activity activity;
    protected TextView emptyText;
    protected TextView emptyTextTwo;
    protected TextView sendBlog;
    protected LinearLayout emptyView;
    protected ProgressBar progressBar;
    protected ArrayList<GetFansResp.Item> items = new ArrayList<>();
    protected LayoutInflater layoutInflater;
    /**
     * Blocks duplicate requests. The scroll and retry handlers set it before loading, and subclass
     * callbacks clear it when a request ends.
     */
    protected boolean loading = false;
    protected boolean loadedAll;
    protected PullToFreshContainer pullToRefresh;
    protected LinearLayout loadingView;
    protected String snsId;
    protected FansAdapter adapter;
    protected ImageView cloudImage;

    /**
     * `listType` must be set before `initViews`, because the adapter is built there. `dataLoaded`
     * must be true before `loadData()`, or its gate returns immediately.
     */
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_attention, null);
        activity = getActivity();
        if (UserListFragment.this instanceof FansFragment) {
            listType = 2;
        } else if (UserListFragment.this instanceof AttentionFragment) {
            listType = 1;
        }
        initViews(view);
        dataLoaded = true;
        initListeners();
        loadData();
        return view;
    }

    protected void initViews(View view) {
        statusLayout = (MJMultipleStatusLayout) view.findViewById(R.id.status_layout);
        statusLayout.showLoading();
        pullToRefresh = (PullToFreshContainer) view.findViewById(R.id.pulltofresh);
        listView = (ListView) view.findViewById(R.id.listview);
        emptyView = (LinearLayout) view.findViewById(R.id.emptyView);
        cloudImage = (ImageView) view.findViewById(R.id.iv_cloud);
        emptyText = (TextView) view.findViewById(R.id.emptyText);
        emptyTextTwo = (TextView) view.findViewById(R.id.emptyTextTwo);
        emptyText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        sendBlog = (TextView) view.findViewById(R.id.send_blog);
        progressBar = (ProgressBar) view.findViewById(R.id.loading_progress);
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against the list without attaching, then added as a footer. This is the view
        // subclasses remove once all pages are loaded.
        loadingView = (LinearLayout) layoutInflater.inflate(R.layout.liveview_loading_view, listView, false);
        loadingView.setBackgroundColor(getResources().getColor(R.color.global_background));
        listView.addFooterView(loadingView);
        listView.setDividerHeight(1);
        adapter = new FansAdapter(activity, items, listType);
        listView.setAdapter(adapter);
        // Uses the "sns_id" argument, or the current account id when it is missing or empty.
        Bundle arguments = getArguments();
        if (arguments != null) {
            snsId = arguments.getString("sns_id");
        }
        if (TextUtils.isEmpty(snsId)) {
            snsId = CommonUtils.getAccountId();
        }
    }


    @Override
    protected void loadData() {
        // Loads only once the view exists (`dataLoaded`) and the page is visible. Clearing
        // `dataLoaded` then keeps later calls from starting the first load again.
        if (!dataLoaded || !visibleToUser) {
            return;
        }
        if (items.size() == 0) {
            dataLoaded = false;
            loadData(true);
        }
    }

    /**
     * Empty hook. Subclasses fetch a page here, replacing rows when `refresh` is true and
     * appending otherwise.
     */
    protected void loadData(boolean refresh) {
    }

    private void initListeners() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row, including the footer, is on screen. For example, first
                // 40 + visible 11 ≥ total 51 (50 rows plus footer). Requiring existing rows leaves
                // the first page to `loadData()`.
                if (items.size() > 0 && totalItemCount != 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && !loading && !loadedAll) {
                    loading = true;
                    loadData(false);
                }
            }
        });
        pullToRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull resets the cursor and the end flag so paging starts over from the first
                // page.
                pageCursor = "";
                loadedAll = false;
                loadData(true);
            }

            @Override
            public void onPullReset() {
            }
        });
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry is ignored while a request is running.
                if (!loading) {
                    loading = true;
                    loadData(true);
                }
            }
        });
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    protected void showErrorStatus() {
        // The full error view is shown only when no rows exist; otherwise a toast reports the
        // failure and keeps the list.
        if (items.size() == 0) {
            super.showErrorStatus();
        } else {
            ToastUtils.showShortToastRes(R.string.network_exception);
        }
    }

}
