/*
 * Shows the users who liked a target, choosing the data source from the "where_from" intent extra.
 * Subject praises are fetched page by page with SubjectPraiseListRequest and converted into the
 * adapter's Like type. Picture likes come from a single CommentListRequest. Both paths share
 * pageCursor and the likes list that the adapter reads. Each replaces that list on a refresh,
 * appends otherwise, and falls back to showErrorStatus on failure. loadFromIntent starts the first
 * load, and the scroll listener asks for the next subject page when the list is scrolled to its
 * end.
 */
package com.dradenix.mjliewview.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.ugc.CommentListRequest;
import com.dradenix.http.ugc.SubjectPraiseListRequest;
import com.dradenix.http.ugc.bean.GetCommentResp;
import com.dradenix.http.ugc.bean.GetCommentResp.Like;
import com.dradenix.http.ugc.bean.Praise;
import com.dradenix.http.ugc.bean.SubjectPraiseListResp;
import com.dradenix.mjliewview.BaseLiveViewActivity;
import com.dradenix.mjliewview.R;
import com.dradenix.mjliewview.adapter.LikeListAdapter;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 点赞列表
 */
public class PraiseListActivity extends BaseLiveViewActivity {

	/**
	 * Static, so one cursor is shared by every instance of this activity in the process and
	 * survives it. Each successful response overwrites it with the server's cursor.
	 */
	private static String pageCursor;
	/**
	 * Requested page size. A subject page with fewer items than this marks the end of the list.
	 */
	private static int pageSize = 20;
	private List<Like> likes = new ArrayList<Like>();
	private LikeListAdapter adapter;
	private ListView praiseListView;
	private ImageView backButton;
	private TextView totalCountText;
	private String targetId;
	private String whereFrom;
	private long resumeTimeMillis;
	/**
	 * Set once a subject page comes back shorter than pageSize. After that requestSubjectPraises
	 * sends nothing, and nothing in this class resets it.
	 */
	private boolean hasReachedEnd;
	/**
	 * Position of the last visible row, kept by onScroll and compared with the adapter's last
	 * index when scrolling stops.
	 */
	private int lastVisibleIndex;
	/**
	 * Makes the total-count label come only from the first subject response.
	 */
	private boolean isFirstLoad = true;

	@Override
	protected void initWindow() {

		setContentView(R.layout.layout_sns_praise_list);

		loadFromIntent();
	}

	@Override
	protected void initView() {

		((TextView) findViewById(R.id.tv_titleBar_name)).setText(R.string.praised_people);
		backButton = (ImageView) findViewById(R.id.iv_city_btn);
		totalCountText = (TextView) findViewById(R.id.totalCount);
		praiseListView = (ListView) findViewById(R.id.praiseList);

		praiseListView.setDividerHeight(0);
		adapter = new LikeListAdapter(this, likes);
		praiseListView.setAdapter(adapter);

		// The loading state stays until a callback calls showContentView or showErrorStatus.
		statusLayout = (MJMultipleStatusLayout) findViewById(R.id.status_layout);
		statusLayout.showLoading();

	}

