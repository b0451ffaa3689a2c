/*
 * Shows notice messages with pull-to-refresh, scroll paging keyed by the createTime of the last
 * loaded message, and a local cache used when offline or when a first-page request fails. Each
 * load first picks an area id: the city from cached weather when a location area exists, else the
 * first saved area, else the default from CommonUtils. A refresh resets lastCreateTime to 0; a
 * first page from the server replaces the list and is written to the cache by SaveMessagesTask,
 * while LoadCacheTask reads the cache back and refills the list. Generation numbers, isRequesting
 * and noMoreData keep stale responses and overlapping loads out.
 */
package com.dradenix.mjweather.message.list;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.areamanagement.AreaManager;
import com.dradenix.areamanagement.entity.AreaInfo;
import com.dradenix.base.BaseFragment;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.msg.MessageListRequest;
import com.dradenix.http.msg.MoMsgInfoResp;
import com.dradenix.http.msg.data.MoMsgInfo;
import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.message.adapter.MoMsgAdapter;
import com.dradenix.mjweather.message.cache.MsgInfoCache;
import com.dradenix.pulltorefresh.PullRefreshView;
import com.dradenix.pulltorefresh.PullToFreshContainer;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;

import java.util.ArrayList;
import java.util.List;

public class MojiNoticeFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	/**
	 * Backing list handed to the adapter; it is cleared and refilled in place, and the adapter is
	 * told through notifyDataSetChanged.
	 */
	protected List<MoMsgInfo> messages = new ArrayList<MoMsgInfo>();
	protected ListView listView;
	protected MoMsgAdapter adapter;
	protected RelativeLayout emptyView;
	protected ImageView applyLineView;
	protected RelativeLayout airNutVisitLayout;
	private boolean noMoreData;
	private LinearLayout noMsgLayout;
	private TextView noMsgText;
	private LinearLayout loadingFooter;
	private TextView loadingText;
	private ProgressBar loadingProgress;
	private Button retryButton;
	private ImageView logoImage;

	/**
	 * createTime of the last loaded message. It is set from a server page or from the cache, and 0
	 * means the next load asks for the first page.
	 */
	private long lastCreateTime;
	private PullToFreshContainer refreshContainer;
	private boolean isRequesting;
	/**
	 * Bumped for each server request; only the callback carrying the latest number acts.
	 */
	private int requestGeneration;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_msg_detail, container, false);
		initViews(view);
		setListeners();
		return view;
	}

	private void initViews(View view) {
		MJTitleBar titleBar = (MJTitleBar) view.findViewById(R.id.mj_title_bar);
		titleBar.setTitleText(R.string.msg_moji_notice);
		refreshContainer = (PullToFreshContainer) view.findViewById(R.id.ptfc_msg);
		refreshContainer.setRefreshTextID(R.string.activity_refresh_title_text);
		listView = (ListView) view.findViewById(R.id.lv_message);
		emptyView = (RelativeLayout) view.findViewById(R.id.rl_mo_empty);
		applyLineView = (ImageView) view.findViewById(R.id.iv_apply_line);
		airNutVisitLayout = (RelativeLayout) view.findViewById(R.id.bl_air_nut_visit_apply);
		adapter = new MoMsgAdapter(getContext(), messages);
		LayoutInflater inflate = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		loadingFooter = (LinearLayout) inflate.inflate(R.layout.msg_loading_view, null);
		((LinearLayout) loadingFooter.findViewById(R.id.empty)).setBackgroundResource(R.color.white);
		loadingText = (TextView) loadingFooter.findViewById(R.id.loadingTv);
		loadingProgress = (ProgressBar) loadingFooter.findViewById(R.id.pb_loading);
		listView.addFooterView(loadingFooter);
		listView.setAdapter(adapter);
		noMsgLayout = (LinearLayout) view.findViewById(R.id.ll_owner_no_msg);
		noMsgText = (TextView) view.findViewById(R.id.tv_owner_no_msg);
		listView.setOnItemClickListener(this);
		retryButton = (Button) view.findViewById(R.id.btn_retry);
		logoImage = (ImageView) view.findViewById(R.id.iv_logo);
	}

	private void setListeners() {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Loads the next page when the bottom row is reached, but only once some messages
				// exist, no load is running and more pages remain.
				if (totalItemCount != 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
					if (messages != null && !messages.isEmpty()) {
						if (!noMoreData && !isRequesting) {
							loadData(false);
						}
					}
				}
			}
		});
		refreshContainer.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadData(true);
			}

			@Override
			public void onPullReset() {
			}
		});
		refreshContainer.startRefreshing();

		// Retry restarts the refresh flow; the button is shown after an offline cache load leaves
		// the list empty.
		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshContainer.startRefreshing();
			}
		});

	}

	protected void loadData(final boolean isRefresh) {
		// Default area id; replaced by the city of the cached weather looked up with -99 when a
		// location area exists, or by the first saved area otherwise.
		int currentAreaId = CommonUtils.getCurrentAreaId(getActivity());
		if (AreaManager.hasLocationArea()) {
			Weather weather = WeatherCache.getInstance().getWeather(-99);
			if (weather != null) {
				currentAreaId = (int) weather.mDetail.mCityId;
			}
		} else {
			List<AreaInfo> list = AreaManager.getAllAreas(getActivity());
			if (list != null && list.size() != 0) {
				currentAreaId = AreaManager.getAllAreas(getActivity()).get(0).cityId;
			}
		}
		// A refresh always starts again from the first page.
		if (isRefresh) {
			lastCreateTime = 0;
		}
		// Set before either branch; the cache task and both server callbacks clear it.
		isRequesting = true;
		// without network the first refresh shows the cached messages
		if (lastCreateTime == 0 && !DeviceUtil.isNetworkConnected() && isRefresh) {
			// The header closes at once here, not after a delay, since no server call follows.
			new LoadCacheTask().execute(ThreadType.NORMAL_THREAD);
			refreshContainer.onRefreshComplete();
		} else {
			final int generation = ++requestGeneration;
			new MessageListRequest(lastCreateTime, currentAreaId).enqueueWithCallback(new MJHttpCallback<MoMsgInfoResp>() {
				@Override
				public void onSuccess(MoMsgInfoResp moInfoResp) {
					if (generation != requestGeneration) {
						return;
					}
					stopRefreshDelayed(refreshContainer);
					// lastCreateTime is still 0 only for a first-page request, so this replaces
					// the list and restores the footer.
					if (lastCreateTime == 0) {
						noMoreData = false;
						if (messages != null) {
							messages.clear();
						} else {
							messages = new ArrayList<MoMsgInfo>();
						}
						if (listView.getFooterViewsCount() == 0) {
							listView.addFooterView(loadingFooter);
						}
					}
					if (moInfoResp != null && moInfoResp.messageList != null && !moInfoResp.messageList.isEmpty()) {
						// Only a first page from a refresh is cached, so the cache holds the
						// newest page.
						if (lastCreateTime == 0 && isRefresh) {
							new SaveMessagesTask(moInfoResp.messageList).execute(ThreadType.NORMAL_THREAD);
						}
						// The last item's createTime becomes the cursor for the next request.
						lastCreateTime = moInfoResp.messageList.get(moInfoResp.messageList.size() - 1).createTime;
						// Fewer than 10 items is the last page; unlike an empty page, the footer
						// stays, with its spinner hidden and the no_more string shown.
						if (moInfoResp.messageList.size() < 10) {
							noMoreData = true;
							loadingProgress.setVisibility(View.GONE);
							loadingText.setText(R.string.no_more);
						}
						messages.addAll(moInfoResp.messageList);
					} else {
						// An empty or null page ends paging and removes the footer.
						noMoreData = true;
						listView.removeFooterView(loadingFooter);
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
					if (generation != requestGeneration) {
						return;
					}
					stopRefreshDelayed(refreshContainer);
					// A failed first refresh falls back to the cache; the visibility set below
					// reflects the list before that task finishes, and LoadCacheTask sets it again
					// once it has read the cache.
					if (lastCreateTime == 0 && isRefresh) {
						new LoadCacheTask().execute(ThreadType.NORMAL_THREAD);
						if (listView.getFooterViewsCount() != 0) {
							listView.removeFooterView(loadingFooter);
						}
					}
					if (messages != null && messages.size() > 0) {
						noMsgLayout.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
					} else {
						noMsgLayout.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						// With nothing to show after a failure, the logo appears and retry stays
						// hidden.
						logoImage.setVisibility(View.VISIBLE);
						retryButton.setVisibility(View.GONE);
					}
					isRequesting = false;
				}
			});

		}

	}

	/**
	 * Ends the refresh animation 300 ms later by posting to the container's view queue.
	 */
	public void stopRefreshDelayed(final PullToFreshContainer container) {
		container.postDelayed(new Runnable() {

			@Override
			public void run() {
				container.onRefreshComplete();

			}
		}, 300);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Ignores clicks outside the loaded messages, such as on the footer; no other action
		// follows.
		if (messages == null || messages.isEmpty() || position >= messages.size()) {
			return;
		}
	}

	/**
	 * Reads every cached message in the background, then in onPostExecute replaces the displayed
	 * list with them.
	 */
	private class LoadCacheTask extends MJAsyncTask<Void, Void, List<MoMsgInfo>> {

		public LoadCacheTask() {
			super(ThreadPriority.NORMAL);
		}

		@Override
		protected List<MoMsgInfo> doInBackground(Void... params) {
			MsgInfoCache infoCache = new MsgInfoCache();
			List<MoMsgInfo> infos = infoCache.queryAll();
			return infos;
		}

		@Override
		protected void onPostExecute(List<MoMsgInfo> result) {
			super.onPostExecute(result);
			if (messages != null) {
				messages.clear();
			} else {
				messages = new ArrayList<MoMsgInfo>();
			}
			if (result != null && !result.isEmpty()) {
				// Taking lastCreateTime from the cache lets the next scroll load continue after
				// the last cached item.
				lastCreateTime = result.get(result.size() - 1).createTime;
				messages.addAll(result);
				adapter.notifyDataSetChanged();
			}
			// The footer is removed after a cache load even when messages came back.
			if (listView.getFooterViewsCount() != 0) {
				listView.removeFooterView(loadingFooter);
			}
			if (messages != null && messages.size() > 0) {
				noMsgLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			} else {
				noMsgLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				// Retry is offered only when the list is empty and the device is offline.
				if (!DeviceUtil.isNetworkConnected()) {
					logoImage.setVisibility(View.VISIBLE);
					retryButton.setVisibility(View.VISIBLE);
				}
			}
			isRequesting = false;
		}

	}

	/**
	 * Replaces the cache contents with one page in the background.
	 */
	private class SaveMessagesTask extends MJAsyncTask<Void, Void, Boolean> {

		/**
		 * Shadows the fragment's messages field; it holds the page passed in, not the displayed
		 * list.
		 */
		private List<MoMsgInfo> messages;

		public SaveMessagesTask(List<MoMsgInfo> messages) {
			super(ThreadPriority.NORMAL);
			this.messages = messages;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// An empty page leaves the old cache untouched; otherwise the cache is cleared first
			// so it holds only this page.
			if (messages != null && !messages.isEmpty()) {
				new MsgInfoCache().clear();
				for (MoMsgInfo message : messages) {
					new MsgInfoCache().saveMsg(message);
				}
			}
			return true;
		}

	}
}
