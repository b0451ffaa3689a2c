/*
 * Backs the fans list screen. A paged request is chosen by comparing the shown id with the
 * signed-in account id. Each page is merged into the `items` list and adapter inherited from
 * `UserListFragment`. The logic matches the following-list fragment, but it stops refreshing
 * through `stopRefreshDelayed` and uses its own empty-state texts.
 */
package com.dradenix.mjliewview.fragment;

import android.os.Bundle;
import android.view.View;

import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.ugc.BaseUgcRequest;
import com.dradenix.http.ugc.FansListRequest;
import com.dradenix.http.ugc.OtherFansListRequest;
import com.dradenix.http.ugc.bean.GetFansResp;
import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.mjliewview.R;

/**
 * 粉丝fragment
 */
public class FansFragment extends UserListFragment {

    private BaseUgcRequest request;

    /**
     * Puts the id under "sns_id", the key `UserListFragment.initViews` reads. An empty id there
     * falls back to the current account id.
     */
    public static FansFragment newInstance(String snsId) {
        FansFragment fragment = new FansFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sns_id", snsId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void loadData(final boolean refresh) {
        super.loadData(refresh);
        // Only an exact match with the current account id uses the own-fans request; a null id
        // goes to the other-user request.
        if (snsId != null && snsId.equals(CommonUtils.getAccountId())) {
            request = new FansListRequest(pageCursor, pageSize, snsId, refresh);
        } else {
            request = new OtherFansListRequest(pageCursor, pageSize, snsId, refresh);
        }
        request.enqueueWithCallback(new MJHttpCallback<GetFansResp>() {
            @Override
            public void onSuccess(GetFansResp fansDrawResponse) {
                // A refresh drops the old rows before this page is added, so the list holds only
                // fresh data.
                if (refresh) {
                    items.clear();
                }
                stopRefreshDelayed(pullToRefresh);
                statusLayout.showContentView();
                if (fansDrawResponse != null) {
                    pageCursor = fansDrawResponse.page_cursor;
                    // Fewer rows than `pageSize` (for example 12 of 50) marks the end. The scroll
                    // listener checks `loadedAll` and stops paging, and the loading footer is
                    // detached.
                    if (fansDrawResponse.list == null || fansDrawResponse.list.size() < pageSize) {
                        loadedAll = true;
                        listView.removeFooterView(loadingView);
                    }
                    if (fansDrawResponse.list != null && fansDrawResponse.list.size() > 0) {
                        items.addAll(fansDrawResponse.list);
                    } else if (items.isEmpty()) {
                        showEmptyState();
                    }
                }
                // Resetting `loading` re-enables scroll paging and the retry button, both of which
                // set it before calling `loadData`.
                loading = false;
                adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailed(Exception e) {
                stopRefreshDelayed(pullToRefresh);
                loading = false;
                progressBar.setVisibility(View.GONE);
                showErrorStatus();
            }
        });
    }

    /**
     * Sets both empty-view lines to the fans-specific texts instead of hiding the second one.
     */
    protected void showEmptyState() {
        emptyText.setText(R.string.fans_null);
        emptyTextTwo.setText(R.string.fans_null_come);
    }
}
