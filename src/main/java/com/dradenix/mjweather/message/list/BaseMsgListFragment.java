/*
 * Shows a paged message list with pull-to-refresh and scroll-triggered loading, leaving each
 * concrete list to choose the message type in requestData and to fill rows through the
 * ItemBindListener callback. onCreateView inflates the layout, wires views and listeners, then
 * puts the container into its refreshing state. A refresh clears pageCursor and calls requestData,
 * which hands the type and cursor to loadData. loadData tags each request with a generation number
 * so only the newest response updates messages, pageCursor, the footer and the empty-state views.
 * The isRequesting and noMoreData flags keep scrolling from firing overlapping or useless page
 * requests.
 */
package com.dradenix.mjweather.message.list;

import android.app.Activity;
import android.graphics.drawable.Drawable;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.base.BaseFragment;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.msg.MsgInfoResp;
import com.dradenix.http.msg.data.MsgInfo;
import com.dradenix.http.ugc.MsgListRequest;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.message.adapter.MsgAdapter;
import com.dradenix.pulltorefresh.PullRefreshView;
import com.dradenix.pulltorefresh.PullToFreshContainer;
import com.dradenix.titlebar.MJTitleBar;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMsgListFragment extends BaseFragment implements AdapterView.OnItemClickListener, MsgAdapter.ItemBindListener {

	protected List<MsgInfo> messages = new ArrayList<MsgInfo>();
	protected ListView listView;
	protected MsgAdapter adapter;
	/**
	 * Set when a page returns fewer than 10 items or none; cleared when a first-page response
	 * arrives.
	 */
	private boolean noMoreData;
	private LinearLayout noMsgLayout;
	private TextView noMsgText;

	private LinearLayout loadingFooter;
	/**
	 * Server cursor for the next page; an empty value asks for the first page, and each non-null
	 * response overwrites it with its page_cursor.
	 */
	protected String pageCursor;
	private PullToFreshContainer refreshContainer;
	protected MJTitleBar titleBar;
	protected RelativeLayout emptyView;
	protected ImageView applyLineView;
	/**
	 * True from the start of loadData until the matching callback runs; the scroll listener skips
	 * loading while it is set.
	 */
	private boolean isRequesting;
	/**
	 * Bumped for every request; callbacks carrying an older number return early, so a refresh
	 * started during a page load wins over the late page response.
	 */
	private int requestGeneration;
	protected RelativeLayout airNutVisitLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_msg_detail, container, false);
		initViews(view);
		setListeners();
		return view;
	}

	private void initViews(View view) {
		titleBar = (MJTitleBar) view.findViewById(R.id.mj_title_bar);
		refreshContainer = (PullToFreshContainer) view.findViewById(R.id.ptfc_msg);
		refreshContainer.setRefreshTextID(R.string.activity_refresh_title_text);
		listView = (ListView) view.findViewById(R.id.lv_message);
		emptyView = (RelativeLayout) view.findViewById(R.id.rl_mo_empty);
		applyLineView = (ImageView) view.findViewById(R.id.iv_apply_line);
		airNutVisitLayout = (RelativeLayout) view.findViewById(R.id.bl_air_nut_visit_apply);
		adapter = new MsgAdapter(getContext(), messages, this);
		LayoutInflater inflate = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		loadingFooter = (LinearLayout) inflate.inflate(R.layout.msg_loading_view, null);
		loadingFooter.setBackgroundColor(0xffedeef3);
		// The footer is added before setAdapter, which older platform versions require for footers
		// to be shown.
		listView.addFooterView(loadingFooter);
		listView.setAdapter(adapter);
		noMsgLayout = (LinearLayout) view.findViewById(R.id.ll_owner_no_msg);
		noMsgText = (TextView) view.findViewById(R.id.tv_owner_no_msg);
		listView.setOnItemClickListener(this);
		onInitViews();
	}

	/**
	 * Hook for subclasses, run after all views and the adapter exist, for example to set the
	 * title.
	 */
	protected void onInitViews() {
	}

	private void setListeners() {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires when the last row, usually the loading footer, is on screen: with 10 items
				// plus the footer, totalItemCount is 11, so firstVisibleItem 5 and
				// visibleItemCount 6 reach 11 and trigger a load.
				if (totalItemCount != 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
					// An empty list means no page has arrived yet, so only the refresh path loads.
					if (messages != null && !messages.isEmpty()) {
						if (!noMoreData && !isRequesting) {
							requestData();
						}
					}
				}
			}
		});
		refreshContainer.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Clearing the cursor makes the response handler treat the result as a first page
				// and replace the list.
				pageCursor = "";
				requestData();
			}

			@Override
			public void onPullReset() {

			}
		});
		refreshContainer.startRefreshing();
	}

	/**
	 * Implementations call loadData with their message type and the current pageCursor.
	 */
	abstract void requestData();

	protected void loadData(String msgType, String pageCursor) {
		isRequesting = true;
		// Pre-increment so this request's number becomes the latest one.
		final int generation = ++requestGeneration;
		new MsgListRequest(msgType, pageCursor).enqueueWithCallback(new MJHttpCallback<MsgInfoResp>() {
			@Override
			public void onSuccess(MsgInfoResp moInfoResp) {
				if (generation != requestGeneration) {
					return;
				}
				stopRefreshDelayed(refreshContainer);
				// an empty cursor means the first page
				if (TextUtils.isEmpty(BaseMsgListFragment.this.pageCursor)) {
					// First page: reset paging, drop old rows, and put the footer back if an
					// earlier last page removed it.
					noMoreData = false;
					if (messages != null) {
						messages.clear();
					} else {
						messages = new ArrayList<MsgInfo>();
					}
					if (listView.getFooterViewsCount() == 0) {
						listView.addFooterView(loadingFooter);
					}
				}
				if (moInfoResp != null && moInfoResp.list != null && !moInfoResp.list.isEmpty()) {
					// Fewer than 10 items marks the last page: a page of 7 sets noMoreData and
					// removes the footer, while a page of 10 keeps paging.
					if (moInfoResp.list.size() < 10) {
						noMoreData = true;
						listView.removeFooterView(loadingFooter);
					}
					messages.addAll(moInfoResp.list);
				} else {
					noMoreData = true;
					listView.removeFooterView(loadingFooter);
				}
				// A null response leaves the cursor as it was.
				if (moInfoResp != null) {
					BaseMsgListFragment.this.pageCursor = moInfoResp.page_cursor;
				}
				if (messages != null && messages.size() > 0) {
					noMsgLayout.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				} else {
					noMsgLayout.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
				isRequesting = false;
			}

			@Override
			public void onFailed(Exception e) {
				// On failure the list, cursor and noMoreData stay as they were; only the refresh
				// header and the request flag reset, so a later scroll can load again.
				if (generation != requestGeneration) {
					return;
				}
				stopRefreshDelayed(refreshContainer);
				isRequesting = false;
			}
		});
	}

	protected String getStringById(int resID) {
		return getResources().getString(resID);
	}

	protected float getDensity() {
		return getResources().getDisplayMetrics().density;
	}

	protected int getColorById(int resID) {
		return getResources().getColor(resID);
	}

	protected Drawable getDrawableById(int resID) {
		return getResources().getDrawable(resID);
	}
	
	/**
	 * Ends the refresh animation 500 ms later by posting to the container's view queue.
	 */
	public void stopRefreshDelayed(final PullToFreshContainer container) {
		container.postDelayed(new Runnable() {

			@Override
			public void run() {
				container.onRefreshComplete();

			}
		}, 500);
	}
	
}
