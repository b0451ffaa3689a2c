/*
 * Shows the official avatar list in a grid, loading one page through AvatarListFragment and
 * switching a status layout between loading, content and error. onScroll tells the shop activity's
 * drag layout whether to intercept touches, based on whether the grid is at its top and whether
 * tab 0 is current. Download changes posted from the star tab reach onStateChangedEvent and are
 * copied onto the entry with the same id. retry resets the shared paging fields and reloads page
 * 1.
 */
package com.dradenix.mjweather.assshop.avatar2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dradenix.http.xm.data.AvatarInfo;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.assshop.activity.AssistShopActivity;
import com.dradenix.mjweather.assshop.model.AvatarSlot;
import com.dradenix.mjweather.assshop.data.enumdata.ERROR_CODE;
import com.dradenix.mjweather.assshop.data.enumdata.ITEM_TYPE;
import com.dradenix.mjweather.assshop.view.DragTopLayout;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.pulltorefresh.PullRefreshView;
import com.dradenix.pulltorefresh.PullToFreshContainer;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能：官方形象列表Fragment
 */
public class OfficialAvatarFragment extends AvatarListFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener  {

    /**
     * 网格列表
     */
    public GridView gridView;

    /**
     * 内容状态
     */
    private MJMultipleStatusLayout statusLayout;

    /**
     * 刷新控件
     */
    private PullToFreshContainer refreshContainer;

    /**
     * panel状态
     */
    public DragTopLayout.PanelState panelState = DragTopLayout.PanelState.EXPANDED;
    /** Set by the shop when this tab's page is selected. */
    public boolean pageSelected;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be bound before listeners are set and before loadInitialData runs, because
        // both use gridView and statusLayout.
        View view = inflater.inflate(R.layout.fragment_avatar_shop_mo, container, false);
        bindViews(view);
        initListeners();
        loadInitialData();
        return view;
    }

    /**
     * 初始化控件
     * @param view
     */
    private void bindViews(View view) {
        // 内容状态
        statusLayout = (MJMultipleStatusLayout) view.findViewById(R.id.msl_avatar_shop);
        // The error state's retry restarts loading from page 1.
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
            }
        });
        // 列表
        gridView = (GridView) view.findViewById(R.id.gv_voice_shop);
        refreshContainer = (PullToFreshContainer) view.findViewById(R.id.ptfc_voice_shop);
        refreshContainer.setShowHeaderText(false);
    }

    /**
     * 设置监听
     */
    private void initListeners() {
        gridView.setOnItemClickListener(this);
        gridView.setOnScrollListener(this);
        refreshContainer.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh only ends the refresh animation; no data is reloaded.
                refreshContainer.onRefreshComplete();
            }

            @Override
            public void onPullReset() {

            }
        });
    }

    /**
     * 初始化数据
     */
    private void loadInitialData() {
        // The adapter must exist before loadData, because the success callback calls
        // adapter.notifyDataSetChanged.
        createAdapter(ITEM_TYPE.OFFIC_AVATAR);
        gridView.setAdapter(adapter);
        loadData();
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 如果没到达顶部，就一直给上级dragable，如果触及到了顶部，且是落在当前的tab中，就同时消耗
        if (getActivity() != null) {
            // With no drag pending and tab 0 current, interception is enabled only while the grid
            // is at its top, and the panel state is recorded.
            if (!dragPending) {
                if (((AssistShopActivity) getActivity()).mPosition == 0) {
                    // 更改更新状态
                    ((AssistShopActivity) getActivity()).mDragLayout.setInterceptEnabled(isListAtTop(view));
                    panelState =  ((AssistShopActivity) getActivity()).mDragLayout.getState();
                }
            } else {
                // While a drag is pending, the flag clears only when the panel state matches the
                // recorded one, the grid is at its top and tab 0 is current. Until the first two
                // conditions hold, the drag layout keeps intercepting.
                if (panelState == ((AssistShopActivity) getActivity()).mDragLayout.getState() && isListAtTop(view)) {
                    if (((AssistShopActivity) getActivity()).mPosition == 0) {
                        dragPending = false;
                        // 更改更新状态
                        ((AssistShopActivity) getActivity()).mDragLayout.setInterceptEnabled(isListAtTop(view));
                        panelState =  ((AssistShopActivity) getActivity()).mDragLayout.getState();
                    }
                } else {
                    ((AssistShopActivity) getActivity()).mDragLayout.setInterceptEnabled(true);
                }
            }
        }
        // Example: 12 as first visible item plus 8 visible reaches a total of 20, so the bottom
        // has been reached.
        if (totalItemCount != 0 && (firstVisibleItem + visibleItemCount) >= totalItemCount) {
            // 滑动到了底部
            if (avatarList != null && !avatarList.isEmpty() && !noMoreData && !loading && !refreshing) {
            }
        }
    }

    /**
     * 监听回调
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStateChangedEvent(AvatarSlot event) {
        // Position 2 comes from this tab's own download callbacks and is skipped. Other positions,
        // such as 3 from the star tab, update the entry with the same id.
        if (adapter != null && event != null && event.position != 2) {
            if (avatarList != null && !avatarList.isEmpty() && event.avatarInfo != null) {
                for (AvatarInfo avatarInfo : avatarList) {
                    // Only the first entry with a matching id is updated.
                    if (avatarInfo.id == event.avatarInfo.id) {
                        avatarInfo.status = event.avatarInfo.status;
                        avatarInfo.progress = event.avatarInfo.progress;
                        break;
                    }
                }
            }
            // The adapter is refreshed even when no entry matched.
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * 点击监听
     * @param v
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * 加载错误重试
     */
    private void retry() {
        // Resets the shared flags that handleAvatarResponse or onFailed clear later, so the reload
        // starts from page 1.
        refreshing = true;
        noMoreData = false;
        pageNo = 1;
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        statusLayout.showLoading();
        loadAvatars(ITEM_TYPE.OFFIC_AVATAR, true, new AvatarLoadCallback() {
            @Override
            public void onSuccess(List<AvatarInfo> basicAvatarInfos) {
                gridView.setVisibility(View.VISIBLE);
                // Each success replaces the whole list instead of appending to it, so only the
                // latest page is shown.
                avatarList.clear();
                avatarList.addAll(basicAvatarInfos);
                adapter.notifyDataSetChanged();
                statusLayout.showContent();
            }

            @Override
            public void onError(ERROR_CODE errorCode) {
                // On any error the grid is hidden and the error state, with its retry, is shown.
                gridView.setVisibility(View.GONE);
                statusLayout.showError();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions past the end of avatarList are ignored.
        if (avatarList != null && !avatarList.isEmpty() && position < avatarList.size()) {
            openAvatarDialog(avatarList.get(position));
        }
    }
}
