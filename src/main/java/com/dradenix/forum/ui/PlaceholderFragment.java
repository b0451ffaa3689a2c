/*
 * Shows topic squares in a paged grid with a "load more" footer, fetched by SquareListRequest
 * using a server cursor. A refresh (mode 0, empty cursor) replaces the items and a next-page load
 * (mode 1) uses the stored cursor. Scrolling to the end loads the next page until a page of fewer
 * than 20 items marks the end. Each load logs a refresh event with the page number capped at 3,
 * and each refresh reports to the inherited listener with the value 7. gridView and listener are
 * fields of the parent class.
 */
package com.dradenix.forum.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.dradenix.GridViewWithHeaderAndFooter;
import com.dradenix.forum.R;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.community.SquareListRequest;
import com.dradenix.http.mqn.entity.AllTopic;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.ToastUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaceholderFragment extends TopicListFragment2 implements AdapterView.OnItemClickListener {
	
	private LinearLayout loadMoreView;
	/**
	 * Counts full pages received since the last refresh; it goes up only when a page has 20 or
	 * more items and is used for the analytics event, not the request.
	 */
	private int pageNumber;
	private String cursor;
	private boolean loading;
	private boolean reachedEnd;
	/**
	 * Not read in this class.
	 */
	private boolean initialLoad = true;
	private ArrayList<AllTopic.SingleTopic> mAllTopics = new ArrayList<AllTopic.SingleTopic>();
	private IslandAdapter mIslandAdapter;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_island, null);
        initViews(rootView);
        bindListeners();
        loadInitialData();
        return rootView;
    }

    protected void initViews(View rootView) {
    	
    	loadMoreView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.bottom_loading_more, null);
		loadMoreView.setVisibility(View.VISIBLE);
		gridView = (GridViewWithHeaderAndFooter) rootView.findViewById(R.id.gv_topic_square_list);
		gridView.addFooterView(loadMoreView);
		mIslandAdapter = new IslandAdapter(getActivity(), mAllTopics);
		gridView.setAdapter(mIslandAdapter);
    }

    protected void bindListeners() {
    	gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Both loading and reachedEnd block paging, so one request runs at a time and none
				// is sent after a short page.
				if (totalItemCount != 0 && (firstVisibleItem + visibleItemCount) >= totalItemCount && !loading && !reachedEnd) {
					loadSquares(false);
                }
			}
		});
    	loadMoreView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the footer starts a full refresh, not a next-page load.
				loadSquares(true);
			}
		});
        gridView.setOnItemClickListener(this);
    }

    protected void loadInitialData() {
    	loadSquares(true);
    } 

    @Override
    public void onDestroy() {
		super.onDestroy();
    }

    /**
     * refresh resets pageNumber to 1 and the cursor to "" before building the request, so the
     * event and request below see those reset values.
     */
    private void loadSquares(final boolean refresh) {
    	Log.d("ljf", "loadTopicList: ");
        loading = true;

        int requestMode;
		if (refresh) {
			requestMode = 0;
			pageNumber = 1;
			cursor = "";
        } else {
            requestMode = 1;
        }
		JSONObject jsonObject = null;
		try {

			int page = pageNumber;
			// Caps the logged page at 3: with pageNumber 5 the event sends property1 = 3, and with
			// pageNumber 2 it sends 2.
			if (page >= 3) {
				page = 3;
			}
			jsonObject = new JSONObject();
			jsonObject.put("property1", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (jsonObject != null) {
			EventManager.getInstance().logEvent(EVENT_TAG.REFRESH_SLIDE, "6", jsonObject);
		}
        new SquareListRequest(requestMode, cursor).enqueueWithCallback(new MJHttpCallback<AllTopic>() {
            @Override
            public void onSuccess(AllTopic allTopic) {
				// The response can arrive after the fragment has left its activity; returning here
				// keeps the callback from touching views.
				if (getActivity() == null){
					return;
				}
                loading = false;
                if (refresh) {
					reachedEnd = false;
					loadMoreView.setVisibility(View.VISIBLE);
                }

                if (allTopic != null) {
                    cursor = allTopic.page_cursor;
                    if(allTopic.list != null && allTopic.list.size() != 0){
                    	// The refresh flag is passed on, so a refresh replaces the adapter's items
                    	// and a next page adds to them.
                    	mIslandAdapter.setItems(allTopic.list, refresh);
                    }
					if (allTopic.list != null && allTopic.list.size() >= 20) {
						loadMoreView.setVisibility(View.VISIBLE);
						pageNumber++;
					} else {
						reachedEnd = true;
						loadMoreView.setVisibility(View.GONE);
					}
                }
				if (refresh && listener != null){
					listener.onRefreshed(7);
				}
            }

            @Override
            public void onFailed(Exception e) {
				// The refresh is reported before the activity check, so the listener hears back
				// even if the fragment has been detached.
				if (refresh && listener != null){
					listener.onRefreshed(7);
				}
				if (getActivity() == null){
					return;
				}
                loading = false;
                ToastUtils.showShortToastRes(R.string.network_exception);
            }
        });
    }
    @Override
	public boolean isAtTop() {
		boolean isAtTop = false;
		if (gridView != null ) {
            View v = gridView.getChildAt(0);
            // At the top only when the first visible position is 0 and its view's top edge is not
            // above the grid; an empty grid counts as not at top.
            isAtTop = (gridView.getFirstVisiblePosition() == 0) && (v != null && v.getTop() >= 0);
		}
		return isAtTop;
	}


	@Override
	protected void setListener(TopicRefreshListener listener) {
		this.listener = listener;
		// Setting a listener also starts a refresh, whose result is reported to that new listener.
		loadSquares(true);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions past the data, such as the footer row, are ignored.
		if (position > mAllTopics.size() - 1) {
			return;
		}
		AllTopic.SingleTopic island = mAllTopics.get(position);
		
		long squareId = island.id;
		EventManager.getInstance().logEvent(EVENT_TAG.C_THEMELIST_CLICK, String.valueOf(squareId));
		Intent intent = new Intent(getActivity(), TopicSquareActivity.class);
		intent.putExtra("square_id", squareId);
		getActivity().startActivity(intent);
	}

}
