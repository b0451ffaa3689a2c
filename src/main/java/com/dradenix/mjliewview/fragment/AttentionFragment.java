/*
 * Backs the "following" list screen with data from a paged request. The request type depends on
 * whose list is shown: the signed-in account's own list, or another user's. Each successful page
 * goes into the `items` list that `UserListFragment` shares with its adapter. A page shorter than
 * `pageSize` ends paging, and an empty first page shows this screen's empty text.
 */
package com.dradenix.mjliewview.fragment;

import android.os.Bundle;
import android.view.View;

import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.ugc.AttentionListRequest;
import com.dradenix.http.ugc.BaseUgcRequest;
import com.dradenix.http.ugc.OtherAttentionListRequest;
import com.dradenix.http.ugc.bean.GetFansResp;
import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.mjliewview.R;

/**
 * 关注列表fragment
 */
public class AttentionFragment extends UserListFragment {
    private BaseUgcRequest request;

    /**
     * The id is stored under "sns_id", the key that `UserListFragment.initViews` reads. A null or
     * empty id falls back to the signed-in account there.
     */
    public static AttentionFragment newInstance(String snsId) {
        AttentionFragment fragment = new AttentionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sns_id", snsId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void loadData(final boolean refresh) {
        super.loadData(refresh);
        // An id equal to the current account id selects the own-account request; any other id,
        // including null, selects the request for another user.
        if (snsId != null && snsId.equals(CommonUtils.getAccountId())) {
            request = new AttentionListRequest(pageCursor, pageSize, snsId, refresh);
        } else {
            request = new OtherAttentionListRequest(pageCursor, pageSize, snsId, refresh);
        }
        request.enqueueWithCallback(new MJHttpCallback<GetFansResp>() {
            @Override
            public void onSuccess(GetFansResp fansDrawResponse) {
                // Clearing only on refresh means a pull-down replaces the list, while a scroll
                // load appends to it.
                if (refresh) {
                    items.clear();
                }
                pullToRefresh.onRefreshComplete();
                statusLayout.showContentView();
                if (fansDrawResponse != null) {
                    pageCursor = fansDrawResponse.page_cursor;
                    // A page shorter than `pageSize` (for example 30 of 50), or a missing list, is
                    // treated as the last page. `loadedAll` then makes the scroll listener stop
                    // requesting, and the footer spinner is removed.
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
                adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
                // Clearing `loading` lets the scroll listener and the retry button start the next
                // request.
                loading = false;
            }

            @Override
            public void onFailed(Exception e) {
                progressBar.setVisibility(View.GONE);
                pullToRefresh.onRefreshComplete();
                loading = false;
                showErrorStatus();
            }
        });
    }

    /**
     * Replaces the shared empty-view texts with the message for having no followed users and hides
     * the second line.
     */
    protected void showEmptyState() {
        emptyText.setText(R.string.attention_null);
        emptyTextTwo.setVisibility(View.GONE);
    }
}