	@Override
	protected void initListener() {
		backButton.setOnClickListener(this);
		praiseListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				int lastItem = adapter.getCount() - 1;
				// Loads more only when scrolling has stopped, the last adapter row is visible and
				// whereFrom equals SubjectActivity's simple name. That equality already satisfies
				// the PictureActivity clause, so picture likes never page here. Example: with 20
				// rows, lastItem is 19.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& lastItem == lastVisibleIndex
						&& (TextUtils.isEmpty(whereFrom) || !whereFrom
								.equals(PictureActivity.class.getSimpleName()))
						&& !TextUtils.isEmpty(whereFrom)
						&& whereFrom.equals(SubjectActivity.class
								.getSimpleName())) {
					requestSubjectPraises(false);
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// Example: first visible 12 and 8 visible rows give 12 + 8 - 1 = 19.
				lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
			}
		});

		statusLayout.setOnRetryClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Retry re-reads the intent and issues the refresh request again.
				loadFromIntent();
			}
		});
	}

	private void loadFromIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			targetId = intent.getStringExtra("id");
			whereFrom = intent.getStringExtra("where_from");
			// The two checks are independent. A missing or unknown where_from sends no request, so
			// the loading view stays.
			if (!TextUtils.isEmpty(whereFrom)
					&& whereFrom.equals(SubjectActivity.class.getSimpleName())) {
				requestSubjectPraises(true);
			}

			if (!TextUtils.isEmpty(whereFrom)
					&& whereFrom.equals(PictureActivity.class.getSimpleName())) {
				requestPictureLikes(true);
			}
		}

	}

	private void requestSubjectPraises(final boolean refresh) {
		// Once the end has been reached, both scroll loads and retries do nothing for subject
		// praises.
		if (!hasReachedEnd) {
			SubjectPraiseListRequest praiseListRequest = new SubjectPraiseListRequest(
					targetId, pageSize, pageCursor, refresh);
			praiseListRequest
					.enqueueWithCallback(new MJHttpCallback<SubjectPraiseListResp>() {

						@Override
						public void onSuccess(SubjectPraiseListResp t) {

							// Content is shown before the null check, so an empty response still
							// hides the loading view.
							statusLayout.showContentView();
							if (t == null || t.praise_list == null) {
								return;
							}
							pageCursor = t.page_cursor;
							if (isFirstLoad) {
								isFirstLoad = false;
								String countText = t.praise_count
										+ getResources()
												.getString(
														R.string.sns_picture_people_lick);
								totalCountText.setText(countText);
							}
							ArrayList<Like> likes = convertPraises(t.praise_list);
							// An empty page only shows a toast. The list is left untouched and
							// hasReachedEnd stays false.
							if (likes.isEmpty()) {
								Toast.makeText(PraiseListActivity.this,
										R.string.no_more, Toast.LENGTH_SHORT)
										.show();
							} else {
								// Example: 13 items against a page size of 20 marks the end.
								if (likes.size() < pageSize) {
									hasReachedEnd = true;
								}
								if (refresh) {
									PraiseListActivity.this.likes.clear();
									PraiseListActivity.this.likes.addAll(likes);
								} else {
									PraiseListActivity.this.likes.addAll(likes);
								}
								adapter.notifyDataSetChanged();
							}
						}

						@Override
						public void onFailed(Exception e) {

							showErrorStatus();
						}

					});
		}
	}

	private void requestPictureLikes(final boolean refresh) {
		// Uses the same shared cursor and page size as the subject path. hasReachedEnd is not
		// checked here.
		CommentListRequest request = new CommentListRequest(
				2, targetId, pageSize,
				pageCursor, refresh);
		request.enqueueWithCallback(new MJHttpCallback<GetCommentResp>() {

			@Override
			public void onSuccess(GetCommentResp t) {

				statusLayout.showContentView();
				if (t == null || t.like_list == null) {
					return;
				}
				pageCursor = t.page_cursor;
				// Unlike the subject path, the count label is rewritten on every picture response.
				String countText = t.praise_num
						+ getResources().getString(
								R.string.sns_picture_people_lick);
				totalCountText.setText(countText);

				if (refresh) {
					likes.clear();
					likes.addAll(t.like_list);
				} else {
					likes.addAll(t.like_list);
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailed(Exception e) {

				showErrorStatus();
			}
		});

	}
	
	   @Override
	   protected void showErrorStatus() {
	        // With rows already loaded, the list stays visible and only a toast appears. The full
	        // error view appears only when nothing has loaded.
	        if(likes.size() == 0){
	            super.showErrorStatus();
	        }else{
	            ToastUtils.showShortToastRes(R.string.network_exception);
	        }
	    }

	/**
	 * Copies the nick, face, sns_id, create_time and user_id fields so subject praises can use the
	 * same adapter as picture likes.
	 */
	private ArrayList<GetCommentResp.Like> convertPraises(List<Praise> praises) {
		ArrayList<GetCommentResp.Like> likes = new ArrayList<GetCommentResp.Like>();
		for (int i = 0; i < praises.size(); i++) {
			Praise praise = praises.get(i);
			Like like = new Like();
			like.nick = praise.nick;
			like.face = praise.face;
			like.sns_id = praise.sns_id;
			like.create_time = praise.create_time;
			like.user_id = praise.user_id;
			likes.add(like);
		}

		return likes;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == backButton) {
			finish();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		resumeTimeMillis = System.currentTimeMillis();

	}

	@Override
	protected void onStop() {
		super.onStop();
		long pauseTimeMillis = System.currentTimeMillis();

		// resumeTimeMillis is positive only after onResume has run. The gap is the time from the
		// last resume to this stop.
		if (resumeTimeMillis > 0) {
			long gap = pauseTimeMillis - resumeTimeMillis;
			EventManager.getInstance().logEvent(
					EVENT_TAG.NEW_LIVEVIEW_ALL_STAY_TIME,
					"1", gap);
			EventManager
					.getInstance()
					.logEvent(
							EVENT_TAG.NEW_LIVEVIEW_SUBJECT_PRAISE_STAY_TIME,
							"", gap);
		}
	}

}
