/*
 * Shows user search results from a SearchUserAdapter in a ListView with a loading footer, and
 * leaves paging to the hosting SearchActivity. When scrolling stops with the last row visible and
 * the activity's mIsBootom flag is false, the footer shows a loading text and getNetworkUsers is
 * called with the activity's current mEditTextString. The activity holds the query, the loading of
 * more users and the end flag. While the list scrolls, the footer is hidden when there are fewer
 * than two rows, and it switches to a no-more text once mIsBootom is set. The host must be a
 * SearchActivity, because the cast in onCreateView throws ClassCastException otherwise.
 */
package com.dradenix.mjliewview.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradenix.mjliewview.BaseLiveViewFragment;
import com.dradenix.mjliewview.R;
import com.dradenix.mjliewview.activity.SearchActivity;
import com.dradenix.mjliewview.adapter.SearchUserAdapter;

public class UserSearchFragment extends BaseLiveViewFragment {
    public SearchUserAdapter adapter;
    public View footerView;
    private ListView listView;
    private ProgressBar footerProgress;
    private TextView footerText;
    private SearchActivity activity;
    private LayoutInflater inflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        activity = (SearchActivity) getActivity();
        View view = inflater.inflate(R.layout.layout_liveview_search_fragment, null);
        listView = (ListView) view.findViewById(R.id.lv_livevie_search);
        // The footer is added before setAdapter, which is the order that older ListView versions
        // require.
        addFooter();
        adapter = new SearchUserAdapter(activity);
        listView.setAdapter(adapter);
        setScrollListener();
        return view;
    }


    @Override
    protected void loadData() {

    }

    private void addFooter() {
        footerView = inflater.inflate(R.layout.liveview_loading_view, null);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.pb);
        footerText = (TextView) footerView.findViewById(R.id.loadingTv);
        listView.addFooterView(footerView);
    }

    private void setScrollListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // getCount includes the footer, so with 10 results the count is 11 and the check
                // passes when position 10, the footer itself, is visible.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && absListView.getLastVisiblePosition() == absListView.getCount() - 1) {

                    if (!activity.mIsBootom) {
                        footerProgress.setVisibility(View.VISIBLE);
                        footerText.setText(R.string.skin_loading);
                        footerView.setVisibility(View.VISIBLE);
                        activity.getNetworkUsers(activity.mEditTextString, false);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A count under 2 means the list holds at most the footer, so with no results the
                // footer is hidden.
                if (totalItemCount < 2) {
                    footerView.setVisibility(View.GONE);
                }
                if (activity.mIsBootom) {
                    footerProgress.setVisibility(View.GONE);
                    footerText.setText(R.string.no_more);
                }
            }
        });
    }
}
