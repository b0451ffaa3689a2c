/*
 * Shows a grid of forum groups built from two network requests: the current city's group list and
 * a paged list of recommended squares. A refresh clears the shared mCoteries list and starts both
 * requests. Each callback marks its own flag done on success or failure, and the grid is redrawn
 * once both flags are set, so neither request's result shows on its own. City groups are put at
 * the front of the list and recommended pages are added to the end. Scrolling to the bottom asks
 * for more recommended squares.
 */
package com.dradenix.forum.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.dradenix.base.BaseFragment;
import com.dradenix.forum.R;
import com.dradenix.forum.util.ForumUtil;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.community.CoterieListRequest;
import com.dradenix.http.community.RecommendSquareListRequest;
import com.dradenix.http.mqn.entity.Coterie;
import com.dradenix.http.mqn.entity.CoterieList;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.pulltorefresh.PullRefreshView;
import com.dradenix.pulltorefresh.PullToFreshContainer;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.ToastUtils;
import com.dradenix.tool.log.Logger;

import java.util.ArrayList;

public class CoterieListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Shared with the adapter, which reads this same list; both requests write into it, so any
     * change must be followed by notifyDataSetChanged to show.
     */
    public ArrayList<Coterie> mCoteries = new ArrayList<Coterie>();
    private PullToFreshContainer refreshContainer;
    private GridView gridView;
    private CoterieAdapter adapter;
    private LinearLayout footerView;
    /**
     * True while a recommended-squares request is in flight; the scroll listener checks it so it
     * does not start a second page request.
     */
    private boolean loading;
    private boolean reachedEnd;
    /**
     * Server-issued cursor for recommended squares; reset to "" on refresh and replaced by each
     * successful response.
     */
    private String pageCursor;
    private int page;
    /**
     * These two flags gate redraws: each is cleared by reloadData and set true by its request's
     * callback, whether that request succeeded or failed.
     */
    private boolean mRecommendLoadSuccess;
    private boolean mCoterieLoadSuccess;
    private MJMultipleStatusLayout mStatusLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_group, null);
        initViews(rootView);
        bindListeners();
        // Runs after bindListeners, so the refresh listener is already in place when refreshing
        // starts.
        showInitialState();
        return rootView;
    }

    protected void initViews(View rootView) {
        refreshContainer = (PullToFreshContainer) rootView.findViewById(R.id.pulltofresh);
        gridView = (GridView) rootView.findViewById(R.id.list);
        adapter = new CoterieAdapter(getActivity(), mCoteries);
        footerView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.loading_view, null);
        footerView.setVisibility(View.GONE);
        gridView.setAdapter(adapter);
        mStatusLayout = (MJMultipleStatusLayout) rootView.findViewById(R.id.status_layout);
    }

    protected void bindListeners() {
        gridView.setOnItemClickListener(this);
        refreshContainer.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {
            @Override
            public void onPullReset() {

            }

            @Override
            public void onRefresh() {
                reloadData();
            }
        });

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only pages further once the list holds items, so an empty grid reporting it is
                // at the end cannot start a page load before the first refresh fills it.
                if (mCoteries.size() > 0 && totalItemCount != 0 && (firstVisibleItem + visibleItemCount) >= totalItemCount && !loading) {
                    loadCoteries(false);
                }
            }
        });
        mStatusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });
    }

    /**
     * Without a network the existing list is kept: if items are showing, only a toast appears;
     * otherwise the no-network state replaces the content. In both cases the pull-to-refresh
     * spinner is stopped.
     */
    private void reloadData() {
        if (!DeviceUtil.isNetworkConnected()) {
            if (adapter.getCount() > 0) {
                ToastUtils.showShortToastRes(R.string.no_network);
                refreshContainer.onRefreshComplete();
                Logger.log("lijf", "mLoadInfoSuccess:  don't reload");
                return;
            } else {
                refreshContainer.onRefreshComplete();
                mStatusLayout.showNoNetwork();
                return;
            }
        }

        mRecommendLoadSuccess = false;
        mCoterieLoadSuccess = false;
        // Cleared before both requests start, since their callbacks add into this list rather than
        // replacing it.
        mCoteries.clear();
        adapter.notifyDataSetChanged();
        loadCoterieList();
        loadCoteries(true);
    }

    protected void showInitialState() {
        mStatusLayout.showLoading();
        refreshContainer.startRefreshing();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * With refresh true this starts from page 0 and an empty cursor; otherwise it asks for page 1
     * with the stored cursor, so later pages are chosen by the cursor, not by the page number.
     */
    private void loadCoteries(final boolean refresh) {
        loading = true;
        if (refresh) {
            page = 0;
            pageCursor = "";
        } else {
            page = 1;
        }
        new RecommendSquareListRequest(page, 20, pageCursor).enqueueWithCallback(new MJHttpCallback<CoterieList>() {
            @Override
            public void onSuccess(CoterieList coterieList) {
                mStatusLayout.showContentView();
                mRecommendLoadSuccess = true;
                loading = false;
                if (refresh) {
                    // Only the second of the two callbacks to finish completes the refresh and
                    // redraws; if the city list is still loading, this waits for it.
                    if (mRecommendLoadSuccess && mCoterieLoadSuccess) {
                        refreshContainer.onRefreshComplete();
                        adapter.notifyDataSetChanged();
                        reachedEnd = false;
                        footerView.setVisibility(View.VISIBLE);
                    }
                }

                if (coterieList != null) {
                    pageCursor = coterieList.page_cursor;
                    if (coterieList.list != null && coterieList.list.size() != 0) {
                        mCoteries.addAll(coterieList.list);
                        if (mRecommendLoadSuccess && mCoterieLoadSuccess)
                            adapter.notifyDataSetChanged();
                    }
                    // A page of fewer than 20 items, or no list at all, marks the end and hides
                    // the footer.
                    if (coterieList.list != null && coterieList.list.size() >= 20) {
                        footerView.setVisibility(View.VISIBLE);
                    } else {
                        reachedEnd = true;
                        footerView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailed(Exception e) {
                // A failure still counts as finished, so the other request's callback can complete
                // the refresh and not leave the spinner running.
                mRecommendLoadSuccess = true;
                loading = false;
                if (refresh) {
                    if (mRecommendLoadSuccess && mCoterieLoadSuccess) {
                        refreshContainer.onRefreshComplete();
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Coterie coterie = mCoteries.get(position);

        // A non-empty path opens a topic square, and Long.parseLong requires the id to be a plain
        // number; otherwise a non-empty id opens that group's topic list, and failing both, a
        // non-empty forum_id opens the city view with the current city and the whole list. An item
        // with none of these does nothing.
        if (!TextUtils.isEmpty(coterie.path)) {
            EventManager.getInstance().logEvent(EVENT_TAG.C_MORE_RECOMMENDED_THEME_CLICK, String.valueOf(coterie.id));
            Intent intent = new Intent(getActivity(), TopicSquareActivity.class);
            intent.putExtra("square_id", Long.parseLong(coterie.id));
            EventManager.getInstance().logEvent(EVENT_TAG.THEME_ENTER);
            getActivity().startActivity(intent);
        } else {
            if (!TextUtils.isEmpty(coterie.id)) {
                EventManager.getInstance().logEvent(EVENT_TAG.C_MORE_PLATE_CLICK, coterie.id);
                Intent intent = new Intent(getActivity(), TopicListActivity.class);
                intent.putExtra("coterie_id", coterie.id);
                intent.putExtra("coterie_name", coterie.name);
                intent.putExtra("coterie_color", coterie.colour);
                intent.putExtra("coterie_desc", coterie.desc);
                intent.putExtra("coterie_icon", coterie.icon);
                getActivity().startActivity(intent);
            } else {
                if (!TextUtils.isEmpty(coterie.forum_id)) {
                    EventManager.getInstance().logEvent(EVENT_TAG.C_MORE_PLATE_CLICK, "C");
                    Intent intent = new Intent(getActivity(), CityTopicActivity.class);
                    intent.putExtra("forum_id", String.valueOf(ForumUtil.getCurrentCityId()));
                    intent.putExtra("coterie_list", mCoteries);
                    getActivity().startActivity(intent);
                }
            }

        }
    }

    private void loadCoterieList() {
        new CoterieListRequest(ForumUtil.getCurrentCityId()).enqueueWithCallback(new MJHttpCallback<CoterieList>() {
            @Override
            public void onSuccess(CoterieList coterieList) {
                mStatusLayout.showContentView();
                mCoterieLoadSuccess = true;
                if (coterieList != null && coterieList.list != null) {
                    // Inserted at index 0 so city groups come before any recommended squares that
                    // have already arrived.
                    mCoteries.addAll(0, coterieList.list);
                }
                if (mCoteries != null) {
                    // Removes entries with neither id nor forum_id, which the click handler could
                    // not open. The i-- re-checks the slot that the removal shifted down: with [A,
                    // B, C] and B empty, B is removed at i = 1, i goes back to 0, the loop raises
                    // it to 1 again, and C is checked there.
                    for (int i = 0; i < mCoteries.size(); i++) {
                        if ((TextUtils.isEmpty(mCoteries.get(i).id)) && (TextUtils.isEmpty(mCoteries.get(i).forum_id))) {
                            mCoteries.remove(i);
                            i--;
                        }
                    }
                    if (mCoterieLoadSuccess && mRecommendLoadSuccess) {
                        adapter.notifyDataSetChanged();
                    }
                }

                if (mCoterieLoadSuccess && mRecommendLoadSuccess) {
                    refreshContainer.onRefreshComplete();
                }
            }

            @Override
            public void onFailed(Exception e) {
                mCoterieLoadSuccess = true;
                if (mCoterieLoadSuccess && mRecommendLoadSuccess) {
                    refreshContainer.onRefreshComplete();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
