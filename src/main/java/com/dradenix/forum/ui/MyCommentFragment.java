/*
 * Shows a paged list of the user's reply comments, fetched by CommentListRequest with type 1.
 * onCreateView runs initViews, bindListeners and initData in that order, so every view exists
 * before listeners and the adapter are attached. initData requires the host to be a
 * MyTopicListActivity. The first page is requested from onResume through the pull-to-refresh
 * container, and later pages from the scroll listener. loadTopics and its callbacks share topics,
 * pageCursor, noMoreData and isLoading with the scroll, refresh and retry handlers. Tapping a row
 * opens its topic, and a draft reply returned from there is stored back on matching rows.
 */
package com.dradenix.forum.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradenix.base.BaseFragment;
import com.dradenix.forum.R;
import com.dradenix.forum.util.ForumUtil;
import com.dradenix.forum.util.ResourceUtil;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.community.CommentListRequest;
import com.dradenix.http.mqn.entity.CommentList;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.pulltorefresh.PullToFreshContainer;
import com.dradenix.pulltorefresh.PullRefreshView.OnRefreshListener;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DateUtil;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.EmotionTextUtils;
import com.dradenix.tool.ToastUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MyCommentFragment extends BaseFragment implements
		View.OnClickListener {
	private String snsId;

	private List<CommentList.Topic> topics = new ArrayList<CommentList.Topic>();

	private ListView listView;

	private LinearLayout footerLayout;

	private ProgressBar footerProgress;

	private TextView footerText;

	private PullToFreshContainer refreshContainer;

	/**
	 * Set at the start of every loadTopics call and cleared by both callbacks; the scroll and
	 * retry handlers check it so they do not start a second request while one is pending.
	 */
	protected boolean isLoading;

	protected int pageLength = 20;

	/**
	 * Cursor sent with load-more requests. A refresh sends an empty cursor instead but leaves this
	 * field as it is, and the field is only replaced by a non-empty cursor from a successful
	 * response.
	 */
	protected String pageCursor = "";

	/**
	 * Set once a successful response returns an empty list, and cleared by a refresh whose
	 * response carries a list; while set, the onScroll trigger stops requesting pages and the
	 * footer is hidden.
	 */
	protected boolean noMoreData;

	private CommentAdapter adapter;

	/**
	 * Makes onResume start the pull-to-refresh only the first time, so returning from another
	 * screen does not reload the list.
	 */
	private boolean needsInitialRefresh = true;
	private MJMultipleStatusLayout statusLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_comment, container,
				false);

		initViews(view);
		bindListeners();
		initData();

		return view;
	}

	private void initData() {
		// The cast fails with ClassCastException under any other host activity; snsId, userId and
		// isOtherTopic must be read here before fillRequestParams builds the first request from
		// them.
		snsId = ((MyTopicListActivity) getActivity()).mSnsId;
		userId = ((MyTopicListActivity) getActivity()).mUserId;
		isOwnTopic = ((MyTopicListActivity) getActivity()).isSelf;
		isOtherTopic = ((MyTopicListActivity) getActivity()).mIsOtherTopic;

		adapter = new CommentAdapter();
		// Header and footer were added in initViews before this setAdapter call, which is the
		// order older ListView versions require for them to appear.
		listView.setAdapter(adapter);
	}

	private void bindListeners() {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Recorded by onScroll and read when scrolling settles, so a load can also start when
			// the user lets go right at the end of the list.
			private boolean isAtBottom;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Idle and fling states both count; with the last row fully on screen and no
				// request pending, the next page is requested.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					if (isAtBottom) {
						if (!isLoading) {
							loadTopics(false);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Pages as soon as the last row comes into view. totalItemCount includes the
				// spacer header and the footer: with 20 topics it is 22, so firstVisibleItem 15
				// plus 7 visible rows reaches it and the next page is requested unless noMoreData
				// is set. The topics check stops this from firing before the first page arrives.
				if (topics.size() > 0 && totalItemCount != 0
						&& firstVisibleItem + visibleItemCount >= totalItemCount
						&& !isLoading) {
					if (!noMoreData) {
						loadTopics(false);
					}
				}
				// getChildAt takes an index among visible children, so visibleItemCount - 1 is the
				// last one on screen. isAtBottom is true only when that is the final row and its
				// bottom edge lies inside the list.
				if (view.getLastVisiblePosition() == totalItemCount - 1
						&& view.getChildAt(visibleItemCount - 1) != null
						&& view.getChildAt(visibleItemCount - 1).getBottom() <= listView
								.getHeight()) {
					isAtBottom = true;
				} else {
					isAtBottom = false;
				}
			}
		});
		refreshContainer
				.setOnRefreshListener(new OnRefreshListener() {
					@Override
					public void onRefresh() {
						// A pull always reloads from the first page, without checking isLoading.
						loadTopics(true);
					}

					@Override
					public void onPullReset() {

					}
				});
		statusLayout
				.setOnRetryClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The retry button of the error state reloads from the first page unless a
						// request is already pending.
						if (!isLoading) {
							isLoading = true;
							loadTopics(true);
						}
					}
				});
	}

	private void initViews(View view) {
		statusLayout = (MJMultipleStatusLayout) view
				.findViewById(R.id.status_layout);
		// The loading state stays until the first response; a success switches to content, and a
		// failure with no rows switches to an error message.
		statusLayout.showLoading();

		listView = (ListView) view.findViewById(R.id.topic_listview);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		listView.setSelector(R.color.transparent);
		// 在ListView的头部添加一个高度为10dp的空View，作为间隔
		View emptyView = new View(getActivity());
		// Height is 10 times the screen density, truncated to an int, for example 30 pixels at a
		// density of 3.0.
		emptyView.setLayoutParams(new ListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (10 * ResourceUtil.getDensity())));
		listView.addHeaderView(emptyView);

		refreshContainer = (PullToFreshContainer) view
				.findViewById(R.id.pulltofresh);

		footerLayout = (LinearLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.bottom_loading_more, null);
		// Hidden until the first successful response; its text and progress bar are switched
		// between loading, no-more and no-topic states by fillRequestParams and the request
		// callbacks.
		footerLayout.setVisibility(View.GONE);
		footerText = (TextView) footerLayout.findViewById(R.id.tv_loading_info);
		footerProgress = (ProgressBar) footerLayout
				.findViewById(R.id.pb_loading_info);
		listView.addFooterView(footerLayout);
	}

	@Override
	public void onResume() {
		super.onResume();

		if (needsInitialRefresh) {
			refreshContainer.startRefreshing();
			needsInitialRefresh = false;
		}
	}

	protected void loadTopics(final boolean refresh) {
		// With refresh true the response replaces the list; otherwise it is appended as the next
		// page. An exception while building or enqueuing the request is printed and not rethrown.
		isLoading = true;
		try {
			HashMap<String, String> param = new HashMap<String, String>();

			fillRequestParams(refresh, param);
			final CommentListRequest request = new CommentListRequest(param);
			request.enqueueWithCallback(new MJHttpCallback<CommentList>() {
				@Override
				public void onSuccess(CommentList list) {
					// Any success, even one with a null body, swaps the status layout to the
					// content view.
					statusLayout.showContentView();

					isLoading = false;
					if (refresh)
						refreshContainer.onRefreshComplete();
					if (list != null) {
						// A blank cursor in the response keeps the previous one, so the next
						// load-more resends it.
						if (!TextUtils.isEmpty(list.page_cursor)) {
							pageCursor = list.page_cursor;
						}
						if (list.list != null) {
							// Old rows are cleared only when the refreshed response carries a
							// list, so a null list leaves the current rows in place; a refresh
							// also re-enables paging.
							if (refresh) {
								topics.clear();
								if(noMoreData){
									noMoreData = false;
								}
							}
							topics.addAll(list.list);
						}
						footerLayout.setVisibility(View.VISIBLE);

						// An empty page marks the end: after a page of 20 rows, a next page of 0
						// rows sets noMoreData. The footer then becomes INVISIBLE, keeping its
						// height, instead of GONE.
						if (!noMoreData && list.list != null
								&& list.list.size() == 0) {
							noMoreData = true;
						}

						if (noMoreData) {
							footerLayout.setVisibility(View.INVISIBLE);
						} else {
							footerLayout.setVisibility(View.VISIBLE);
						}
						adapter.notifyDataSetChanged();
					}
					// The footer text depends only on whether any rows are loaded, and it is set
					// even when the body is null.
					if (topics.size() == 0) {
						footerText.setText(R.string.no_topic);
					} else {
						footerText.setText(R.string.no_more);
					}
					footerProgress.setVisibility(View.GONE);
				}

				@Override
				public void onFailed(Exception e) {
					// Unlike success, this leaves the status layout as it was. With no rows it
					// shows the error state and its retry button; otherwise the rows stay and a
					// toast reports the failure.
					if (refresh)
						refreshContainer.onRefreshComplete();
					if (topics.size() == 0) {
						footerText.setText(R.string.no_topic);
					} else {
						footerText.setText(R.string.no_more);
					}
					footerProgress.setVisibility(View.GONE);
					isLoading = false;
					if (topics.size() == 0) {
						showErrorStatus();
					} else {
						ToastUtils.showShortToastRes(R.string.network_exception);
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 请求参数
	 * 
	 * @param param
	 */
	protected void fillRequestParams(boolean refresh,
			HashMap<String, String> param) {
		try {
			// Another user's comments are requested with the host's snsId, plus userId when
			// present; one's own use the sns id from ForumUtil.
			if (isOtherTopic) {
				param.put("sns_id", snsId);
				if (!TextUtils.isEmpty(userId)) {
					param.put("user_id", userId);
				}

			} else {
				String snsId = ForumUtil.getSnsId();
				param.put("sns_id", snsId);
			}

			param.put("page_length", String.valueOf(pageLength));

			// 我回复的为type=1
			param.put("type", String.valueOf(1));

			// A refresh asks for the first page with an empty cursor and page_past 0. A load-more
			// sends the stored cursor with page_past 1 and, since this runs just before the
			// request, switches the footer to its loading state.
			if (refresh) {
				param.put("page_cursor", "");
				param.put("page_past", String.valueOf(0));

			} else {
				footerText.setText(R.string.loading_more);
				footerProgress.setVisibility(View.VISIBLE);
				param.put("page_cursor", pageCursor);
				param.put("page_past", String.valueOf(1));

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setTextColorFromHex(String tag_colour, TextView textView) {
		// Fallback colour used when tag_colour cannot be parsed, including when it is null.
		int textColor = 0xff97aeee;
		try {
			textColor = Integer.parseInt(tag_colour, 16);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Forces full opacity on top of the parsed RGB: "ff6600" becomes 0xffff6600. An
		// eight-digit value above 7fffffff does not fit an int, so parsing throws and the default
		// is used.
		textColor |= 0xff000000;
		textView.setTextColor(textColor);
	}

	/**
	 * Binds one row per entry of topics. getItem returns null, so row clicks find their data
	 * through the position stored as a view tag instead.
	 */
	public class CommentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return topics.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and their child views cached in a ViewHolder on the tag;
			// recycled rows reuse that holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.my_comment_list_item, null);
				holder.titleText = (TextView) convertView
						.findViewById(R.id.topic_title);
				holder.replyText = (TextView) convertView
						.findViewById(R.id.reply_content);
				holder.timeText = (TextView) convertView
						.findViewById(R.id.last_comment_time);
				holder.itemLayout = (LinearLayout) convertView
						.findViewById(R.id.item_layout);
				holder.tagText = (TextView) convertView
						.findViewById(R.id.tag_name);
				holder.ownerText = (TextView) convertView
						.findViewById(R.id.topic_owner);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The tag label is shown only for a non-empty tag_name, and it carries its position so
			// onClick can look up the tag.
			if (!TextUtils.isEmpty(topics.get(position).tag_name)) {
				holder.tagText.setVisibility(View.VISIBLE);
				holder.tagText.setText(topics.get(position).tag_name);
				holder.tagText.setTag(position);
				holder.tagText.setOnClickListener(MyCommentFragment.this);
				setTextColorFromHex(topics.get(position).tag_colour,
						holder.tagText);
			} else {
				holder.tagText.setVisibility(View.GONE);
			}
			// The tag holds the adapter position, which indexes topics directly because the header
			// is not counted in it.
			holder.itemLayout.setTag(position);
			holder.itemLayout.setOnClickListener(MyCommentFragment.this);

			holder.titleText
					.setText(EmotionTextUtils
							.buildEmotionSpannable(ResourceUtil
									.getString(R.string.comment_title)
									+ " "
									+ topics.get(position).name));
			holder.titleText.requestLayout();

			// 不用显示主贴的人
			holder.ownerText.setVisibility(View.INVISIBLE);

			holder.ownerText.setText(topics.get(position).nick);
			// An empty reply_nick means the comment answers the floor owner, and the whole line
			// goes through the emotion span builder.
			if (TextUtils.isEmpty(topics.get(position).reply_nick)) {
				String replyText = ResourceUtil.getString(R.string.reply)
						+ ResourceUtil.getString(R.string.floor_owner) + ": "
						+ topics.get(position).content;
				holder.replyText.setText(EmotionTextUtils
						.buildEmotionSpannable(replyText));
			} else {
				String replyNick = ResourceUtil.getString(R.string.reply)
						+ topics.get(position).reply_nick + ": ";
				SpannableStringBuilder nickSpan = new SpannableStringBuilder(
						replyNick);
				// Colours only the nickname, which starts after the reply prefix and spans its own
				// length: a two-character prefix and nick "Tom" give the range 2 to 5. The content
				// is appended with emotion spans after it.
				nickSpan.setSpan(
						new ForegroundColorSpan(ResourceUtil
								.getColor(R.color.name_bule)), ResourceUtil
								.getString(R.string.reply).length(),
						ResourceUtil.getString(R.string.reply).length()
								+ topics.get(position).reply_nick.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.replyText.setText(nickSpan);
				holder.replyText.append(EmotionTextUtils
						.buildEmotionSpannable(topics.get(position).content));
			}

			// create_time is taken as milliseconds since the epoch.
			holder.timeText
					.setText(DateUtil.formatPublishTime(new Date(topics.get(
							position).create_time)));
			return convertView;
		}

	}

	/**
	 * Child views of one row, cached on its tag so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		public TextView titleText;
		public TextView replyText;
		public TextView timeText;
		public LinearLayout itemLayout;
		public TextView tagText;
		public TextView ownerText;
	}

	@Override
	public void onClick(View v) {
		// Handles the click only when ForumUtil.isClickTooFast() returns true; otherwise the click
		// is ignored.
		if (ForumUtil.isClickTooFast()) {
			int viewId = v.getId();
			if (viewId == R.id.tag_name) {
				// Positions come from the tags set in getView and index topics directly.
				int tagPosition = (Integer) v.getTag();
				Intent intent = new Intent(getActivity(),
						SingleTagTopicListActivity.class);
				intent.putExtra("tag_id", topics.get(tagPosition).tag_id);
				intent.putExtra("tag_name", topics.get(tagPosition).tag_name);
				intent.putExtra("coterie_id",
						topics.get(tagPosition).coterie_id);
				startActivity(intent);
			} else if (viewId == R.id.item_layout) {
				int position = (Integer) v.getTag();
				// Logs the click with value 1 for one's own record and 2 for another user's.
				if (this.isOwnTopic) {
					EventManager.getInstance().logEvent(
							EVENT_TAG.CMTCRECORD_CLICK, "1");
				} else {
					EventManager.getInstance().logEvent(
							EVENT_TAG.CMTCRECORD_CLICK, "2");
				}
				Intent intent2 = new Intent(getActivity(), TopicActivity.class);
				intent2.putExtra("topic_id", topics.get(position).id);
				// Passes the draft text, mentions and images saved on this row to the topic
				// screen.
				intent2.putExtra("input_content",
						topics.get(position).mInput);
				intent2.putExtra("input_at_info_list",
						topics.get(position).mAtInfoList);
				intent2.putExtra("input_image_list",
						topics.get(position).mImageList);
				// Page position extras are sent only when both page_no and page_seat are
				// non-empty, and page_length then carries page_size.
				if (!TextUtils.isEmpty(topics.get(position).page_no)
						&& !TextUtils.isEmpty(topics.get(position).page_seat)) {
					intent2.putExtra("page_no", topics.get(position).page_no);
					intent2.putExtra("page_seat",
							topics.get(position).page_seat);
					intent2.putExtra("page_length",
							topics.get(position).page_size);
				}
				// The result comes back in onActivityResult under this request code.
				startActivityForResult(intent2, UPDATE_COMMENT_CONTENT);
			}
		}
	}

	private static final int UPDATE_COMMENT_CONTENT = 184;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result is handled. The draft text, mentions and images from the topic screen
		// are copied onto every row with the returned topic id, since the loop does not stop at
		// the first match.
		if (resultCode == Activity.RESULT_OK) {
			String topicId;
			switch (requestCode) {
			case UPDATE_COMMENT_CONTENT:
				// 从话题回复页面返回之后需要将数据更新到对应的文章中
				topicId = data.getStringExtra("input_topic_id");
				for (int i = 0; i < topics.size(); i++) {
					if (topics.get(i).id.equals(topicId)) {
						topics.get(i).mInput = data
								.getStringExtra("input_content");
						topics.get(i).mAtInfoList = (ArrayList) data
								.getSerializableExtra("input_at_info_list");
						topics.get(i).mImageList = (ArrayList) data
								.getSerializableExtra("input_image_list");
					}
				}
				break;
			}
		}
	}

	/**
	 * Copied from the host's isSelf and used only to pick the click event value.
	 */
	private boolean isOwnTopic;

	private String userId;

	/**
	 * When true, requests use the host's snsId and userId instead of the current user's sns id.
	 */
	private boolean isOtherTopic;

	protected void showErrorStatus() {
		if (statusLayout != null) {
			// The message tells a missing network apart from a server-side failure.
			if (!DeviceUtil.isNetworkAvailable()) {
				statusLayout.showErrorMessage(DeviceUtil
						.getString(R.string.no_network));
			} else {
				statusLayout
						.showErrorMessage(DeviceUtil.getString(R.string.server_error));
			}
		}
	}

}
